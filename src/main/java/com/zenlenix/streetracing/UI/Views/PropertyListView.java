/*
 * Builds a vertical panel for GameState.selectedProperty: a card with income, upkeep and cash
 * flow, then headed sections of plot tiles. The constructor first runs sortProperties, which
 * splits GameState.blockedUsers into factory, undeveloped and developed lists. For each section it
 * then resets index and calls addPropertyRows, which keeps only mortgaged or levelled plots and
 * lays them out in rows sized to the screen. createPropertyView builds each tile, marks one tile
 * with an animated arrow when the property has no factories, and asks imageLoader to fill its
 * picture.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.DevelopmentLevel;
import com.melviren.roleplayinggame.model.Plot;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ImageLoader;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PropertyListView extends LinearLayout
{

	private volatile boolean stopped = false;
	/**
	 * Running position in the list given to addPropertyRows; the constructor zeroes it before each
	 * section because addPropertyRows advances it across full rows and the remainder row.
	 */
	private int index;
	private List<Plot> undevelopedProperties ;
	private List<Plot> developedProperties ;
	private List<Plot> factoryProperties ;

	private final Handler handler = new Handler();
	private ImageLoader imageLoader;

	public PropertyListView(Context context) {
		super(context);

		imageLoader = new ImageLoader(context.getApplicationContext());

		this.setOrientation(LinearLayout.VERTICAL);

		sortProperties();
		RelativeLayout incomeStats = createStatsView(context);
		LinearLayout.LayoutParams statsParams =null;
		// The stats card is 420 dp wide when ScreenDimensions.width is below 380 and 458 dp
		// otherwise, and 53 dp tall in both cases.
		if(ScreenDimensions.width<380)
			statsParams = new LinearLayout.LayoutParams(UiUtils.dpToPx(420, context), UiUtils.dpToPx(53, context));
		else
			statsParams = new LinearLayout.LayoutParams(UiUtils.dpToPx(458, context), UiUtils.dpToPx(53, context));

		statsParams.setMargins(0, 3, 0, 5);
		statsParams.gravity = Gravity.CENTER_HORIZONTAL;

		this.addView(incomeStats,statsParams);

		// The factory section appears only when the selected property has factories; the
		// undeveloped and developed sections are always added, even when they end up with no
		// tiles.
		if(GameState.selectedProperty.hasFactories()){
			LinearLayout factoryheader = createHeader(context, "Factories Lots");				
			this.addView(factoryheader, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			index=0;
			addPropertyRows(context,factoryProperties);	
		}

		LinearLayout undevelopedheader = createHeader(context, "Undeveloped Lots");				
		this.addView(undevelopedheader, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		index=0;
		addPropertyRows(context,undevelopedProperties);	


		LinearLayout developedheader = createHeader(context, "Developed Places");				
		LinearLayout.LayoutParams developedheaderParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		developedheaderParams.setMargins(0, 3, 0, 0);
		this.addView(developedheader, developedheaderParams);


		index=0;
		addPropertyRows(context,developedProperties);			


	}

	private LinearLayout createPropertyView(Context context,Plot property) 
	{		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout propertyItem;

		// Factory plots use a layout with only picture and name; every other plot also gets a
		// background, an optional arrow, and price, rent and level texts.
		if (property.getDevelopment() == DevelopmentLevel.FACTORIES) {		
			propertyItem = (LinearLayout)inflater.inflate(R.layout.property_produce_weapon_layout, null);
			ImageView imgproperty = (ImageView)propertyItem.findViewById(R.id.imgproperty);
			imgproperty.setBackgroundResource(R.drawable.loading_properties);

			loadImage(property.getZone(), imgproperty);

			TextView txtPropertyName = (TextView)propertyItem.findViewById(R.id.txtPropertyName);

			txtPropertyName.setText(property.getName());

		} else {

			propertyItem = (LinearLayout)inflater.inflate(R.layout.property_item_layout, null);

			// Unmortgaged plots get the inactive background and mortgaged ones the normal
			// background.
			if(!property.isMortgaged()){
				propertyItem.setBackgroundResource(R.drawable.weapons_bg_inactive);
			}

			else{
				propertyItem.setBackgroundResource(R.drawable.weapons_bg);
			}

			// Animate the arrow next to the cheapest undeveloped property available for sale
			if(!GameState.selectedProperty.hasFactories())
			{
				// The scan covers all of GameState.blockedUsers for each tile built. Among
				// mortgaged, undeveloped plots it keeps the lowest rent, using strict < so the
				// first of equal rents wins, and the 1E15 start lets any lower rent qualify. For
				// example, rents 300, 200, 200 pick the second plot.
				Plot cheapestProperty=null;
				double minrent= 1E15;
				for(int i=0;i<GameState.blockedUsers.size();i++)
				{
					if(GameState.blockedUsers.get(i).isMortgaged()){
						if(GameState.blockedUsers.get(i).getRent()<minrent && GameState.blockedUsers.get(i).getDevelopment()==DevelopmentLevel.UNDEVELOPED)
						{
							minrent=GameState.blockedUsers.get(i).getRent();
							cheapestProperty=GameState.blockedUsers.get(i);
						}
					}
				}

				// Compared by reference, so the arrow shows only on the tile built from that same
				// Plot object; the shake animation lasts 10000 ms per cycle and repeats forever.
				if(cheapestProperty==property){	
					Animation anim;
					anim = AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
					anim.setDuration(10000);
					anim.setRepeatCount(Animation.INFINITE);
					ImageView buy_arrow= (ImageView)propertyItem.findViewById(R.id.ArrowBuyProperty);
					buy_arrow.setVisibility(View.VISIBLE);
					buy_arrow.setAlpha(GameConstants.arrowAlpha);
					buy_arrow.startAnimation(anim);}
			}

			ImageView imgproperty = (ImageView)propertyItem.findViewById(R.id.imgproperty);
			imgproperty.setBackgroundResource(R.drawable.loading_properties);

			loadImage(property.getZone(), imgproperty);

			TextView txtPropertyName = (TextView)propertyItem.findViewById(R.id.txtPropertyName);

			txtPropertyName.setText(property.getName());

			TextView txtcurrentpropertyIncome = (TextView)propertyItem.findViewById(R.id.txtIncome);
			// This view shows the plot's price, and the next shows its rent, each formatted with
			// any "$" removed. The ids 742, 1500 plus serial and 500 plus serial replace the
			// layout ids, so serial 12 gives 1512 for the rent view and 512 for the level view.
			txtcurrentpropertyIncome.setId(742);
			txtcurrentpropertyIncome.setText(GameUtils.formatCurrency((property.getPrice())).replace("$", ""));

			TextView txtPropertyPrice = (TextView)propertyItem.findViewById(R.id.txtPropertyPrice);
			txtPropertyPrice.setId((int) (1500+property.getSerial()));	
			txtPropertyPrice.setText(GameUtils.formatCurrency((property.getRent())).replace("$", ""));

			TextView txtCount = (TextView)propertyItem.findViewById(R.id.txtCount);
			txtCount.setId((int)(500+property.getSerial()));
			txtCount.setText(property.getLevel()+"");
		}

		// Every tile gets id 499; the tag carries the Plot, and the context must implement
		// OnClickListener or the cast throws.
		propertyItem.setId(499);
		propertyItem.setTag(property);
		propertyItem.setOnClickListener((OnClickListener)context);

		return propertyItem;

	}

	private LinearLayout createHeader(Context context, String title) 
	{
		LinearLayout headerItem = new LinearLayout(context);
		headerItem.setBackgroundResource(R.drawable.subheading_bg);
		headerItem.setGravity(Gravity.CENTER_VERTICAL);
		headerItem.setPadding(25, 0, 0, 0);

		TextView txtTitle = new TextView(context);
		txtTitle.setText(title);
		txtTitle.setTypeface(Typefaces.bodyTypeface);
		txtTitle.setTextSize(13);
		txtTitle.setTextColor(Color.WHITE);
		headerItem.addView(txtTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


		return headerItem;
	}

	private RelativeLayout createStatsView(Context context) {

		RelativeLayout incomeStats = (RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.income_stats_layout, null);

		TextView txtTotalIncome = (TextView)incomeStats.findViewById(R.id.txtTotalIncome);
		txtTotalIncome.setId(731);
		txtTotalIncome.setText(GameUtils.formatCurrency((GameState.selectedProperty.getIncome())).replace("$", ""));

		TextView txtCashFlow = (TextView)incomeStats.findViewById(R.id.txtCashFlow);
		txtCashFlow.setId(732);
		// Cash flow is income minus upkeep, so income 5000 and upkeep 1200 show as 3800 once
		// formatted with the "$" stripped; the three texts take ids 731 to 733.
		txtCashFlow.setText(GameUtils.formatCurrency((GameState.selectedProperty.getIncome()-GameState.selectedProperty.getUpkeep())).replace("$", ""));

		TextView txtTotalUpkeep = (TextView)incomeStats.findViewById(R.id.txtTotalUpkeep);
		txtTotalUpkeep.setId(733);
		txtTotalUpkeep.setText(GameUtils.formatCurrency(GameState.selectedProperty.getUpkeep()).replace("$", ""));

		return incomeStats;
	}


	private void addPropertyRows(Context context,List<Plot> propertyList)
	{
		// Only plots that are mortgaged or have a level above zero become tiles; the rest of the
		// list is skipped.
		List<Plot> propertyListMortgage=new ArrayList();
		for(int i=0;i<propertyList.size();i++) {
			if(propertyList.get(i).isMortgaged() || propertyList.get(i).getLevel()>0)
				propertyListMortgage.add(propertyList.get(i));
		}


		int cellWidth= UiUtils.dpToPx(110, context);
		// Columns are how many whole cells fit in the screen width. If a cell comes to 165 px on
		// an 800 px screen, that gives 4 columns, so 10 plots make two full rows of four and a
		// last row of two.
		int numColum=ScreenDimensions.width/cellWidth;
		LinearLayout propertyRow;
		for(int i=0;i<propertyListMortgage.size()/numColum;i++) 
		{
			propertyRow = new LinearLayout(context);
			for(int j=0;j<numColum;j++)
			{
				LinearLayout propertyItem = createPropertyView(context, propertyListMortgage.get(this.index));
				// Each tile is 93 by 162 dp with 9 dp on each side.
				LinearLayout.LayoutParams propertyItemParams=new LinearLayout.LayoutParams(UiUtils.dpToPx(93, context), UiUtils.dpToPx(162, context));
				propertyItemParams.setMargins(UiUtils.dpToPx(9, context), 0, UiUtils.dpToPx(9, context), 0);
				propertyRow.addView(propertyItem, propertyItemParams);
				this.index++;
			}
			LinearLayout.LayoutParams propertyRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			propertyRowParams.setMargins(10, 5, 0, 10);		
			this.addView(propertyRow,propertyRowParams);		

		}

		// Plots that do not fill a whole row go into one shorter final row, continuing from index.
		if(propertyListMortgage.size()%numColum>0)
		{
			propertyRow = new LinearLayout(context);
			for(int j=0;j<propertyListMortgage.size()%numColum;j++)
			{
				LinearLayout propertyItem = createPropertyView(context, propertyListMortgage.get(this.index));
				LinearLayout.LayoutParams propertyItemParams=new LinearLayout.LayoutParams(UiUtils.dpToPx(93, context), UiUtils.dpToPx(162, context));
				propertyItemParams.setMargins(UiUtils.dpToPx(9, context), 0, UiUtils.dpToPx(9, context), 0);
				propertyRow.addView(propertyItem, propertyItemParams);
				this.index++;
			}
			LinearLayout.LayoutParams propertyRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			propertyRowParams.setMargins(10, 5, 0, 10);		
			this.addView(propertyRow,propertyRowParams);
		}
	}

	private void loadImage(String url, ImageView imageView) {
		try{
			// Any exception from the loader is ignored so the tile still gets built.
			imageLoader.displayImage(url, imageView);
		}
		catch (Exception ex) {
		}
	}

	public void stopLoading() {
		this.stopped = true;
		System.gc();
	}

	private void sortProperties() {

		// Fresh lists are made on each call, and plots whose development matches none of the three
		// levels are left out of every section.
		this.undevelopedProperties = new ArrayList<Plot>();
		this.developedProperties = new ArrayList<Plot>();
		this.factoryProperties = new ArrayList<Plot>();
		for (int i = 0; i< GameState.blockedUsers.size(); i++) {
			if (GameState.blockedUsers.get(i).getDevelopment() == DevelopmentLevel.UNDEVELOPED) {
				undevelopedProperties.add(GameState.blockedUsers.get(i));
			} else if (GameState.blockedUsers.get(i).getDevelopment() == DevelopmentLevel.DEVELOPED) {
				developedProperties.add(GameState.blockedUsers.get(i));
			} else if (GameState.blockedUsers.get(i).getDevelopment() == DevelopmentLevel.FACTORIES) {
				factoryProperties.add(GameState.blockedUsers.get(i));
			} 
		}
	}



}
