/*
 * SurfaceView that shows the camera preview. The constructor opens the camera, and the surface
 * callbacks attach it to the holder, pick a preview size, and start or stop the preview. Each
 * callback does nothing if the camera failed to open.
 */
package com.ex.customerReport;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 카메라 미리보기 화면. 만들어질 때 카메라를 열고 최대 줌 단계를 읽는다 (CameraActivity 가 줌과 해제를 맡는다).
 */
@SuppressWarnings("deprecation")
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	public Camera mCamera;
	public int maxZoom;

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		try {
			mCamera = Camera.open();
			maxZoom = mCamera.getParameters().getMaxZoom();
		} catch (RuntimeException e) {
			Log.e("Preview", "camera open failed: " + e);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			Log.e("Preview", "preview display failed: " + e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera == null) {
			return;
		}
		// The preview is stopped before setParameters changes the size and restarted at the end.
		mCamera.stopPreview();
		Camera.Parameters params = mCamera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			// 화면보다 크지 않은 가장 큰 크기
			Camera.Size best = null;
			for (Camera.Size size : sizes) {
				// For example, w 1280 and h 720 with sizes 1920x1080, 1280x720 and 640x480 picks
				// 1280x720; only width is checked against the longer side.
				if (size.width <= Math.max(w, h) && (best == null || size.width * size.height > best.width * best.height)) {
					best = size;
				}
			}
			// When every size is wider than the surface, the first listed size is used.
			if (best == null) {
				best = sizes.get(0);
			}
			params.setPreviewSize(best.width, best.height);
			mCamera.setParameters(params);
		}
		mCamera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
