/*
 * Shows one Event in a dialog: with no event or a reward of zero or less it shows an empty panel
 * with a single OK button, otherwise a bonus panel with title, description, image, scaled text, a
 * panel chosen by event type and a CountdownThread. The static isShowing flag is shared by every
 * instance; onCreate sets it and closeDialog clears it along with the music mute flag. The static
 * claimed flag lets submitChoice report only once per startCountdown, closing the dialog and then
 * passing requestCode with RESULT_OK to the owning RPGParentActivity.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Event;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ImageLoader;
import com.zenlenix.streetracing.support.UiUtils;

public class EventDialog2 extends NestedDialog implements View.OnClickListener {
    /**
     * Static, so it is shared across instances; a new instance whose onCreate finds it set calls
     * dismiss on itself but still sets it and builds its content.
     */
    public static boolean isShowing = false;

    private int requestCode;
    Event event;
    /**
     * Static, so one claim covers all instances; only startCountdown clears it, and only when the
     * reward is positive.
     */
    static boolean claimed = false;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the dialog has to
     * be built on a thread that has one, such as the UI thread.
     */
    Handler handler = new Handler();
    Runnable tickRunnable = new CountdownTicker(this);
    private ImageLoader imageLoader;

    public EventDialog2(Context context, int requestCode, Event event) {
        super(context);
        this.event = event;
        this.requestCode = requestCode;
        this.imageLoader = new ImageLoader(context.getApplicationContext());
    }

    /**
     * Any exception from the loader is swallowed, leaving the ImageView as the layout drew it so
     * onCreate carries on.
     */
    private void loadImage(String imagePath, ImageView img) {
        try {
            this.imageLoader.displayImage(imagePath, img);
        } catch (Exception exception) {
        }
    }

    /**
     * Scales the heading to 16, the 2x label to 20 and the other texts and the OK button to 12.
     * All calls share one try, so a failed lookup or cast silently skips every scaling after it.
     */
    private void applyFonts() {
        try {
            TextView textView = (TextView) this.findViewById(R.id.txtHeading);
            TextView textView1 = (TextView) this.findViewById(R.id.txtDescription);
            TextView textView2 = (TextView) this.findViewById(R.id.txtTimeLeft);
            TextView textView3 = (TextView) this.findViewById(R.id.txtTime);
            TextView textView4 = (TextView) this.findViewById(R.id.txt2x);
            Button button = (Button) this.findViewById(R.id.btnOk);

            UiUtils.scaleTextView(16.0F, textView);
            UiUtils.scaleTextView(12.0F, textView1);
            UiUtils.scaleTextView(12.0F, textView2);
            UiUtils.scaleTextView(12.0F, textView3);
            UiUtils.scaleTextView(20.0F, textView4);
            UiUtils.scaleButtonText(12.0F, button);
        } catch (Exception exception) {
        }
    }

    private void closeDialog() {
        GameConstants.isMusicMuted = false;
        dismiss();
        isShowing = false;
    }

    /**
     * claimed is cleared before the thread starts so the new run can claim once; with a reward of
     * zero or less nothing changes.
     */
    void startCountdown() {
        if (event.getReward() > 0) {
            claimed = false;
            new CountdownThread(this).start();
        }
    }

    /**
     * The cast requires the dialog's context to be an RPGParentActivity, otherwise it throws
     * ClassCastException; the result carries no data Intent.
     */
    void submitChoice() {
        if (claimed)
            return;
        // Set before closing so any later call returns at the check above until startCountdown
        // clears it again.
        claimed = true;
        closeDialog();
        ((RPGParentActivity) context).handleOfferResult(requestCode,
                Activity.RESULT_OK, null);
    }

    @Override
    public void onClick(View v) {
        // Both OK buttons only close the dialog; neither reports a result to the activity.
        if (v.getId() == R.id.btnOk || v.getId() == R.id.btnOkEmpty) {
            closeDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("dalvikvm", "EventDialog.java");
        System.gc();

        try {
            super.onCreate(savedInstanceState);

            if (EventDialog2.isShowing)
                dismiss();
            EventDialog2.isShowing = true;

            setContentView(LayoutProviderFactory.getInstance().getEventsGlobalDialogLayout());

            // For example a reward of 0 takes this branch: only the empty panel shows, only
            // btnOkEmpty gets a listener and no countdown runs.
            if (event == null || event == null || event.getReward() <= 0) {
                findViewById(R.id.bg).setVisibility(View.INVISIBLE);
                findViewById(R.id.parentBonusLayout).setVisibility(
                        View.INVISIBLE);
                findViewById(R.id.parentEmptyLayout).setVisibility(
                        View.VISIBLE);

                findViewById(R.id.btnOkEmpty).setOnClickListener(this);
            } else {
                findViewById(R.id.bg).setVisibility(View.VISIBLE);
                findViewById(R.id.parentBonusLayout).setVisibility(
                        View.VISIBLE);
                findViewById(R.id.parentEmptyLayout).setVisibility(
                        View.INVISIBLE);

                findViewById(R.id.btnOk).setOnClickListener(this);

                if (event.getTitle() != null) {
                    ((TextView) findViewById(R.id.txtHeading)).setText(event
                            .getTitle());
                }

                if (event.getDescription() != null) {
                    ((TextView) findViewById(R.id.txtDescription))
                            .setText(event.getDescription());
                }

                if (event.getImageUrl() != null) {
                    ImageView imgEvent = (ImageView) findViewById(R.id.imgEvent);
                    loadImage(event.getImageUrl(), imgEvent);
                }

                applyFonts();

                // This branch requires a positive reward, so startCountdown always starts a thread
                // here.
                startCountdown();
                // Types 1 and 2 both show the XP panel, 3 the chance panel and 4 the gang panel;
                // any other type leaves all three as the layout sets them.
                if (event.getType() == 1) {
                    findViewById(R.id.xpLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.gangLayout).setVisibility(
                            View.INVISIBLE);
                    findViewById(R.id.chanceLayout).setVisibility(
                            View.INVISIBLE);
                } else if (event.getType() == 2) {
                    findViewById(R.id.xpLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.gangLayout).setVisibility(
                            View.INVISIBLE);
                    findViewById(R.id.chanceLayout).setVisibility(
                            View.INVISIBLE);
                } else if (event.getType() == 3) {
                    findViewById(R.id.xpLayout).setVisibility(View.INVISIBLE);
                    findViewById(R.id.gangLayout)
                            .setVisibility(View.INVISIBLE);
                    findViewById(R.id.chanceLayout)
                            .setVisibility(View.VISIBLE);
                } else if (event.getType() == 4) {
                    findViewById(R.id.xpLayout).setVisibility(View.INVISIBLE);
                    findViewById(R.id.gangLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.chanceLayout)
                            .setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception exception) {
            // A failure part-way leaves the dialog open with whatever was already set; isShowing
            // is not cleared here.
            GameConstants.isMusicMuted = false;
            Log.e(context.getString(R.string.tag_exception_oncreate),
                    "ERROR IN ItemDialog: " + exception.toString());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog and is still passed on to the superclass; every other key goes
        // straight there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventDialog2.isShowing = false;
            closeDialog();
        }

        return super.onKeyDown(keyCode, event);
    }
}
