/*
 * Shows a five-day login reward track built from GameState.fightResult. onCreate inflates the
 * layout, wires the close button, and calls startOfferSession only when fightResult is set.
 * startOfferSession fills the cash labels and reveals gift icons up to the current day. On day
 * five it branches on the gift type: it either puts a drawable on the gift box and re-anchors it
 * with alignBottomCenter, or starts a background image loader through loadImage, which onDestroy
 * later interrupts. The lifecycle callbacks toggle paused and exiting, and a resume after a pause
 * can hand off to ReportErr and close.
 */
package com.zenlenix.streetracing.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.Plot;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.UiUtils;

/**
 * Shows the daily-login reward for the day held in GameState.fightResult. The reward is
 * display-only here, and the screen closes if no rival is set.
 */
public class DailyGift extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Set to true on close, pause and stop, and back to false on restart and on the resume branch
	 * that opens the error report.
	 */
	boolean exiting;

	Handler handler = new Handler();

	private int tick= 0;


	/**
	 * Matched against fightResult.getDay(); any day outside 1 to 5 goes to the default case, which
	 * renders like day 1.
	 */
	private final int day1 = 1;
	private final int day2 = 2;
	private final int day3 = 3;
	private final int day4 = 4;
	private final int day5 = 5;

	/**
	 * Day-five gift kinds matched against fightResult.getGiftType(); an unmatched value falls to
	 * the default case, which shows the respect drawable with a "Respect Points" text.
	 */
	private final int typeRespect = 1;
	private final int typeSkill = 2;
	private final int typeExperience = 3;
	private final int typeItem = 4;
	private final int typeIncome = 5;
	private final int typeCrew = 6;
	private final int typeBomber = 7;

	/**
	 * Raised in onPause and cleared in onResume, so the launcher check runs only on a resume that
	 * follows a pause, not on the first start.
	 */
	private boolean paused = false;

	/**
	 * Holds only the latest loader so that RemoveLoaders can interrupt it; a second loadImage call
	 * would replace the reference.
	 */
	private Thread loaderThread;

	private ImageView giftBox;

	@Override
	public void onClick(View v) {
		// Close is the only click handled; the screen grants nothing itself, so finishing loses no
		// state here.
		if (v.getId() == R.id.Button01) {
			exiting = true;
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(LayoutProviderFactory.getInstance().getDailyGiftsLayout());

			findViewById(R.id.Button01).setOnClickListener(this);

			// startOfferSession dereferences fightResult throughout, so a null value closes the
			// screen instead.
			if (GameState.fightResult != null) { 
				startOfferSession(); 
			}
			else 
			{ 
				finish();
			}

		}
		catch(Exception ex)
		{
			// Any failure while building the screen is logged and the activity closes rather than
			// showing a half-built layout.
			Log.e(this.getString(R.string.tag_exception_oncreate) , "ERROR IN DailyGift: "+ex.toString());
			finish();
		}
	}

	private void startOfferSession() {
		try {
			// The four cash labels first get fixed amounts, and then the current day's label is
			// overwritten with the real gold value.
			int typeDG = GameState.fightResult.getDay();
			((TextView) findViewById(R.id.cashDay1)).setText("$ 1000");
			((TextView) findViewById(R.id.cashDay2)).setText("$ 2000");
			((TextView) findViewById(R.id.cashDay3)).setText("$ 3000");
			((TextView) findViewById(R.id.cashDay4)).setText("$ 4000");

			// Each day reveals its own icon and every earlier one, for example day 3 shows
			// day1Gift to day3Gift and sets cashDay3 to the gold; day 5 changes no cash label.
			switch (typeDG) {
			case day1:
				((TextView) findViewById(R.id.cashDay1)).setText("$ " + String.valueOf(GameState.fightResult.getGold()));
				((TextView) findViewById(R.id.giftDescription)).setText("You Won $ " + String.valueOf(GameState.fightResult.getGold()) + " !!");
				((ImageView) findViewById(R.id.day1Gift)).setVisibility(View.VISIBLE);
				break;
			case day2:
				((TextView) findViewById(R.id.cashDay2)).setText("$ " + String.valueOf(GameState.fightResult.getGold()));
				((TextView) findViewById(R.id.giftDescription)).setText("You Won $ " + String.valueOf(GameState.fightResult.getGold()) + " !!");
				((ImageView) findViewById(R.id.day1Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day2Gift)).setVisibility(View.VISIBLE);
				break;
			case day3:
				((TextView) findViewById(R.id.cashDay3)).setText("$ " + String.valueOf(GameState.fightResult.getGold()));
				((TextView) findViewById(R.id.giftDescription)).setText("You Won $ " + String.valueOf(GameState.fightResult.getGold()) + " !!");
				((ImageView) findViewById(R.id.day1Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day2Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day3Gift)).setVisibility(View.VISIBLE);
				break;
			case day4:
				((TextView) findViewById(R.id.cashDay4)).setText("$ " + String.valueOf(GameState.fightResult.getGold()));
				((TextView) findViewById(R.id.giftDescription)).setText("You Won $ " + String.valueOf(GameState.fightResult.getGold()) + " !!");
				((ImageView) findViewById(R.id.day1Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day2Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day3Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day4Gift)).setVisibility(View.VISIBLE);
				break;
			case day5:
				// The gift type is read only on day five, where it picks the text, the icon and
				// the extra panels.
				int typeRival = GameState.fightResult.getGiftType();
				
				((ImageView) findViewById(R.id.day1Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day2Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day3Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day4Gift)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.day5Gift)).setVisibility(View.VISIBLE);

				switch (typeRival) {
				case typeRespect:
					((TextView) findViewById(R.id.giftDescription)).setText("You Won " + String.valueOf(GameState.fightResult.getGold()) + " Prestige Points!!");
					// The icon goes on as a background, not as the image source, and is then
					// pinned to the bottom centre of its parent.
					giftBox = ((ImageView) findViewById(R.id.day5GiftBox));
					giftBox.setBackgroundResource(R.drawable.gift_respect);
					alignBottomCenter(giftBox);
					break;
				case typeSkill:
					((TextView) findViewById(R.id.giftDescription)).setText("You Won " + String.valueOf(GameState.fightResult.getGold()) + " Skill Points!!");
					giftBox = ((ImageView) findViewById(R.id.day5GiftBox));
					giftBox.setBackgroundResource(R.drawable.gift_skill);
					alignBottomCenter(giftBox);
					break;
				case typeExperience:
					((TextView) findViewById(R.id.giftDescription)).setText("You Won " + String.valueOf(GameState.fightResult.getGold()) + " Experience Points!!");
					giftBox = ((ImageView) findViewById(R.id.day5GiftBox));
					giftBox.setBackgroundResource(R.drawable.gift_experience);
					alignBottomCenter(giftBox);
					break;
				case typeItem:
					// The item from fightResult supplies the image URL, the name, and the attack
					// and defence shown in LayoutAttackDefense.
					Item2 myItem = new Item2();
					myItem = GameState.fightResult.getItem();
					// The image arrives later from a separate thread, so the text fields fill in
					// before the picture does.
					loadImage(myItem.getImageUrl(), (ImageView) findViewById(R.id.day5GiftBox));
					((TextView) findViewById(R.id.giftDescription)).setText("You Won a " + myItem.getName().toString() + " !!");
					((TextView) findViewById(R.id.txtItemAttack)).setText(myItem.getAttack() + "");
					((TextView) findViewById(R.id.txtItemDefence)).setText(myItem.getDefense() + "");
					((LinearLayout) findViewById(R.id.LayoutAttackDefense)).setVisibility(View.VISIBLE);
					break;
				case typeIncome:
					Plot myZone = new Plot();
					myZone = GameState.fightResult.getSpell();
					// The plot's getZone value serves as the image source, and its price is shown
					// through GameUtils.formatCurrency in Income_Layout.
					loadImage(myZone.getZone(), (ImageView) findViewById(R.id.day5GiftBox));
					((TextView) findViewById(R.id.giftDescription)).setText("You Won a " + myZone.getName().toString() + " !!");
					((TextView) findViewById(R.id.txtCashIncome)).setText(GameUtils.formatCurrency(myZone.getPrice()));
					((LinearLayout) findViewById(R.id.Income_Layout)).setVisibility(View.VISIBLE);
					break;
				case typeCrew:
					((TextView) findViewById(R.id.giftDescription)).setText("You Won a Crew Member");
					giftBox = ((ImageView) findViewById(R.id.day5GiftBox));
					giftBox.setBackgroundResource(R.drawable.gift_gangster);
					alignBottomCenter(giftBox);
					break;
				case typeBomber:
					((TextView) findViewById(R.id.giftDescription)).setText("You Won " + String.valueOf(GameState.fightResult.getGold()) + " a Suicide Bomber!!");
					giftBox = ((ImageView) findViewById(R.id.day5GiftBox));
					giftBox.setBackgroundResource(R.drawable.gift_suicide);
					alignBottomCenter(giftBox);
					break;
				default:
					((TextView) findViewById(R.id.giftDescription)).setText("You Won " + String.valueOf(GameState.fightResult.getGold()) + " Respect Points!!");
					giftBox = ((ImageView) findViewById(R.id.day5GiftBox));
					giftBox.setBackgroundResource(R.drawable.gift_respect);
					alignBottomCenter(giftBox);
					break;
				} break;
			// An unknown day renders exactly like day 1, with the gold on cashDay1 and only the
			// first icon shown.
			default:
				((TextView) findViewById(R.id.cashDay1)).setText("$ " + String.valueOf(GameState.fightResult.getGold()));
				((TextView) findViewById(R.id.giftDescription)).setText("You Won $ " + String.valueOf(GameState.fightResult.getGold()) + " !!");
				((ImageView) findViewById(R.id.day1Gift)).setVisibility(View.VISIBLE);
				break;
			}
		}

		catch (Exception e) {
			// The stack trace is printed and the screen stays open with whatever was set before
			// the failure.
			e.printStackTrace();
		}
	}

	static Drawable giftDrawable=null;
	
	/**
	 * Copies the view's current layout params with a 5-pixel bottom margin into RelativeLayout
	 * params, then adds bottom-align and horizontal-centre rules; the rules take effect only if
	 * the parent is a RelativeLayout.
	 */
	private void alignBottomCenter(ImageView giftBox) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams (giftBox.getLayoutParams ());
		params.setMargins (0, 0, 0, 5);

		RelativeLayout.LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(params);
		relLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		giftBox.setLayoutParams(relLayoutParam);
	}

	/**
	 * Starts a DailyGiftImageThread with this activity, the source string and the target view, and
	 * keeps a reference for later interruption.
	 */
	private void loadImage(String imageUrl, ImageView myImage) {
		loaderThread = new DailyGiftImageThread(this, imageUrl, myImage);
		loaderThread.start();
	}

	@Override
	protected void onDestroy() {
		// The view tree is recycled and a collection requested before super.onDestroy.
		UiUtils.recycleView(findViewById(R.id.Root_DailyGift));
		System.gc();
		super.onDestroy();
		// The loader is interrupted only after super.onDestroy has run.
		RemoveLoaders();
	}

	private void RemoveLoaders() {
		try {
			// The reference is nulled so that a repeated call does nothing; exceptions from
			// interrupt are ignored.
			if (null != loaderThread){
				loaderThread.interrupt();
				loaderThread = null;
			}

		}
		catch (Exception e) {
		}
	}

	@Override 
	protected void onStart() { 
		super.onStart(); 
		// The activity is about to become visible. 
	} 

	@Override 
	public void onRestart() { 
		super.onRestart(); 
		exiting = false; 
	} 
	
	@Override 
	public void onStop() { 
		super.onStop(); 
		exiting = true; 
		// The activity is no longer visible (it is now "stopped") 
	} 
	
	@Override 
	public void onPause() { 
		super.onPause(); 
		paused = true; 
		exiting = true;
		// Another activity is taking focus (this activity is about to be "paused"). 
	} 
	
	@Override 
	public void onResume() { 
		// Only a resume that follows a pause checks UiUtils.getLauncherPackage; a non-empty name
		// opens ReportErr with it and finishes this screen.
		if (paused == true) { 
			// Activity has resumed after pause 
			String packageName = UiUtils.getLauncherPackage(this); 
			if (packageName != null && !packageName.equals("")) { 
				openErrorReport(packageName);
				exiting = false;
			} 
			paused = false; 
		} 
		super.onResume(); 
	} 
	
	private void openErrorReport(String launcherPackageName) { 
		Intent i = new Intent(this, ReportErr.class); 
		i.putExtra("packageName", launcherPackageName); 
		startActivity(i); 
		finish(); 
	}

}
