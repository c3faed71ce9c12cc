package com.vallevel.android.extv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 화면에 그려지는 영상 크기가 바뀌면 콜백으로 알려주는 VideoView.
 * The callers use the size to fit the media controller overlay to the video.
 */
public class VideoViewCustom extends VideoView {

	public interface VideoSize {
		void size(int width, int height);
	}

	private VideoSize mVideoSize;

	public VideoViewCustom(Context context) {
		super(context);
	}

	public VideoViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoSizeCallBack(VideoSize videoSize) {
		mVideoSize = videoSize;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mVideoSize != null) {
			mVideoSize.size(w, h);
		}
	}
}
