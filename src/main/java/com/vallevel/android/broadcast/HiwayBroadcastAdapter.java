/*
 * Binds HiwayBroadcastValue items to list rows. The row layout is inflated only for new views, and
 * its four child views are cached in a ViewHolder stored as the view's tag. Each bind writes the
 * title and date, picks the TV icon from the selected flag and shows or hides the clock icon.
 */
package com.vallevel.android.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.android.R;

import java.util.ArrayList;

public class HiwayBroadcastAdapter extends ArrayAdapter<HiwayBroadcastValue>{

	private ArrayList<HiwayBroadcastValue> lists;
	private Context mContext;	
	/**
	 * Holds the item most recently bound by getView; each call overwrites it.
	 */
	private HiwayBroadcastValue value;
	private LayoutInflater mInflater;
	private int layoutResource;	
	private static final String TAG = "HiwayBroadcastAdapter";

	public HiwayBroadcastAdapter(Context c, int layoutResourceId, ArrayList<HiwayBroadcastValue> _lists){

		super(c, layoutResourceId, _lists);
		mContext = c;
		lists = _lists;
		mInflater = LayoutInflater.from(c);
		layoutResource = layoutResourceId;
	}	

	public View getView(int position, View convertView, ViewGroup parent) {

		final View view;
		ViewHolder holder;

		// A recycled view reuses the holder saved by setTag, so every row passed back must come
		// from this adapter's own layout.
		if (convertView == null) 
		{
			view = mInflater.inflate(layoutResource, null);
			holder = new ViewHolder();

			holder.titleText = (TextView)view.findViewById(R.id.brTitle);
			holder.dateText = (TextView)view.findViewById(R.id.brTime);
			holder.tvImage = (ImageView)view.findViewById(R.id.brtvImg);
			holder.timeImage = (ImageView)view.findViewById(R.id.brwatchImg);
			view.setTag(holder);
			
		} else 
		{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}


		value = lists.get(position);
		
		// A null item leaves the row as it was, so a recycled view keeps the previous item's text
		// and icons.
		if( value != null){
			
			String title = value.getTitleText();
			String date = value.getDateText();

			holder.titleText.setText(title);
			holder.dateText.setText(date);
			
			if(value.tvisSelected){
				holder.tvImage.setImageResource(R.drawable.and6_1_icon2);
			} else {
				holder.tvImage.setImageResource(R.drawable.and6_1_icon1);
			}
			
			if( value.timeImg ){

				holder.timeImage.setVisibility(View.VISIBLE);
			} else {

				// INVISIBLE rather than GONE keeps the icon's space, so rows with and without the
				// clock keep the same layout.
				holder.timeImage.setVisibility(View.INVISIBLE);
			}
        }

		return view;
	}

	class ViewHolder {
		TextView titleText, dateText;
		ImageView tvImage, timeImage;

	}

}
