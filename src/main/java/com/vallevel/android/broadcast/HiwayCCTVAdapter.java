/*
 * Binds HiwayViewValue items to CCTV list rows, each holding a main layout and an alternate tmp
 * layout. When an item's image URL ends in jpg, the shared ImageDownloader loads it into the main
 * image, and a status line shows the traffic grade. Otherwise the main layout is hidden and shrunk
 * to nothing, and the tmp layout shows a fixed image, the road label and the same status line. The
 * status drawable is the reversed or the normal variant, depending on the road number and the
 * bound of the first list item.
 */
package com.vallevel.android.broadcast;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import com.vallevel.android.info.detail.HiwayViewValue;

import java.util.ArrayList;

public class HiwayCCTVAdapter extends ArrayAdapter<HiwayViewValue>{

	/**
	 * The same list given to the superclass; getView reads from it directly, including element 0
	 * for the shared bound.
	 */
	private ArrayList<HiwayViewValue> lists;
	private Context mContext;	
	private HiwayViewValue value;
	private LayoutInflater mInflater;
	private int layoutResource;	
	private static final String TAG = "HiwayCCTVAdapter";
	int count = 0;
	int ranInt = 0;
	
	
	public HiwayCCTVAdapter(Context c, int layoutResourceId, ArrayList<HiwayViewValue> _lists){
		
		super(c, layoutResourceId, _lists);
		mContext = c;
		Log.i(TAG, "oncreate()아니고 아답터 초기화");
		lists = _lists;
		mInflater = LayoutInflater.from(c);	
		layoutResource = layoutResourceId;

	}	
	
