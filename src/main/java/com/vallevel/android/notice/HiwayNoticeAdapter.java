/*
 * Binds HiwayNoticeValue rows to list views. Each row shows a title and a bracketed date, and when
 * expanded it also shows the content, a downloaded image and a promotional video button. toggle
 * flips a row's expanded flag, writes the read state through NoticeDBManager, marks the row
 * clicked and redraws the list. Image downloads run on a new thread each time an image row is
 * bound, and the result comes back through mHandler so that setImageBitmap runs on the thread that
 * created the adapter. The arrow drawable depends on the row's read, clicked and expanded state.
 */
package com.vallevel.android.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayBroadcastActivity;
import com.vallevel.android.common.db.NoticeDBManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class HiwayNoticeAdapter extends ArrayAdapter<HiwayNoticeValue> {
	private static final String TAG = "HiwayNoticeAdapter";
	
	NoticeDBManager dbManager;
	private Bitmap mBitmap;
	private URL mBitmapUrl;
	private Context mContext;

	private ArrayList<HiwayNoticeValue> lists;
	private HiwayNoticeValue value;
	private LayoutInflater mInflater;
	private int layoutResource;
	
	private ArrayList<String> mArrayBitmapUrl;
	
	// 홍보영상주소
	public String strNoticePromoteVidioA = "";
	
	/**
	 * Carries a downloaded bitmap together with its target view, so the handler knows which row's
	 * image to set.
	 */
	class MessageItem {
		Bitmap mBitmap;
		ImageView mImageView;
	}

	
	/**
	 * Runs on the thread that created the adapter. Worker threads send what=0 with their own
	 * item, so the bitmap is set on this thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	        case 0:
	        	MessageItem item = (MessageItem)msg.obj;
	        	// 받아온 이미지를 뷰에 넣어주는 곳
	        	item.mImageView.setImageBitmap(item.mBitmap);
	            break;
	        }
		}
	};

	// 신규 이미지 처리
	private Bitmap mImage;
	private View.OnClickListener mListener;
	private boolean mCheckImage;
	
	/**
	 * Reassigned on every getView call and used only within that call.
	 */
	private static ViewHolder holder = null;
	
	public HiwayNoticeAdapter(Context context,int textViewResourceId, ArrayList<HiwayNoticeValue> objects, View.OnClickListener listener) {
		super(context,textViewResourceId, objects);
		
		Log.i(TAG,"oncreate() 아닌생성자");
		
		mContext = context;
		lists = objects;
		mInflater = LayoutInflater.from(context);
		layoutResource = textViewResourceId;
		
		mArrayBitmapUrl = new ArrayList<String>();
		
		mListener = listener;
	}

	/**
	 * position must be a valid index into lists. The database read update runs on every toggle,
	 * collapsing included, and clicked is set to true either way, which moves the row to the read
	 * arrow scheme.
	 */
	public void toggle(int position) {
		if (lists != null) {
			
			dbManager = new NoticeDBManager(mContext);
			boolean isExpanded = lists.get(position).isExpanded();
			lists.get(position).setExpanded(!isExpanded);
			dbManager.updateRoadNoticeRead(lists.get(position).getNoticeSeq());
			//한번이상 클릭한것은 false 처리 SELECT ROADNOTICE_READ(화살표모양)
			lists.get(position).setClicked(true);

			notifyDataSetChanged();
		}
	}

	/**
	 * The cast succeeds only when the adapter was built with a HiwayNoticeActivity context, as
	 * that activity does.
	 */
	public HiwayNoticeActivity getParent(){
		return (HiwayNoticeActivity) mContext;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// New rows are inflated and their child views cached in a ViewHolder stored as the view
		// tag. Recycled rows get their holder back from that tag.
		if (convertView == null) {
			v = mInflater.inflate(layoutResource, null);
			holder = new ViewHolder(v);
			holder.mArrow = (ImageView) v.findViewById(R.id.icon); //아이콘 부분화살표
			holder.mTitle = (TextView) v.findViewById(R.id.txtNoticeTitle);
			holder.mContent = (TextView) v.findViewById(R.id.txtNoticeContent);
			holder.mUrlImage = (ImageView) v.findViewById(R.id.noti_url_img); //URL 에서 가져오는 이미지(비트맵)
			holder.mDate = (TextView) v.findViewById(R.id.txtNoticeDate); // 날짜부분
			holder.mPromoteVidioA = (ImageView) v.findViewById(R.id.btnNoticePromoteVidioA);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		value = lists.get(position);

		// The position tag lets the activity's onClick find the row with getNotice().
		holder.mUrlImage.setTag(position);
		holder.mUrlImage.setOnClickListener(mListener);
		
		if (value != null) {
			boolean isExpanded = value.isExpanded();
			String title = value.getNoticeTitle();
			String content = value.getNoticeContent();
			String url = value.getNoticeImageUrl();
			// The image is hidden first so that a recycled row does not keep the previous row's
			// visibility. It is shown again only for an expanded row whose URL looks like an
			// image.
			holder.mUrlImage.setVisibility(View.GONE);
			
			String date = value.getNoticeDate();
			// Characters 0–3, 5–6 and 8–9 are taken, whatever separators sit at 4 and 7, so a
			// "YYYY-MM-DD…" value becomes "[YYYY/MM/DD]". Strings shorter than 10 characters are
			// shown unchanged.
			if (date.length() >= 10) {
				date = "[" + date.substring(0, 4) + "/" + date.substring(5, 7)
				+ "/" + date.substring(8, 10) + "]";
			}

			holder.mTitle.setText(title);
			
			holder.mTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggle(position);
					
				}
			});
			holder.mDate.setText(date);
			// Reset for each row because the field is shared by every bind.
			mCheckImage = false;
			// The extension may appear anywhere in the URL. The download starts even for a
			// collapsed row, whose image view stays hidden.
			if (url.indexOf(".jpg") != -1 || url.indexOf(".png") != -1 || url.indexOf(".gif") != -1) {
				GetImageFromURL(url, holder.mUrlImage);
				mCheckImage = true;
				Log.d("Koo","url = "+url);
			} 
			
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mContent.setText(content);
			// Rows that are unread in the database and not clicked since loading use btn_notice03.
			// In this branch, expanding switches the arrow to btn_notice02.
			if (value.getNoticeRead() == 0 && !value.isClicked()) {
				holder.mArrow.setImageResource(R.drawable.btn_notice03);
				if (isExpanded) {
					holder.mArrow.setImageResource(R.drawable.btn_notice02);	
					
					// 홍보영상주소추가(클릭시에만 아이콘이미지 보이게 하기 위해)
					if(value.getNoticePromoteVidioA()!=null&&!value.getNoticePromoteVidioA().equals("")){
						holder.mPromoteVidioA.setVisibility(View.VISIBLE);
						holder.mPromoteVidioA.setImageResource(R.drawable.btn_noticepromotevidioa);
						// One adapter-wide field; it holds the video URL of the last expanded row
						// bound. The click listener uses its own row's URL.
						strNoticePromoteVidioA = value.getNoticePromoteVidioA();
						final String rowVidioA = value.getNoticePromoteVidioA();
						
						holder.mPromoteVidioA.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent(mContext, HiwayBroadcastActivity.class);
								in.putExtra("streamUrl", rowVidioA);
								mContext.startActivity(in);
							}

							private void startActivity(Intent in) {
								startActivity(in);
							}
						});
					}else{
						holder.mPromoteVidioA.setVisibility(View.GONE);
					}
					
					// 이미지 있으면 불러옴
					if (mCheckImage)
						holder.mUrlImage.setVisibility(View.VISIBLE); // 신규이미지
					
				} else {
					// A collapsed unread row keeps btn_notice03 and hides its content, video
					// button and image.
					holder.mContent.setVisibility(View.GONE);
					holder.mPromoteVidioA.setVisibility(View.GONE);
					holder.mUrlImage.setVisibility(View.GONE); // 신규이미지
				}
			} else 
				if (isExpanded) {
					// Rows already read or clicked use btn_notice02 when expanded and btn_notice01
					// when collapsed.
					holder.mArrow.setImageResource(R.drawable.btn_notice02);
					
					// 홍보영상주소추가(클릭시에만 아이콘이미지 보이게 하기 위해)
					if(value.getNoticePromoteVidioA()!=null&&!value.getNoticePromoteVidioA().equals("")){
						holder.mPromoteVidioA.setVisibility(View.VISIBLE);
						holder.mPromoteVidioA.setImageResource(R.drawable.btn_noticepromotevidioa);
						strNoticePromoteVidioA = value.getNoticePromoteVidioA();
						final String rowVidioA = value.getNoticePromoteVidioA();
						holder.mPromoteVidioA.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent(mContext, HiwayBroadcastActivity.class);
								in.putExtra("streamUrl", rowVidioA);
								mContext.startActivity(in);
							}

							private void startActivity(Intent in) {
								startActivity(in);
							}
						});
					}else{
						holder.mPromoteVidioA.setVisibility(View.GONE);
					}
					
					// 이미지 있으면 불러옴
					if (mCheckImage)
						holder.mUrlImage.setVisibility(View.VISIBLE); // 신규이미지
				} else {
					
					holder.mArrow.setImageResource(R.drawable.btn_notice01);
					holder.mContent.setVisibility(View.GONE);
					holder.mUrlImage.setVisibility(View.GONE);
					holder.mPromoteVidioA.setVisibility(View.GONE);
				}
		}
		
		return v;
	}

	// URL 로 bitmap을 얻어 handler 로 뷰에 넘겨주는 함수
	private void GetImageFromURL(final String strImageURL, final ImageView image) {
	
		// A new thread is started each time an image row is bound, including rebinds while
		// scrolling.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					URL bitmapUrl = new URL(strImageURL);
					URLConnection conn = bitmapUrl.openConnection();
					conn.connect();

					int nSize = conn.getContentLength();
					Log.d("Koo", "nSize = " + nSize);
					BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
					// decodeStream returns null for data it cannot decode, and that null is still
					// delivered to the view.
					bitmap = BitmapFactory.decodeStream(bis);
					// Only the most recently decoded bitmap is kept here, which is the one
					// onBitampRecycle releases.
					mImage = bitmap;
					bis.close();
				} catch (MalformedURLException e) {
					Log.d("Koo", "error e = " + e);
				} catch (IOException e) {
					Log.d("Koo", "IOerror e = " + e);
				}
				
				// Sent even after an exception, in which case the bitmap is null.
				MessageItem item = new MessageItem();
				item.mBitmap = bitmap;
				item.mImageView = image;

				// The what value 0 matches the single case handled by mHandler.
				mHandler.obtainMessage(0, item).sendToTarget();
			}
		}.start();
	}

	/**
	 * Indexes the same list that getView binds, so the position stored in an image's tag maps back
	 * to its notice.
	 */
	public HiwayNoticeValue getNotice(int position) {
		return lists.get(position);
	}
	
	/**
	 * Recycles only the last bitmap stored in mImage and does nothing if no download has
	 * succeeded.
	 */
	public void onBitampRecycle(){
		if(mImage != null)
			mImage.recycle();
	}
	
	/**
	 * Caches a row's child views so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		TextView mTitle;
		TextView mContent;
		TextView mDate;
		ImageView mArrow;
		ImageView mUrlImage;
		ImageView mPromoteVidioA;
		View base;
		
		ViewHolder(View base){
			this.base = base;
		}
		
	}
	
}
