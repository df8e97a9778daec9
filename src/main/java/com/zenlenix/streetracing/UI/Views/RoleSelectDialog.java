/*
 * Full-screen dialog for assigning a gang role or removing the member. The three role checkboxes
 * behave as a single choice (1 boss, 2 wingmen, 0 member, matching originalRole), and a separate
 * kick-out box overrides that choice. OK passes the result to the hosting RPGParentActivity
 * through handleOfferResult and closes the dialog. The static isOpen flag stops a second instance
 * from showing, and only closeDialog clears it.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.lite5pp.R;

public class RoleSelectDialog extends NestedDialog implements
        View.OnClickListener {

	   final private Handler handler = new Handler();

	private int requestCode ;

	 /**
	  * Static, so it is shared by every instance; it is true from a successful onCreate until
	  * closeDialog runs.
	  */
	 public static boolean isOpen = false;
	 
	 /**
	  * Role held when the dialog opened; pressing OK with this same role selected is refused.
	  */
	 int originalRole=-1;
	
	 /**
	  * Stays -1 until a role checkbox is clicked.
	  */
	 int selectedRole=-1;
     
	 /**
	  * When true, OK ignores the role choice and sends -1 as the role.
	  */
	 boolean kickout=false;

	 public RoleSelectDialog(Context context,int requestCode,int originalRole) {
		 super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		 this.requestCode = requestCode;
		 this.originalRole=originalRole;
	 }
	 
	 /**
	  * Only swaps the button drawables to unchecked and leaves the checked states as they are.
	  */
	 private void uncheckAll() {
			try{
				((CheckBox)findViewById(R.id.chk_wingmen)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)findViewById(R.id.chk_boss)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)findViewById(R.id.chk_member)).setButtonDrawable(R.drawable.unchecked);
		}
		catch(Exception e)
		{}
	 }
	 
	 /**
	  * Sets both the checked state and the drawable of each box, so only the box matching
	  * originalrole appears checked; any other value, such as -1, leaves all three unchecked.
	  */
	 private void updateCheckboxes(int originalrole) {
		try {
			if(originalrole==1)
			{
				((CheckBox)findViewById(R.id.chk_boss)).setChecked(true);
				((CheckBox)findViewById(R.id.chk_boss)).setButtonDrawable(R.drawable.checked);				
			}
			else
			{
				((CheckBox)findViewById(R.id.chk_boss)).setChecked(false);
				((CheckBox)findViewById(R.id.chk_boss)).setButtonDrawable(R.drawable.unchecked);
			}
			
			if(originalrole==2)
			{
				((CheckBox)findViewById(R.id.chk_wingmen)).setChecked(true);
				((CheckBox)findViewById(R.id.chk_wingmen)).setButtonDrawable(R.drawable.checked);				
			}
			else
			{
				((CheckBox)findViewById(R.id.chk_wingmen)).setChecked(false);
				((CheckBox)findViewById(R.id.chk_wingmen)).setButtonDrawable(R.drawable.unchecked);
			}
			
			if(originalrole==0)
			{
				((CheckBox)findViewById(R.id.chk_member)).setChecked(true);
				((CheckBox)findViewById(R.id.chk_member)).setButtonDrawable(R.drawable.checked);				
			}
			else
			{
				((CheckBox)findViewById(R.id.chk_member)).setChecked(false);
				((CheckBox)findViewById(R.id.chk_member)).setButtonDrawable(R.drawable.unchecked);
			}
		} catch (Exception e) { 
		}
	}
	 
	 /**
	  * The checkbox has already toggled itself when this runs. If it is now checked, the other two
	  * boxes are cleared. If the click unchecked it, boss was already chosen, so it is checked
	  * again and a toast asks for a different role. In both cases selectedRole becomes 1.
	  */
	 private void selectBoss(View v) {
		try {
			uncheckAll();
			selectedRole=1;
			if(((CheckBox)v.findViewById(R.id.chk_boss)).isChecked())
			{
				((CheckBox)findViewById(R.id.chk_boss)).setButtonDrawable(R.drawable.checked);
				((CheckBox)v.findViewById(R.id.chk_boss)).setChecked(true);
				((CheckBox)findViewById(R.id.chk_wingmen)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)findViewById(R.id.chk_wingmen)).setChecked(false);
				((CheckBox)findViewById(R.id.chk_member)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)findViewById(R.id.chk_member)).setChecked(false);		
			}
			else
			{
				((CheckBox)findViewById(R.id.chk_boss)).setButtonDrawable(R.drawable.checked);
				((CheckBox)v.findViewById(R.id.chk_boss)).setChecked(true);
				showToast("Boss already selected, please select other.",context);	
			}
		} catch (Exception e) { 

		}
	}
	 
	/**
	 * Sends the role and the kick-out flag as the extras "selectedRole" and "isKichout" with
	 * result code -1, the value of Activity.RESULT_OK, then closes the dialog. The context must be
	 * an RPGParentActivity.
	 */
	private void returnResult(boolean isKichout,int selectedRole) {
		Intent in=new Intent();
		in.putExtra("selectedRole", selectedRole);
		in.putExtra("isKichout", isKichout);
		 ((RPGParentActivity)context).handleOfferResult(requestCode, -1, in);
		 closeDialog();
	 }

	/**
	 * Clears isOpen before dismissing so that the next instance can open.
	 */
	private void closeDialog() {
			isOpen=false;
			this.dismiss();
	    }

	/**
	 * Same pattern as selectBoss, for role 2.
	 */
	private void selectWingmen(View v) {
		try {
			uncheckAll();
			selectedRole=2;
			if(((CheckBox)v.findViewById(R.id.chk_wingmen)).isChecked())
			{
				((CheckBox)findViewById(R.id.chk_wingmen)).setButtonDrawable(R.drawable.checked);
				((CheckBox)v.findViewById(R.id.chk_wingmen)).setChecked(true);
				((CheckBox)findViewById(R.id.chk_boss)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)findViewById(R.id.chk_boss)).setChecked(false);
				((CheckBox)findViewById(R.id.chk_member)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)findViewById(R.id.chk_member)).setChecked(false);
			}
			else
			{
				((CheckBox)findViewById(R.id.chk_wingmen)).setButtonDrawable(R.drawable.checked);
				((CheckBox)v.findViewById(R.id.chk_wingmen)).setChecked(true);
				showToast("Wingmen already selected, please select other.",context);	
			}
		} catch (Exception e) { 

		}
	}

	/**
	 * Same pattern as selectBoss, for role 0.
	 */
	private void selectMember(View v) {
		try {
			uncheckAll();
			selectedRole=0;
			if(((CheckBox)v.findViewById(R.id.chk_member)).isChecked())
			{
				((CheckBox)findViewById(R.id.chk_member)).setButtonDrawable(R.drawable.checked);
				((CheckBox)v.findViewById(R.id.chk_member)).setChecked(true);	
				((CheckBox)findViewById(R.id.chk_boss)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)findViewById(R.id.chk_boss)).setChecked(false);
				((CheckBox)findViewById(R.id.chk_wingmen)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)findViewById(R.id.chk_wingmen)).setChecked(false);
			}
			else
			{
				((CheckBox)findViewById(R.id.chk_member)).setButtonDrawable(R.drawable.checked);
				((CheckBox)v.findViewById(R.id.chk_member)).setChecked(true);	
				showToast("Member already selected, please select other.",context);	
			}
		} catch (Exception e) { 

		}
	}

	/**
	 * Copies the kick-out box's new checked state into kickout and updates its drawable; unlike
	 * the role boxes, this box can be switched off.
	 */
	private void toggleKickout(View view) {
		try {
			if(((CheckBox)view.findViewById(R.id.chk_kickout)).isChecked())
			{
				kickout=true;
				((CheckBox)findViewById(R.id.chk_kickout)).setButtonDrawable(R.drawable.checked);
				((CheckBox)view.findViewById(R.id.chk_kickout)).setChecked(true);
			}
			else
			{
				kickout=false;
				((CheckBox)findViewById(R.id.chk_kickout)).setButtonDrawable(R.drawable.unchecked);
				((CheckBox)view.findViewById(R.id.chk_kickout)).setChecked(false);
			}
		} catch (Exception e) {} 
	}

    /**
     * Posts a ToastRunnable to the handler, which was created on the dialog's construction thread.
     */
    public void showToast(final String message, final Context context) {
        try {
         handler.post(new ToastRunnable(this,context,message));
        }
        catch(Exception e)
        {}
    }
	
    @Override
    public void onClick(View view) 
    {
        switch(view.getId()) {

            case R.id.btnOk: 
            		// Kick-out wins: the role is sent as -1 whatever was selected.
            		if(kickout)
            		{
            			returnResult(kickout,-1);
        			}
        			else
        			{
        				// Both "no role picked" and "current role picked" show the same toast, and
        				// only a changed role is returned; for example, originalRole 0 with
        				// selectedRole 2 returns 2.
        				if(selectedRole==-1)
        					Toast.makeText(context, context.getString(R.string.msg_member_already_have_this_role_err), Toast.LENGTH_LONG).show();
        				else if(selectedRole!=originalRole)
        				{
                			returnResult(kickout,selectedRole);
        				}
        				else
        				{
        					Toast.makeText(context, context.getString(R.string.msg_member_already_have_this_role_err), Toast.LENGTH_LONG).show();
        				}
        			}
                     break;
            case R.id.btnClose: 
            		closeDialog();
                    break;
            case R.id.chk_boss:
                    	selectBoss(view);
                    break;
            case R.id.chk_wingmen:
            		selectWingmen(view);
                    break;
            case R.id.chk_member:
            		selectMember(view);
                    break;
            case R.id.chk_kickout:
            		toggleKickout(view);
                    break;
        }
    }
       
    @Override
    public void onCreate(Bundle arg0)
    {
        Log.i("dalvikvm", "NameChangeDialog.java");
        System.gc();
        try 
		{ 
			 super.onCreate(arg0);
			// An instance created while another is open dismisses itself at once and leaves the
			// flag set.
			if(isOpen)
			{
				dismiss();
			}
			else
			{
		     isOpen=true;
		     setContentView(LayoutProviderFactory.getInstance().getAssignGangRoleDialogLayout());
		    
		     findViewById(R.id.chk_boss).setOnClickListener(this);
		     findViewById(R.id.chk_wingmen).setOnClickListener(this);
		     findViewById(R.id.chk_member).setOnClickListener(this);
		     findViewById(R.id.chk_kickout).setOnClickListener(this);
		     findViewById(R.id.btnOk).setOnClickListener(this);
		     findViewById(R.id.btnClose).setOnClickListener(this);
		     
		     // Shows the current role as checked, while selectedRole stays -1, so pressing OK
		     // before any click shows the toast.
		     updateCheckboxes(originalRole);
		     
	        }	
		} catch (Exception e) 
		{
			
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back also clears isOpen, and the key event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	closeDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onStart() {
		super.onStart();
	}
}
