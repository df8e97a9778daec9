/*
 * Shows the player's friend list for invites. onCreate sets the layout, stores this activity in
 * GameConstants.facebookFriends and reads an optional senderFBId extra. When GameState.powerUps is
 * loaded it queues friendsUpdater on the UI handler; otherwise it shows an alert. onClick closes
 * on the close image and otherwise treats the tapped view's PowerUp tag as the chosen friend,
 * building invite parameters from it.
 */
package com.zenlenix.streetracing.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.melviren.roleplayinggame.model.PowerUp;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.FriendInviteLayout;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

public class FacebookFriends extends RPGParentActivity implements View.OnClickListener{
	
	PowerUp selectedFriend;
	FriendInviteLayout friendsView;
	
	private boolean friendsLoading=false, inviteInProgress = false;
	private Thread loadThread = null;
	
	private long lastClickTime=0;	
	
	final Handler uiHandler = new Handler();
	private String senderFbId="";
	
	final Runnable friendsUpdater = new FriendsListRunnable(this);	

	
	/**
	 * post queues friendsUpdater on the main thread's message queue, so it runs after onCreate
	 * returns.
	 */
	private void startOfferSession(){ 	
		uiHandler.post(friendsUpdater); 	
	}

	@Override
	public void onClick(View view) {
		// After an accepted tap at 1000 ms, taps before 1600 ms are dropped. Only accepted taps
		// move lastClickTime, so steady tapping still gets through every 600 ms.
		if(System.currentTimeMillis() < lastClickTime + 600){ // Ignore clicks within 600 ms of the last one
			
		}else{			
			lastClickTime = System.currentTimeMillis();
		
			if(view.getId() == R.id.imageViewClose){
				finish();			
			}else{			
				// Friend rows carry their PowerUp as the view tag; a view without one yields null
				// and is ignored.
				selectedFriend=(PowerUp) view.getTag();			
		
				if(selectedFriend != null){
					try{
						Bundle bundle = new Bundle();
						bundle.putString("message", "You are invited to play StreetRacing.");
						// The data value is a JSON object holding the player's friend code, built
						// by string concatenation.
						bundle.putString("data", "{\"friend_code\":\""+GameState.selectedProperty.getFriendCode()+"\"}");
						bundle.putString("to", String.valueOf(selectedFriend.getId()));				
						
					}catch(Exception e){}			
				}
     		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		Log.i("dalvikvm", "FacebookFriends.java");
		
		System.gc();
		
		try{			
			super.onCreate(savedInstanceState);
			
			setContentView(LayoutProviderFactory.getInstance().getFacebookFriendsLayout());		
			
			GameConstants.facebookFriends = this;
			
			Bundle extras = getIntent().getExtras();
			
			if (extras != null) {
		      if(extras.containsKey("senderFBId")){
		    	  senderFbId = extras.getString("senderFBId");
		      }	           	   
		    }			
			
			findViewById(R.id.imageViewClose).setOnClickListener(this);		
			
			if(GameState.powerUps != null){
				
				try{
					startOfferSession();	
					
				}catch (Throwable e) {					
				}	
				
			}else{				
				UiUtils.showAlert(this, "Could't load friends.");
			}
			
		}catch(Exception e){
			
		}	
	}
}