	/**
	 * One downloader per adapter, used for every row's image.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
    	

		final View view;
		
		ViewHolder holder;
		
		// A recycled row reuses the holder cached in its tag, so its views are looked up only
		// once, when the row is first inflated.
		if (convertView == null) 
		{
			view = mInflater.inflate(layoutResource, null);
			holder = new ViewHolder();
			
			holder.roadText = (TextView)view.findViewById(R.id.roadText);
			holder.cctvImg = (ImageView)view.findViewById(R.id.cctvImg);
			holder.lineImg = (TextView)view.findViewById(R.id.lineImg);
			holder.tempImg = (ImageView)view.findViewById(R.id.cctvtempImg);
			holder.temproadText = (TextView)view.findViewById(R.id.temproadText);
			holder.tmpcctvImg = (ImageView)view.findViewById(R.id.tmpcctvtempImg);
			holder.tmplineImg = (TextView)view.findViewById(R.id.tmplineImg);
			holder.tmptemproadText = (TextView)view.findViewById(R.id.tmptemproadText);
			view.setTag(holder);
		} else 
		{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		Log.e("position", "position"+position);
		// The field is overwritten on each getView call and holds only the item being bound.
		value = lists.get(position);
		
		
		if( value != null){
			
			String roadNo = value.getRoadNo();
			String imgUrl = value.getImgUrl();
			String trafficGrad = value.getTrafficGrade();
			// Grade stays 0 when the text is null or empty, which selects statusInfo6 with the
			// none drawable. Non-numeric text throws NumberFormatException. A number other than 0
			// to 3 matches no case and leaves the line's previous text and background.
			int grade = 0;
			if ((trafficGrad != null) && !(trafficGrad.equals(""))) {
				grade = Integer.parseInt(value.getTrafficGrade());
			}
			value.getBound();		
			
			// An empty CCTV area falls back to the from-node name, so the label shows one of the
			// two.
			if(value.getCctvArea().equals("")) {
				holder.roadText.setText(value.getFnodeName());
			} else {
				holder.roadText.setText(value.getCctvArea());
			}
			
			
			holder.roadText.setTextColor(Color.BLACK);

			// A 0 by 0 size, applied only in the no-image branch to shrink the main layout.
			RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(0, 0);

			// Only non-empty URLs ending in "jpg" are downloaded; a null URL or one ending in
			// "png" takes the alternate branch.
			if((imgUrl != null) && !(imgUrl.equals(""))&&imgUrl.endsWith("jpg")){

			
					imageDownloader.download(imgUrl, holder.cctvImg);

						// Roads "50", "60" and "100" use the reversed drawables when the first
						// item's bound is "S"; every other road uses them when it is "E". For
						// example, road "60" with first bound "S" and grade 3 gives statusInfo3 on
						// reverse_line_red, while road "1" with the same bound and grade gives
						// line_red.
						if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

							// The bound comes from the first list item, not the current one, so
							// every row in the list shares one orientation.
							if(lists.get(0).getBound().equals("S")) {

								switch(grade) {
								case 0:
									holder.lineImg.setText(R.string.statusInfo6);
									holder.lineImg.setBackgroundResource(R.drawable.reverse_line_none);
									break;
								case 1:
									holder.lineImg.setText(R.string.statusInfo1);
									holder.lineImg.setBackgroundResource(R.drawable.reverse_line_green);
									break;
								case 2:
									holder.lineImg.setText(R.string.statusInfo2);
									holder.lineImg.setBackgroundResource(R.drawable.reverse_line_yellow);
									break;
								case 3:
									holder.lineImg.setText(R.string.statusInfo3);
									holder.lineImg.setBackgroundResource(R.drawable.reverse_line_red);
									break;
								}		

							} else {

								switch(grade) {
								case 0:
									holder.lineImg.setText(R.string.statusInfo6);
									holder.lineImg.setBackgroundResource(R.drawable.line_none);
									break;
								case 1:
									holder.lineImg.setText(R.string.statusInfo1);
									holder.lineImg.setBackgroundResource(R.drawable.line_green);
									break;
								case 2:
									holder.lineImg.setText(R.string.statusInfo2);
									holder.lineImg.setBackgroundResource(R.drawable.line_yellow);
									break;
								case 3:
									holder.lineImg.setText(R.string.statusInfo3);
									holder.lineImg.setBackgroundResource(R.drawable.line_red);
									break;
								}

							}
						} else {

							if(lists.get(0).getBound().equals("E")) {

								switch(grade) {
								case 0:
									holder.lineImg.setText(R.string.statusInfo6);
									holder.lineImg.setBackgroundResource(R.drawable.reverse_line_none);
									break;
								case 1:
									holder.lineImg.setText(R.string.statusInfo1);
									holder.lineImg.setBackgroundResource(R.drawable.reverse_line_green);
									break;
								case 2:
									holder.lineImg.setText(R.string.statusInfo2);
									holder.lineImg.setBackgroundResource(R.drawable.reverse_line_yellow);
									break;
								case 3:
									holder.lineImg.setText(R.string.statusInfo3);
									holder.lineImg.setBackgroundResource(R.drawable.reverse_line_red);
									break;
								}		

							} else {

								switch(grade) {
								case 0:
									holder.lineImg.setText(R.string.statusInfo6);
									holder.lineImg.setBackgroundResource(R.drawable.line_none);
									break;
								case 1:
									holder.lineImg.setText(R.string.statusInfo1);
									holder.lineImg.setBackgroundResource(R.drawable.line_green);
									break;
								case 2:
									holder.lineImg.setText(R.string.statusInfo2);
									holder.lineImg.setBackgroundResource(R.drawable.line_yellow);
									break;
								case 3:
									holder.lineImg.setText(R.string.statusInfo3);
									holder.lineImg.setBackgroundResource(R.drawable.line_red);
									break;
								}



							}


						}

				}else{
					
					// The main label and status line are hidden, and the tmp image gets a fixed
					// drawable in place of a download.
					holder.lineImg.setVisibility(android.view.View.INVISIBLE);
					holder.roadText.setVisibility(android.view.View.INVISIBLE);
					holder.tmpcctvImg.setImageResource(R.drawable.and1_3_04);
					// roadText already holds the area or node name set above, so its text is
					// copied into both temp labels.
					holder.tmptemproadText.setText(holder.roadText.getText());
					holder.temproadText.setText(holder.roadText.getText());
					holder.temproadText.setVisibility(android.view.View.VISIBLE);
					LinearLayout lLayout = (LinearLayout) view.findViewById(R.id.hwcctvLlinear);
					// Hiding alone would keep the space; the 0 by 0 params also take away the main
					// layout's size so the tmp layout can fill the row.
					lLayout.setVisibility(android.view.View.INVISIBLE);
					lLayout.setLayoutParams(layoutParms);					

					LinearLayout linLay = (LinearLayout) view.findViewById(R.id.tmphwcctvLlinear);					
					linLay.setVisibility(android.view.View.VISIBLE);

					// The same road and bound rule as the image branch, applied to the tmp status
					// line.
					if (roadNo.equals("50") || roadNo.equals("60") || roadNo.equals("100")) {

						if(lists.get(0).getBound().equals("S")) {

							switch(grade) {
							case 0:
								holder.tmplineImg.setText(R.string.statusInfo6);
								holder.tmplineImg.setBackgroundResource(R.drawable.reverse_line_none);
								break;
							case 1:
								holder.tmplineImg.setText(R.string.statusInfo1);
								holder.tmplineImg.setBackgroundResource(R.drawable.reverse_line_green);
								break;
							case 2:
								holder.tmplineImg.setText(R.string.statusInfo2);
								holder.tmplineImg.setBackgroundResource(R.drawable.reverse_line_yellow);
								break;
							case 3:
								holder.tmplineImg.setText(R.string.statusInfo3);
								holder.tmplineImg.setBackgroundResource(R.drawable.reverse_line_red);
								break;
							}		

						} else {

							switch(grade) {
							case 0:
								holder.tmplineImg.setText(R.string.statusInfo6);
								holder.tmplineImg.setBackgroundResource(R.drawable.line_none);
								break;
							case 1:
								holder.tmplineImg.setText(R.string.statusInfo1);
								holder.tmplineImg.setBackgroundResource(R.drawable.line_green);
								break;
							case 2:
								holder.tmplineImg.setText(R.string.statusInfo2);
								holder.tmplineImg.setBackgroundResource(R.drawable.line_yellow);
								break;
							case 3:
								holder.tmplineImg.setText(R.string.statusInfo3);
								holder.tmplineImg.setBackgroundResource(R.drawable.line_red);
								break;
							}

						}
					} else {

						if(lists.get(0).getBound().equals("E")) {

							switch(grade) {
							case 0:
								holder.tmplineImg.setText(R.string.statusInfo6);
								holder.tmplineImg.setBackgroundResource(R.drawable.reverse_line_none);
								break;
							case 1:
								holder.tmplineImg.setText(R.string.statusInfo1);
								holder.tmplineImg.setBackgroundResource(R.drawable.reverse_line_green);
								break;
							case 2:
								holder.tmplineImg.setText(R.string.statusInfo2);
								holder.tmplineImg.setBackgroundResource(R.drawable.reverse_line_yellow);
								break;
							case 3:
								holder.tmplineImg.setText(R.string.statusInfo3);
								holder.tmplineImg.setBackgroundResource(R.drawable.reverse_line_red);
								break;
							}		

						} else {

							switch(grade) {
							case 0:
								holder.tmplineImg.setText(R.string.statusInfo6);
								holder.tmplineImg.setBackgroundResource(R.drawable.line_none);
								break;
							case 1:
								holder.tmplineImg.setText(R.string.statusInfo1);
								holder.tmplineImg.setBackgroundResource(R.drawable.line_green);
								break;
							case 2:
								holder.tmplineImg.setText(R.string.statusInfo2);
								holder.tmplineImg.setBackgroundResource(R.drawable.line_yellow);
								break;
							case 3:
								holder.tmplineImg.setText(R.string.statusInfo3);
								holder.tmplineImg.setBackgroundResource(R.drawable.line_red);
								break;
							}



						}


					}


				}			

				BitmapFactory.Options option = new BitmapFactory.Options();

				option.inPurgeable = true;
				option.inDither = true;

				
		}

		return view;
	}
	
	

	/**
	 * Caches the row's child views: the first three belong to the image layout and the rest to the
	 * tmp layout.
	 */
	class ViewHolder {
		TextView roadText;
		ImageView cctvImg;
		TextView lineImg;
		//tmp
		ImageView tempImg;
		TextView temproadText;
		ImageView tmpcctvImg;
		TextView tmplineImg;
		TextView tmptemproadText;
		

		
	}

}
