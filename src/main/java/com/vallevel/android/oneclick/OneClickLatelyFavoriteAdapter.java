/*
 * Binds a list of CityData start and end names to rows that each have a favorite button and a
 * delete button, reusing row views through a holder kept in the view tag. Each button's tag holds
 * its row position, so the one click listener passed in can tell which row was hit. A mode flag
 * set through setFavoriteSetting hides the favorite button, and it only affects rows drawn after
 * it changes.
 */
package com.vallevel.android.oneclick;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.vallevel.android.R;

import java.util.ArrayList;

public class OneClickLatelyFavoriteAdapter extends BaseAdapter {

	/**
	 * Kept by reference rather than copied, so the caller's later edits show on the next redraw.
	 */
	private ArrayList<CityData> mArrayList;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mLayout;
	private boolean mFavoriteClick;
	private View.OnClickListener mListener;
	/**
	 * Reused on every getView call; it only holds the holder of the row being bound at that
	 * moment.
	 */
	private ViewItem mHolder;

	public OneClickLatelyFavoriteAdapter(Context context,
			int layout, ArrayList<CityData> arrayList,
			View.OnClickListener listener) {
		super();

		mContext = context;
		mLayout = layout;
		mArrayList = arrayList;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mListener = listener;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if( convertView == null ) {
			mHolder = new ViewItem();
			convertView = mInflater.inflate(mLayout, parent, false);

			mHolder.mStartName = (TextView) convertView.findViewById(R.id.lately_favorite_start);
			mHolder.mEndName = (TextView) convertView.findViewById(R.id.lately_favorite_end);

			mHolder.mFavorite = (Button) convertView.findViewById(R.id.lately_favorite_favorite);
			mHolder.mDelete = (Button) convertView.findViewById(R.id.lately_favorite_delete);

			convertView.setTag(mHolder);
		}
		else 
		{
			mHolder = (ViewItem) convertView.getTag();	
		}		

		final CityData data = mArrayList.get(position);
		mHolder.mStartName.setText(data.mStartName);
		mHolder.mEndName.setText(data.mEndName);

		// In favorite mode only delete stays usable, and the hidden favorite button gets no new
		// listener.
		if (mFavoriteClick) {
			mHolder.mFavorite.setVisibility(View.GONE);
			mHolder.mDelete.setTag(Integer.valueOf(position));
		}else {
			mHolder.mFavorite.setVisibility(View.VISIBLE);
			mHolder.mFavorite.setTag(Integer.valueOf(position));
			mHolder.mDelete.setTag(Integer.valueOf(position));
			
			mHolder.mFavorite.setOnClickListener(mListener);
			
			//즐겨찾기가 지정되어있는 경우에 
			if( data.mFavoiteCheck == 1){
				Log.d("Tester", "position = "+position);
				mHolder.mFavorite.setSelected(true);
			}else {
				mHolder.mFavorite.setSelected(false);
			}
		}
		
		mHolder.mDelete.setOnClickListener(mListener);

		return convertView;
	}

	/**
	 * Expects a whole row view. It flips the favorite button's selected state on screen only and
	 * leaves the CityData untouched.
	 */
	public void setFavoriteUiChange(View v) {
		final View favorite = v.findViewById(R.id.lately_favorite_favorite);

		favorite.setSelected(!favorite.isSelected());
	}
	
	public void setFavoriteSetting(boolean flag) {
		mFavoriteClick = flag;
	}
	
    class ViewItem {
    	public TextView mStartName;
    	public TextView mEndName;
    	public Button mFavorite;
    	public Button mDelete;
    }
}
