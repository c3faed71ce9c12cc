/*
 * Builds one gallery cell per camera, showing the area name, a fixed camera icon and a separator
 * line image. The line is hidden after the last camera and wherever the next camera has a
 * different groupNo, which marks group boundaries. Inflated cells keep their child views in a
 * ViewHolder tag so recycled views skip the lookups.
 */
package com.vallevel.android.info.map;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.common.net.ImageDownloader;
import com.vallevel.android.json.MapCCTVList;

import java.util.ArrayList;

public class HiwayViewMapCCTVAdapter extends ArrayAdapter<MapCCTVList> {   
	private static final String TAG = "HiwayViewMapCCTVAdapter";

	class ViewHolder { 
	      TextView RoadText; 
	      ImageView cctvImg;
	      ImageView lineImg;
	   };

	  private Context mContext; 
	  private LayoutInflater mInflater;
	  private final ImageDownloader imageDownloader = new ImageDownloader();
	  private int layoutResource;
	  private ArrayList<MapCCTVList> lists; 
	  public MapCCTVList value;

	  /** 어댑터 클래스 생성자  */  
	  public HiwayViewMapCCTVAdapter(Context context, int textViewResourceId, ArrayList<MapCCTVList> objects) {   
		  // The layout id is passed on as the adapter's resource and also kept for inflating cells
		  // in getView.
		  super(context, textViewResourceId, objects);   
		  Log.i(TAG, "oncreate()아닌 생성자HiwayViewMapCCTVAdapter()");
		  mContext = context;  
		  lists = objects; 
		  mInflater = LayoutInflater.from(context); 
		  layoutResource = textViewResourceId;
		  }   

	   public View getView(int position, View convertView, ViewGroup parent) {   
		   ViewHolder holder; 
		   View v = convertView; 
		   
		   // Only newly inflated views get a holder; recycled views bring theirs back through the
		   // tag.
		   if (convertView == null) { 
			   v = mInflater.inflate(layoutResource, null); 
			   holder = new ViewHolder(); 
			   
			   holder.RoadText = (TextView) v.findViewById(R.id.roadText); 
			   holder.lineImg = (ImageView) v.findViewById(R.id.lineImg); 
			   holder.cctvImg = (ImageView) v.findViewById(R.id.cctvImg); 
			   
			   v.setTag(holder);     
		   }else {    
			   holder = (ViewHolder) v.getTag(); 
		   }
		   
		   // Guards against a position beyond the list, leaving the cell unchanged.
		   if(lists.size() > position){ 
			   value = lists.get(position); 
			   Log.e("value", "value"+ value);
			   if (value != null) {  
				   holder.cctvImg.setImageResource(R.drawable.and1_3_07);
				   holder.lineImg.setImageResource(R.drawable.line_none);
				   holder.RoadText.setText(value.cctvArea);  
				   Log.e("HiwayViewMapCCTVAdapter", "group no : "+ lists.get(position).groupNo);
				   
				   // The last cell has no following camera, so its line is hidden.
				   if( position == lists.size()-1 ) {
					   holder.lineImg.setVisibility(View.INVISIBLE);
				   }else{				   
					   if(lists.get(position+1) != null) {
						   // For groupNo values "1", "1", "2", cell 1 hides its line because cell
						   // 2 starts a new group, and cell 2 hides it as the last cell.
						   if( lists.get(position).groupNo.equals( lists.get(position+1).groupNo ) != true ) {
							   holder.lineImg.setVisibility(View.INVISIBLE);
						   }
					   }
				   }
				   
				   holder.cctvImg.setVisibility(View.VISIBLE);
			   } 
		   } 
		   return v;   	
	   }

}
