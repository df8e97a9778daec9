/*
 * Shows a full-screen dialog with the hero's max energy, health, stamina, attack and defence. Each
 * stat has a value derived from it and a reallocate button labelled with the cost from a Feature.
 * Tapping a stat button records it in selectedStat and opens a confirmation AlertDialog handled by
 * StatClickListener or NoOpClickListener. Each time the window focus changes, a set
 * pendingReallocate flag is consumed to show that stat's success label, and the figures are
 * redrawn from GameState.selectedProperty. Most methods swallow exceptions, so a missing view or
 * null value leaves the screen partly updated rather than crashing.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.activities.UpgradeSP;
import com.zenlenix.streetracing.lite5pp.R;

public class StatReallocateDialog extends NestedDialog implements android.view.View.OnClickListener
{
	public static boolean isShowing=false;
	int points;
	private Hero player;
	com.melviren.roleplayinggame.model.Feature costInfo;
	/**
	 * Set on each reallocate tap and read by onWindowFocusChanged to choose which success label to
	 * show.
	 */
	Stat selectedStat;
	int selectedIndex=0;
	/**
	 * Public, and never set to true anywhere in this class, so the success label appears only if
	 * something outside this class raises it.
	 */
	public boolean pendingReallocate=false;
	
	
	public StatReallocateDialog(Context context,Hero player,com.melviren.roleplayinggame.model.Feature featureInfo,int requestCode) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		isShowing = true;
		costInfo  = featureInfo;
		points = requestCode;
		
		this.player = player;
	}

	
	/**
	 * Derived values: energy and attack and defence as they are, health divided by 10 with integer
	 * division (95 gives 9), and stamina doubled (12 gives 24). A null player or an unmatched stat
	 * gives 0.
	 */
	private int getStatValue(Stat stat,Hero player){
		int result=0;
		try{
			if(player!=null)
			{
				if(stat ==Stat.ENERGY)
					result = player.getMaxEnergy();
				else if(stat ==Stat.HEALTH)
					result = player.getMaxHealth()/10;
				else if(stat ==Stat.STAMINA)
					result = player.getMaxStamina()*2;
				else if(stat ==Stat.ATTACK)
					result = player.getAttack();
				else if(stat ==Stat.DEFENCE)
					result = player.getDefense();
			}
		}catch(Exception e){}
		return result;
	}
	/**
	 * Starts with all success labels hidden. An exception stops the remaining bindings without
	 * notice.
	 */
	private void bindButtons(){
		try {
			findViewById(R.id.btn_energyreallocate).setOnClickListener(this);
			findViewById(R.id.btn_healthreallocate).setOnClickListener(this);
			findViewById(R.id.btn_staminareallocate).setOnClickListener(this);
			findViewById(R.id.btn_attackreallocate).setOnClickListener(this);
			findViewById(R.id.btn_defencereallocate).setOnClickListener(this);
			findViewById(R.id.btn_gotoupgrads).setOnClickListener(this);
			findViewById(R.id.btn_cancle).setOnClickListener(this);
			findViewById(R.id.btn_close).setOnClickListener(this);
			((TextView)findViewById(R.id.txt_energySuccess)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_healthSuccess)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_staminaSuccess)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_attackSuccess)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_defenceSuccess)).setVisibility(View.GONE);
		} catch (Exception e) {}
	}
	/**
	 * A null hero throws on the first lookup, and the catch leaves every field as it was. All five
	 * buttons get the same label: quantity 5 and cost 10 give "5 for 10 RP".
	 */
	private void showStats(Hero playerHero){
		try {
			
	    	((TextView)findViewById(R.id.User_SkillPoints_Value)).setText((playerHero.getSkillPoints()+""));
	    	
	    	((TextView)findViewById(R.id.txt_userStats_maxenergy)).setText((playerHero.getMaxEnergy()+""));
	    	((TextView)findViewById(R.id.txt_spcalc_maxenergy)).setText(getStatValue(Stat.ENERGY,playerHero)+"");
	    	
	    	((TextView)findViewById(R.id.txt_userStats_maxhealth)).setText((playerHero.getMaxHealth()+""));
	    	((TextView)findViewById(R.id.txt_spcalc_maxhealth)).setText(getStatValue(Stat.HEALTH,playerHero)+"");
	    	
	    	((TextView)findViewById(R.id.txt_userStats_maxstamina)).setText((playerHero.getMaxStamina()+""));
	    	((TextView)findViewById(R.id.txt_spcalc_maxstamina)).setText(getStatValue(Stat.STAMINA,playerHero)+"");
			
	    	((TextView)findViewById(R.id.txt_userStats_maxattack)).setText((playerHero.getAttack()+""));
	    	((TextView)findViewById(R.id.txt_spcalc_maxattack)).setText(getStatValue(Stat.ATTACK,playerHero)+"");
		    	
	    	((TextView)findViewById(R.id.txt_userStats_maxdefence)).setText((playerHero.getDefense()+""));
	    	((TextView)findViewById(R.id.txt_spcalc_maxdefence)).setText(getStatValue(Stat.DEFENCE,playerHero)+"");
	    	
	    	((Button)findViewById(R.id.btn_energyreallocate)).setText((costInfo.getQuantity()+" for "+costInfo.getCost()+" RP"));
	    	((Button)findViewById(R.id.btn_healthreallocate)).setText((costInfo.getQuantity()+" for "+costInfo.getCost()+" RP"));
	    	((Button)findViewById(R.id.btn_staminareallocate)).setText((costInfo.getQuantity()+" for "+costInfo.getCost()+" RP"));
	    	((Button)findViewById(R.id.btn_attackreallocate)).setText((costInfo.getQuantity()+" for "+costInfo.getCost()+" RP"));
	    	((Button)findViewById(R.id.btn_defencereallocate)).setText((costInfo.getQuantity()+" for "+costInfo.getCost()+" RP"));
	    	
		} catch (Exception e) {}
	}
	
	private void confirmReallocate(Stat stat){
		try {
		// builder.show() does not block, so onClick returns while the confirmation is still open.
		AlertDialog.Builder builder= new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.dialog_title))
		.setMessage("Are you sure you want to avail this offer ?")
		.setPositiveButton("OK", new StatClickListener(this,stat))//yes
		.setNegativeButton("CANCEL", new NoOpClickListener(this));//no
		// With back disabled, the confirmation closes only through OK or CANCEL.
		builder.setCancelable(false);//NO BACK BUTTON
		
		builder.show();
		} catch (Exception e) {}
	}
	/**
	 * Resets all five rows to button visible and label hidden, then swaps only the chosen stat's
	 * button for its success label, so at most one label shows. A null stat leaves every button
	 * visible.
	 */
	private void showSuccess(Stat stat){
		try {
			findViewById(R.id.btn_energyreallocate).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_healthreallocate).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_staminareallocate).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_attackreallocate).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_defencereallocate).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txt_energySuccess)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_healthSuccess)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_staminaSuccess)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_attackSuccess)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_defenceSuccess)).setVisibility(View.GONE);
			
			if(stat== Stat.ENERGY)
			{
				findViewById(R.id.btn_energyreallocate).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_energySuccess)).setVisibility(View.VISIBLE);
			}
			else if(stat== Stat.HEALTH)
			{
				((TextView)findViewById(R.id.txt_healthSuccess)).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_healthreallocate).setVisibility(View.GONE);
			}
			else if(stat== Stat.STAMINA)
			{
				((TextView)findViewById(R.id.txt_staminaSuccess)).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_staminareallocate).setVisibility(View.GONE);
			}
			else if(stat== Stat.ATTACK)
			{
				((TextView)findViewById(R.id.txt_attackSuccess)).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_attackreallocate).setVisibility(View.GONE);
			}
			else if(stat== Stat.DEFENCE)
			{
				((TextView)findViewById(R.id.txt_defenceSuccess)).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_defencereallocate).setVisibility(View.GONE);
			}
			
		} catch (Exception e) {}
	}
	
	@Override
	public void onClick(View v) {
		
		try {
		// Starts UpgradeSP before closing through dismissAll.
		if(R.id.btn_gotoupgrads==v.getId()){
			Intent intent = new Intent(context,UpgradeSP.class);
			context.startActivity(intent);
			dismissAll();
		}
		else if(R.id.btn_cancle==v.getId()){
			dismissAll();
		}
		else if(R.id.btn_close==v.getId()){
			dismissAll();
		}
		else if(R.id.btn_energyreallocate==v.getId()){
			// Energy sets selectedStat before the confirmation and the other stats set it after.
			// Since show() returns at once, the stat is recorded before the user can answer in
			// both cases.
			selectedStat = Stat.ENERGY;
			confirmReallocate(Stat.ENERGY);
		}
		else if(R.id.btn_healthreallocate==v.getId()){
			confirmReallocate(Stat.HEALTH);
			selectedStat = Stat.HEALTH;
		}
		else if(R.id.btn_staminareallocate==v.getId()){
			confirmReallocate(Stat.STAMINA);
			selectedStat = Stat.STAMINA;
		}
		else if(R.id.btn_attackreallocate==v.getId()){
			confirmReallocate(Stat.ATTACK);
			selectedStat = Stat.ATTACK;
		}
		else if(R.id.btn_defencereallocate==v.getId()){
			confirmReallocate(Stat.DEFENCE);
			selectedStat = Stat.DEFENCE;
		}
		} catch (Exception e) {}
		
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
    	Log.i("dalvikvm","ToturialWelcomeDialog.java");
    	System.gc();
    	try
    	{
    		super.onCreate(savedInstanceState);
    		setContentView(LayoutProviderFactory.getInstance().getSpReallocationDialogLayout());
    		bindButtons();
    		showStats(player);
    		findViewById(R.id.btn_ok).setOnClickListener(this);
    	}catch(Exception e){
			Log.e("ToturialWelcomeDialog", "ERROR IN spdialog: "+e.toString());
    		this.dismiss();
			isShowing = false;
		}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Clears the flag for any key, then passes the event to the superclass.
    	isShowing = false;
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	try {
    		// Consumed once, so later focus changes do not show the success label again.
    		if(pendingReallocate)
    		{
    			pendingReallocate=false;
    			showSuccess(selectedStat);
    		}
    		// Redraws from GameState.selectedProperty, not the player field, so the figures follow
    		// the global hero after each focus change.
    		this.showStats(GameState.selectedProperty);
		} catch (Exception e) {}
    	super.onWindowFocusChanged(hasFocus);
    }
    
    
    
}
