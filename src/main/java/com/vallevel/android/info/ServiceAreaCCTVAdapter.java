/*
 * An ArrayAdapter that binds a list of ServiceCCTVSubList entries to rows showing an area name, a
 * still image and a status label. getView either reuses a recycled row through the ViewHolder
 * stored in its tag or inflates a new one. If the item's image URL ends in "jpg", the image is
 * handed to a shared ImageDownloader. Otherwise the main layout is collapsed and a placeholder
 * layout is shown. The numeric grade then sets the text and background of the status labels in
 * both layouts.
 */
package com.vallevel.android.info;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.common.net.ImageDownloader;
import com.vallevel.android.json.ServiceCCTVSubList;

import java.util.ArrayList;

public class ServiceAreaCCTVAdapter extends ArrayAdapter<ServiceCCTVSubList>{
	private ArrayList<ServiceCCTVSubList> lists;
	private LayoutInflater mInflater;
	private int layoutResource;
	private Context mContext;
	/**
	 * Holds the item bound most recently; each getView call overwrites it, so it is only
	 * meaningful inside that call.
	 */
	private ServiceCCTVSubList value;

	private static final String TAG = "ServiceAreaCCTVAdapter";
	
	int count = 0;
	int ranInt = 0;
	
	/**
	 * One downloader serves every row; each call passes the target ImageView along with the URL.
	 */
	private final ImageDownloader imageDownloader 	= new ImageDownloader();
	
	/**
	 * getView reads rows from this same list reference that was passed to the superclass.
	 */
	public ServiceAreaCCTVAdapter(Context context, int textViewResourceId, ArrayList<ServiceCCTVSubList> objects ){
		super(context, textViewResourceId, objects);
		Log.i(TAG, "oncreate() 아닌 생성자ServiceAreaCCTVAdapter()");
		this.mContext=context;
		this.lists = objects;
		this.mInflater = LayoutInflater.from(context);
		this.layoutResource = textViewResourceId;
		}
	
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
	    ViewHolder holder;
	    // The findViewById lookups run only when a row is inflated; recycled rows get their cached
	    // views back from the tag set in this branch.
	    if (convertView == null) {
	    	view = mInflater.inflate(layoutResource, null);
	        holder = new ViewHolder();
	        holder.roadText = (TextView) view.findViewById(R.id.roadText);
	        holder.cctvImg = (ImageView)view.findViewById(R.id.cctvImg);
	        holder.lineImg = (TextView)view.findViewById(R.id.lineImg);
	        holder.tempImg = (ImageView)view.findViewById(R.id.cctvtempImg);
	        // temp
	        holder.temproadText = (TextView) view.findViewById(R.id.temproadText);
	        holder.tmpcctvImg = (ImageView)view.findViewById(R.id.tmpcctvtempImg);
	        holder.tmplineImg = (TextView)view.findViewById(R.id.tmplineImg);
	        holder.tmptemproadText = (TextView) view.findViewById(R.id.tmptemproadText);
	        
	        view.setTag(holder);
	    } else {
	    	view = convertView;
	        holder = (ViewHolder) view.getTag();
	    }
	    
	    value = lists.get(position);
	    // A null item leaves the row as it is, so a recycled view keeps the content it showed
	    // before.
	    if(value!=null){
	    	String _url = value.imgUrl;
	    	// Integer.parseInt throws NumberFormatException when grade is null or not a plain
	    	// integer, so grade must always hold one.
	    	int _case = Integer.parseInt(value.grade);
	    	String _streamUrl = value.streamUrl;
	    	holder.roadText.setText(value.cctvArea);
	    	holder.roadText.setTextColor(Color.BLACK);
	    	// A zero-by-zero size, applied below to collapse the main layout so that it takes no
	    	// space.
	    	RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(0, 0);
	    			
	    	// For example, "cam.jpg" is downloaded, while "cam.png" or an empty URL switches the
	    	// row to the placeholder layout.
	    	if(_url!=null&&!_url.equals("")&&_url.endsWith("jpg")){
	    		imageDownloader.download(_url, holder.cctvImg);
	    	} else 
	    	{
	    		// no still image: hide the CCTV row and show the placeholder row instead
	    		holder.lineImg.setVisibility(View.INVISIBLE);
	    		holder.roadText.setVisibility(View.INVISIBLE);
	    		holder.tmpcctvImg.setImageResource(R.drawable.and1_3_04);
	    		// This copies the name set from cctvArea above, so it must run after that setText.
	    		holder.tmptemproadText.setText(holder.roadText.getText());
	    		holder.temproadText.setText(holder.roadText.getText());
	    		holder.temproadText.setVisibility(View.VISIBLE);
	    		//LinearLayout 설정
	    		LinearLayout lLayout = (LinearLayout)view.findViewById(R.id.hwcctvLlinear);	    		
	    		lLayout.setVisibility(View.INVISIBLE);
	    		lLayout.setLayoutParams(layoutParms);
	    		LinearLayout tmplLayout = (LinearLayout)view.findViewById(R.id.tmphwcctvLlinear);
	    		tmplLayout.setVisibility(View.VISIBLE);
	    	}
				        
	        // Grade 0 maps to statusInfo6 with line_none, 1 to green, 2 to yellow and 3 to red.
	        // Any other value leaves both labels as they were. Both labels are set so that
	        // whichever layout is visible shows the status.
	        switch(_case) {
		        case 0:
		        	holder.lineImg.setText(R.string.statusInfo6);
		        	holder.lineImg.setBackgroundResource(R.drawable.line_none);
		        	holder.tmplineImg.setText(R.string.statusInfo6);
		        	holder.tmplineImg.setBackgroundResource(R.drawable.line_none);
		        	
		        	break;
		        case 1:
		        	holder.lineImg.setText(R.string.statusInfo1);
		        	holder.lineImg.setBackgroundResource(R.drawable.line_green);
		        	holder.tmplineImg.setText(R.string.statusInfo1);
		        	holder.tmplineImg.setBackgroundResource(R.drawable.line_green);
		        	break;
		        case 2:
		        	holder.lineImg.setText(R.string.statusInfo2);
		        	holder.lineImg.setBackgroundResource(R.drawable.line_yellow);
		        	holder.tmplineImg.setText(R.string.statusInfo2);
		        	holder.tmplineImg.setBackgroundResource(R.drawable.line_yellow);
		        	break;
		        case 3:
		        	holder.lineImg.setText(R.string.statusInfo3);
		        	holder.lineImg.setBackgroundResource(R.drawable.line_red);
		        	holder.tmplineImg.setText(R.string.statusInfo3);
		        	holder.tmplineImg.setBackgroundResource(R.drawable.line_red);
		        	break;	        	
	        }
	    }		
	    return view;
	}
	/**
	 * The first four fields belong to the main layout and the tmp-prefixed ones to the placeholder
	 * layout.
	 */
	class ViewHolder {
		TextView roadText;
		ImageView cctvImg;
		TextView lineImg;
		ImageView tempImg;
		//temp
		TextView temproadText;
		ImageView tmpcctvImg;
		TextView tmplineImg;
		TextView tmptemproadText;
	}
}
