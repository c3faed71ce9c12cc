/*
 * Builds two rotating selector wheels, one showing eight upcoming dates and one showing the 24
 * hours, and copies the current selection of each into a text label. init inflates the layout and
 * computes the date list and a reordered hour list. It paints each wheel image by drawing a label
 * near the edge of a square bitmap, then rotating the whole bitmap by one slice angle, so the
 * labels end up spaced evenly around the circle. The finished bitmaps go to the WheelMenu views,
 * and the selection callbacks map a slice position back to an entry in the date or hour list.
 * Callers read the chosen values through getChoiceDate and getChoiceTime and release the bitmaps
 * with destroy.
 */
package com.vallevel.android.oneclick;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevel.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class EstimatedWheel extends LinearLayout  {
	
	private Context mContext;
	private LinearLayout mLayout;

	/**
	 * Date wheel with 16 slices, where each of the eight dates appears on two opposite slices.
	 */
	private WheelMenu wheelMenu;
	/**
	 * Hour wheel with 24 slices, one per hour.
	 */
	private WheelMenu wheelMenu1;
	
	/**
	 * 외곽 회전판
	 */
	private Bitmap objBitmap = null;
	/**
	 * Painted image of the hour wheel; like objBitmap it is replaced on every rotate step, which
	 * recycles the previous bitmap.
	 */
	private Bitmap objBitmap1 = null;

	/**
	 * Side length in pixels of every wheel bitmap; rotate crops each rotated result back to this
	 * square.
	 */
	private int mWH;

	private TextView mWheelDate;
	private TextView mWheelTime;
	
	/**
	 * 날짜
	 */
	private ArrayList<String> mDateArray;
	
	private String mString;
	
	/**
	 * Default label color, used for weekday dates and for hour labels; the center date label shows
	 * black instead of this gray.
	 */
	private int mColor = 0;

	/**
	 * Current hour plus one, so it ranges from 1 to 24; 24 is the hour after 23 and is treated as
	 * midnight of the next day.
	 */
	private int mTimeHour;

	private String mTimeSet;

	/**
	 * False until the hour wheel first reports a selection change, at which point mTimeArray is
	 * reordered once.
	 */
	private boolean mCheckOnce;

	private ArrayList<String> mTimeArray;

	private String mZero = ":00";
	
	public EstimatedWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 레이아웃 메인 xml파일에 추가하기 위한 코드
		mContext = context;
		mColor = Color.rgb(105, 105, 105);
		init();
	}

	/**
	 * UI 초기화
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (LinearLayout) inflater.inflate(R.layout.estimated_wheel_layout, null); 
		
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mLayout.setLayoutParams(params);
        
        wheelMenu = (WheelMenu) mLayout.findViewById(R.id.wheelMenu);	
        wheelMenu1 = (WheelMenu) mLayout.findViewById(R.id.wheelMenu1);
        
        mWheelDate = (TextView) mLayout.findViewById(R.id.wheel_data);
        mWheelTime = (TextView) mLayout.findViewById(R.id.wheel_time);
        
        // 메뉴의 너비와 높이를 지정
		mWH = 500;

		wheelMenu.setDivCount(16);
		wheelMenu.setRotation(360);
        
		wheelMenu1.setDivCount(24);
		wheelMenu1.setRotation(360);
		
		// 회전할 각도.
		float data_wheel = 22.5f; // 16칸 (360 / 16)
		float time_wheel = 15f; // 24개의 시간 (360 / 24)

		// 회전판에 날짜와 시간을 표시
		long now = System.currentTimeMillis();
		
		/** 시간 설정 부분 */
		mTimeArray = new ArrayList<String>();
		
		Calendar calendar = Calendar.getInstance();
		mTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		mTimeHour = mTimeHour+1; // 1시간 후부터 예상 소요 시간과 비교를 한다.
		mTimeSet = String.format("%02d", mTimeHour);
		
		/** 날짜 설정 부분 */
		mDateArray = new ArrayList<String>();
		
		Log.d("Koo", "mTimeHour = " + mTimeHour);
		
		// At 23 o'clock the next hour is 24, so the date list starts from tomorrow instead of
		// today.
		if(mTimeHour == 24) {
			setWeekDate(1); // 다음 날부터
		}else{
			setWeekDate(0); // 오늘부터
		}
		
		// Paints the first half of the date wheel: each date is drawn at the edge, then the whole
		// image turns 22.5 degrees so the next date lands in the following slice, and eight dates
		// cover 180 degrees.
		for(int k=0;k<mDateArray.size();k++){
			 if(k==0){
				 objBitmap = drawTextToBitmap2(mContext,mDateArray.get(k),0);
			 }else{
				 objBitmap = drawTextToBitmap(mContext,objBitmap,mDateArray.get(k),0);
			 }
			 objBitmap = rotate(objBitmap,data_wheel);
		}

		// Draws the same eight dates again to fill the other 180 degrees, giving 16 slices after a
		// full turn.
		for(int j=0;j<mDateArray.size();j++){
			objBitmap = drawTextToBitmap(mContext,objBitmap,mDateArray.get(j),0);
			objBitmap = rotate(objBitmap,data_wheel);
		}
		
		/** 시간에 따른 시간 설정 */
		int set = 0;
		// Builds the hours starting at mTimeHour, followed by the earlier ones. With mTimeHour 14,
		// the hours from 14 up are inserted in order at the front and the earlier ones are
		// appended, giving 14:00..23:00 and then 00:00..13:00.
		for(int i=0;i<24;i++) {
			String time = "";
			if(i <= 9)
				time = "0" + i + mZero;
			else
				time = i + mZero;
				
			if(i >= mTimeHour) {
				mTimeArray.add(set,time);
				set++;
			}else{
				mTimeArray.add(time);
			}
		}
		
		if(mTimeHour == 24) {
			mTimeHour = 0;
			mZero = ":00";
			mTimeSet = "00";
		}
			
		// Reversing the list, dropping its last entry and putting mTimeSet first keeps the start
		// hour at index 0 with the rest descending. For 14 the result is 14:00, 13:00 down to
		// 00:00, then 23:00 down to 15:00; for 24 it is 00:00, 23:00 down to 01:00.
		Collections.reverse(mTimeArray);
		mTimeArray.remove(mTimeArray.size()-1);
		mTimeArray.add(0, mTimeSet+mZero);
		
		for(int j=0;j<mTimeArray.size();j++){
			if(j==0){
				objBitmap1 = drawTextToBitmap2(mContext,mTimeArray.get(j),1);
			}else{
				objBitmap1 = drawTextToBitmap(mContext,objBitmap1,mTimeArray.get(j),1);
			}
			objBitmap1 = rotate(objBitmap1,time_wheel);
		}
		
		wheelMenu.setWheelImage(objBitmap);
		wheelMenu1.setWheelImage(objBitmap1);
		
		/**
		 * init시 표시될 화면
		 */
		int color = dayColor(mDateArray.get(0));
		
		// The center label uses black rather than the gray default, while Saturday, Sunday and the
		// fixed red dates keep their color.
		if(color == mColor) {
			color = Color.BLACK;
		}
			
		mWheelDate.setTextColor(color);
		mWheelDate.setText(mDateArray.get(0));
		
		wheelMenu.setWheelChangeListener(new WheelMenu.WheelChangeListener() {			
			@Override
			public void onSelectionChange(int selectedItemPosition) {
				// Positions 0 to 15 are the 16 slices, and positions p and p+8 show the same date.
				// Because each date was painted before a further rotation, later dates sit at
				// lower positions: position 1 shows the eighth date and position 7 the second.
				int check = selectedItemPosition +1;
				switch(check){
				case 1:
				case 9:
					mString = mDateArray.get(0);
					
					break;
				case 2:
				case 10:
					mString = mDateArray.get(7);
					
					break;
				case 3:
				case 11:
					mString = mDateArray.get(6);
					
					break;
				case 4:
				case 12:
					mString = mDateArray.get(5);
					
					break;
				case 5:
				case 13:
					mString = mDateArray.get(4);
					
					break;
				case 6:
				case 14:
					mString = mDateArray.get(3);
					
					break;
				case 7:
				case 15:
					mString = mDateArray.get(2);
					
					break;
				case 8:
				case 16:
					mString = mDateArray.get(1);
					
					break;
				}
				
				
				int color = dayColor(mString);
				
				if(color == mColor) {
					color = Color.BLACK;
				}
					
				mWheelDate.setTextColor(color);
				mWheelDate.setText(mString);
				
			}
		});

		/* Time Wheel 설정 */
		mWheelTime.setText(mTimeSet + mZero);
		mWheelTime.setTextColor(Color.BLACK);
		
		wheelMenu1.setWheelChangeListener(new WheelMenu.WheelChangeListener() {
			@Override
			public void onSelectionChange(int selectedItemPosition){
				
				// 처음 선택이 바뀔 때 한 번만 시간 목록을 다시 정렬
				if(!mCheckOnce) {
					// Undoes the ordering from init. For start hour 14, the list 14:00, 13:00 ...
					// 15:00 becomes 14:00, 15:00 ... 23:00, 00:00 ... 13:00, so later positions
					// map to later hours.
					Collections.reverse(mTimeArray);
					mTimeArray.remove(mTimeArray.size()-1);
					mTimeArray.add(0, mTimeSet+mZero);
					
					mCheckOnce = true;
				}
				
				// The position indexes mTimeArray directly; the list holds 24 entries, one per
				// slice.
				mWheelTime.setText(mTimeArray.get(selectedItemPosition));
				
			}
 		});
 
		addView(mLayout);
	}
	
	/**
	 * Recycles both wheel images and resets the static WheelMenu.mOnceCheck flag; the recycled
	 * bitmaps cannot be drawn afterwards.
	 */
	public void destroy() {
		if(objBitmap != null) {
			objBitmap.recycle();
			objBitmap = null;
			objBitmap1.recycle();
			objBitmap1 = null;
			WheelMenu.mOnceCheck = false;
		}
	}
	
	public String getChoiceDate() {
		return mWheelDate.getText().toString();
	}
	
	/**
	 * Parses the hour from the time label, e.g. "14:00" gives 14; the label only ever holds an
	 * HH:00 value set by init or the hour listener.
	 */
	public int getChoiceTime() {
		String time = mWheelTime.getText().toString();
		String[] t = time.split(":");
		
		return Integer.parseInt(t[0]);
		
	}

	/**
	 * Returns a new bitmap with in turned by angle around its center and cropped to an mWH square,
	 * recycling in; a zero angle or null input is returned unchanged.
	 */
	public Bitmap rotate(Bitmap in, float angle) {
        
        if(angle != 0f && in != null){
            
            Matrix mat = new Matrix();
            mat.postRotate(angle);
            try{
                Bitmap out = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), mat, true);
                // Rotating by 22.5 or 15 degrees enlarges the bounding box, so the central mWH by
                // mWH region is cut out to keep the wheel size constant between steps.
                out = Bitmap.createBitmap(out, out.getWidth() / 2 - (mWH / 2), out.getHeight() / 2 - (mWH / 2), mWH, mWH);
                if(in != out){
                    in.recycle();
                    in = out;
                }
            }catch(OutOfMemoryError o){
                // On allocation failure the input is returned unrotated and not recycled.
                o.printStackTrace();
            }
            
        }
        return in;
    }
	private void setWeekDate(int nextDate) {
		
		// 현재 날짜 설정
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		
		// Produces exactly eight labels of the form MM/dd(X), the format that dayColor splits on
		// '/'.
		for(int i=0;i<8;i++) { // 8개
			String week_str = "";
			// 0 : 오늘부터 ; 1 : 다음 날부터
			if(nextDate == 1) { // 해당 일(시간)이 하루 지나갔을 때
				if(i == 8){
				   cal.add(Calendar.DATE,-6);
				}else{
				   cal.add(Calendar.DATE,1); //다음날로 변경
				}
			}else { 
				if(i != 0) {
					cal.add(Calendar.DATE,1); //다음날로 변경
				}
			}
			
			int cweek = cal.get(Calendar.DAY_OF_WEEK); //요일
			
			switch(cweek) {
			case Calendar.SUNDAY: week_str = "(일)";break;
			case Calendar.MONDAY: week_str = "(월)";break;
			case Calendar.TUESDAY: week_str = "(화)";break;
			case Calendar.WEDNESDAY: week_str = "(수)";break;
			case Calendar.THURSDAY: week_str = "(목)";break;
			case Calendar.FRIDAY: week_str = "(금)";break;
			case Calendar.SATURDAY: week_str = "(토)";break;
			}
			
			// Month and day are cut from the yyyyMMddHHmm string at fixed offsets 4-6 and 6-8.
			String m = sdf.format(cal.getTime()).substring(4,6); //월
			String d = sdf.format(cal.getTime()).substring(6,8); //일
			String md = m + "/" + d + week_str; //월일요일
			mDateArray.add(md);
		}
	}
	
	/**
	 * Expects MM/dd(X): after splitting on '/', characters 0-1 are the day and character 3 is the
	 * weekday letter. Saturday gives blue, Sunday red and any other day the gray default, and the
	 * listed September dates are red on any weekday.
	 */
	private int dayColor(String date) {
		String [] editDate = date.split("/");
		String month = editDate[0];
		String day = (editDate[1].substring(0, 2));
		String dayofweek = editDate[1].substring(3, 4);
		int gray = Color.rgb(192, 192, 192);
		int color = mColor;
		
		if(dayofweek.equals("토")) {
			color = Color.BLUE;
		}else if(dayofweek.equals("일")) {
			color = Color.RED;
		}
		
		if(month.equals("09") && (day.equals("26") || day.equals("28") || day.equals("29"))){
			color = Color.RED;
		}
		
		return color;
	}

	public Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap,
			String gText, int date) {
		Resources resources = gContext.getResources();
		float scale = resources.getDisplayMetrics().density;
		
		Canvas canvas = new Canvas(bitmap);
		// new antialised Paint
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int forScale;

		// text size in pixels
		if (date == 1) {
			// Text size in dp depends on the exact display density, and any density other than
			// 3.0, 3.5 or 4.0 falls back to the larger size. The size is then multiplied by
			// density, e.g. a date label at density 2.0 gets 20 * 2 = 40 px.
			if (scale == 3.0) {
				forScale = 15;
			} else if (scale == 3.5) {
				forScale = 12;
			} else if (scale == 4.0) {
				forScale = 11;
			} else {
				forScale = 25;
			}
			paint.setColor(mColor);
		} else {
			if (scale == 3.0) {
				forScale = 12;
			} else if (scale == 3.5) {
				forScale = 12;
			} else if (scale == 4.0) {
				forScale = 11;
			} else {
				forScale = 20;
			}
			int color = dayColor(gText);
			paint.setColor(color);
		}

		paint.setTextSize((int) (forScale * scale));

		// 이제 문자열의 엣지를 찾아서.. Rect 로 감싼다.
		Rect bounds = new Rect();
		paint.getTextBounds(gText, 0, gText.length(), bounds);

		// 정 가운데에 글씨를 넣기 위하여~ 계산을 한다.
		int x = (bitmap.getWidth() - bounds.width()) / 2;
		int y = (bitmap.getHeight() + bounds.height()) / 2;

		// Date labels are right-aligned with a 15 or 20 pixel margin inside the mWH square, and
		// hour labels start 15 pixels from the left, all at vertical center.
		if (date == 0) {
			if (scale == 3.5) {
				canvas.drawText(gText, mWH - bounds.width() - 15, y, paint);
			} else{
				canvas.drawText(gText, mWH - bounds.width() - 20, y, paint);
			}
		} else {
			canvas.drawText(gText, 15, y, paint);
		}

		return bitmap;
	}

	/**
	 * Draws like drawTextToBitmap, but on a fresh transparent mWH-square ARGB_8888 bitmap; it is
	 * used for the first label of each wheel, with date margins of 0 or 20 on the right and hour
	 * labels 10 from the left.
	 */
	public Bitmap drawTextToBitmap2(Context gContext, String gText, int date) {
		int forScale = 0;
		Resources resources = gContext.getResources();
		float scale = resources.getDisplayMetrics().density;
		Bitmap bitmap = Bitmap.createBitmap(mWH,mWH,Bitmap.Config.ARGB_8888);
		android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
		
		Canvas canvas = new Canvas(bitmap);
		// new antialised Paint
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Log.d("Koo", "scale = " + scale);

		// text size in pixels
		if (date == 1) {
			if (scale == 3.0) {
				forScale = 15;
			} else if (scale == 3.5) {
				forScale = 12;
			} else if (scale == 4.0) {
				forScale = 11;
			} else {
				forScale = 25;
			}
			paint.setColor(mColor);
		} else {
			if (scale == 3.0) {
				forScale = 12;
			} else if (scale == 3.5) {
				forScale = 12;
			} else if (scale == 4.0) {
				forScale = 11;
			} else {
				forScale = 20;
			}
			
			int color = dayColor(gText);
			paint.setColor(color);
			
		}
		
		paint.setTextSize((int) (forScale * scale));

		// 이제 문자열의 엣지를 찾아서.. Rect 로 감싼다.
		Rect bounds = new Rect();
		paint.getTextBounds(gText, 0, gText.length(), bounds);

		// 정 가운데에 글씨를 넣기 위하여~ 계산을 한다.
		int x = (bitmap.getWidth() - bounds.width()) / 2;
		int y = (bitmap.getHeight() + bounds.height()) / 2;

		if (date == 0) {
			if (scale == 3.5) {
				canvas.drawText(gText, mWH - bounds.width(), y, paint);
			} else{
				canvas.drawText(gText, mWH - bounds.width() - 20, y, paint);
			}
		} else {

			canvas.drawText(gText, 10, y, paint);
		}

		return bitmap;
	}
	
}
