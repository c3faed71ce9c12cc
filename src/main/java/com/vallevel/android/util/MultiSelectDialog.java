/*
 * Shows a title-less dialog listing five fixed labels with checkboxes, the first acting as an
 * "all" switch, and reports the checked labels through a SelectedCallBack. The constructor builds
 * the label list and adapter; getView records one CheckItme per label as each row is first
 * inflated; row clicks go to setCheckBtnChange, which keeps the all row and the others consistent.
 * Pressing OK dismisses the dialog, and getCheckItme then passes the checked labels, in row order,
 * to the callback.
 */
package com.vallevel.android.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MultiSelectDialog extends Dialog implements View.OnClickListener{

	private ListView mListView;
	private Button mOk;
	private MultiAdapter mAdapter;
	private RelativeLayout mRLayout;
	/**
	 * Labels to show as checked when a row is first built, matched with equals against the row
	 * labels, so only exact matches are preselected; a null array makes the constructor throw when
	 * it logs the length.
	 */
	private String[] mTypeCheck;
	private ArrayList<String> mArrayList;
	public MultiSelectDialog(Context context,InterfaceCategory.SelectedCallBack callback,String[] type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.multiselect_dialog);
		
		mListView = (ListView)findViewById(R.id.multi_list);
		mOk = (Button)findViewById(R.id.multi_ok);
		mOk.setOnClickListener(this);
		// The order of this list is the position order used everywhere else: position 0 is the all
		// entry that setCheckBtnChange treats specially.
		mArrayList = new ArrayList<String>();
		mArrayList.add("돌발(전체)");
		mArrayList.add("사고");
		mArrayList.add("정체");
		mArrayList.add("작업");
		mArrayList.add("기타");
		
		mTypeCheck = type;
		Log.d("Dana","mTypeCheck = "+mTypeCheck.length);
	    mAdapter = new MultiAdapter(context, R.layout.multiselect_dialog_itme,mArrayList,callback); 
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);
		// A click anywhere on a row hands the row view and its position to setCheckBtnChange,
		// which sets the checkboxes itself.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setCheckBtnChange(view, position);
				
			}
		});
	}
	/**
	 * Dismisses first and then collects the result, so the callback runs after the dialog is
	 * closed; it is called even when nothing is checked, with an empty list.
	 */
	@Override
	public void onClick(View v) {
		this.dismiss();
		if(mAdapter != null){
			mAdapter.getCheckItme();
		}
	}
	/**
	 * Ties one row's CheckBox to its label; mChecked mirrors the box, but getCheckItme reads the
	 * box itself.
	 */
	class CheckItme {
	    public CheckBox mBox;
	    public boolean mChecked;
	    public String mItmeName;
	}
	
	class MultiAdapter extends BaseAdapter {
		/**
		 * One CheckItme per label, in the order rows were first built; setCheckBtnChange indexes
		 * it by row position, so that order must match the rows.
		 */
		private ArrayList<CheckItme> mArrayView;
		private ArrayList<String> mList;
		private Context mContext;
		private LayoutInflater mInflater;
		private int mLayout;
		private TextView mName;
		private boolean mAddCheck;
		private CheckBox mCheckBox;
		private InterfaceCategory.SelectedCallBack mCall;
		private View view;
		public MultiAdapter(Context context,int layout,ArrayList<String> list,InterfaceCategory.SelectedCallBack callback) {
			mList = list;
			mLayout = layout;
			mContext = context;
			mInflater = (LayoutInflater)context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			mArrayView = new ArrayList<MultiSelectDialog.CheckItme>();
			mCall = callback;
			mArrayView.clear();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Fills a row only when a new view is inflated; a recycled convertView is returned
		 * unchanged, so its label and checkbox stay as they were.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = mInflater.inflate(mLayout,parent,false);
				mRLayout = (RelativeLayout)convertView.findViewById(R.id.multiselect_layout);
				mName = (TextView)convertView.findViewById(R.id.multi_text);
				mCheckBox = (CheckBox)convertView.findViewById(R.id.multi_checkbox);

				mName.setText(mList.get(position));
				// Preselects the box if any entry of mTypeCheck equals this row's label; a label
				// repeated in mTypeCheck just sets it again.
				for(int i=0;i<mTypeCheck.length;i++){
					if(mTypeCheck[i].equals(mList.get(position))){
						mCheckBox.setChecked(true);
					}
				}
				
				CheckItme item = new CheckItme();
				item.mBox = mCheckBox;
				item.mChecked = mCheckBox.isChecked();
				item.mItmeName = mList.get(position);
				// the first row is the "all" entry and gets its own colours
				if(position == 0){
					convertView.setBackgroundColor(Color.rgb(147, 214, 255));
					mName.setTextColor(Color.rgb(0, 63, 102));
				}else{
					convertView.setBackgroundColor(Color.WHITE);
					mName.setTextColor(Color.BLACK);
				}
				
				// Records the item only if no recorded item has the same label, so rebuilding a
				// row keeps the first CheckBox as the tracked one.
				if(mArrayView.size() == 0){
					mArrayView.add(item);
				}else{
					mAddCheck = false;
					for(int i=0;i<mArrayView.size();i++){
						CheckItme items = mArrayView.get(i);
						if(items.mItmeName.equals(item.mItmeName)){
							mAddCheck = true;
						}
					}
					if(!mAddCheck){
						mArrayView.add(item);
					}
				}
			}
			return convertView;
		}
		
		/**
		 * Decides from the states before the click. For the all row (Index 0), checked means
		 * uncheck every row and unchecked means check every row. For another row, if the all row
		 * is checked, that row and the all row are unchecked; otherwise the clicked box is found
		 * by identity and toggled. Example: with all five checked, clicking row 2 leaves rows 1, 3
		 * and 4 checked. It reads mArrayView.get(0), so row 0 must have been built.
		 */
		public void setCheckBtnChange(View v,int Index){
			CheckBox checkBox = (CheckBox)v.findViewById(R.id.multi_checkbox);
			CheckItme itme = mArrayView.get(0);
			CheckBox allCheck = (CheckBox)itme.mBox.findViewById(R.id.multi_checkbox);
			if(Index == 0 && checkBox.isChecked()){
				for(int i=0;i<mArrayView.size();i++){
					CheckItme myitme = mArrayView.get(i);
					CheckBox box = (CheckBox)myitme.mBox.findViewById(R.id.multi_checkbox);
					box.setChecked(false);
					myitme.mChecked = false;
				}
			}else if(Index == 0 && !checkBox.isChecked()){
				for(int i=0;i<mArrayView.size();i++){
					CheckItme myitme = mArrayView.get(i);
					CheckBox box = (CheckBox)myitme.mBox.findViewById(R.id.multi_checkbox);
					box.setChecked(true);
					myitme.mChecked = true;
				}
			}else if(Index != 0 && allCheck.isChecked()){
				CheckItme myitme = mArrayView.get(Index);
				CheckBox box = (CheckBox)myitme.mBox.findViewById(R.id.multi_checkbox);
				box.setChecked(false);
				myitme.mChecked = false;
				allCheck.setChecked(false);
				itme.mChecked = false;
			}else if(Index != 0 && !allCheck.isChecked()){
				for(int i=0;i<mArrayView.size();i++){
					CheckItme myitme = mArrayView.get(i);
					if(myitme.mBox == checkBox){
						if(checkBox.isChecked()){
							checkBox.setChecked(false);
							myitme.mChecked = false;
						}else{
							checkBox.setChecked(true);
							myitme.mChecked = true;
						}
					}
				} 
			}
		}
		
		/**
		 * Chooses the all-row drawables for position 0 and the ordinary ones for other rows, on or
		 * off according to isCheck.
		 */
		public void setChangeCheckImage(CheckBox cbx,boolean isCheck,int pos){
			Log.d("Dana","setCheckgeCheckImage isCheck = "+isCheck+", pos = "+pos+", cbx = "+cbx);
			if(pos == 0){
				if(isCheck){
					cbx.setButtonDrawable(R.drawable.multiselect_checkbox_all_on);
				}else{
					cbx.setButtonDrawable(R.drawable.multiselect_checkbox_all_non);
				}
			}else{
				if(isCheck){
					cbx.setButtonDrawable(R.drawable.multiselect_checkbox_on);
				}else{
					cbx.setButtonDrawable(R.drawable.multiselect_checkbox_non);
				}
			}
		}
		
		/**
		 * Reads each tracked CheckBox's current state, not mChecked, and collects the labels of
		 * the checked ones in mArrayView order; rows never built are not tracked and so are never
		 * reported.
		 */
		public void getCheckItme(){
			List<String> selector = new LinkedList<String>();
			Log.d("Dana","mArrayView.size = "+mArrayView.size());
			if(mArrayView != null && mArrayView.size() != 0){
				for(int i=0;i<mArrayView.size();i++){
					CheckItme itme = mArrayView.get(i);
					CheckBox check = (CheckBox)itme.mBox.findViewById(R.id.multi_checkbox);
					if(check.isChecked()){
						String name = itme.mItmeName;
						selector.add(name);
					}
				}
			}
			mCall.onCallBack(selector);
		}
		
		public ArrayList<CheckItme> getArrayListData(){
			return mArrayView;
		}
		
	}

	
}
