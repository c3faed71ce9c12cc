/*
 * Binds a list of forecast entries to expandable list rows. Each row shows a title in which "@@"
 * becomes a line break. When an entry's expanded flag is set, the row also shows its content, an
 * optional video button and up to two downloaded images. Tapping the title opens the
 * estimated-time screen for kind "SPC" and otherwise calls toggle to open the road detail screen.
 * Rows are reused through a ViewHolder kept in the view's tag, so each branch of getView resets
 * the visibility and colour that an earlier entry may have changed.
 */
package com.vallevel.android.forecast;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayBroadcastActivity;
import com.vallevel.android.common.net.ImageDownloader;
import com.vallevel.android.forecast.estimated.EstimatedTimeActivity;

import java.util.ArrayList;

public class ForeCastAdapter extends ArrayAdapter<ForeCastValue> {

	private static final String TAG = "ForeCastAdapter";
	/**
	 * Holds the media URL of the most recent expanded entry bound with a non-empty one; the video
	 * button's click reads this field when tapped, not when the row was bound.
	 */
	public String strNoticePromoteVidioA = "";

	private static ViewHolder holder = null;
	private Context mContext;
	private LayoutInflater mInflater;
	private int layoutResource;
	/**
	 * Entry being bound by the current getView call; overwritten on each call.
	 */
	private ForeCastValue value;
	/**
	 * Same list handed to the superclass, so positions here match the adapter's item positions.
	 */
	private ArrayList<ForeCastValue> lists;
	private final ImageDownloader imageDownloader = new ImageDownloader();

	/**
	 * textViewResourceId is used as the row layout that is inflated for each new row, not as a
	 * TextView id.
	 */
	public ForeCastAdapter(final Context context, final int textViewResourceId,
			final ArrayList<ForeCastValue> objects) {
		super(context, textViewResourceId, objects);
		Log.i(TAG, "oncreate() 아닌생성자");
		mContext = context;
		lists = objects;
		mInflater = LayoutInflater.from(context);
		layoutResource = textViewResourceId;

	}

	/**
	 * Opens the road detail screen with the title, first image URL and content of the entry at
	 * position; "url2" is added only when the first image URL is non-null. FLAG_ACTIVITY_NEW_TASK
	 * lets this start from a context that is not an Activity.
	 */
	public void toggle(final int position) {

		final Intent intent = new Intent(mContext, ForeCastRoadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("title", lists.get(position).getTitle());
		intent.putExtra("url", lists.get(position).getImageUrl1());
		intent.putExtra("content", lists.get(position).getContent());
		if (lists.get(position).getImageUrl1() != null)
			intent.putExtra("url2", lists.get(position).getImageUrl2());

		mContext.startActivity(intent);
	}

	public ForeCastActivity getParent() {
		return getParent();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A new row is inflated once and its child views are looked up and cached; a recycled row
		// gets its cached holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutResource, null);
			holder = new ViewHolder(convertView);

			holder.mArrow = (ImageView) convertView.findViewById(R.id.icon);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.icon_imgViewer1);
			holder.mImageView2 = (ImageView) convertView
					.findViewById(R.id.icon_imgViewer2);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.txtForeCastTitle);
			// Keeps the layout's default title colours so non-SPC rows can restore them after a
			// reused row was turned blue.
			holder.mTitleColors = holder.mTitle.getTextColors();
			holder.mContent = (TextView) convertView
					.findViewById(R.id.txtForeCastContent);
			holder.mDate = (TextView) convertView
					.findViewById(R.id.txtForeCastDate);
			holder.mPromoteVidioA = (ImageView) convertView
					.findViewById(R.id.btnForecastPromoteVidioA);
			holder.mImageUrl1 = (ImageViewTouch) convertView
					.findViewById(R.id.btnForecastImage1);
			holder.mImageUrl2 = (ImageViewTouch) convertView
					.findViewById(R.id.btnForecastImage2);
			holder.mButton = (ImageView) convertView
					.findViewById(R.id.btnForecastButton);

			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		// A null entry leaves the reused view showing whatever it held before.
		value = lists.get(position);

