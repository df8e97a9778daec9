/*
 * ArrayAdapter that renders each ItemRow as a row of weapon boxes inside weaponsRowLayout, reusing
 * recycled row views and their boxes. getView hides every existing box, then for each Item2 reuses
 * the child at that index or inflates a new one. buildWeaponBox fills the box: tutorial arrow,
 * price or lock, count, stats and image. The constructor's category is stored plus one as the
 * weapon level, where 1 enables the tutorial hint and 4 hides prices. Box tags carry the shown
 * item's id, which later passes use to find the renumbered count view. The context must implement
 * View.OnClickListener.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.ItemRow;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ImageLoader;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

public class WeaponRowAdapter extends ArrayAdapter<ItemRow> {

	private int rowLayoutRes;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader  imageLoader;
	
	private int weaponCategory;
	/**
	 * Taken from a newly inflated box's price text, so reused boxes can be restored after the
	 * Required Level branch shrank it to 9 sp. Each later new box overwrites it.
	 */
	private float priceTextSizePx;

	public WeaponRowAdapter(Context context, int rowLayoutRes,
			List<ItemRow> weaponsInfo,int category) {
		super(context, rowLayoutRes, weaponsInfo);
		this.rowLayoutRes = rowLayoutRes;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = new ImageLoader(context.getApplicationContext());
		this.weaponCategory = category;
		// Category 0 becomes level 1, the only level that shows the tutorial arrow, and category 3
		// becomes 4, which hides the price block.
		this.weaponCategory++;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ItemRow row = getItem(position);
		// weaponsRowLayout holds one box per weapon of the row
		// Each box is inflated from weapon_box_layout and then filled with the relevant values
		
		if (v == null) {
			v = (LinearLayout) inflater.inflate(rowLayoutRes, null);
		} else {
			v = (LinearLayout) v;
		}
		
		LinearLayout weaponsRowLayout = ((LinearLayout) v.findViewById(R.id.weaponsRowLayout));
		LinearLayout weaponLayout = null;
		
		// Hide all existing boxes; the ones needed this time are reused and shown again below
		hideChildViews(weaponsRowLayout);

		List<Item2> weaponsInfoList = row.getItems();
		
		for (int n = 0; n < weaponsInfoList.size(); n++) {
			// getChildAt returns null past the last child. Example: a recycled row with 2 boxes
			// and 3 items reuses indices 0 and 1, then inflates and appends index 2. Boxes beyond
			// the item count stay GONE.
			weaponLayout = ((LinearLayout) weaponsRowLayout.getChildAt(n));
			boolean newView = (weaponLayout == null) ? true : false;
			
			try {
				weaponLayout = buildWeaponBox(weaponLayout, context, weaponsInfoList.get(n), weaponCategory, newView);
			    if (newView) {
			    	LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(UiUtils.dpToPx(93, context), UiUtils.dpToPx(162, context));
					llLp.setMargins(UiUtils.dpToPx(10, context), 0, UiUtils.dpToPx(0, context), 0);
			    	weaponsRowLayout.addView(weaponLayout, llLp);
			    }
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 0, 0);
		weaponsRowLayout.setLayoutParams(lp);

		Log.e("weaponsRowLayout.getChildCount()", "weaponsRowLayout.getChildCount()=" + weaponsRowLayout.getChildCount());
		Log.e("weaponsInfoList.size()", "weaponsInfoList.size() =" + weaponsInfoList.size());
		
		
		return v;
	}

	private LinearLayout buildWeaponBox(LinearLayout weaponLayout, Context context,
			Item2 weaponInfo, int weaponLevel, boolean isNew) {
		
		// Only new boxes are inflated. A reused box keeps every earlier setting unless it is
		// overwritten below, which is why each branch sets visibility both ways.
		if (isNew) {
			weaponLayout = (LinearLayout) inflater.inflate(R.layout.weapon_box_layout, null);
		}
		
		// boxes are reused, so the bg resource is set on every pass
		if(weaponInfo.isActive()){
			weaponLayout.setBackgroundResource(R.drawable.weapon_box_bg);
		}else{
			weaponLayout.setBackgroundResource(R.drawable.weapon_box_inactive_bg);
		}
		weaponLayout.setVisibility(View.VISIBLE);
		
		// The arrow logic runs only at level 1, but tutorialBuyStep is set at any level while the
		// tutorial hint is active.
		if(GameConstants.tutorialMode && !GameConstants.weaponHintDisabled){
			if(weaponLevel==1){
				List<Item2> weaponList=GameState.fightersByGang.get("weapons");
				// A price must be strictly lower than the running minimum, which starts at 1e9,
				// and the item must be active with zero upkeep. Ties therefore keep the earliest
				// item: prices 500, 200, 200 pick the second.
				double lowestPrice=1000000000;
				Item2 first=null;
				// the cheapest available weapon gets the tutorial arrow
				for (int i=0;i<weaponList.size();i++) {
					if(weaponList.get(i).isActive() && (weaponList.get(i).getPrice()<lowestPrice) && weaponList.get(i).getUpkeep()==0){
						lowestPrice=weaponList.get(i).getPrice();
						first=weaponList.get(i);
					}
				}
				// The match is by reference, so the arrow appears only when this row holds the
				// same Item2 object as the weapons list in GameState.fightersByGang.
				if (first==weaponInfo) {
					Animation scapup =AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
					scapup.setDuration(10000);
					scapup.setRepeatCount(Animation.INFINITE);
					ImageView arrow=((ImageView) weaponLayout.findViewById(R.id.ArrowBuyWeapon));
					arrow.setVisibility(View.VISIBLE);
					arrow.setAlpha(GameConstants.arrowAlpha);
					arrow.startAnimation(scapup);
					weaponLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scapupdown));
				} else {
					ImageView arrow=((ImageView) weaponLayout.findViewById(R.id.ArrowBuyWeapon));
					arrow.clearAnimation();
					arrow.setVisibility(View.GONE);
					weaponLayout.clearAnimation();
				}
			}
			GameConstants.tutorialBuyStep = true;
		}
		
		// The level is fixed for the whole adapter, so no branch needs to make the price block
		// visible again.
		if (weaponLevel == 4) {
			((LinearLayout) weaponLayout.findViewById(R.id.priceInfoLayout)).setVisibility(View.INVISIBLE);
		}
		
		weaponLayout.setOrientation(LinearLayout.VERTICAL);
		((TextView) weaponLayout.findViewById(R.id.txtWeaponName)).setText(weaponInfo.getName());
		TextView txtWeaponPrice = ((TextView) weaponLayout.findViewById(R.id.txtWeaponPrice));
		TextView txtDollarSign = ((TextView) weaponLayout.findViewById(R.id.dollarSign));
		String byebyeCents = GameUtils.formatCurrency(weaponInfo.getPrice());
		if (isNew) {
			priceTextSizePx = txtWeaponPrice.getTextSize();
		}
		// Restores the stored size before the branches, so a box that last showed Required Level
		// at 9 sp returns to normal size.
		txtWeaponPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSizePx);
		txtWeaponPrice.setVisibility(View.VISIBLE);
		txtDollarSign.setVisibility(View.VISIBLE);
		
		// Precedence is: level lock, then RP price, then cash price, otherwise nothing. Example:
		// required level 5 with property level 3 shows "Required Level 5" even if an RP price
		// exists.
		if (weaponInfo.getRequiredLevel() > GameState.selectedProperty.getLevel()){
			txtDollarSign.setVisibility(View.GONE);
			txtWeaponPrice.setText("Required Level " + weaponInfo.getRequiredLevel());
			txtWeaponPrice.setTextSize(9);
		}else if(weaponInfo.getRpPrice() > 0){
			txtWeaponPrice.setText("" + weaponInfo.getRpPrice() + " RP");
			txtDollarSign.setVisibility(View.GONE);
		}else if (weaponInfo.getPrice() > 0){
			// The first character of the formatted amount is dropped, and the separate dollarSign
			// view is shown beside it.
			txtWeaponPrice.setText("" + byebyeCents.substring(1));
		}else{
			txtWeaponPrice.setVisibility(View.GONE);
			txtDollarSign.setVisibility(View.GONE);
		}

		ImageView imgWeapon = ((ImageView)weaponLayout.findViewById(R.id.imgWeapon));
		ImageView imgWeaponLock = ((ImageView)weaponLayout.findViewById(R.id.imgWeaponlock));
		if (weaponInfo.getRequiredLevel() > GameState.selectedProperty.getLevel()){
			imgWeapon.setVisibility(View.INVISIBLE);
			imgWeaponLock.setVisibility(View.VISIBLE);
			weaponLayout.setClickable(false);
		}else{
			imgWeapon.setVisibility(View.VISIBLE);
			imgWeaponLock.setVisibility(View.INVISIBLE);
			this.clearBackground(imgWeapon);
			loadImage("" + weaponInfo.getImageId(), imgWeapon);
			weaponLayout.setOnClickListener((View.OnClickListener) context);
		}
		try {
			// A new box finds its count through txtCount and then renumbers it to item id plus
			// 1050, so later passes can't use txtCount. A reused box tagged "7" looks up 1057
			// instead, writes the new count and renumbers it for the new item. A non-numeric tag
			// is caught.
			if (isNew) {
				TextView number = (TextView) weaponLayout.findViewById(R.id.txtCount);
				number.setText(""+weaponInfo.getQuantity());
				number.setId((int) weaponInfo.getId()+1050);
			} else {
				// the count view was given the id of the weapon previously shown in this box
				TextView number = (TextView) weaponLayout.findViewById(Integer.parseInt(""+weaponLayout.getTag()) + 1050);
				if (number == null) {
					Log.e("null", "null");
				} else {
					number.setText(""+weaponInfo.getQuantity());
					number.setId((int) weaponInfo.getId()+1050);
				}
			}
		} catch (NumberFormatException e) {
			
		}
		
		//set attack and defense points
		TextView txtDefense = (TextView) weaponLayout.findViewById(R.id.txtDefense);
		TextView txtAttack = (TextView) weaponLayout.findViewById(R.id.txtAttack);
		TextView txtPowerUps = (TextView) weaponLayout.findViewById(R.id.txtPowerUpMessage);
		
		// Category 10 shows power-up text in place of the stats. Example: "PLUS 5 Attack Strength"
		// becomes "+5 " after both replacements.
		if (weaponInfo.getCategory() == 10) {
			// setting the valid info for powerup message view and text
			txtPowerUps.setText((weaponInfo.getDescription().replace("PLUS ", "+")).replace("Attack Strength", ""));
			((LinearLayout) weaponLayout.findViewById(R.id.weaponDefenceLayout)).setVisibility(View.GONE);
			((LinearLayout) weaponLayout.findViewById(R.id.weaponAttackLayout)).setVisibility(View.GONE);
			((LinearLayout) weaponLayout.findViewById(R.id.weaponPowerUpMessageLayout)).setVisibility(View.VISIBLE);
		} else {
			txtDefense.setText(weaponInfo.getDefense() + "");
			txtAttack.setText(weaponInfo.getAttack() + "");
			((LinearLayout) weaponLayout.findViewById(R.id.weaponDefenceLayout)).setVisibility(View.VISIBLE);
			((LinearLayout) weaponLayout.findViewById(R.id.weaponAttackLayout)).setVisibility(View.VISIBLE);
			((LinearLayout) weaponLayout.findViewById(R.id.weaponPowerUpMessageLayout)).setVisibility(View.GONE);
		}
		
		// Every box in this adapter gets the same id, level plus 1000; the tag holding the item id
		// is what the count lookup relies on.
		weaponLayout.setId(weaponLevel + 1000);
		weaponLayout.setTag(weaponInfo.getId() + "");
		
		return weaponLayout;
	}

	@SuppressWarnings("deprecation")
	private void clearBackground(ImageView imgWeapon) {
		try {
			if (android.os.Build.VERSION.SDK_INT >= 16)
				imgWeapon.setBackground(null);
			else
				imgWeapon.setBackgroundDrawable(null);
		} catch (Exception | Error ex) {
		}
	}

	/**
	 * A row without weaponsRowLayout is skipped.
	 */
	private void hideChildViews(LinearLayout weaponsRowLayout) {
		if (null != weaponsRowLayout) {
			View child = null;
		for (int i = 0; i < weaponsRowLayout.getChildCount(); i++) {
			child = weaponsRowLayout.getChildAt(i);
			child.setVisibility(View.GONE);
		}
		
		}

	}

	/**
	 * A failing image load is ignored, so it cannot stop the rest of the box from being built.
	 */
	private void loadImage(String k, ImageView v) {
         try {
        	 imageLoader.displayImage(k, v);

          } catch (Exception ex) {}
    }
	
}
