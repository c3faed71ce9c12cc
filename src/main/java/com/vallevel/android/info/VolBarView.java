/*
 * Draws a vertical level bar whose filled height follows vol, taking the lower part from the
 * platform plus bitmap and the upper part from the minus bitmap. Callers set vol through Visible,
 * which posts an invalidate to the handler created on the constructing thread. onDraw then
 * rescales the level to the bar size computed for the device at construction.
 */
package com.vallevel.android.info;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class VolBarView extends View
{
	private Handler handler = new Handler();
	
	public int nDevx = 1024;
	public int nDevy = 600;
	public int dnx = 28;
	public int dny = 440;
	public int idnx = 20;
	public int idny = 350;
	/**
	 * Per-instance, so the device sizing below runs once for each view.
	 */
	boolean bDev = true;

	public Runnable doRecWaveGUI = new Runnable()
	{
		public void run()
		{
			RecWaveGUI();
		}
	};

	public int vol;
	private Paint mPaint = new Paint();
	public Bitmap orgImage;
	public Bitmap norgImage;

	public VolBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(0xff);
		mPaint.setTextSize(25);

		vol = 0;

		if (bDev)
		{
			if (Build.DEVICE.equals("passion"))
			{
				nDevx = 800;
				nDevy = 480;
			}
			if (Build.DEVICE.equals("SHW-M380K"))
			{
				nDevx = 1920;
				nDevy = 1132;
			}

			// Scales the 20x350 base bar from an 800x480 reference: the default 1024x600 gives dnx
			// 25 and dny 437, with integer division truncating.
			dnx = idnx * nDevx / 800;
			dny = idny * nDevy / 480;

			bDev = false;
		}

		Resources res = context.getResources();
		orgImage = BitmapFactory.decodeResource(res, android.R.drawable.btn_plus);
		norgImage = BitmapFactory.decodeResource(res, android.R.drawable.btn_minus);
	}

	public void Visible()
	{
		handler.post(doRecWaveGUI);
	}

	public void Visible(int _vol)
	{
		vol = _vol;
		handler.post(doRecWaveGUI);
	}

	public void RecWaveGUI()
	{
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint mPaint = this.mPaint;

		// vol spans 0 to 0x8000: 0x4000 gives 175 source rows, which with dny 437 become 218
		// screen rows, so the plus image fills rows 219 to 437.
		int bardst = vol * 350 / 0x8000;
		Rect src1 = new Rect(0, 350-bardst, 20, 350);
		Rect src2 = new Rect(0, 0, 20, 350-bardst);

		bardst = dny * bardst / 350;
		Rect dst1 = new Rect(0, dny-bardst, dnx, dny);
		Rect dst2 = new Rect(0, 0, dnx, dny-bardst);

		canvas.drawBitmap(orgImage, src1, dst1, null);
		canvas.drawBitmap(norgImage, src2, dst2, null);
		super.onDraw(canvas);
	}
}
