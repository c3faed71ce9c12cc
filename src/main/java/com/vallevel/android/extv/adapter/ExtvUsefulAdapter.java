/*
 * Binds an ArrayList of items to rows of a given layout, showing each item's image, title and the
 * first 11 characters of its date. A ViewHolder is built once per inflated view and stored as its
 * tag, so recycled views skip the findViewById lookups. getItem and getItemId return fixed
 * placeholders, so item data is reachable only through the list passed in.
 */
package com.vallevel.android.extv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.extv.UsefulItem;

import java.util.ArrayList;

public class ExtvUsefulAdapter extends BaseAdapter {

	private int mLayout;
	private Context mContext;
	/**
	 * Holds only the holder of the row most recently bound; getView reassigns it before each use.
	 */
	private ViewHolder mHolder;
	private ArrayList<UsefulItem> mArrayList;
	private LayoutInflater mInflater;

	public ExtvUsefulAdapter(Context context, int layout, ArrayList<UsefulItem> arrayList) {
		mContext = context;
		mLayout = layout;
		mArrayList = arrayList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		
		Log.d("UsefulAdapter", "getCount = " + mArrayList.size());
		
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null for every position, so callers asking the adapter for an item get nothing
		// back.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			mHolder = new ViewHolder();
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it twice.
			convertView = mInflater.inflate(mLayout, parent, false);
			mHolder.mImage = (ImageView) convertView.findViewById(R.id.extv_useful_img);
			mHolder.mMsg = (TextView) convertView.findViewById(R.id.extv_useful_message);
			mHolder.mDate = (TextView) convertView.findViewById(R.id.extv_useful_date);
			
			convertView.setTag(mHolder);
			
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		UsefulItem item = mArrayList.get(position);
		mHolder.mImage.setImageBitmap(item.image);
		mHolder.mMsg.setText(item.title);
		mHolder.mMsg.setText(item.title);
		// The date must have at least 11 characters or substring throws; the rest of the date is
		// not shown.
		mHolder.mDate.setText("방송일자 : "+item.date.substring(0, 11));
		
		return convertView;
	}

	class ViewHolder {
		ImageView mImage;
		TextView mMsg;
		TextView mDate;
	}
}
