/*
 * Shows the outcome of a fight as a nested dialog built from a map of result strings. The
 * constructor parses the map into fields through loadResultData. onCreate then inflates the
 * layout, applies fonts, fills the views with populateViews and wires the buttons to onClick. OK
 * and Again close the dialog chain and report back through the host activity's handleOfferResult
 * with the stored request code, while the shop buttons open GodfatherNew. onWindowFocusChanged
 * re-reads the remaining power-up count from GameState.fightersByGang whenever the dialog regains
 * focus, and the GameConstants tutorial flag changes the animation, listeners and analytics.
 */
package com.zenlenix.streetracing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.net.ImageLoader;
import com.melviren.roleplayinggame.utils.AnalyticsEvents;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.util.HashMap;

public class FightResult extends NestedDialog implements View.OnClickListener {

    /**
     * Health lost by each side; populateViews shows it with a leading "-".
     */
    private int myHealth;
    private int enemyHealth;
    private int experience;
    /**
     * Signed cash change, where a negative value means money was lost. populateViews overwrites it
     * with its absolute value when displaying it.
     */
    private long cash;
    private String result;
    private String extraInfo;
    /**
     * Compared with "true" to decide whether the boost row and its button are shown.
     */
    private String powerBoostAttack;
    /**
     * Compared case-insensitively with "Yes". It selects which power-up keys are read and which
     * power-up panel is shown.
     */
    private String powerUpStatus;
    private String powerUpWeaponName;
    private int powerUpWeaponCount;
    private String powerUpReason;
    private String powerUpWeaponUrl;
    private String bountyStatus;
    /**
     * Passed back unchanged to handleOfferResult so the host can match this result to its request.
     */
    private int requestCode;

    public FightResult(Context parent, NestedDialog parentDialog, HashMap<String, String> resultData, int requestCode) {
        super(parent, parentDialog);
        // Parsing happens before onCreate, so the fields are ready when the views are filled.
        loadResultData(resultData);
        this.requestCode = requestCode;
    }
    
    /**
     * Copies known keys into fields, and a missing key leaves its field at the default of 0 or
     * null. All parsing shares one try block, so a bad number stops everything after it: with
     * "experience" = "abc", experience stays 0, and cash, result and the later strings are never
     * read.
     */
    private void loadResultData(HashMap<String, String> data) {
    	try {
            if (null != data) {
                if (data.containsKey("myHealth")) {
                    myHealth = Integer.parseInt(data.get("myHealth"));
                }
                if (data.containsKey("enemyHealth")) {
                    enemyHealth = Integer.parseInt(data.get("enemyHealth"));
                }
                if (data.containsKey("experience")) {
                    experience = Integer.parseInt(data.get("experience"));
                }
                if (data.containsKey("cash")) {
                    cash = Long.parseLong(data.get("cash"));
                }
                if (data.containsKey("result")) {
                    result = data.get("result");
                }
                if (data.containsKey("extraInfo")) {
                    extraInfo = data.get("extraInfo");
                }
                if (data.containsKey("powerboostattck")) {
                    powerBoostAttack = data.get("powerboostattck");
                }
                if (data.containsKey("powerupstatus")) {
                    powerUpStatus = data.get("powerupstatus");
                }
                // Weapon name, count and image URL are read only for a successful power-up;
                // otherwise only the reason text is read. Whichever set is skipped stays null or
                // 0.
                if (null != powerUpStatus && powerUpStatus.equalsIgnoreCase("Yes")) {
                    if (data.containsKey("powerupweaponname")) {
                        powerUpWeaponName = data.get("powerupweaponname");
                    }
                    if (data.containsKey("powerupweaponcount")) {
                        powerUpWeaponCount = Integer.parseInt(data.get("powerupweaponcount"));
                    }
                    if (data.containsKey("powerupweaponurl")) {
                        powerUpWeaponUrl = data.get("powerupweaponurl");
                    }
                } else {
                    if (data.containsKey("powerupreason")) {
                        powerUpReason = data.get("powerupreason");
                    }
                }
                // A key present with a null value leaves bountyStatus null, which populateViews
                // and playEndSound both treat as no bounty.
                if (data.containsKey("bountyStatus") && null != data.get("bountyStatus")) {
                    bountyStatus = data.get("bountyStatus");
                }
            }
        } catch (Exception e) {
        	// do nothing
        }
    }

