/*
 * Declares a second CCTV video list gallery for layouts, with all behavior inherited from
 * HiwayViewGallery.
 */
package com.vallevel.android.info.detail;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CCTV 영상 목록 Gallery.
 */
public class HiwayViewCCTVGalleryS extends HiwayViewGallery {

	public HiwayViewCCTVGalleryS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
