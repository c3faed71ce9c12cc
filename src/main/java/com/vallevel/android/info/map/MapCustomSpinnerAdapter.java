/*
 * Renders the popup's list of map rows as spinner items, reading the same list the owner fills, so
 * additions appear after notifyDataSetChanged. Each item shows a type icon and the location name
 * followed by the part of the road name before "고속".
 */
package com.vallevel.android.info.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.android.R;

import java.util.ArrayList;

public class MapCustomSpinnerAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<MapDataInfo> mArray;
	private LayoutInflater mInflater;
	private int mLayout;
	private ImageView mType;
	private TextView mTitle;
	private Button mExit;
	
	
	public MapCustomSpinnerAdapter(Context context, int layout,
			ArrayList<MapDataInfo> array) {
		mArray = array;
		mContext = context;
		mLayout = layout;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() { 
		return mArray.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused; only a missing one is inflated, without attaching it to the
		// parent.
		if(view == null) {
			view = mInflater.inflate(mLayout ,parent, false);
		}
		int iconImage;
		MapDataInfo object = mArray.get(position);
		mTitle = (TextView)view.findViewById(R.id.custom_spinner_title);
		mType = (ImageView)view.findViewById(R.id.custom_spinner_img);
		// Type "I" and "J" get their own icons; any other type string gets the third icon.
		if(object.mLocType.equals("I")) iconImage = R.drawable.map_ic_icon;
		else if(object.mLocType.equals("J")) iconImage = R.drawable.map_jc_icon; 
		else iconImage = R.drawable.map_tg_icon;
		mType.setBackgroundDrawable(mContext.getResources().getDrawable(iconImage));
		
		String dongResult = "";
		// For "경부고속도로" the index is 2 and the kept part is "경부", giving a title like "name(경부)";
		// without "고속", indexOf returns -1 and substring throws.
		int index = object.mRoadName.indexOf("고속");
		dongResult = object.mRoadName.substring(0, index);
		mTitle.setText(object.mLocName+"("+dongResult+")");
		return view;
	}

	
}