    /**
     * Dismisses this dialog and calls dismissAll, then reports RESULT_OK to the host, which must
     * be an RPGParentActivity. The intent is null for a plain finish; for a repeat it carries
     * isAgain=true.
     */
    private void finishWithResult(boolean endAndRedo) {
    	dismiss();
        dismissAll();
        Intent intent = null;
        if(endAndRedo) {
        	intent = new Intent();
        	intent.putExtra("isAgain", endAndRedo);
        }
        ((RPGParentActivity)context).handleOfferResult(requestCode, Activity.RESULT_OK, intent);
    }
    
    private void applyTypefaces() {
        ((TextView)findViewById(R.id.txtExtraResult)).setTypeface(Typefaces.bodyTypeface);
        ((TextView)findViewById(R.id.lblHealth)).setTypeface(Typefaces.titleTypeface);
        ((TextView)findViewById(R.id.txtMyHealth)).setTypeface(Typefaces.bodyTypeface);
        ((TextView)findViewById(R.id.lblExperience)).setTypeface(Typefaces.titleTypeface);
        ((TextView)findViewById(R.id.txtExperience)).setTypeface(Typefaces.bodyTypeface);
        ((TextView)findViewById(R.id.lblCashReceived)).setTypeface(Typefaces.titleTypeface);
        ((TextView)findViewById(R.id.lblDollar)).setTypeface(Typefaces.titleTypeface);
        ((TextView)findViewById(R.id.txtCash)).setTypeface(Typefaces.bodyTypeface);
        ((TextView)findViewById(R.id.lblOtherHealth)).setTypeface(Typefaces.titleTypeface);
        ((TextView)findViewById(R.id.txtOtherHealth)).setTypeface(Typefaces.bodyTypeface);
        ((TextView)findViewById(R.id.lblResult)).setTypeface(Typefaces.bodyTypeface);
        ((TextView)findViewById(R.id.txtResult)).setTypeface(Typefaces.bodyTypeface);

        ((TextView)findViewById(R.id.tv_boost)).setTypeface(Typefaces.bodyTypeface);
        
        // In the tutorial, the OK button plays the tutorial scale animation.
        if (GameConstants.inTutorial) {
			Animation zoom = AnimationUtils.loadAnimation(
					context, R.anim.tutorial_scapupdown);
			((Button) findViewById(R.id.btnOk)).startAnimation(zoom);
		}
    }

    private void populateViews() {
        // Extra info made only of whitespace counts as empty, so the line is hidden.
        if (null != this.extraInfo && !this.extraInfo.trim().equals("")) {
            ((TextView)findViewById(R.id.txtExtraResult)).setText(this.extraInfo);
            ((TextView)findViewById(R.id.txtExtraResult)).setVisibility(View.VISIBLE);
        } else {
            ((TextView)findViewById(R.id.txtExtraResult)).setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.txtResult)).setText(result.toUpperCase());
        ((TextView)findViewById(R.id.txtMyHealth)).setText("-" + myHealth);

        updateExperienceText();
        
        ((TextView)findViewById(R.id.txtOtherHealth)).setText("-" + enemyHealth);

        // rt is formatted again after cash is negated, so the shown amount is unsigned. The label
        // carries the lost/received meaning.
        String rt = GameUtils.formatCurrency(cash);
        // Example: cash -2500 sets the "cash lost" label and turns cash into 2500 before
        // reformatting.
        if(cash < 0){
        	((TextView)findViewById(R.id.lblCashReceived)).setText(context.getString(R.string.txt_cash_lost));
        	cash =  cash*-1;
        	rt = GameUtils.formatCurrency(cash);
        } else {
            ((TextView)findViewById(R.id.lblCashReceived)).setText(context.getString(R.string.txt_cash_received));
        }
        // Any dollar sign is removed from the formatted amount, because the layout has its own
        // lblDollar label.
        rt = rt.replace("$", "");
        ((TextView)findViewById(R.id.txtCash)).setText(rt);

