/*
 * Fills a list view with rest-stop fuel price rows from a list of HiwayGasValue. getView reuses
 * row views through a ViewHolder stored as the view tag. It then shows either a single no-data
 * message, or the stop name, position in km, three formatted prices and a brand icon. Prices pass
 * through convertFormat_nf, which turns raw strings into grouped numbers or placeholder marks.
 * Route and road identifiers given to the constructor are kept in fields alongside the list.
 */
package com.vallevel.android.info;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.location.LocationService;
import com.vallevel.android.util.LogManager;
import com.vallevel.android.util.Util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class HiwayGasInfoAdapter extends ArrayAdapter<HiwayGasValue> {
	private ArrayList<HiwayGasValue> lists;
	private int layoutResource;
	private LayoutInflater mInflater;
	private HiwayGasValue value;
	private Context mContext;
	private Activity mActivity;
	int count = 0;
	int ranInt = 0;
	private LocationService LocService = LocationService.getInstance();

	String fileId = "";
	String roadName = "";

	String roadIdS;
	String roadIdE;
	String routeType;
	String mPath;

	private static final String TAG = HiwayGasInfoAdapter.class.getSimpleName();

	/**
	 * The context is cast to Activity, so it must be an Activity or construction throws
	 * ClassCastException. objects is kept by reference as lists, the same list the ArrayAdapter
	 * superclass receives.
	 */
	public HiwayGasInfoAdapter(Context context,
			int textViewResourceId, String fileId, ArrayList<HiwayGasValue> objects, String roadName, String roadIdE, String roadIdS, String routeType) {
		super(context, textViewResourceId, objects);

		Log.i(TAG, "oncreate() 아닌 생성자 HiwayGasInfoAdapter()"+objects);
		this.roadName = roadName;
		this.mContext = context;
		mActivity = (Activity)mContext;
		this.lists = objects;
		this.mInflater = LayoutInflater.from(context);
		this.layoutResource = textViewResourceId;

		this.fileId = fileId;
		this.roadIdE = roadIdE;
		this.roadIdS = roadIdS;
		this.routeType = routeType;

	}

	/**
	 * Caches a row's views. The constructor fills every field with new detached views, so the lazy
	 * getters' null checks do not fire unless a field is later set to null. getView overwrites the
	 * fields with the inflated row's own views right after construction.
	 */
	class ViewHolder {
		View base;
		ImageView icon;
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;

		ViewHolder(View base){
			this.base = base;

			text1 = new TextView(mContext);
			text2 = new TextView(mContext);
			text3 = new TextView(mContext);
			text4 = new TextView(mContext);
			text5 = new TextView(mContext);
			icon = new ImageView(mContext);
		}

		TextView getText1() {
			if(text1 == null) {
				text1 = (TextView) base.findViewById(R.id.TextView01);
			}
			return text1;
		}
		TextView getText2() {
			if(text2 == null) {
				text2 = (TextView) base.findViewById(R.id.TextView02);
			}
			return text2;
		}
		TextView getText3() {
			if(text3 == null) {
				text3 = (TextView) base.findViewById(R.id.TextView03);
			}
			return text3;
		}
		TextView getText4() {
			if(text4 == null) {
				text4 = (TextView) base.findViewById(R.id.TextView04);
			}
			return text4;
		}

		TextView getText5() {
			if(text5 == null) {
				text5 = (TextView) base.findViewById(R.id.TextView05);
			}
			return text5;
		}

		ImageView getIcon() {
			if(icon == null) {
				icon = (ImageView) base.findViewById(R.id.imgGas);
			}
			return icon;
		}
	}  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// A null convertView means a new row: inflate hwgaslist, look up its views once and store
		// the holder as the tag. A recycled view gets its holder back from the tag.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.hwgaslist, null);
			holder = new ViewHolder(v);
			holder.text1 = (TextView) v.findViewById(R.id.TextView01);
			holder.text2 = (TextView) v.findViewById(R.id.TextView02);
			holder.text3 = (TextView) v.findViewById(R.id.TextView03);
			holder.text4 = (TextView) v.findViewById(R.id.TextView04);
			holder.text5 = (TextView) v.findViewById(R.id.TextView05);
			holder.icon = (ImageView) v.findViewById(R.id.imgGas);
			v.setTag(holder);

		} 
		else {
			holder = (ViewHolder) v.getTag();
		}

		// A row whose rest name is "nodata" stands for an empty result. It shows the no-info
		// string in larger text and hides the other columns and the icon. getRestName must not
		// return null here, or equals throws.
		if(lists.get(position).getRestName().equals("nodata")) {
			holder.text1.setTextSize(18);
			holder.text1.setText(R.string.nothingInfo);
			holder.text2.setVisibility(View.GONE);
			holder.text3.setVisibility(View.GONE);
			holder.text4.setVisibility(View.GONE);
			holder.text5.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
		}
		else {
			// A non-empty alcode adds a second-line suffix to the stop name and shrinks the text
			// from 12 to 10.
			if(lists.get(position).getAlcode()!=null && !"".equals(lists.get(position).getAlcode())) {
				holder.text1.setText(lists.get(position).getRestName()+"\r\n(알뜰)");
				holder.text1.setTextSize(10);
			}
			else {
				holder.text1.setText(lists.get(position).getRestName());
				holder.text1.setTextSize(12);
			}
			holder.text2.setText(Util.getOnlyNumber1(lists.get(position).getGatPosition()) +"km");

			holder.text3.setText(convertFormat_nf(lists.get(position).getDiesel()));
			holder.text4.setText(convertFormat_nf(lists.get(position).getGasoline()));
			holder.text5.setText(convertFormat_nf(lists.get(position).getLpg()));

			// Any non-empty alcode ends with the same alddle drawable, whatever its value.
			if(lists.get(position).getAlcode()!=null && !"".equals(lists.get(position).getAlcode())) {
				String alcode = lists.get(position).getAlcode();
				if(alcode.equals("AL-SK-LPG")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alddle));
				} else if(alcode.equals("AL-GS-LPG")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alddle));
				} else if(alcode.equals("AL-HD-LPG")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alddle));
				} else if(alcode.equals("AL-SO-LPG")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alddle));
				} else if(alcode.equals("AL")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alddle));
				} else {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alddle));
				}
			}
			else {
				// Without an alcode, the gas company string picks the brand drawable, and
				// unmatched names get the etc drawable. The company must not be null here, or
				// equals throws.
				String company = lists.get(position).getGasCompany();
				if(company.equals("SK")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.and1_sk));
				} else if(company.equals("LG-Caltex")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.and1_gs));
				} else if(company.equals("현대")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.and1_hd));
				} else if(company.equals("S-Oil")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.and1_s_oil));
				} else if(company.equals("기타")) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.and1_etc));
				} else {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.and1_etc));
				}
			}
		}
		return v;
	}

	// "00" shows as "-", empty or zero prices as "X"
	public String convertFormat_nf(Object obj) {
		String str = "";
		if(obj != null) {
			try {
				if(obj.equals("00")) {
					str = "-";
				}
				else {
					str = (String) obj;
					// NumberFormat.getInstance follows the default locale, so the grouping and
					// decimal marks vary with it. The cast assumes that instance is a
					// DecimalFormat.
					DecimalFormat nf = (DecimalFormat)NumberFormat.getInstance();
					nf.applyPattern("###,###,###,###,###.##");
					str = nf.format(Double.parseDouble(str));			
				}
			} catch(NumberFormatException e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));	
			} catch (Exception e) {
				LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			}
		}
		
		if(str.equals("") || str.equals("0")){
			str ="X";
		}

		return str;
	}

}
