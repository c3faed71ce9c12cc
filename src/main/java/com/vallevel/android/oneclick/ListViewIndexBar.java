/*
 * Draws a vertical index strip made of a blank row, a text row and the 19 Hangul initial
 * consonants, and jumps an attached ListView to the matching section when touched. The view's
 * height is split into chosung.length + 3 equal rows. The touched row is clamped and passed as a
 * section number to the list adapter, which must implement SectionIndexer, so its sections follow
 * the drawn row order.
 */
package com.vallevel.android.oneclick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class ListViewIndexBar extends View {
	

	private ListView mList;
	private SectionIndexer mIndexer = null;
	private char[] chosung;
	
	public ListViewIndexBar(Context context) {
		super(context);
		init();
	}
	
	public ListViewIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListViewIndexBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		
		chosung = new char[] {'ㄱ','ㄲ','ㄴ','ㄷ','ㄸ','ㄹ','ㅁ','ㅂ','ㅃ','ㅅ','ㅆ','ㅇ','ㅈ','ㅉ','ㅊ','ㅋ','ㅌ','ㅍ','ㅎ'};
        setBackgroundColor(Color.TRANSPARENT); // 배경 투명으로 설정
    }
	
	/**
	 * The adapter is cast to SectionIndexer here, and onTouchEvent fetches it again if it is still
	 * null.
	 */
	public void setListView(ListView _list){
        mList = _list;
        mIndexer = (SectionIndexer)_list.getAdapter();
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent ev){
        super.onTouchEvent(ev);
        // Row height is the measured height divided by 22. For example, a 440 px view has 20 px
        // rows, so a touch at y 65 maps to section 3, the row showing the second consonant. The
        // result is clamped to 0-20, the range of drawn rows.
        int height = getMeasuredHeight() / (chosung.length + 3);
        int sec = (int) ev.getY();
        sec = sec / height;
        if(sec >= chosung.length + 2)
            sec = chosung.length + 1;
        else if (sec < 0)
            sec = 0;
            
        if( ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE ){
            if( mIndexer == null )
                mIndexer = (SectionIndexer)mList.getAdapter();
 
            int position = mIndexer.getPositionForSection(sec); // 선택한 섹션의 대한 첫 위치값을 가져옴.
            // A position of -1 leaves the list where it is.
            if( position != -1 ){
                mList.setSelection(position); // 섹션의 대한 listView 첫 위치 셋팅
            }
 
        }
        // Returns true for every action so the strip keeps receiving the whole gesture.
        return true;
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
        paint.setColor(Color.rgb(166, 169, 170)); // 글씨 색 설정
        paint.setTextSize(16); // 글씨 크기 설정
        paint.setTextAlign(Paint.Align.CENTER); // 글씨 가운데 정렬

        float widthcenter = getMeasuredWidth() / 2;
        // The baseline of row i sits at the bottom of that row, (i + 1) * height, and the 21 drawn
        // rows leave one row of space below.
        float height = getMeasuredHeight() / (chosung.length + 3); // view의 전체 높이를 이용하여 각 글씨의 간격을 구함.

        for(int i = 0; i < chosung.length + 2; i++) { 
        											
        	if(i == 0) {
				canvas.drawText("" , widthcenter, (height * i) + height, paint);
        	}else if(i == 1){
        		canvas.drawText("IC 및 요금소", widthcenter, (height * i) + height, paint);
        	}else{
        		canvas.drawText(String.valueOf(chosung[i-2]), widthcenter, (height * i) + height, paint);
        	}
        }
 
        super.onDraw(canvas);
    }
}
