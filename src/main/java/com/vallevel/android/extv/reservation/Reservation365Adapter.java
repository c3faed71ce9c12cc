/*
 * Binds a list of Reservation365Item rows to list rows and draws each row's hours as a grid of
 * check boxes, three per line. A row check box sets mAddViewCheck and every hour flag of that row.
 * Each hour check box writes its own ExtvItemCheck.mCheck, so the item objects hold the whole
 * selection and getCheckCount reads it back. Rows alternate two background colours by position.
 */
package com.vallevel.android.extv.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevel.android.R;

import java.util.ArrayList;

public class Reservation365Adapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * The caller's list is stored, not copied, so later changes to it need notifyDataSetChanged.
	 */
	private ArrayList<Reservation365Item> items = null;
	private Context mContext = null;
	class ViewHolder {
		
		public CheckBox checkBox = null;
		public TextView timeTextView = null;
		public TextView detailTimeTextView = null;
		public LinearLayout mItemLayout = null;
		public LinearLayout mAllLayout = null;
		public Button mReservaitonBtn = null;
	}
	/**
	 * Shared field that getView reassigns on each call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	
	public Reservation365Adapter( Context context, int textViewResourceId, ArrayList<Reservation365Item> timeList ) {
		super();
		mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		mContext = context;
		this.items = timeList;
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
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		// New views are inflated and their children cached in a ViewHolder tag; recycled views
		// reuse that tag.
		if( convertView == null ) {
			holder = new ViewHolder();
			convertView = mInflater.inflate( R.layout.row_reservation_commute_program_schedule, parent, false );
			holder.timeTextView = (TextView)convertView.findViewById( R.id.time_textview );
			holder.mAllLayout = (LinearLayout)convertView.findViewById(R.id.extv_reservation_item_layout);
			holder.mItemLayout = (LinearLayout)convertView.findViewById(R.id.extv_365_layout);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.extv_365_timeAllCheck);
			holder.mReservaitonBtn = (Button)convertView.findViewById(R.id.extv_365_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(position%2 == 0){
			convertView.setBackgroundColor(Color.parseColor("#d2f8fc"));
        }else{
        	convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
		
		// Clearing the listener first stops setChecked from firing the listener left on a recycled
		// view, which would overwrite another row's data.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked( items.get( position ).mAddViewCheck );
		// The position tag lets the listener find its row when it fires.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				Integer idx = (Integer)buttonView.getTag();
				Reservation365Item data = items.get(idx);
				data.mAddViewCheck = isChecked;

				// Copies the row state to every hour flag; notifyDataSetChanged then rebuilds the
				// hour boxes so they show it.
				for( int j = 0; j < data.mHour.size(); j++ ) {
					Reservation365Item.ExtvItemCheck itemCheck = data.mHour.get(j);
					itemCheck.mCheck = isChecked;
				}
				notifyDataSetChanged();
			}
		});
		Reservation365Item p = items.get( position );
		
		// Every branch leaves the button GONE; day-1 rows also get a position tag, a background at
		// positions 0 and 3, and a click listener.
		if( p.mDay == 1 ) {
			holder.mReservaitonBtn.setVisibility(View.GONE);
			holder.mReservaitonBtn.setTag(position);
			if( position == 0 ) {
				holder.mReservaitonBtn.setBackgroundResource(R.drawable.mor_res_select);
				holder.mReservaitonBtn.setVisibility(View.GONE);
				
			} else if( position == 3 ) {
				holder.mReservaitonBtn.setBackgroundResource(R.drawable.leaver_res_select);
				holder.mReservaitonBtn.setVisibility(View.GONE);
			} else {
				holder.mReservaitonBtn.setVisibility(View.GONE);
			}
			holder.mReservaitonBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Integer idx = (Integer)v.getTag();
					Intent intent = new Intent(mContext,ReservationCommutAddActivity.class);
					// Position 0 opens ReservationCommutAddActivity with timeType "1"; any other
					// position, such as 3, sends "2".
					if(idx == 0){
						intent.putExtra("timeType", "1");
					}else{
						intent.putExtra("timeType", "2");
					}
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.mReservaitonBtn.setVisibility(View.GONE);
		}
		holder.checkBox.setChecked( p.mAddViewCheck );
		LinearLayout rowll = new LinearLayout(mContext);
		rowll.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout rowvv = new LinearLayout(mContext);
		rowvv.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				   ViewGroup.LayoutParams.WRAP_CONTENT);
		rowvv.setLayoutParams(params);
		
		// A recycled row still holds the previous grid, so it is emptied before the new one is
		// built.
		holder.mItemLayout.removeAllViews();
		
		// lay the hour check boxes out three per row
		int index = 1;
		// With 4 hours, boxes 1 to 3 fill a line that is added when index reaches 3, box 4 starts
		// a new line, and the last-item check adds that partial line. With exactly 3, the last
		// step also adds the fresh empty line; with none, the grid stays empty.
		for( int k = 0; k < p.mHour.size(); k++ ) {
			Reservation365Item.ExtvItemCheck itemCheck = p.mHour.get(k);
			rowll.addView(AddLayout(rowll, itemCheck, position));
			
			if(index % 3 == 0){
				rowvv.addView(rowll);
				rowll = new LinearLayout(mContext);
				rowll.setOrientation(LinearLayout.HORIZONTAL);
			}
			if( k == p.mHour.size() - 1 ) {
				rowvv.addView(rowll);
			}
			index++;
		}
		
		holder.mItemLayout.addView(rowvv);
		
		holder.timeTextView.setText( p.getTime() );
		return convertView;
	}
	
	/**
	 * Builds one hour cell whose check box writes straight into the given ExtvItemCheck, so the
	 * choice survives the grid being rebuilt; it takes its row's alternating colour.
	 */
	private View AddLayout(LinearLayout layout, final Reservation365Item.ExtvItemCheck item,int pos) {
		View itemView = mInflater.inflate(R.layout.extv_365_item, null, false);
		CheckBox chk = (CheckBox) itemView.findViewById(R.id.extv_365_item_checkbox);
		TextView hour = (TextView) itemView.findViewById(R.id.extv_365_item_hour);
		
		chk.setChecked(item.mCheck);
		hour.setText(item.mHour);
		if(pos%2 == 0){
        	itemView.setBackgroundColor(Color.parseColor("#d2f8fc"));
        }else{
        	itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				item.mCheck = isChecked;
			}
		});
		return itemView;
	}
	/**
	 * Counts checked hours across all rows, not checked rows; one row with 3 ticked hours adds 3.
	 */
	public int getCheckCount() {
		int count = 0;
		for( int ii = 0 ; ii < items.size() ; ii++ ) {
			Reservation365Item data = items.get(ii);
			for( int j = 0; j < data.mHour.size(); j++ ) {
				Reservation365Item.ExtvItemCheck itemCheck = data.mHour.get(j);
				if( itemCheck.mCheck ) {
					count++;
				}
			}
		}
		return count;
	}

}
