package com.vallevel.android.oneclick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Rotating wheel image. Dragging turns it around its center and reports which division ends up
 * selected. setDivCount and setWheelImage must be called before the view is sized or touched.
 */
public class WheelMenu extends ImageView {
	
	private Context context;
	
	private WheelChangeListener wheelChangeListener;
	
	private int divCount;				//divCount 는 컬럼의 갯수 
	private Matrix matrix;				//뱅글숲 회전시켜  줄때 있어야 하는 matrix  
	private int selectedPosition;		//human show가화면에 있을 때 선택된 것으로 보이는 view 뜻함. 
	private double divAngle;			//하나가화면에서 차지하는 돌아가는 것. 즉 div count 가 3이면 divAngle 은 360/3 =120
	private int top; 					//top 이면 curren_selection : 비트맵 자체가 회전된 상태에서 정방향으로 볼 때 화면상에서 가장 위에 놓이는 div_no현재 선택된 스타일 번호 		
	private double totalRotation;	
	
	public static boolean mOnceCheck = false;
	
	private int wheelHeight,wheelWidth;
	
	private Bitmap imageOriginal, imageScaled;
	
	private static int mWidth;
	
	private static int mHeight;
	
	private boolean snapToCenterFlag=true;

	/*
	 * A simple listener that is called when the wheel changes its selected grid
	 */
	public interface WheelChangeListener {
		/*
		 * The parameter passed is the new selected position of the wheel
		 */
		void onSelectionChange(int position);
	}
 public WheelMenu(Context context, AttributeSet attrs){
	 super (context, attrs);
	 init(context);
 }
 private void init(Context context){
	  this.context = context;
	  // MATRIX scale type is required so the rotations applied through setImageMatrix take effect.
	  setScaleType(ScaleType.MATRIX);
	  selectedPosition = 0;
	 if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		setOnTouchListener(new WheelTouchListener());
	}
	public void setWheelChangeListener(WheelChangeListener wheelChangeListener) {
		this.wheelChangeListener = wheelChangeListener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	public void setDivCount(int divCount)
	{
		this.divCount = divCount;
		// The count must be positive. A count of 0 makes divAngle infinite, and the later modulo
		// by divCount throws.
		divAngle = 360.0/divCount;
		totalRotation = (-1.0*divAngle)/2;//Devide by 2 because we want 
										  //the center of a division mark the start of the wheel
	}
	//To set the flag to automatically snap to the center of the div on touch up
	public void setSnapToCenterFlag(boolean snapToCenterFlag)
	{
		this.snapToCenterFlag = snapToCenterFlag;
	}
	//default 가 아닌 top div 설정 (in case)
	public void setAlternateTopDiv(int newTopDiv){
		// Out-of-range values are ignored, so divCount must be set first. With the default 0,
		// every value is rejected.
		if ( newTopDiv < 0 || newTopDiv >= divCount )
			return;

		this.top = newTopDiv;
		this.selectedPosition = this.top;
	}

	public void setWheelImage(int drawableId){
		
		this.imageOriginal = BitmapFactory.decodeResource(context.getResources(),drawableId);

	}

	public void setWheelImage(Bitmap bitmap){
		
		this.imageOriginal = bitmap;

	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//only the first size measured for this view is used
		if(wheelHeight==0 || wheelWidth==0){
			wheelHeight = h;
			wheelWidth = w;
			
			Matrix resize = new Matrix();
			
			if(!mOnceCheck)
				{mHeight = h; // 화면height 
				 mWidth = w; // 화면 width
				 mOnceCheck = true;}
			// imageOriginal must already be set here. Both axes are scaled to the shorter view
			// side, so the bitmap becomes square. Example: a 1080x1500 view and a 500x400 image
			// give 1080x1080, translated by (0, 210).
			resize.postScale((float)(Math.min(w, h))/imageOriginal.getWidth(),(float)(Math.min(w, h))/imageOriginal.getHeight());
			
			//resize 가안된 원래 image 가 imageoriginal
			//imageOriginal 를 resize 해가지고 새로 만든 것이 imageScaled  

			imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, 
					imageOriginal.getWidth(), imageOriginal.getHeight(), resize, false);
			
			float translateX = w/2  - imageScaled.getWidth()/2;
			float translateY = h/2 - imageScaled.getHeight()/2;
			
			
			matrix.postTranslate(translateX, translateY);
			setImageBitmap(imageScaled);

			setImageMatrix(matrix);			
			
		}				
	}
	/*
	 * Calculates the angle between the x,y point and the center of the wheel. 
	 * Angle is measured counter-clockwise from 0 to 360 degrees
	 */
	private double getAngle(double xTouch, double yTouch) {
		// A touch exactly at the center takes asin of 0/0, so the angle is NaN.
		double x = xTouch - (wheelWidth / 2d);		
		//y measured upward from the center of the wheel
		double y = wheelHeight - yTouch - (wheelHeight / 2d);		

		switch (getQuadrant(x, y)) {
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 2:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 3:
			// y is negative here, so this term adds. For (-1,-1), asin gives -45 and the result is
			// 225.
			return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
		case 4:
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		default:
			return 0;
		}
	}
	
