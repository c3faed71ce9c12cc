/*
 * Displays one image full screen, using the streaming_image_main layout. onCreate opens a
 * connection to the URL in the "url" intent extra, decodes the response into a Bitmap and puts it
 * into the ImageViewTouch with id view. A malformed URL or an I/O failure is logged, and the view
 * is left without an image.
 */
package com.vallevel.android.forecast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.vallevel.android.R;
import com.vallevel.android.util.LogManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageViewerActivity extends Activity {
	
	private static final String TAG = "ImageViewerActivity";
	
	private ImageView forecastclose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.streaming_image_main);
		
		//------intent값 가져오기

		Intent intent = getIntent();

		String urlString = intent.getStringExtra("url");

		try {		
			// A null or malformed "url" extra ends up in the MalformedURLException branch. The
			// network read runs on the thread that calls onCreate.
			URL url = new URL(urlString);

			URLConnection con = url.openConnection();
			con.connect();

			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			Bitmap bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();

			ImageViewTouch view = (ImageViewTouch) findViewById(R.id.view);
			view.setImageBitmap(bm);

		} catch (MalformedURLException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
		}
	

	}

}
