/*
 * Renders each broadcast item as a list row and plays it when the row is tapped. The constructor
 * opens one writable database, and both methods share it. getView counts rows for the item's URL
 * in broadcheck and shows the row in grey if the URL was played before, otherwise in black. A tap
 * inserts the URL into broadcheck, points the shared VideoView at it with the supplied listeners,
 * and sends message 99 to the handler. It then starts playback and rebinds the list so the tapped
 * row turns grey.
 */
package com.vallevel.android.extv.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vellanix.android.sql.BookMarkDBHelper;
import com.vallevel.android.R;
import com.vallevel.android.extv.UsefulItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 생방송안내의 ArrayAdapter
 * 
 */
public class ExtvBroadcastAdapter extends ArrayAdapter<UsefulItem> {
	
	private Context mContext;

	private ArrayList<UsefulItem> mBroadItemList;
	private SQLiteDatabase database;
	private BookMarkDBHelper dbHelper;
	private VideoView mVideoView;
	private MediaPlayer.OnCompletionListener mComListener;
	private MediaPlayer.OnPreparedListener mPreListener;
	private Handler mHandler;

	private static final String TAG = "BroadAdapter";

	public ExtvBroadcastAdapter(Context context, int textViewResourceId, List<UsefulItem> objects, VideoView videoview, MediaPlayer.OnPreparedListener preListener, MediaPlayer.OnCompletionListener comListener, Handler handler) {
		super(context, textViewResourceId, objects);
		// The list passed in must be an ArrayList or this cast throws; the superclass keeps the
		// same list, so both read the same items.
		mBroadItemList = (ArrayList<UsefulItem>) objects;
		mContext = context;
		mVideoView = videoview;
		mPreListener = preListener;
		mComListener = comListener;
		mHandler = handler;

		dbHelper = new BookMarkDBHelper(context);
		// The database opens once per adapter and stays open for every later query in getView and
		// every insert on tap.
		database = dbHelper.getWritableDatabase();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if (convertView == null)
			view = View.inflate(mContext, R.layout.broad_list_item, null);
		else
			view = convertView;

		// The position is stored as a string tag on every bind, including recycled views, so the
		// shared click listener reads the row's current position at tap time.
		view.setTag(Integer.toString(position));
		UsefulItem item = mBroadItemList.get(position);

		try {
			// The count query returns exactly one row: cnt "0" means the URL was never played and
			// gives black text; any other value, such as "2", gives grey.
			String query = "select count(*)as cnt from broadcheck where _broadurl=?";
			Cursor cursorTotalCount = database.rawQuery(query, new String[] { item.broadURL });
			while (cursorTotalCount.moveToNext()) {
				// Both branches set all three colours, because a recycled view would otherwise
				// keep the colour of the row it showed before.
				if (!cursorTotalCount.getString(0).equals("0")) {
					((TextView) view.findViewById(R.id.textView1)).setTextColor(Color.GRAY);
					((TextView) view.findViewById(R.id.textView2)).setTextColor(Color.GRAY);
					((TextView) view.findViewById(R.id.textView3)).setTextColor(Color.GRAY);
				} else {
					((TextView) view.findViewById(R.id.textView1)).setTextColor(Color.BLACK);
					((TextView) view.findViewById(R.id.textView2)).setTextColor(Color.BLACK);
					((TextView) view.findViewById(R.id.textView3)).setTextColor(Color.BLACK);
				}
			}
			cursorTotalCount.close();
		} catch (SQLException e) {
			// A failed lookup is only logged, so the row keeps whatever colours its recycled view
			// already had.
			Log.e("error", e.getMessage());
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}

		((ImageView) view.findViewById(R.id.imageView1)).setImageBitmap(item.image);
		((TextView) view.findViewById(R.id.textView1)).setText(item.title.substring(6));
		((TextView) view.findViewById(R.id.textView2)).setText(mContext.getString(R.string.broad_day) + item.date.substring(0, 11));
		((TextView) view.findViewById(R.id.textView3)).setText(mContext.getString(R.string.broad_time)+item.date.substring(11));
		((TextView) view.findViewById(R.id.textView3)).setVisibility(View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UsefulItem item = mBroadItemList.get(Integer.parseInt(v.getTag().toString()));

				try {
					String query = "insert into broadcheck(_broadurl) values(?);";
					// Nothing stops duplicate inserts; repeat taps add more rows, which only
					// raises the count and leaves the row grey.
					database.execSQL(query, new Object[] { item.broadURL });
				} catch (SQLException e) {
					Log.e("error", e.getMessage());
				} catch (Exception e) {
					Log.e("error", e.getMessage());
				}

				Uri video = Uri.parse(item.broadURL);
				mVideoView.setVideoURI(video);
				mVideoView.requestFocus();
				mVideoView.setOnCompletionListener(mComListener);
				mVideoView.setOnPreparedListener(mPreListener);
				// 현재 방영되는 비디오의 상태를 나타냅니다.
				mHandler.sendEmptyMessage(99);
				mVideoView.start();
				// Rebinding runs the count query again, so the row just tapped now finds its URL
				// and turns grey.
				notifyDataSetChanged();
			}
		});

		return view;
	}
}
