/*
 * Builds a vertical column of category buttons from the game's training categories and, when one
 * is tapped, swaps in that category's promo list. Each button's listener leads to
 * CategorySelectTask, which calls resetCategoryStyles and then showOffers here before it
 * highlights the tapped button. The button whose id equals currentCategoryId starts highlighted,
 * and the rest use the plain style.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.activities.GodfatherNew;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.Map;

public class CategoryList extends LinearLayout {

	/**
	 * One instance, loaded once, is set on every discount badge in this list.
	 */
	private RotateAnimation rotateAnimation;
	private int buttonHeight;
	private int buttonWidth;
	private int discountWidth;
	private int discountHeight;
	private int itemWidth;
	private int itemHeight;
	Context context;

	/**
	 * Sizes are given in dp and converted to pixels through UiUtils.dpToPx. loadCategories reads
	 * them, so it must run after they are set.
	 */
	public CategoryList(Context context, int currentCategoryId) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.roatate);

		buttonWidth = UiUtils.dpToPx(144, context);
		buttonHeight = UiUtils.dpToPx(38, context);

		discountWidth = UiUtils.dpToPx(40, context);
		discountHeight = UiUtils.dpToPx(40, context);

		itemWidth = UiUtils.dpToPx(161, context);
		itemHeight = UiUtils.dpToPx(43, context);
		loadCategories(context, currentCategoryId);
	}

	private RelativeLayout createCategoryView(Context context,
			Category category, int currentCategoryId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout l = (RelativeLayout) inflater.inflate(
				R.layout.godfather_category_layout, null);

		Button btn = (Button) l.findViewById(R.id.btnCategory);
		btn.setText(category.getName() + "");

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);

		btn.setLayoutParams(llp);
		btn.setTag(category.getId());

		if (category.getId() == currentCategoryId) {
			btn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.left_button_selected));
			btn.setTypeface(null, Typeface.BOLD);
		} else {
			btn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.button_categories));
			btn.setTypeface(null, Typeface.NORMAL);
		}
		LinearLayout batchLayout = (LinearLayout) l
				.findViewById(R.id.discountBatchLayout);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				discountWidth, discountHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		batchLayout.setLayoutParams(rlp);

		// The badge shows only when the category has a discount whose text is not "Nothing" in any
		// letter case. Otherwise the whole badge layout is set to GONE.
		if (category.hasDiscount() && !category.getDiscountText().equalsIgnoreCase("Nothing")) {
			TextView tvDiscount = (TextView) l
					.findViewById(R.id.txtCategoryDiscount);
			tvDiscount.setText(category.getDiscountText());

			// setFillAfter keeps the text at the animation's final rotation instead of snapping
			// back.
			rotateAnimation.setFillAfter(true);
			tvDiscount.setAnimation(rotateAnimation);
		} else {
			batchLayout.setVisibility(View.GONE);
		}
		int i = (int) category.getId();
		Context finalContext = this.context;
		// In tutorial mode no listener is attached, so tapping a category button does nothing.
		if (!GameConstants.tutorialMode) {
			btn.setOnClickListener(new CategoryClickListener(CategoryList.this,
					finalContext, i, btn, context));
		}
		return l;
	}

	/**
	 * Finds categoriesList in the activity, takes its first child as the row of category cells,
	 * and gives each button the unselected background and normal weight. Any exception, such as a
	 * context that is not an Activity or a child of another view type, is swallowed and leaves the
	 * styles as they were.
	 */
	void resetCategoryStyles(Context context) {
		try {
			Activity relavtiveLayout1 = (Activity) context;

			LinearLayout llCategoryRow = (LinearLayout) ((LinearLayout) relavtiveLayout1
					.findViewById(R.id.categoriesList)).getChildAt(0);

			if (llCategoryRow != null) {

				int childCount = llCategoryRow.getChildCount();
				for (int i = 0; i < childCount; i++) {
					RelativeLayout child = (RelativeLayout) llCategoryRow
							.getChildAt(i);
					if (child != null) {
						Button btn = ((Button) child
								.findViewById(R.id.btnCategory));
						btn.setBackgroundDrawable(CategoryList.this.context
								.getResources().getDrawable(
										R.drawable.button_categories));
						btn.setTypeface(null, Typeface.NORMAL);
					}
				}
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Adds one cell per category, sized itemWidth by itemHeight, in the map's iteration order. A
	 * null map adds nothing, and the category with id 5 is always left out.
	 */
	private void loadCategories(Context context, int currentCategoryId) {
		Map<Integer, Category> trainingsById = GameState.trainingsById;

		if (trainingsById != null) {
			for (Map.Entry<Integer, Category> entry : trainingsById.entrySet()) {
				Category category = entry.getValue();

				if (category.getId() != 5) {
					RelativeLayout categoryView = createCategoryView(context,
							category, currentCategoryId);
					addView(categoryView, new LinearLayout.LayoutParams(
							itemWidth, itemHeight));
				}
			}
		}
	}

	/**
	 * Builds the new PromoItemList first, which also starts its image loading. It then scrolls the
	 * offer panel to the top and replaces everything in OffersList with the new list at the large
	 * panel width and full height. Only Resources.NotFoundException is caught; any other exception
	 * reaches the caller.
	 */
	public void showOffers(int categoryId) {

		try {
			PromoItemList items = new PromoItemList(context, categoryId);
			ScrollView sv = (ScrollView) ((GodfatherNew) context)
					.findViewById(R.id.scrollViewOffer);
			sv.scrollTo(0, 0);

			(((LinearLayout) ((GodfatherNew) context)
					.findViewById(R.id.OffersList))).removeAllViews();
			(((LinearLayout) ((GodfatherNew) context)
					.findViewById(R.id.OffersList))).refreshDrawableState();
			(((LinearLayout) ((GodfatherNew) context)
					.findViewById(R.id.OffersList)))
					.addView(
							items,
							new LinearLayout.LayoutParams(UiUtils
									.getLargePanelWidth(),
									LayoutParams.MATCH_PARENT));

		} catch (Resources.NotFoundException e) {
		}

	}
}
