/*
 * Lists an array of strings through ArrayAdapter's standard row building, but disables every row
 * view it returns, so the rows are drawn in their disabled state.
 */
package com.vallevel.android.forecast.estimated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class EstimatedTimeListAdapter extends ArrayAdapter<String> {
	@SuppressWarnings("unused")
	private static final String TAG = "EstimatedDateListAdapter";
	private Context mContext;
	private String[] lists;
	@SuppressWarnings("unused")
	private int layoutResource;
	private LayoutInflater mInflater;

	public EstimatedTimeListAdapter(final Context context, final int aTextViewResourceId, final String[] objects) {
		super(context, aTextViewResourceId, objects);
		this.mContext = context;
		this.lists = objects;
		this.mInflater = LayoutInflater.from(context);
		this.layoutResource = aTextViewResourceId;
	}

	@Override
	public View getView(final int aPosition, final View aConvertView, final ViewGroup aParent) {
		// The base adapter makes or reuses the row and sets its text; turning the row off here
		// happens for every position.
		View view = super.getView(aPosition, aConvertView, aParent);
		view.setEnabled(false);
		return view;
	}

}
