/*
 * Holds the views of one training row, so TrainingAdapter looks them up once at inflation and
 * reuses them from the row's tag on every later bind.
 */
package com.zenlenix.streetracing.UI.Views;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TrainingViewHolder
{
	public Button btnTraining,btnTrainingHelp;	
	public ImageView trainingImage;	
	public TextView trainingName;
	public RelativeLayout dataLayout;
	public ImageView energyImage;
	public TextView levelText;
	public TextView messageText;
	public TextView energyValue;
	public TextView percentText;
	public ProgressBar progressBar;
	public ImageView arrowImage;
	
	public RelativeLayout comingSoonLayout;
	public TextView comingSoonText;
}
