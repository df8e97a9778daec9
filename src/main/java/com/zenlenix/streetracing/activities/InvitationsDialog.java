/*
 * Nested dialog that shows the gang invitations layout, fills its main area with an
 * InvitationsView behind a loading spinner, and sends offer-button clicks to the owning
 * RPGParentActivity. onCreate sets the layout, wires the close button and calls loadContent.
 * loadContent shows a progress dialog and starts LoadContentThread, which posts
 * showContentRunnable back through handler. showContent therefore runs on the handler's thread,
 * dismisses the spinner and swaps in the view. The static isOpen flag is set in onCreate and
 * cleared whenever closeDialog runs.
 */
package com.zenlenix.streetracing.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.UI.Views.InvitationsView;
import com.zenlenix.streetracing.UI.Views.NestedDialog;
import com.zenlenix.streetracing.lite5pp.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class InvitationsDialog extends NestedDialog implements  View.OnClickListener{

    /**
     * Static, so one flag covers every instance; onCreate checks it before setting it.
     */
    public static boolean isOpen = false;
    private ProgressDialog loadingDialog;
    /**
     * Passed back unchanged to handleOfferResult so the parent can tell which request produced the
     * offer result.
     */
    private int requestCode;
	
	/**
	 * Created when the dialog is constructed, so posts from LoadContentThread run on the looper of
	 * the constructing thread.
	 */
	final Handler handler = new Handler();
	final Runnable showContentRunnable = new ShowContentTask(this);
	
    public InvitationsDialog( Context c, NestedDialog w, HashMap<String, String> options, int requestCode) {
		super(c,w);
		this.requestCode = requestCode;
		
    }
    
	private void loadContent(){
		
		showProgress("Loading...");
		
		// The thread only posts showContentRunnable back, so the view is built on the handler's
		// thread after the progress dialog has been shown.
		Thread getDataThread = new LoadContentThread(this);
		getDataThread.start();
		
	}
	
	
	
    final void showContent(){
    	
    	dismissProgress();
    	   	
    	try{
    		// Rebuilds the main container: existing children are removed before the new
    		// InvitationsView is added filling both dimensions; exceptions are swallowed, so on
    		// failure the spinner is gone but the view may not appear.
    		InvitationsView ad = new InvitationsView( this.context , this );
    		
    		((LinearLayout) findViewById(R.id.main)).removeAllViews();
    		((LinearLayout) findViewById(R.id.main)).addView(ad,new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.FILL_PARENT ));
    		
    	}
		catch (Resources.NotFoundException ne) {}
		catch (ClassNotFoundException ce) {}
		catch (Exception e) {}
    	
    	
    }
    
    private void closeDialog(){
		this.dismiss();
		isOpen = false;
    }
    
    public void dismissProgress () {
    	try{
	    	// Null until showProgress has run once; errors while dismissing are ignored.
	    	if ( loadingDialog != null ) {
	    		loadingDialog.dismiss();
	    	}
    	}catch(Exception e){}
    }
    
    public void showProgress ( String text ) {
      
		try{
			// The progress dialog is created lazily on first use; later calls reuse it and only
			// set the message and reshow it when it is hidden, so a visible spinner keeps its old
			// text.
			if (loadingDialog==null){
			
				loadingDialog = new ProgressDialog(this.context);
		        loadingDialog.setMessage(text);
				loadingDialog.setIndeterminate(true);
				if ( !loadingDialog.isShowing() )
					loadingDialog.show();
				
			}else{
				
				if ( !loadingDialog.isShowing() ){
					loadingDialog.setMessage(text);
					loadingDialog.show();
				}
				
			}
		}catch(Exception e){}
    	
    }

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		if ( v.getId() == R.id.imageViewClose ){
			closeDialog();
		}else {
			// The tag must hold the target id as a String; any other tag type throws
			// ClassCastException here.
			String id = (String)v.getTag();
			// offer button ids
			if (v.getId() == 6010 || v.getId() == 6020 
					||v.getId() == 6030 || v.getId() == 6040){
				// Only the four fixed offer ids reach the parent, which gets buttonId and the tag
				// as targetId with RESULT_OK before the dialog closes; this needs the context to
				// be an RPGParentActivity, and other ids do nothing.
				data.putExtra("buttonId", v.getId());
				data.putExtra("targetId", id);
				((RPGParentActivity) context).handleOfferResult(this.requestCode, RPGParentActivity.RESULT_OK, data);
				closeDialog();
			}
		}
		
	}
	
	@Override	
    public void onCreate(Bundle b) {
	  
		Log.i("dalvikvm", "ItemDialog.java");
		System.gc();
		try{	
			super.onCreate(b);
			
			// When the static flag says a dialog is already open, this call dismisses the current
			// one before the flag is set again.
			if (isOpen)
				this.dismiss();

			isOpen = true;
						
			setContentView(LayoutProviderFactory.getInstance().getGangsInvitationsLayout());
			
		    ((Button) findViewById(R.id.imageViewClose)).setOnClickListener(this);

		    // Must come after setContentView, since showContent looks up R.id.main in this layout.
		    loadContent();
		    
		}catch(Exception e){ 			
			
			Log.e(this.context.getString(R.string.tag_exception_oncreate), "ERROR IN ItemDialog: "+e.toString());
				
			StringWriter sw = new StringWriter();
		

			e.printStackTrace(new PrintWriter(sw));
			
			// Any setup failure is logged and closes the dialog, which also clears isOpen.
			closeDialog();
		}

    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key clears the flag and dismisses, and the event is still passed to the
			// superclass.
			isOpen = false;
			closeDialog();

		}
		
		return super.onKeyDown(keyCode, event);
	
	}
    
}