	/*
	 * finds which quadrant the x,y point belongs to in the circular wheel
	 */
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}																  
	/*
	 * Used for clock wise rotation of the wheel in the 360 degree plane
	 */
	public void rotateWheel(float degrees) {
		// Positive degrees turn the image clockwise on screen because y grows downward.
		matrix.postRotate(degrees, wheelWidth / 2, wheelHeight / 2);
		setImageMatrix(matrix);
		
		totalRotation+=degrees;
	}

	private class WheelTouchListener implements OnTouchListener {
		private double startAngle;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Angles are tracked incrementally. Each MOVE rotates by the difference from the
				// previous sample.
				startAngle = getAngle(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				
				totalRotation%=360;				
				if(totalRotation<0)
					totalRotation+=360;
				
				// totalRotation is now in [0,360). Fewer than divCount divisions are crossed, so
				// the sum before % stays non-negative.
				int no_of_divs_crossed = (int) (totalRotation / divAngle);
			top = (divCount + top - no_of_divs_crossed) % divCount;

			totalRotation%=divAngle;
			
			//if snapToCenterFlag is set then roratet the wheel to be centered at the div which gets brought
			// to top on touch up
			if(snapToCenterFlag)
			{
				// Turns the wheel so the leftover offset becomes half a division, centering it.
				// Example: 90-degree divisions with 55 left rotate by -10.
				double leftover = (divAngle/2)-totalRotation;
				rotateWheel((float)(leftover));			
				totalRotation=(divAngle/2);
			}
			
			// selectedPosition trails top by one, wrapping 0 to the last division. With 4
			// divisions, top 0 selects 3.
			if(top==0)
			{
				selectedPosition = divCount - 1;
			}
			else
			{
				selectedPosition = top-1;
			}	
			if (wheelChangeListener != null) {
				wheelChangeListener.onSelectionChange(selectedPosition);
			}
				break;
			case MotionEvent.ACTION_MOVE:
				double currentAngle = getAngle(event.getX(), event.getY());
				rotateWheel((float) (startAngle - currentAngle));
				startAngle = currentAngle;				
				
				totalRotation%=360; 				//Don't allow rotation more than 360
				if(totalRotation<0)
					totalRotation+=360;
				
				// Example: 4 divisions starting at -45 and a 10-degree clockwise drag give 325.
				// That is three divisions crossed, top 1 and selection 0, with 55 degrees kept.
				int no_of_divs_crossed1 = (int) (totalRotation / divAngle); //find no of divisions rotated 
				top = (divCount + top - no_of_divs_crossed1) % divCount;
				
				totalRotation%=divAngle;			//Don't allow rotation beyond one division

				if(top==0)
				{
					selectedPosition = divCount - 1;
				}
				else
				{
					selectedPosition = top-1;
				}

				if (wheelChangeListener != null) {
					wheelChangeListener.onSelectionChange(selectedPosition);
				}
				break;
			}
			// Returning true consumes ACTION_DOWN, which is needed to receive the following MOVE
			// and UP events.
			return true;
		}
	}
	
}
