package com.ex.customerReport.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.ex.customerReport.CustomerReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 고객제보 모듈 공통 기능: 이름으로 찾는 리소스 id, 문자열 처리, 첨부 폴더와 DB 파일 관리, 경고/안내 창,
 * 위치수정 화면의 노선/방향 목록.
 */
public class Common {
	private static final String TAG = "Common";

	private Context context;
	private Activity activity;

	public Common() {
	}

	public Common(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/** 패키지의 R 클래스에서 type/name 으로 리소스 id 를 찾는다 (Context 불필요). 없으면 0. */
	public int getResourceIdByName(String packageName, String type, String name) {
		try {
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, "resource not found: " + type + "/" + name);
			return 0;
		}
	}

	public static String nullCheck(String value) {
		return value == null ? "" : value;
	}

	/** 구분자를 정규식이 아닌 글자 그대로 보고 나눈다 ("." 으로 확장자를 얻는다). */
	public static String[] split(String value, String delim) {
		return value.split(Pattern.quote(delim));
	}

	/** 폴더와 그 안의 파일을 모두 지운다. */
	public static void DeleteDir(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					DeleteDir(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}

	/** 앱에 들어 있는 exApp.db 를 모듈이 여는 경로로 복사한다. 이미 있으면 (동기화된 내용을 지키려고) 두고 간다. */
	public void copyFile() {
		File dbFile = new File(DBAdapter.DB_PATH);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		try {
			copy(context.getAssets().open("exApp.db"), dbFile);
		} catch (Exception e) {
			Log.e(TAG, "exApp.db copy failed: " + e);
			dbFile.delete();
		}
	}

	public void openWarnDialog(Context ctx, String message) {
		new AlertDialog.Builder(ctx).setTitle("알림").setMessage(message).setPositiveButton("확인", null).show();
	}

	public void openInfoDialog(Context ctx, String message) {
		new AlertDialog.Builder(ctx).setTitle("안내").setMessage(message).setPositiveButton("확인", null).show();
	}

	/** dp 값을 화면 밀도에 맞는 픽셀 수로 바꾼다. */
	public int getPixelsFromDips(Resources resources, int dips) {
		return (int) (dips * resources.getDisplayMetrics().density + 0.5f);
	}

	/** 노선 목록: [0] 노선코드, [1] 노선명 + 맨 끝의 안내 항목 "선택하세요." */
	@SuppressWarnings("rawtypes")
	public List<List> noseonList() {
		List<String> codes = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		DBAdapter db = new DBAdapter();
		Cursor cursor = db.fetchNoseon();
		while (cursor.moveToNext()) {
			codes.add(cursor.getString(0));
			names.add(cursor.getString(1));
		}
		cursor.close();
		db.close();
		names.add("선택하세요.");
		List<List> list = new ArrayList<List>();
		list.add(codes);
		list.add(names);
		return list;
	}

	/** 노선의 두 방향: [0] 기점 방향(E), [1] 종점 방향(S). 자료가 없으면 [""]. */
	public List<String> banghyangList(String nsCode) {
		List<String> list = new ArrayList<String>();
		DBAdapter db = new DBAdapter();
		Cursor cursor = db.fetchBangHyang(nsCode);
		if (cursor.moveToFirst()) {
			list.add(cursor.getString(2));
			list.add(cursor.getString(3));
		} else {
			list.add("");
		}
		cursor.close();
		db.close();
		return list;
	}

	/** 자체 카메라(imgName)로 찍은 사진을 첨부 폴더에 둔다. */
	public void cameraPicRequest(Activity act, Intent data) {
		File file = new File(data.getStringExtra("imgName"));
		File target = new File(CustomerReport.FILE_DIR, file.getName());
		if (!target.equals(file)) {
			copyTo(file, target);
		}
		showThumbnail(act, target);
	}

	/** 앨범에서 고른 사진을 같은 이름으로 첨부 폴더에 복사한다. */
	public void cameraPicRequestSelect(Activity act, Intent data) {
		showThumbnail(act, copyToAttachments(act, data.getData()));
	}

	/** 기본 캠코더로 찍은 동영상을 같은 이름으로 첨부 폴더에 복사한다. */
	public void cameraVicRequest(Activity act, Intent data) {
		showThumbnail(act, copyToAttachments(act, data.getData()));
	}

	/** 앨범에서 고른 동영상을 같은 이름으로 첨부 폴더에 복사한다. */
	public void cameraVicRequestSelect(Activity act, Intent data) {
		showThumbnail(act, copyToAttachments(act, data.getData()));
	}

	/** 원본 사진을 긴 변 1280 픽셀 이하로 줄여 첨부 폴더에 destName 으로 저장한다. flag 가 "Y" 가 아니면 줄이지 않고 복사한다. */
	public void fileResize(String srcPath, String destName, String flag) {
		File target = new File(CustomerReport.FILE_DIR, destName);
		if (!"Y".equals(flag)) {
			copyTo(new File(srcPath), target);
		} else {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, opt);
			opt.inSampleSize = 1;
			while (Math.max(opt.outWidth, opt.outHeight) / opt.inSampleSize > 1280) {
				opt.inSampleSize *= 2;
			}
			opt.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opt);
			if (bitmap == null) {
				return;
			}
			try {
				OutputStream out = new FileOutputStream(target);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.close();
			} catch (Exception e) {
				Log.e(TAG, "resize failed: " + e);
			}
		}
		showThumbnail(activity, target);
	}

	private File copyToAttachments(Activity act, Uri uri) {
		String[] proj = { MediaStore.MediaColumns.DATA };
		Cursor cursor = act.getContentResolver().query(uri, proj, null, null, null);
		cursor.moveToFirst();
		File source = new File(cursor.getString(0));
		cursor.close();
		File target = new File(CustomerReport.FILE_DIR, source.getName());
		copyTo(source, target);
		return target;
	}

	private static void copyTo(File source, File target) {
		try {
			copy(new java.io.FileInputStream(source), target);
		} catch (Exception e) {
			Log.e(TAG, "copy failed: " + e);
		}
	}

	private static void copy(InputStream in, File target) throws java.io.IOException {
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/** 첨부 파일(사진 또는 동영상)의 작은 그림. 만들 수 없으면 null. */
	public static Bitmap thumbnail(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".mp4") || name.endsWith(".3gp")) {
			return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 8;
		return BitmapFactory.decodeFile(file.getPath(), opt);
	}

	/** 제보 화면의 첨부 미리보기(awa_ivView)에 첨부 파일의 작은 그림을 보인다. */
	private void showThumbnail(Activity act, File file) {
		if (act == null || !file.exists()) {
			return;
		}
		ImageView view = (ImageView) act.findViewById(getResourceIdByName(act.getPackageName(), "id", "awa_ivView"));
		if (view == null) {
			return;
		}
		Bitmap thumb = thumbnail(file);
		if (thumb != null) {
			view.setImageBitmap(thumb);
		}
	}
}
