/*
 * Turns HiwayViewValue items into rows of a highway CCTV list. getView inflates a row or reuses a
 * recycled one, keeping its child views in a ViewHolder tag, and then fills either a camera
 * layout, for items whose image URL ends in jpg, or a substitute layout without an image. Each
 * layout shows a traffic line coloured by the item's grade, oriented by the first item's bound. It
 * also shows an extra end-node row when the following item does not begin at this item's end. In
 * the no-image layout the line is only set when the first item's bound is non-null.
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

/**
 * Each row depends on the shared list as well as its own item: the first entry fixes the line
 * direction and the following entry decides the end-node row.
 */
public class WideCCTVAdapter extends ArrayAdapter<HiwayViewValue> {
	int count = 0;
	int ranInt = 0;
	private static final String TAG = "HiwayCCTVAdapter";
	
	/**
	 * The list given to the superclass; getView reads it by index at position, position+1 and 0.
	 */
	private ArrayList<HiwayViewValue> lists;
	private LayoutInflater mInflater;
	private int layoutResource;
	private Context mContext;
    /**
     * Reassigned at the start of each getView call and read only within that call.
     */
    private HiwayViewValue value;
    private final ImageDownloader imageDownloader = new ImageDownloader();
	/**
	 * The resource id passed as textViewResourceId is inflated as the complete row layout.
	 */
	public WideCCTVAdapter(Context context, int textViewResourceId,
			ArrayList<HiwayViewValue> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		Log.i(TAG, "oncreate()아니고 아답터 초기화");
		this.lists = objects;
		this.mInflater = LayoutInflater.from(context);
		this.layoutResource = textViewResourceId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows skip the lookups below but keep their earlier item's text, backgrounds and
		// visibility wherever this call does not set them again.
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			// No parent is given to inflate, so the row's root layout parameters are not resolved
			// against the list here.
			view = mInflater.inflate(layoutResource, null);
			holder = new ViewHolder();
			holder.roadText = (TextView) view.findViewById(R.id.roadText);
			holder.cctvImg = (ImageView) view.findViewById(R.id.cctvImg);
			holder.lineImg = (TextView) view.findViewById(R.id.lineImg);
			holder.tempImg = (ImageView) view.findViewById(R.id.cctvtempImg);
			holder.temproadText = (TextView) view.findViewById(R.id.temproadText);
			holder.tmpcctvImg = (ImageView) view.findViewById(R.id.tmpcctvtempImg);
			holder.tmplineImg = (TextView) view.findViewById(R.id.tmplineImg);
			holder.tmptemproadText = (TextView) view.findViewById(R.id.tmptemproadText);
			holder.tempImg2 = (ImageView) view.findViewById(R.id.cctvtempImg2);
			holder.temproadText2 = (TextView) view.findViewById(R.id.temproadText2);
			holder.tmpcctvImg2 = (ImageView) view.findViewById(R.id.tmpcctvtempImg2);
			holder.tmplineImg2 = (TextView) view.findViewById(R.id.tmplineImg2);
			holder.tmptemproadText2 = (TextView) view.findViewById(R.id.tmptemproadText2);
			holder.tmphwcctvLlinear2 = (LinearLayout) view.findViewById(R.id.tmphwcctvLlinear2);
			holder.tempImg3 = (ImageView) view.findViewById(R.id.cctvtempImg3);
			holder.temproadText3 = (TextView) view.findViewById(R.id.temproadText3);
			holder.tmpcctvImg3 = (ImageView) view.findViewById(R.id.tmpcctvtempImg3);
			holder.tmplineImg3 = (TextView) view.findViewById(R.id.tmplineImg3);
			holder.tmptemproadText3 = (TextView) view.findViewById(R.id.tmptemproadText3);
			holder.tmphwcctvLlinear3 = (LinearLayout) view.findViewById(R.id.tmphwcctvLlinear3);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		value = lists.get(position);
		if (value != null) {
			String roadNo = value.getRoadNo();
        	String imgUrl = value.getImgUrl();	
			// A non-numeric grade makes Integer.parseInt throw NumberFormatException, and a grade
			// outside 0 to 3 falls through every switch, leaving the line as it was.
			int grade = Integer.parseInt(value.getTrafficGrade());
			value.getBound();
			// When the area string is empty, the start node name is shown instead; an item with
			// area "North" shows "North" whatever its start node is.
			if(value.getCctvArea().equals("")){
				holder.roadText.setText(value.getFnodeName());
			}else{
				holder.roadText.setText(value.getCctvArea());
			}
			
			holder.roadText.setTextColor(Color.BLACK);
			// The zero-by-zero size is applied only when the camera layout is collapsed in the
			// no-image branch.
			RelativeLayout.LayoutParams layoutParms =new RelativeLayout.LayoutParams(0,0);
			// The item counts as a camera only if its URL is non-null, non-empty and ends with
			// "jpg"; anything else goes to the substitute layout.
			if (imgUrl != null && !imgUrl.equals("") && imgUrl.endsWith("jpg")) {
				imageDownloader.download(imgUrl, holder.cctvImg);
				// roads 50, 60 and 100 use the reversed line for bound "S" instead of "E"
				if (roadNo.equals("50") || roadNo.equals("60")|| roadNo.equals("100")) {
					// Orientation is read from the list's first item, not this one, so all rows
					// share it.
					if(lists.get(0).getBound().equals("S")){
						switch (grade) {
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
					}else{
						switch (grade) {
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
				}else{
					if(lists.get(0).getBound().equals("E")){
						switch (grade) {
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
					}else{
						switch (grade) {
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
				// endArr is the index of the last item; with 3 items it is 2, so positions 0 and 1
				// look ahead and position 2 does not.
				int endArr = 0;
				if (lists.size() > 0) {
					endArr = lists.size()-1;
				}
				
				// add a row for this item's end node unless the next item starts there
				if(endArr>= position+1){	
					// A next item that starts at the same node as this one matches neither branch,
					// so the end-node row keeps its recycled visibility.
					if(!lists.get(position+1).getFnodeName().equals(value.getFnodeName())){
						if(!lists.get(position+1).getFnodeName().equals(value.getTnodeName())){
							holder.tmphwcctvLlinear3.setVisibility(View.VISIBLE);
							holder.tmpcctvImg3.setImageResource(R.drawable.and1_3_04);
							holder.tmptemproadText3.setText(value.getTnodeName());
							holder.temproadText3.setText(value.getTnodeName());
							holder.tmplineImg3.setVisibility(View.INVISIBLE);
						}else{
							holder.tmphwcctvLlinear3.setVisibility(View.GONE);
						}
					}
				}
	
			}else {
				// Without an image, the camera row is hidden and its label is copied into the
				// substitute row, which is shown instead.
				holder.lineImg.setVisibility(View.INVISIBLE);
				holder.roadText.setVisibility(View.INVISIBLE);
				 holder.tmpcctvImg.setImageResource(R.drawable.and1_3_04);
				 holder.tmptemproadText.setText(holder.roadText.getText());
				 holder.temproadText.setText(holder.roadText.getText());
				 holder.temproadText.setVisibility(View.VISIBLE);
				 // These layouts are not in the ViewHolder, so they are found again on every call.
				 LinearLayout lLayout = (LinearLayout)view.findViewById(R.id.hwcctvLlinear);
				 lLayout.setVisibility(View.INVISIBLE);
				 // Giving the hidden camera layout zero size keeps it from reserving space.
				 lLayout.setLayoutParams(layoutParms);
				 LinearLayout llayout = (LinearLayout)view.findViewById(R.id.tmphwcctvLlinear);
				 llayout.setVisibility(View.VISIBLE);
				
				// A null bound on the first item skips the line setup entirely, so the substitute
				// line keeps the text and background of any earlier use of this row.
				if(lists.get(0).getBound() != null ){				
					// In this branch no road number is checked; the reversed drawables depend only
					// on the first item's bound being "E".
					if(lists.get(0).getBound().equals("E")){
						switch (grade) {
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
					}else{
						switch (grade) {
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
				
				int endArr = 0;
				if (lists.size() > 0) {
					endArr = lists.size()-1;
				}
				
				
				// This repeats the image branch's lookahead but fills the set ending in 2 rather
				// than the set ending in 3.
				if(endArr>= position+1){	
					if(!lists.get(position+1).getFnodeName().equals(value.getFnodeName())){
						if(!lists.get(position+1).getFnodeName().equals(value.getTnodeName())){
							holder.tmphwcctvLlinear2.setVisibility(View.VISIBLE);
							holder.tmpcctvImg2.setImageResource(R.drawable.and1_3_04);
							holder.tmptemproadText2.setText(value.getTnodeName());
							holder.temproadText2.setText(value.getTnodeName());
							holder.tmplineImg2.setVisibility(View.INVISIBLE);
						}else{
							holder.tmphwcctvLlinear2.setVisibility(View.GONE);
						}
						
					}
				}
			}
			
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPurgeable = true;
			option.inDither = true;
		}
		// For a null item nothing is filled, so a recycled row is returned showing its previous
		// item.
		return view;
	}

	/**
	 * Child views of one row, found once per inflated row. The unnumbered set serves the camera
	 * and substitute rows, the set ending in 2 the end-node row without an image, and the set
	 * ending in 3 the end-node row with one.
	 */
	class ViewHolder {
		TextView roadText;
		TextView lineImg;
		ImageView cctvImg;
		ImageView tempImg;
		TextView temproadText;
		ImageView tmpcctvImg;
		TextView tmplineImg;
		TextView tmptemproadText;
		ImageView tempImg2;
		TextView temproadText2;
		ImageView tmpcctvImg2;
		TextView tmplineImg2;
		TextView tmptemproadText2;
		LinearLayout tmphwcctvLlinear2;
		ImageView tempImg3;
		TextView temproadText3;
		ImageView tmpcctvImg3;
		TextView tmplineImg3;
		TextView tmptemproadText3;
		LinearLayout tmphwcctvLlinear3;
	}
}
