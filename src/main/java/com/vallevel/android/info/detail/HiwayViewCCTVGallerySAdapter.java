package com.vallevel.android.info.detail;

import java.util.ArrayList;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.vallevel.android.json.CCTVJsonData;

/**
 * HiwayViewCCTVGalleryAdapter that plays into the one SurfaceView of the screen (set with
 * setCCTVSurfaceView) instead of each item's own.
 */
public class HiwayViewCCTVGallerySAdapter extends HiwayViewCCTVGalleryAdapter {

	private SurfaceView cctvSurfaceView;

	public HiwayViewCCTVGallerySAdapter(Context context, int resourceId,
			ArrayList<CCTVJsonData> objects) {
		super(context, resourceId, objects);
	}

	public void setCCTVSurfaceView(SurfaceView surfaceView) {
		cctvSurfaceView = surfaceView;
	}

	@Override
	protected SurfaceView getCCTVSurfaceView(View itemView) {
		return cctvSurfaceView;
	}
}
