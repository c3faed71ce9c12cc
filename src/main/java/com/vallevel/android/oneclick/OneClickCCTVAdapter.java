/*
 * Builds one gallery cell per CCTV entry and reuses recycled cells through a ViewHolder stored in
 * each view's tag. An entry whose image URL ends in "jpg" shows the downloaded snapshot in the
 * main block. Any other entry collapses that block and shows a placeholder block with a fixed
 * image, the area text and its own grade label. The grade string is parsed to 0–3 and mapped to a
 * status text and a line drawable.
 */
package com.vallevel.android.oneclick;

import android.content.Context;
import android.graphics.Color;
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
import com.vallevel.android.json.OneClickCCTVDataList;

import java.util.ArrayList;

public class OneClickCCTVAdapter extends ArrayAdapter<OneClickCCTVDataList> {

	/**
	 * This is the same list handed to the ArrayAdapter superclass, so its positions match the
	 * gallery's positions.
	 */
	private ArrayList<OneClickCCTVDataList> lists;
	/**
	 * Holds the entry last rendered by getView; it is overwritten on each call.
	 */
	private OneClickCCTVDataList value;
	private int layoutResource;

	private Context mContext;

	public OneClickCCTVAdapter(Context context, int textViewResourceId, ArrayList<OneClickCCTVDataList> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.lists = objects;
		this.mInflater = LayoutInflater.from(context);
		this.layoutResource = textViewResourceId;

	}

	int count = 0;
	int ranInt = 0;

	/**
	 * A single downloader serves every cell, and each call to download targets the cell's cctvImg.
	 */
	private final ImageDownloader	imageDownloader	= new ImageDownloader();
	private LayoutInflater	mInflater;

	class ViewHolder {
		TextView	roadText;
		TextView	lineImg;
		ImageView	cctvImg;
		ImageView	tempImg;
		TextView	tmplineImg;
		TextView	temproadText;
		TextView	tmptemproadText;
		ImageView	tmpcctvImg;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new cell is inflated without a parent, and its child views are looked up once and
		// cached in the holder; recycled cells reuse the cached lookups.
		if (convertView == null) {
			convertView = this.mInflater.inflate(layoutResource, null);
			holder = new ViewHolder();

			holder.roadText = (TextView) convertView.findViewById(R.id.roadText);
			holder.cctvImg = (ImageView) convertView.findViewById(R.id.cctvImg);
			holder.lineImg = (TextView) convertView.findViewById(R.id.lineImg);
			holder.tempImg = (ImageView) convertView.findViewById(R.id.cctvtempImg);
			holder.temproadText = (TextView) convertView.findViewById(R.id.temproadText);
			holder.tmpcctvImg = (ImageView) convertView.findViewById(R.id.tmpcctvtempImg);
			holder.tmplineImg = (TextView) convertView.findViewById(R.id.tmplineImg);
			holder.tmptemproadText = (TextView) convertView.findViewById(R.id.tmptemproadText);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		value = this.lists.get(position);

		if (value != null) {
			String imgUrl = value.imgUrl;

			int grade = 0;

			if (value.grade != null) {
				// A non-numeric grade makes parseInt throw; for example "2" parses to 2, which
				// selects the yellow line.
				grade = Integer.parseInt(value.grade);
			}

			String streamUrl = value.streamUrl;

			holder.roadText.setText(value.cctvArea);
			holder.roadText.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(0, 0);

			// The suffix test is case-sensitive, so a URL ending in ".JPG" goes to the placeholder
			// branch.
			if (imgUrl != null && !imgUrl.equals("") && imgUrl.endsWith("jpg")) {

				imageDownloader.download(imgUrl, holder.cctvImg);

				// For the last entry, for example position 4 of 5, both separator lines are
				// hidden.
				if (lists.size() - 1 == position) {
					holder.tmplineImg.setVisibility(View.INVISIBLE);
					holder.lineImg.setVisibility(View.INVISIBLE);
				}

			} else {

				holder.lineImg.setVisibility(View.INVISIBLE);
				holder.roadText.setVisibility(View.INVISIBLE);
				/* 이미지 없을결우 */
				holder.tmpcctvImg.setImageResource(R.drawable.and1_3_04);
				holder.tmptemproadText.setText(holder.roadText.getText());
				holder.temproadText.setVisibility(View.VISIBLE);

				LinearLayout lLayout = (LinearLayout) convertView.findViewById(R.id.hwcctvLlinear);
				lLayout.setVisibility(View.INVISIBLE);
				// Zero-size layout params collapse the main block so that the placeholder block
				// takes its place.
				lLayout.setLayoutParams(layoutParms);

				lLayout = (LinearLayout) convertView.findViewById(R.id.tmphwcctvLlinear);
				lLayout.setVisibility(View.VISIBLE);

				// A grade outside 0–3, for example 4, matches no case and leaves the label the
				// recycled cell already had.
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
				holder.temproadText.setText(holder.roadText.getText());
			}

			// Runs for both branches, so lineImg always gets the grade text, even when it is
			// invisible.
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

		return convertView;

	}

}