		if (value != null) {
			final boolean isExpanded = value.isExpanded();
			final String date = "";
			final String title = value.getTitle();
			final String content = value.getContent();
			final String kind = value.getKind();

			// For example "A@@B" is shown on two lines. Title, content and kind must be non-null,
			// because replaceAll and equals are called on them directly.
			holder.mTitle.setText(title.replaceAll("@@", "\n"));
			holder.mDate.setText(date);

			
			holder.mTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(kind.equals("SPC")){ 
						Intent in = new Intent(mContext, EstimatedTimeActivity.class);
						mContext.startActivity(in);
					}
					else{
						toggle(position);		
					}

				}
			});

			 // Records under the key R.string.isShowEstimated whether this row is an SPC row, and
			 // marks SPC titles blue so they stand out as links to the estimated-time screen.
			 if(kind.equals("SPC")) 
			 { 
				 convertView.setTag(R.string.isShowEstimated, true);
				 holder.mTitle.setTextColor(Color.BLUE);
				 
			  } 
			  else 
			  { 
				  convertView.setTag(R.string.isShowEstimated, false);	
				  holder.mTitle.setTextColor(holder.mTitleColors);
			  }
			 
			
			if (isExpanded) {
				holder.mArrow
						.setImageResource(R.drawable.btn_notice02);
				holder.mImageView.setVisibility(View.VISIBLE);
				holder.mImageView2.setVisibility(View.VISIBLE);
				holder.mImageView.setImageResource(R.drawable.forecast_viewer);
				holder.mImageView2.setImageResource(R.drawable.forecast_viewer);
				holder.mContent.setVisibility(View.VISIBLE);
				holder.mContent.setText(content.replaceAll("@@", "\n"));
				// The video button is shown only for a non-empty media URL; otherwise it is set to
				// GONE so a reused row does not keep a button from another entry.
				if (value.getMediaUrlA() != null
						&& !value.getMediaUrlA().equals("")) {
					holder.mPromoteVidioA.setVisibility(View.VISIBLE);
					holder.mPromoteVidioA
							.setImageResource(R.drawable.btn_noticepromotevidioa);
					strNoticePromoteVidioA = value.getMediaUrlA();
					holder.mPromoteVidioA
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(final View v) {
									final Intent in = new Intent(mContext,
											HiwayBroadcastActivity.class);
									in.putExtra("streamUrl",
											strNoticePromoteVidioA);
									mContext.startActivity(in);
								}

								private void startActivity(Intent in) {
									startActivity(in);
								}
							});
				} else
					holder.mPromoteVidioA.setVisibility(View.GONE);

				// An image is shown only when its URL, width and height are all non-empty strings;
				// the width and height are checked here but not otherwise used. The icon's click
				// reads the list at position when tapped.
				if (value.getImageUrl1() != null && !value.getImageUrl1().equals("") && value.getImageUrl1Width()!= null && !value.getImageUrl1Width().equals("")
						&& value.getImageUrl1Height()!= null && !value.getImageUrl1Height().equals("")) {
					holder.mImageUrl1.setVisibility(View.VISIBLE);
					imageDownloader.download(value.getImageUrl1(),
							holder.mImageUrl1);

					holder.mImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							final Intent intent = new Intent(mContext,
									ImageViewerActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String strUrl = "";
							strUrl = lists.get(position).getImageUrl1();
							intent.putExtra("url", strUrl);

							mContext.startActivity(intent);

						}
					});
				} else {
					// Hides both the image and its viewer icon, because the viewer icon was made
					// visible above.
					holder.mImageUrl1.setVisibility(View.GONE);
					holder.mImageView.setVisibility(View.GONE);
				}

				if (value.getImageUrl2() != null && !value.getImageUrl2().equals("") && value.getImageUrl2Width()!= null && !value.getImageUrl2Width().equals("")
						&& value.getImageUrl2Height()!= null && !value.getImageUrl2Height().equals("")) {
					holder.mImageUrl2.setVisibility(View.VISIBLE);
					imageDownloader.download(value.getImageUrl2(),
							holder.mImageUrl2);

					holder.mImageView2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final Intent intent = new Intent(mContext,
									ImageViewerActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String strUrl = "";
							strUrl = lists.get(position).getImageUrl2();
							intent.putExtra("url", strUrl);

							mContext.startActivity(intent);

						}
					});
				} else {
					holder.mImageUrl2.setVisibility(View.GONE);
					holder.mImageView2.setVisibility(View.GONE);
				}
				// The extra button is hidden in both the expanded and collapsed branches.
				holder.mButton.setVisibility(View.GONE);
			} else {
				// A collapsed row keeps only the arrow, title and date; every optional view is
				// hidden so a reused expanded row collapses fully.
				holder.mArrow
						.setImageResource(R.drawable.btn_notice01);
				holder.mImageView.setVisibility(View.GONE);
				holder.mImageView2.setVisibility(View.GONE);
				holder.mContent.setVisibility(View.GONE);
				holder.mPromoteVidioA.setVisibility(View.GONE);
				holder.mImageUrl1.setVisibility(View.GONE);
				holder.mImageUrl2.setVisibility(View.GONE);
				holder.mButton.setVisibility(View.GONE);

			}
		}

		return convertView;
	}

	

	/**
	 * Caches one row's child views so reused rows skip findViewById; base is stored but not read
	 * in this class.
	 */
	class ViewHolder {
		View base;
		ImageView mArrow;
		ImageView mImageView;
		ImageView mImageView2;
		TextView mTitle;
		ColorStateList mTitleColors;
		TextView mContent;
		TextView mDate;
		ImageView mPromoteVidioA;
		ImageViewTouch mImageUrl1;
		ImageViewTouch mImageUrl2;
		ImageView mButton;

		ViewHolder(final View base) {
			this.base = base;
		}
	}

}