        // The boost text and the button leading to GodfatherNew appear only after a won fight that
        // had a power-boost attack.
        if(powerBoostAttack.equalsIgnoreCase("true") && result.equalsIgnoreCase("won"))
        {
            ((TextView)findViewById(R.id.tv_boost)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.btn_godfather)).setVisibility(View.VISIBLE);
        }
        if(powerUpStatus.equalsIgnoreCase("Yes"))
        {
            ((RelativeLayout)findViewById(R.id.powerup_enable)).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.powerup_error)).setVisibility(View.GONE);

            ((TextView)findViewById(R.id.tv_weaponName)).setText(powerUpWeaponName);
            ((TextView)findViewById(R.id.txt_remaingcount)).setText(powerUpWeaponCount + new String());
            // The drawable loaded from powerUpWeaponUrl becomes the image view's background.
            Drawable d = ImageLoader.loadDrawable(powerUpWeaponUrl);
            ((ImageView)findViewById(R.id.pu_img)).setBackgroundDrawable(d);
            ((ImageView)findViewById(R.id.pu_img)).forceLayout();
            ((RelativeLayout)findViewById(R.id.powerup_enable)).refreshDrawableState();

        }
        else
        {
            ((RelativeLayout)findViewById(R.id.powerup_enable)).setVisibility(View.GONE);
            ((RelativeLayout)findViewById(R.id.powerup_error)).setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.pu_reason)).setText(""+powerUpReason);

        }

        // The bounty line is hidden for a null or empty status and otherwise shows the status
        // text; any exception here is ignored.
        try {
            // If Bounty Requested
            if(bountyStatus==null ||
                    bountyStatus.equals("") ) {
                ((LinearLayout)findViewById(R.id.ll_bountytext)).setVisibility(View.GONE);
            } else {
                ((LinearLayout)findViewById(R.id.ll_bountytext)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.txtbounty)).setText(""+bountyStatus);
            }
        } catch (Exception e) {
            // do nothing
        }

    }

    /**
     * Only logs analytics and plays no sound. In the tutorial, the event logged depends on whether
     * a bounty was reported, and tutorialFightDone is set; outside the tutorial, the OK event is
     * logged.
     */
    private void playEndSound() {
    	if (GameConstants.inTutorial) {
    		if (bountyStatus != null && !bountyStatus.equals("")) {
        		UiUtils.logEvent(AnalyticsEvents.step6AttackResultEvent);
        	} else {
        		UiUtils.logEvent(AnalyticsEvents.step4FightResultEvent);
        	}
        	GameConstants.tutorialFightDone = true;
    	} else {
    		// log analytics what user is ok about the fight results
            UiUtils.logEvent(AnalyticsEvents.fightResultOkEvent);
    	}
    }
    
    /**
     * Experience is always shown as "+n". It is also drawn bold, green and at size 20 when the
     * first entry of GameState.events has type 2 and a positive remaining value. Any exception
     * while reading the events falls back to plain text.
     */
    void updateExperienceText() {
    	TextView expTextView = (TextView)findViewById(R.id.txtExperience);
        try {
	    	if (GameState.events != null && GameState.events.size() > 0 &&
	    			GameState.events.get(0) != null &&
	    			GameState.events.get(0).getType() == 2 &&
	    			GameState.events.get(0)
	    			.getRemaining()>0) {
	    		expTextView.setText("+" + experience);
	    		expTextView.setTextColor(Color.GREEN);
	    		expTextView.setTypeface(null, Typeface.BOLD);
	    		expTextView.setTextSize(20f);
	    	} else {
	    		expTextView.setText("+" + experience);
	    	}
        } catch(Exception e) {
        	expTextView.setText("+" + experience);
        }
    }

	@Override
	public void onClick(View v) {
		// OK logs analytics first and then closes with no repeat flag.
		if(v.getId() == R.id.btnOk) {
            playEndSound();
            finishWithResult(false);
        }
        
        // Again closes the chain with isAgain set so the host can repeat the fight.
        if(v.getId() == R.id.btnAgain) {
            finishWithResult(true);
        }
        
        // Leaving for GodfatherNew also finishes the activity held in GameConstants.fight and
        // dismisses only this dialog, without reporting a result to the host.
        if(v.getId() == R.id.btn_godfather) {
            context.startActivity(new Intent(context, GodfatherNew.class));
            GameConstants.fight.finish();
            dismiss();
        } else if(v.getId() == R.id.btnGetMore) {
				Intent i = new Intent(context, GodfatherNew.class);
				i.putExtra("categoryId", 3);
				((Activity)context).startActivityForResult(i, 1000);
		}
		else if (v.getId() == R.id.btnGetPower) {
				Intent i = new Intent(context, GodfatherNew.class);
				i.putExtra("categoryId", 3);
				((Activity)context).startActivityForResult(i, 1000);
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getFightResultLayout());

			// The views exist only after setContentView, so fonts and text must be applied after
			// it.
			applyTypefaces();

			populateViews();
			
			findViewById(R.id.btnOk).setOnClickListener(this);
			findViewById(R.id.btn_godfather).setOnClickListener(this);
			
			// Again stays hidden in every mode; outside the tutorial it gets a listener but is set
			// GONE again.
			findViewById(R.id.btnAgain).setVisibility(View.GONE);
				
			// With the factory closed, the shop buttons keep their space but cannot be seen.
			if(!GameState.isFactoryOpen) {
				findViewById(R.id.btnGetMore).setVisibility(View.INVISIBLE);
				findViewById(R.id.btnGetPower).setVisibility(View.INVISIBLE);
			}
			
			// In the tutorial, only OK and btn_godfather get listeners.
			if (!GameConstants.inTutorial) {
				findViewById(R.id.btnGetMore).setOnClickListener(this);
				findViewById(R.id.btnGetPower).setOnClickListener(this);
				findViewById(R.id.btnAgain).setOnClickListener(this);
				findViewById(R.id.btnAgain).setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// Any failure while building the dialog is logged and shown as an alert instead of
			// propagating.
			Log.e(context.getString(R.string.tag_exception_oncreate),
					"ERROR IN FightResult: " + e.toString());
			UiUtils.showAlert(context,
					context.getString(R.string.msg_load_fight_result_failed));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean b = false;
	    // Back logs the same analytics as OK and returns true without calling super.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	        playEndSound();
	        b = true;
	    } else {
	        b = super.onKeyDown(keyCode, event);
	    }
	    return b;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	// On regaining focus, for example after returning from GodfatherNew, the remaining count is
	// refreshed. The last consumable attacker whose name matches powerUpWeaponName, ignoring case,
	// sets the count, and with no match 0 is shown. Example: an entry "Nitro" with count 3 and
	// weapon name "nitro" gives "3". The text is left alone when the list is missing or empty, and
	// exceptions are ignored.
	if(hasFocus)
	  {
	        try {
	            if(GameState.fightersByGang != null) {
	            	int count = 0;
	            	if(GameState.fightersByGang!=null && GameState.fightersByGang.get("consumableAttackers") != null && GameState.fightersByGang.get("consumableAttackers").size() > 0) {
	            		for(int i = 0; i < GameState.fightersByGang.get("consumableAttackers").size(); i++) {
	            			if(GameState.fightersByGang.get("consumableAttackers").get(i).getName().equalsIgnoreCase(powerUpWeaponName)) {
	            				count = GameState.fightersByGang.get("consumableAttackers").get(i).getCount();
	            			}
	            		}
	            		((TextView)findViewById(R.id.txt_remaingcount)).setText(count + new String());
	            	}
	            }
	        } catch(Exception e) {
	        	// do nothing;
	        }
	    }
	super.onWindowFocusChanged(hasFocus);
	}
}
