/*
 * Shows a small info screen for a road picked on the one-click map. It reads the road id and name
 * from the launching intent's extras, fills two text views, wires six image buttons, and closes
 * itself when a finger lifts outside its window. The screen is kept on while it is showing.
 */
package com.vallevel.android.oneclick;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.common.global.Global;

//원클릭 맵에서 캡션 클릭시 정보를 보여주는 호출.
public class OneClickInfoPopActivity extends Activity{

	private static final String TAG = "OneClickInfoPopActivity";
	
	private String mAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 화면 꺼짐 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate()");
		setContentView(R.layout.oneclick_infopop);
		
		
		// The launching intent must carry extras, and "roadId" and "roadNm" are read from them as
		// strings; a missing roadId fails at the substring call below.
		Bundle bndl = getIntent().getExtras();
		bndl.getLong("id");
		String roadId =  bndl.getString("roadId");
		String roadNm = bndl.getString("roadNm");
		
		TextView txtRoadNo = (TextView)findViewById(R.id.one_roadNo);
		TextView txtRoadName = (TextView)findViewById(R.id.one_title);
		
		ImageButton btnStart = (ImageButton)findViewById(R.id.btnStart);
		ImageButton btnGoal = (ImageButton)findViewById(R.id.btnGoal);
		ImageButton btnCctv = (ImageButton)findViewById(R.id.btnCctv);
		ImageButton btnTraffic = (ImageButton)findViewById(R.id.btnTraffic);
		ImageButton btnTrans = (ImageButton)findViewById(R.id.btnTrans);
		ImageButton btnMap = (ImageButton)findViewById(R.id.btnMap);

		// substring(1, 4) takes the characters at indexes 1 to 3, so roadId needs at least four
		// characters; for "R0501" the shown number is built from "050".
		txtRoadNo.setText(Global.getIconRoadNumber(roadId.substring(1, 4)));
		txtRoadName.setText(roadNm);
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});	
		
		btnGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		btnCctv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnTraffic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnTrans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	@Override
	 public boolean onTouchEvent(MotionEvent event) {
	  
	  // Only the release point is tested, so a press that starts outside but is lifted inside
	  // keeps the screen open.
	  if (event.getAction() == MotionEvent.ACTION_UP) {
	   Rect dialogBounds = new Rect(0, 0, 0, 0);

	            
	            // The decor view's hit rectangle bounds the window. A release outside it finishes
	            // the activity and consumes the event, and every other event falls through to the
	            // default handling below.
	            getWindow().getDecorView().getHitRect(dialogBounds);

	            if (!dialogBounds
	                    .contains((int) event.getX(), (int) event.getY())) 
	            {
	                //dialog 밖에서 터치 이벤트가 발생하면 종료한다
	             finish();
	             return true;
	            }
	           }

	           return super.onTouchEvent(event);
	  
	 }
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
