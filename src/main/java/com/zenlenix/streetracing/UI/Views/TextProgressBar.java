package com.zenlenix.streetracing.UI.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar
{

	private String text = "0%";
	private Paint paint = new Paint();

	public TextProgressBar(Context context) {
		super(context);
		// set the text color whatever color you want here
		paint.setColor(0xFFFFFFFF);

	}

	public TextProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// set the text color whatever color you want here
		paint.setColor(0xFFFFFFFF);

	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// set the text color whatever color you want here
		paint.setColor(0xFFFFFFFF);

	}

	/**
	 * Text must not be null, because onDraw calls text.length() on it.
	 */
	public synchronized void setText(String text)
	{
		this.text = text;
		// The new text is only painted on the next onDraw pass.
		drawableStateChanged();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Subtracting the bounds centre centres the glyphs, not the start point. For example,
		// width 200 and bounds centerX 30 give x = 70.
		int x = getWidth() / 2 - bounds.centerX();
		// drawText takes a baseline, and text bounds are measured from it. So this puts the text's
		// vertical centre at mid-height.
		int y = getHeight() / 2 - bounds.centerY();
		canvas.drawText(text, x, y, paint);
	}

}
