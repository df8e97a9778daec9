/*
 * Adapts SkillDefinition entries to training rows in a list. getView inflates a row once and
 * caches its views in a TrainingViewHolder stored as the row's tag. On every call it rebinds all
 * of them, including clearing listeners and the pointer arrow, because recycled rows keep the
 * previous item's state. Rows are disabled so only their buttons react, and those buttons call
 * back into the context. During the tutorial only the next training step is clickable and marked
 * with a shaking arrow.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.SkillDefinition;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.ImageLoader;
import com.zenlenix.streetracing.support.UiUtils;

import java.util.List;

public class TrainingAdapter extends ArrayAdapter<SkillDefinition>
{
	private LayoutInflater inflater;
	private Context context;
	private int resourceId;
	private ImageLoader imageLoader;
	
	public TrainingAdapter(Context context, int resourceId, List<SkillDefinition> trainings)
	{
		super(context, resourceId, trainings);
		try
		{
			this.resourceId = resourceId;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.imageLoader = new ImageLoader(context.getApplicationContext());
		}
		catch (Exception e)
        {
        }
    }
	
	/**
	 * Returning false here and in isEnabled makes no row selectable; taps are handled only by the
	 * buttons.
	 */
	@Override
    public boolean areAllItemsEnabled()
	{
		return false;
    }
    
    @Override
    public boolean isEnabled(int index)
    {
    	return false;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		TrainingViewHolder holder;
		try
		{
			Log.w("dalvikvm", "TrainingListAdapter.java getView" + position);
			System.gc();
			SkillDefinition item = getItem(position);
			holder = new TrainingViewHolder();

			if (convertView == null)
			{
				Log.w("dalvikvm", "jobRowView = null");
				convertView = inflater.inflate(resourceId, null);
			
				holder.trainingName = (TextView)convertView.findViewById(R.id.trainingName);
				holder.trainingImage = (ImageView)convertView.findViewById(R.id.trainingImage);
				holder.dataLayout = (RelativeLayout)convertView.findViewById(R.id.RLData);
				holder.energyImage = (ImageView)convertView.findViewById(R.id.imgEnergy);
				holder.levelText = (TextView)convertView.findViewById(R.id.txtLevel);
				holder.messageText = (TextView)convertView.findViewById(R.id.trainingMessage);
				holder.energyValue = (TextView)convertView.findViewById(R.id.energyValue);
				holder.percentText = (TextView)convertView.findViewById(R.id.trainingPercent);
				holder.progressBar = (ProgressBar)convertView.findViewById(R.id.trainingProgressbar);				
				holder.arrowImage = (ImageView)convertView.findViewById(R.id.ArrowDoTraining);
				holder.btnTraining = (Button)convertView.findViewById(R.id.btnTraining);
				holder.btnTrainingHelp = (Button)convertView.findViewById(R.id.btnTrainingHelp);
				
				holder.comingSoonLayout = (RelativeLayout)convertView.findViewById(R.id.RLComingSoon);
				holder.comingSoonText = (TextView)convertView.findViewById(R.id.txtComingSoon);
				
				convertView.setTag(holder);
			}
			else
			{
				Log.w("dalvikvm", "TrainingRowViewHolder != null");
				holder = (TrainingViewHolder)convertView.getTag();
			}

			holder.trainingName.setText(item.getName());
			
			try
			{
				// Clearing the bitmap first stops a recycled row from showing the previous item's
				// picture while the loader fetches the new one.
				holder.trainingImage.setImageBitmap(null);
			} catch (Exception e)
			{
				
			}
			
			if(item.getTag() != null)
			{
				holder.trainingImage.setVisibility(View.VISIBLE);
	            imageLoader.displayImage(item.getTag(), holder.trainingImage);
	        }
			else
			{
				holder.trainingImage.setVisibility(View.INVISIBLE);
			}
			holder.btnTraining.setTag(item);
			// The id is offset by the level, so level 2 gives 1002, while the item itself travels
			// in the tag.
			holder.btnTraining.setId(1000 + item.getLevel());
			
			holder.btnTrainingHelp.setTag(item.getDescription());
			
			// The arrow and both listeners are reset on every bind and only turned back on below
			// for rows that qualify.
			hideImage(holder.arrowImage);
			holder.btnTraining.setOnClickListener(null);
			holder.btnTrainingHelp.setOnClickListener(null);
			// A description equal to the coming-soon constant swaps the data block for a
			// placeholder showing the title, with no listeners.
			if(item.getDescription().equals(GameConstants.comingSoonText))
			{
				holder.comingSoonLayout.setVisibility(View.VISIBLE);
				holder.dataLayout.setVisibility(View.INVISIBLE);
				holder.comingSoonText.setText(item.getTitle());
			}
			else
			{
				holder.comingSoonLayout.setVisibility(View.INVISIBLE);
				holder.dataLayout.setVisibility(View.VISIBLE);
				holder.levelText.setText("Level: " + item.getTier());
				holder.messageText.setText(item.getTitle());
				holder.energyValue.setText("x -" + item.getCost());
				holder.percentText.setText(item.getRemainder() + "% Training");
				// The remainder is shown as a percentage on a 100-step bar, so 40 fills the bar to
				// 40%.
				holder.progressBar.setMax(100);
				holder.progressBar.setProgress(item.getRemainder());
				
				// When the selected property is moving, both buttons work on every row. Otherwise,
				// while either tutorial training is unfinished, only level 1 gets the training
				// button, then level 2 once the first is done. After both are done, no button is
				// wired.
				if(GameState.selectedProperty.isMoving())
				{
					holder.btnTraining.setOnClickListener((View.OnClickListener) context);
					holder.btnTrainingHelp.setOnClickListener((View.OnClickListener) context);
				}
				else if(!(UiUtils.firstTrainingDone) || !(UiUtils.secondTrainingDone))
				{
					// only the next training step is clickable, with a shaking arrow pointing at it
					if(item.getLevel() == 1 && !(UiUtils.firstTrainingDone))
					{
						shakeImage(holder.arrowImage);
						holder.btnTraining.setOnClickListener((View.OnClickListener) context);
					}
					else if (item.getLevel() == 2 && !(UiUtils.secondTrainingDone) && UiUtils.firstTrainingDone)
					{
						shakeImage(holder.arrowImage);
						holder.btnTraining.setOnClickListener((View.OnClickListener) context);
					}
				}
			}
		}
		catch (Exception e)
        {
        } 
		// After any exception the view is returned as far as it was bound, or null if nothing was
		// inflated.
		return convertView;
    }

	
	/**
	 * Stops any running shake and removes the arrow; each step ignores its own failure so one
	 * failure does not skip the other step.
	 */
	private void hideImage(ImageView image)
	{
		try
		{
			image.clearAnimation();
		} catch(Exception ex) {}
		
		try
		{
			image.setVisibility(View.GONE);
		} catch(Exception ex) {}
	}
	
	/**
	 * Loads the left-right shake, stretches it to 10 seconds per cycle, repeats it forever and
	 * shows the arrow at the configured alpha.
	 */
	private void shakeImage(ImageView image)
    {
        Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_right_left); 
        shakeAnimation.setDuration(10000);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        
        image.setVisibility(View.VISIBLE);
        image.setAlpha(GameConstants.arrowAlpha);        
        image.startAnimation(shakeAnimation);
    }
}
