/*
 * Lists free gifts and sends one to the selected gang. onCreate builds a FreeGiftsView only while
 * the tutorial flag is set and otherwise closes. Tapping a gift view (ids from 1000 up, each
 * tagged with a Ticket) finds the matching Ticket in GameState.invitationList by expiry time and
 * calls sendGift, which shows a progress dialog and starts FreeGiftsClaimThread. sendGiftRequest
 * performs the post and stores the parsed reply in sendResult, and showSendResult dismisses the
 * progress dialog and shows the success, server-error or unreachable-server alert. The sending
 * flag, set during the post and cleared in showSendResult, stops further sends.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.Ticket;
import com.melviren.roleplayinggame.net.RequestClient;
import com.melviren.roleplayinggame.net.ResponseParser;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProvider;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.FreeGiftsView;
import com.zenlenix.streetracing.support.UiUtils;
import com.zenlenix.streetracing.lite5pp.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

public class FreeGifts extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Shown in sendGift and dismissed in showSendResult.
	 */
	private ProgressDialog progressDialog;
	private FreeGiftsView giftListView;
	private boolean paused = false;
	/**
	 * Kept so that onDestroy can interrupt it.
	 */
	private Thread giftThread;

	final Handler handler = new Handler();
	final Runnable refreshRunnable = new FreeGiftsLoadRunnable(this);

	private String sendResult = "";
	private boolean sending = false;

	/**
	 * The gift currently being sent, stored by sendGift.
	 */
	Ticket pendingGift;

	private void sendGift(Ticket gift) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_sending));
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		pendingGift = gift;

		giftThread = new FreeGiftsClaimThread(this, gift);
		giftThread.start();
	}

	/**
	 * The dismiss is wrapped so a failure there does not stop the result alert. Success uses
	 * FreeGiftsFinishListener, a server error uses FreeGiftsExitListener, and an empty result
	 * shows an alert with no action.
	 */
	void showSendResult(Ticket pendingOffer) {
		// hide waiting dialog if it is still on
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			// do nothing
		}
		sending = false;
		if (!sendResult.equals("")) {
			
			   if (sendResult.equals("success")) 
					   {AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    	builder.setTitle(getString(R.string.dialog_title))
			    	.setMessage(getString(R.string.msg_send_gift))
			    	.setPositiveButton(getString(R.string.txt_ok), new FreeGiftsFinishListener(this)).show();}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.dialog_title));
						builder.setMessage(sendResult)
			    	.setPositiveButton(getString(R.string.txt_ok), new FreeGiftsExitListener(this)).show();
			    }	
		} else {
			
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setTitle(getString(R.string.dialog_title))
		    	.setMessage(getString(R.string.msg_unreachable_server))
		    	.setPositiveButton(getString(R.string.txt_ok), null).show();
		    			    	
			
		}
	}

	/**
	 * Opens the error report screen.
	 * 
	 * @param packageName
	 *            containing the error
	 */
	private void reportError(String packageName) {
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);
		finish();
	}

	/**
	 * Replaces anything in gifts_list with a new FreeGiftsView that fills the container; errors
	 * are only printed.
	 */
	private void startOfferSession() {
		try {
			((LinearLayout) findViewById(R.id.gifts_list)).removeAllViews();
			giftListView = new FreeGiftsView(this);
			((LinearLayout) findViewById(R.id.gifts_list)).addView(
							giftListView, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The gift's expiry time is sent as itemId, and the gang comes from
	 * GameState.selectedProperty. Any exception leaves s empty, so sendResult becomes empty and
	 * the unreachable alert follows; a parse error keeps the previous sendResult.
	 */
	final void sendGiftRequest(Ticket gift) {
		String s = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", ""
					+ GameState.selectedProperty.getGangId());
			params.put("itemId", ""
			          +gift.getExpiresAt());
			// sending is set here, after the params are built and before the post.
			sending = true;
			s = RequestClient.postRequest("sendFreeGifts.aspx", params);
			
		} catch (Exception e) {
			// shouldn't happen
		}

		if (!s.equals("")) {
			try {
				sendResult = ResponseParser.parseSendGiftResponse(s);
			} catch (GameException ge) {
			}
		} else {
			sendResult = "";
		}
	}

	@Override
	public void onClick(View event) {
		if (event.getId() == R.id.imageViewClose) {
			finish();
		} else if (event.getId() >= 1000) {
			/*
			 * find the gift in the list and send it
			 */
			long expTime = ((Ticket) event.getTag()).getExpiresAt();
			// The first ticket with the same expiry is chosen, and with no match target stays
			// null.
			Ticket target = null;
			List<Ticket> gifts = GameState.invitationList;
			for (int i = 0; i < gifts.size(); i++) {
				if (gifts.get(i).getExpiresAt() == expTime) {
					target = gifts.get(i);
					break;
				}
			}
			if (!sending) {
				sendGift(target);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("dalvikvm", "FreeGifts.java");
		System.gc();
		try {
			super.onCreate(savedInstanceState);
			LayoutProvider build = LayoutProviderFactory.getInstance();
			setContentView(build.getFreeGiftsLayout());

			findViewById(R.id.imageViewClose).setOnClickListener(this);

			// When the tutorial flag is off, the screen closes at once.
			if (GameState.isTutorialActive) {
				startOfferSession();
			} else {
				finish();
			}
			
		}

		catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN FreeGifts: " + e.toString());
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));

			finish();

		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {

		System.gc();

		// Clears the shared invitation list, and the gift view is released before the view tree is
		// recycled.
		GameState.invitationList = null;

		if (giftListView != null)
			giftListView.release();

		// release the view resources
		UiUtils.recycleView(findViewById(R.id.Root_free_gifts));

		System.gc();

		super.onDestroy();

		// The claim thread is interrupted after super.onDestroy, and exceptions are ignored.
		try{
		if(giftThread != null) {
			giftThread.interrupt();
			giftThread = null;
		}
		}catch(Exception e){
			
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		paused = true;

	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		// As in ForgetPassword, a resume after a pause with a non-empty launcher package opens
		// ReportErr and finishes.
		if (paused) {
			String pckName = UiUtils.getLauncherPackage(FreeGifts.this);
			if (null != pckName && !pckName.equals("")) {
				// report error
				reportError(pckName);
			}

			paused = false;
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
