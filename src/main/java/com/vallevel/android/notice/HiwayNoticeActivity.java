/*
 * Shows the stored notices as an expandable list inside a MainRelativeLayout with the menu bar
 * turned off, loading rows once from NoticeDBManager.selectNoticeList and binding them through
 * HiwayNoticeAdapter. If the starting intent carries a "noticeSeq" extra, the matching notice is
 * scrolled to and expanded. Row taps call the adapter's toggle. The activity is also the click
 * listener for each row's image, and its onClick opens HiwayNoticeImageActivity with that row's
 * image URL.
 */
package com.vallevel.android.notice;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.acecounter.logging.android.AMZLogEventAPI;
import com.vallevel.android.R;
import com.vallevel.android.common.db.NoticeDBManager;
import com.vallevel.android.common.layout.MainRelativeLayout;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so that this activity can be handed to the adapter and set on
 * every row's image view.
 */
public class HiwayNoticeActivity extends ListActivity implements View.OnClickListener{

	
	private final static String TAG = "HiwayNoticeActivity"; 
	ListView listView;
	
	HiwayNoticeAdapter mAdapter;
	NoticeDBManager dbManager;
	
	Context m_context;
	HiwayNoticeValue value;
	
	ArrayList<HiwayNoticeValue> lists;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//화면켜짐유지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		//노티스 뿌려줌
		Log.i(TAG,"oncreate()");
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MainRelativeLayout mainLayout = new MainRelativeLayout(this);
		mainLayout.setEnabledMenubar(false);
		//공지 프레임 가져옴
		LinearLayout infoLayout = (LinearLayout) inflater.inflate(R.layout.hwnoticemain, null);
		mainLayout.setCustomContentView(infoLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2);
		
		m_context = getBaseContext();
		//title 뿌려줌
		mainLayout.setTitle(R.string.titleNotice);
		
		setContentView(mainLayout);
		
		// 로그 추가
		AMZLogEventAPI amzLog = AMZLogEventAPI.getInstance(this);
		amzLog.setPageName(getString(R.string.noticeLog));
		amzLog.onViewPages(this);
		
		// 공지사항 db매니저 객체생성(디비를 처리해줌 클래스에서 데이터 전달됨 NoticeDBManager에서)
		dbManager = new NoticeDBManager(this);
		lists = new ArrayList<HiwayNoticeValue>();
		
		//DB toListData 가져와서 lists 에 담아줌 
		// NoticeDBManager 에 selectNoticeList() 함
		lists = dbManager.selectNoticeList();
		
		//HiwayNoticeAdapter 생성해줌 (textviewlayout 넘겨줌 hwnoticelist.xml 에 아답터를 넣어준다)
		mAdapter = new HiwayNoticeAdapter(this,R.layout.hwnoticelist,lists, this);
		
		//아답터 화면들 연결해줌
		String noticeSeq = getIntent().getStringExtra("noticeSeq");

		listView = getListView();
		listView.setAdapter(mAdapter);
		
		// noticeSeq 에 해당하는 공지를 선택하고 펼친다
		if (lists != null) {
			// Position starts at 0, so when noticeSeq matches no row, row 0 is still selected and
			// expanded. For example, with three notices and an unknown noticeSeq, the first notice
			// opens.
			int position = 0;
			if (lists.size() > 0 && noticeSeq != null && !noticeSeq.equals("")) {
				// The loop does not stop at the first match, so if a sequence appears twice the
				// later row is chosen.
				for (int i = 0, length = lists.size(); i < length; i++) {
					value = lists.get(i);
					if (noticeSeq.equals(value.getNoticeSeq())) {
						position = i;
					}
				}
				listView.setSelection(position);
				// toggle also records the notice as read in the database, so opening a notice from
				// the intent marks it read.
				mAdapter.toggle(position);
			}
		}
		
		listView.setSmoothScrollbarEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				
				mAdapter.toggle(position);
				
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	public void onClick(View v){
		Log.d("Koo","OnClick");
		// The tag is the row position that the adapter's getView sets on the image view. It is
		// unboxed from Integer here.
		int index = (Integer)v.getTag();
		Log.d("Koo","index = "+index);
		
		HiwayNoticeValue notice = mAdapter.getNotice(index);
		
		Log.d("Koo","mapData = "+notice.getNoticeImageUrl());
		
		Intent intent = new Intent(this, HiwayNoticeImageActivity.class);
		// Despite the key name, the extra holds the image URL string, and HiwayNoticeImageActivity
		// reads it under the same key.
		intent.putExtra("ImageBitmap", notice.getNoticeImageUrl());
		startActivity(intent);
	}
}
