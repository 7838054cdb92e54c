/*
 * A text view that paints a green bar, sized from a 0 to 100 progress value, across the left part
 * of its width beneath its text.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

public class ProgressFillView extends TextView {
	
	private int progress = 0;
	
	private Paint paint = new Paint();
	
	public ProgressFillView(Context context) {
		super(context);
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100, and invalidate
		// then schedules a redraw.
		if(progress < 0) {
			progress = 0;
		}
		if(progress > 100) {
			progress = 100;
		}
		this.progress = progress;
		invalidate();
	}
	
	protected void onDraw(Canvas canvas) {
		// Float math keeps fractions: a width of 300 at progress 40 gives a bar 120 wide.
		float progressWith = (float) getWidth() * progress / 100.f;
		paint.setColor(0xff3eaa09);
		paint.setStyle(Paint.Style.FILL_AND_STROKE); 
		paint.setAntiAlias(true);
		// Drawn before super.onDraw, so the text stays readable over the bar.
		canvas.drawRect(new RectF(0, 0, progressWith, getHeight()), paint);
		super.onDraw(canvas);
	};

}
