/*
 * Lays out one card for each entry of GameState.powerUps, in rows sized to the screen width. Each
 * card's ImageView is recorded in viewsByKey under its picture URL, and only after layout is a
 * FriendImageThread started to walk those keys. The thread fills drawableCache and pendingKeys
 * under this object's lock and posts refreshTask. That task's RefreshRunnable calls
 * applyNextDrawable on the UI thread, which sets one queued picture per post.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.PowerUp;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.ScreenDimensions;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of friend cards built from GameState.powerUps. Pictures load on a background thread and
 * are applied one at a time on the UI thread.
 */
public class FriendInviteLayout extends LinearLayout
{
	/**
	 * Created on the constructor's thread, so refreshTask posts from the loader thread run there.
	 */
	final Handler handler = new Handler();
	/**
	 * Shared by the full-row loop and the remainder loop, so the remainder row continues where the
	 * full rows stopped.
	 */
	private int nextIndex = 0;

	final Runnable refreshTask = new RefreshRunnable(this);

	HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	HashMap<String, ImageView> viewsByKey = new HashMap<String, ImageView>();
	List<String> pendingKeys = new ArrayList<String>();
		
	Thread loaderThread;

	public FriendInviteLayout(Context context)
	{
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		if(GameState.powerUps!=null)
		{
			layoutFriends(context,GameState.powerUps);
			startLoading();
		}

	}
	 
	private RelativeLayout createFriendView(Context context,final PowerUp friend)
	{
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.facebook_friends_box_layout, null);

        ImageView imgFriend=(ImageView) layout.findViewById(R.id.imgfriend);
        // The key is "" plus the URL, so a null URL becomes "null", and two friends with the same
        // URL share one entry in which the later card's view replaces the earlier one.
        viewsByKey.put(""+friend.getPictureUrl(), imgFriend);
        
        TextView tvFriendName = (TextView) layout.findViewById(R.id.txtFriendName);
        tvFriendName.setText(friend.getName());

        Button btnInviteFriend = (Button) layout.findViewById(R.id.btninvite);
        if(friend.isGangMember())
		{
        	btnInviteFriend.setText("Already Gang Member");
        	btnInviteFriend.setTextColor(Color.parseColor("#228b22"));
		}
        else if(friend.isRequestSent())
		{
        	btnInviteFriend.setText("Request Sent");
        	btnInviteFriend.setTextColor(Color.parseColor("#228b22"));
		}
		else
		{
	        btnInviteFriend.setText("Invite");
	        // The id is the friend id plus 1000 (5 becomes 1005). The context must implement
	        // View.OnClickListener, or the cast throws and layoutFriends drops this card.
	        layout.setId((int) friend.getId() + 1000);
	        layout.setTag(friend);
	        layout.setOnClickListener((OnClickListener) context);
		}

        return layout;
	}
	
	private void startLoading()
	{
		loaderThread = new FriendImageThread(this);
		loaderThread.start();
	}

	private void layoutFriends(Context context, List<PowerUp> friends)
	{
		// If 110 dp converts to 220 px and the width is 1080 px, each row holds 4 cards, and 10
		// friends give 2 full rows plus a remainder row of 2.
		int size = UiUtils.dpToPx(110, context);
		int w = ScreenDimensions.width / size;
		int rows = friends.size() / w;
		for (int i = 0; i < rows; i++)
		{
			LinearLayout outer = new LinearLayout(context);
			for ( int j = 0; j < w; j++) 
			{
				final PowerUp friend = friends.get(nextIndex);
				// A card that fails to build is skipped, but nextIndex still advances, so later
				// friends keep their places.
				try 
				{
					RelativeLayout layout = createFriendView(context, friend);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiUtils.dpToPx(93, context),UiUtils.dpToPx(162, context));
					lp.setMargins(UiUtils.dpToPx(9, context), 0, UiUtils.dpToPx(9, context), 0);
					outer.addView(layout, lp);
				} 
				catch (Throwable t) {} 
				nextIndex++;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 5, 0, 10);
			addView(outer, lp);
		}

		if ( friends.size() % w > 0 )
		{
			LinearLayout outer = new LinearLayout(context);
			for ( int j = 0; j < friends.size() % w; j++) 
			{
				final PowerUp friend = friends.get(nextIndex);
				try
				{
					RelativeLayout layout = createFriendView(context, friend);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiUtils.dpToPx(93, context),UiUtils.dpToPx(162, context));
					lp.setMargins(UiUtils.dpToPx(9, context), 0, UiUtils.dpToPx(9, context), 0);
					outer.addView(layout, lp);
				} 
				catch (Throwable t) {} 
				nextIndex++;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 5, 0, 10);
			addView(outer, lp);
		}
	}
	
	/**
	 * Takes the oldest pending key, so each post applies at most one picture; an empty queue makes
	 * the call return at once.
	 */
	final synchronized void applyNextDrawable()
	{
		String key = "";
		if (pendingKeys.size() > 0)
		{
			key = pendingKeys.get(0);
			pendingKeys.remove(0);
		}

		if (key == null || key.equals(""))
			return;

		ImageView im = viewsByKey.get(key);
		Drawable d = drawableCache.get(key);
		// A key with no matching view or with a null drawable is already removed from the queue,
		// so it is dropped with no effect.
		if (d != null && im != null)
		{
			try 
			{
				im.setBackgroundDrawable(d);
			} 
			catch (Exception e) 
			{
				Log.w(getClass().getSimpleName(), e.getMessage());
			}
			im.forceLayout();
			postInvalidate();
			refreshDrawableState();

		}
	}
}
