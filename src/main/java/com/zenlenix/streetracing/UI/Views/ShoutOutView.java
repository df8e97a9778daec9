/*
 * Builds a vertical, centred list of shout-out rows from a list of offers and, once the tutorial
 * is done, adds a trailing more button. buildRow inflates each row and picks one of three button
 * setups from the offer's timestamp. Link buttons route through UrlClickListener or
 * ScreenClickListener. ScreenClickListener calls back into openScreen, which starts the matching
 * activity or returns a result to the host activity. The context is cast to View.OnClickListener
 * for the more, message and hitlist buttons, so it has to implement that interface.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Offer;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.Typefaces;
import com.zenlenix.streetracing.activities.Bank;
import com.zenlenix.streetracing.activities.Doctor;
import com.zenlenix.streetracing.activities.Fight;
import com.zenlenix.streetracing.activities.GodfatherNew;
import com.zenlenix.streetracing.activities.Hitlist;
import com.zenlenix.streetracing.activities.InAppProducts;
import com.zenlenix.streetracing.activities.Invitations;
import com.zenlenix.streetracing.activities.Jobs;
import com.zenlenix.streetracing.activities.LeaderBoard;
import com.zenlenix.streetracing.activities.MyGang;
import com.zenlenix.streetracing.activities.MyWall;
import com.zenlenix.streetracing.activities.News;
import com.zenlenix.streetracing.activities.Options;
import com.zenlenix.streetracing.activities.Properties;
import com.zenlenix.streetracing.activities.Recruit;
import com.zenlenix.streetracing.activities.UpgradeSP;
import com.zenlenix.streetracing.activities.Weapons;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

public class ShoutOutView extends LinearLayout {
	
	public ShoutOutView(Context context, List<Offer> offerList) {
		super(context);

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		

		for (int i=0; i < offerList.size(); ++i) {
			Offer offer = offerList.get(i);
			
			RelativeLayout row = buildRow(context, offer, i);
			LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Row margins are converted from dp, 5 horizontally and 4 vertically, so spacing stays
			// the same across screen densities.
			rowParam.setMargins(UiUtils.dpToPx(5, context), UiUtils.dpToPx(4, context),
                                UiUtils.dpToPx(5, context), UiUtils.dpToPx(4, context));
			
			addView(row, rowParam);
		}

		// The more button is added only after the tutorial; it gets the fixed id 2003 and reports
		// to the context's click handler.
		if(GameState.isTutorialDone)
		{
			LinearLayout morebtnLayout = new LinearLayout(context);
			Button morebtn = new Button(context);
			morebtn.setBackgroundResource(R.drawable.more_button);
			morebtn.setId(2003);
			morebtn.setOnClickListener((OnClickListener)context);
			
			LinearLayout.LayoutParams morebtnparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
	          		LinearLayout.LayoutParams.WRAP_CONTENT); 
			
			// These margins are raw pixels, unlike the dp-converted row margins above.
			morebtnparams.setMargins(0, 2, 0, 8);
			
			morebtnLayout.addView(morebtn, morebtnparams);
		    
		    LinearLayout.LayoutParams morebtnParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
		    addView(morebtnLayout, morebtnParam);
		}
	}

	/**
	 * Fills the name, region and seller text, then chooses buttons by timestamp. A timestamp that
	 * is nonzero and differs from the selected property's seed gives the message and hitlist
	 * buttons. Zero gives the link button. A timestamp equal to the seed hides all three buttons.
	 */
	private RelativeLayout buildRow(Context context, Offer offer, int iconId) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout row = (RelativeLayout)inflater.inflate(R.layout.shoutout_row, null); 
		TextView t;

		t = (TextView)row.findViewById(R.id.txtTime);
		t.setTextSize(11f);
		t.setTextColor(Color.WHITE);
		t.setGravity(Gravity.TOP);
		t.setMaxLines(1);
		t.setText(offer.getBuyerName());
		
		t = (TextView)row.findViewById(R.id.txtTitle);
		t.setTextSize(13F);
		t.setTypeface(Typefaces.bodyTypeface);
		t.setTextColor(Color.rgb(225, 193, 30));
		t.setText(offer.getRegion());
		t.setMaxLines(1);
	    t.setEllipsize(TextUtils.TruncateAt.END);
		
		t = (TextView)row.findViewById(R.id.txtDetail);
		t.setTextSize(13F);
		t.setTextColor(Color.WHITE);
		t.setText(offer.getSellerName().trim());
		
		Button message_button = null, addToHitlistBtn=null, shoutoutBtn=null;
		
		if(offer.getTimestamp() != 0 && offer.getTimestamp() != GameState.selectedProperty.getSeed())
		{
			message_button = (Button) row.findViewById(R.id.btnMessage);
			message_button.setBackgroundResource(R.drawable.message_button);
			message_button.setId(6060);
			// The message button carries the timestamp and the hitlist button the whole offer, so
			// the shared click handler knows which offer a tap refers to.
			message_button.setTag(offer.getTimestamp());
			message_button.setOnClickListener((OnClickListener)context);
			
			addToHitlistBtn = (Button) row.findViewById(R.id.btnAddToHitList);
			addToHitlistBtn.setId(1950);
			addToHitlistBtn.setTag(offer);
			addToHitlistBtn.setOnClickListener((OnClickListener)context);
			
			shoutoutBtn = (Button) row.findViewById(R.id.btnURL);
			shoutoutBtn.setVisibility(View.GONE);
		}
		else if(offer.getTimestamp() == 0)
		{
			shoutoutBtn = (Button) row.findViewById(R.id.btnURL);
			// A non-empty category wins: it becomes a link with the selected property's name and
			// the game name appended as query parameters, and UrlClickListener opens it.
			if(offer.getCategory().toString() != null && !offer.getCategory().toString().equals(""))
			{
				 String url = "" + offer.getCategory().toString() + "?id=" + 
				 			  GameState.selectedProperty.getName() + 
				 			  "&gamename=streetracing";
				 shoutoutBtn.setOnClickListener(new UrlClickListener(this, url, context));
			}
			else if(offer.getDescription() != null && !offer.getDescription().equals("") && !offer.getDescription().equals("Nothing"))
			{
				String screenName = offer.getDescription();
				shoutoutBtn.setOnClickListener(new ScreenClickListener(this, context, screenName));
							
			}

			// Shout-outs without a timestamp have no sender line, so the time text and the message
			// and hitlist buttons are removed.
			t = (TextView)row.findViewById(R.id.txtTime);
			t.setVisibility(t.GONE);
			message_button = (Button) row.findViewById(R.id.btnMessage);
			message_button.setVisibility(View.GONE);
			addToHitlistBtn = (Button) row.findViewById(R.id.btnAddToHitList);
			addToHitlistBtn.setVisibility(View.GONE);
		}
		else
		{
			message_button = (Button) row.findViewById(R.id.btnMessage);
			message_button.setVisibility(View.GONE);
			
			addToHitlistBtn = (Button) row.findViewById(R.id.btnAddToHitList);
			addToHitlistBtn.setVisibility(View.GONE);
			
			shoutoutBtn = (Button) row.findViewById(R.id.btnURL);
			shoutoutBtn.setVisibility(View.GONE);
			
		}

		return row;
	}
		
	
	/**
	 * Compares the name case-sensitively with the known screens and starts the matching activity
	 * from the given context; an unknown name does nothing.
	 */
	public void openScreen(Context context, String screenName) {
        if (screenName.equals("Jobs")) {
            // Only Jobs resets the session before opening.
            UiUtils.resetSession();
            context.startActivity(new Intent(context, Jobs.class));
        }
        else if (screenName.equals("Weapons")) {
        	context.startActivity(new Intent(context, Weapons.class));
        }
        else if (screenName.equals("MyGang")) {
        	context.startActivity(new Intent(context, MyGang.class));
        }
        else if (screenName.equals("Doctor")) {
        	context.startActivity(new Intent(context, Doctor.class));
        }
        else if (screenName.equals("Properties")) {
        	context.startActivity(new Intent(context, Properties.class));
        }
        else if (screenName.equals("Fight")) {
        	context.startActivity(new Intent(context, Fight.class));
        }
        else if (screenName.equals("Bank")) {
            context.startActivity(new Intent(context, Bank.class));
        }
        else if (screenName.equals("GodfatherNew")) {
            context.startActivity(new Intent(context, GodfatherNew.class));
        }
        else if (screenName.equals("Hitlist")) {
            context.startActivity(new Intent(context, Hitlist.class));
        }
        else if (screenName.equals("News")) {
            context.startActivity(new Intent(context, News.class));
        }
        else if (screenName.equals("Invitations")) {
            context.startActivity(new Intent(context, Invitations.class));
        }
        else if (screenName.equals("Recruit")) {
            context.startActivity(new Intent(context, Recruit.class));
        }
        else if (screenName.equals("Options")) {
            context.startActivity(new Intent(context, Options.class));
        }
        else if (screenName.equals("UpgradeSP")) {
            context.startActivity(new Intent(context, UpgradeSP.class));
        }
        else if (screenName.equals("LeaderBoard")) {
            context.startActivity(new Intent(context, LeaderBoard.class));
        }
        else if (screenName.equals("MyWall")) {
            context.startActivity(new Intent(context, MyWall.class));
        }
        else if (screenName.equals("InAppProducts")) {
            Intent intent = new Intent(context, InAppProducts.class);
            // Tells InAppProducts that it was opened from a shout-out.
            intent.putExtra("inAppFrom", "ShoutOut");
            context.startActivity(intent);
        }
        else if (screenName.equals("BonusEventDialog") || screenName.equals("GlobalEventDialog")) {
        	// The two event dialog names open no screen. They finish the host activity with
        	// RESULT_OK and put the name in the "screen" extra, so the caller decides what to
        	// show. A context that is not an Activity throws here, and the exception is ignored.
        	try{
        		Intent intent = new Intent();
        		intent.putExtra("screen", screenName+ "");
    			((Activity)context).setResult(Activity.RESULT_OK, intent);
    			((Activity)context).finish();
        	}
        	catch(Exception e){}
        }
    }
}
