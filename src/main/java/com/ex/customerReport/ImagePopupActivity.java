/*
 * Shows one attached image at reduced size and lets the user delete it. Every exit (back button,
 * end button, back key, confirmed delete) goes through finishWithResult, so the caller always gets
 * RESULT_OK with the deletion flag.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.customerReport.common.Common;

import java.io.File;

/**
 * 첨부 사진 크게 보기. 삭제할 수 있고, 닫을 때 "isDeleted" 를 "true"/"false" 로 돌려준다.
 */
public class ImagePopupActivity extends Activity implements View.OnClickListener {
	String imagePath;
	/**
	 * Stays false unless a confirmed delete succeeds.
	 */
	boolean deleted = false;

	Common common = new Common();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_image_popup"));

		imagePath = getIntent().getStringExtra("filename");
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes at half width and height, a quarter of the pixels, so 3264x2448 becomes
		// 1632x1224.
		opt.inSampleSize = 2;
		ImageView imageView = (ImageView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_imageView"));
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath, opt));

		((TextView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTitle"))).setText("크게보기(사진)");
		findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btn_back")).setOnClickListener(this);
		findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btn_del")).setOnClickListener(this);
		ImageButton ibtnEnd = (ImageButton) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable", "awa_item_bt_back_select"));
		ibtnEnd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared through the same name lookup, so any other clicked view counts as a
		// close.
		if (v.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btn_del")) {
			new AlertDialog.Builder(this).setTitle("알림").setMessage("파일을 삭제하시겠습니까?")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// File.delete returns false when the file isn't removed, so the result
							// reports what really happened.
							deleted = new File(imagePath).delete();
							finishWithResult(deleted);
						}
					}).setNegativeButton("취소", null).show();
		} else {
			finishWithResult(deleted);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key returns the same result as the buttons instead of finishing without one.
		finishWithResult(deleted);
	}

	public void finishWithResult(boolean deleted) {
		Intent i = new Intent(this, CustomerReport.class);
		// Concatenation turns the flag into the string "true" or "false".
		i.putExtra("isDeleted", deleted + "");
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
