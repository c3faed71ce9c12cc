/*
 * Lists the attached media files read by CustomerReport.ReadSDCard, with their count and total
 * size, and opens a popup for the tapped file. loadList rebuilds mList and the adapter together,
 * so list positions always index mList. It runs on create and again after each popup returns, and
 * the screen closes once no files remain. Resource ids are looked up by name at each use through
 * Common.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.customerReport.common.Common;
import com.ex.customerReport.common.Image;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 첨부한 사진/동영상 목록. 항목을 누르면 크게 보기(사진/동영상 팝업)에서 보거나 지울 수 있다.
 */
public class ImageListActivity extends Activity {
	/**
	 * Request code for the popups; onActivityResult reloads on any result without checking this
	 * code.
	 */
	private static final int POPUP = 1;

	Common common = new Common();
	List<Image> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_image_list"));

		((TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTitle"))).setText("첨부파일");
		// One listener is shared by the end and close buttons, and both just finish.
		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		ImageButton ibtnEnd = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable", "awa_item_bt_back_select"));
		ibtnEnd.setOnClickListener(close);
		findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnClose")).setOnClickListener(close);

		ListView list = (ListView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_lvList"));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Image image = mList.get(position);
				String type = image.getFileType().toLowerCase();
				Intent i;
				// The type is compared in lower case, so MP4 and 3GP files also go to the video
				// popup; any other type opens the image popup.
				if (type.equals("mp4") || type.equals("3gp")) {
					i = new Intent(ImageListActivity.this, VideoPopupActivity.class);
					i.putExtra("filetype", "2");
				} else {
					i = new Intent(ImageListActivity.this, ImagePopupActivity.class);
					i.putExtra("fileType", "2");
				}
				i.putExtra("filename", image.getFilePath());
				startActivityForResult(i, POPUP);
			}
		});
		loadList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads because the popup may have deleted the file, and the old list would still hold
		// it.
		loadList();
		// Closes the screen once the last file is gone instead of showing an empty list.
		if (mList.isEmpty()) {
			finish();
		}
	}

	private void loadList() {
		mList = CustomerReport.ReadSDCard();
		long total = 0;
		for (Image image : mList) {
			total += image.getFileSize();
		}
		((TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_totalFileListCount")))
				.setText(mList.size() + "개");
		((TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_totalFileListSize")))
				.setText(sizeText(total));
		((ListView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_lvList")))
				.setAdapter(new ImageAdapter(this, mList));
	}

	/**
	 * Integer division truncates to whole KB: 1,536 bytes show as 1 KB, 2,000,000 as 1,953 KB, and
	 * anything under 1,024 bytes as 0 KB.
	 */
	private static String sizeText(long bytes) {
		return new DecimalFormat("###,##0").format(bytes / 1024) + " KB";
	}

	class ImageAdapter extends ArrayAdapter<Image> {
		ImageAdapter(Context context, List<Image> items) {
			super(context, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Inflates a row only when no recycled view is passed in.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(
						common.getResourceIdByName(getPackageName(), "layout", "awa_image_list_row"), parent, false);
			}
			Image item = getItem(position);
			ImageView thumb = (ImageView) view.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_itemImage"));
			// The thumbnail is produced again each time a row is bound, including while scrolling.
			thumb.setImageBitmap(Common.thumbnail(new File(item.getFilePath())));
			((TextView) view.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_fileName")))
					.setText(item.getFileName());
			((TextView) view.findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_fileSize")))
					.setText(sizeText(item.getFileSize()));
			return view;
		}
	}
}
