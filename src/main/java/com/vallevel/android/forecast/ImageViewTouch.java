package com.vallevel.android.forecast;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 손가락으로 확대/축소(핀치)하고 끌어서 옮겨 보는 ImageView. 예보 이미지에 쓰인다.
 * 처음에는 이미지 전체가 보이도록 가운데에 맞추고, 그 크기의 MAX_SCALE 배까지 확대된다.
 * 교통지도 뷰(info.map.ViewTouchImage, oneclick.OneClickView)도 이 위에 그린다.
 */
public class ImageViewTouch extends ImageView {

	protected static final float MAX_SCALE = 3f;

	/** 이미지 한 픽셀이 화면에서 차지하는 크기 */
	protected float mScale = 1f;
	/** 화면에서 이미지 (0,0) 이 놓이는 위치 */
	protected float mTransX;
	protected float mTransY;

	// ImageView 생성자가 setImageDrawable 을 부를 수 있으므로 초기값 없이 0 을 "이미지 없음"으로 쓴다.
	private int mImageWidth;
	private int mImageHeight;
	private boolean mPlaced;

	private GestureDetector mGesture;
	private ScaleGestureDetector mScaleGesture;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mTransX -= distanceX;
				mTransY -= distanceY;
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return onTap(e.getX(), e.getY());
			}
		});
		// 두 번 탭은 쓰지 않으므로 탭마다 onSingleTapUp 이 온다.
		mGesture.setOnDoubleTapListener(null);
		mScaleGesture = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * 크기가 다른 이미지가 들어오면 처음 배치부터 다시 한다. 같은 크기의 이미지(같은 지도를 다시
	 * 넣는 경우)는 보던 위치와 배율을 그대로 둔다.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
		int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
		if (width != mImageWidth || height != mImageHeight) {
			mImageWidth = width;
			mImageHeight = height;
			mPlaced = false;
		}
		place();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGesture.onTouchEvent(event);
		if (!mScaleGesture.isInProgress()) {
			mGesture.onTouchEvent(event);
		}
		return true;
	}

	/** 한 번 탭한 화면 좌표. 처리했으면 true */
	protected boolean onTap(float x, float y) {
		return performClick();
	}

	/** 이미지와 뷰 크기가 모두 정해진 뒤에 처음 배치를 한 번 한다. */
	private void place() {
		if (isReady()) {
			if (!mPlaced) {
				mPlaced = true;
				placeImage();
			}
			applyMatrix();
		}
	}

	/** 처음 배치(placeImage)를 지금, 아직 이미지나 크기가 없으면 그것이 정해질 때 다시 한다. */
	protected void replaceImage() {
		mPlaced = false;
		place();
	}

	private boolean isReady() {
		return mImageWidth > 0 && mImageHeight > 0 && getWidth() > 0 && getHeight() > 0;
	}

	/** 처음 배치: 이미지 전체가 보이는 배율로 가운데에 둔다. */
	protected void placeImage() {
		mScale = getFitScale();
	}

	protected float getFitScale() {
		return Math.min((float) getWidth() / mImageWidth, (float) getHeight() / mImageHeight);
	}

	protected float getMinScale() {
		return getFitScale();
	}

	protected float getMaxScale() {
		return getFitScale() * MAX_SCALE;
	}

	/** 화면 좌표 (focusX, focusY) 아래의 이미지 점을 그 자리에 둔 채 배율을 바꾼다. */
	protected void zoomTo(float scale, float focusX, float focusY) {
		if (!isReady()) {
			return;
		}
		float newScale = Math.max(getMinScale(), Math.min(scale, getMaxScale()));
		mTransX = focusX - (focusX - mTransX) * newScale / mScale;
		mTransY = focusY - (focusY - mTransY) * newScale / mScale;
		mScale = newScale;
		applyMatrix();
	}

	/** 이미지 좌표 (x, y) 가 화면 가운데 오도록 옮긴다. */
	protected void centerOn(float x, float y) {
		mTransX = getWidth() / 2f - x * mScale;
		mTransY = getHeight() / 2f - y * mScale;
		applyMatrix();
	}

	/**
	 * 이미지가 화면보다 작은 방향은 가운데에, 큰 방향은 가장자리 밖이 보이지 않게 위치를 맞춘 뒤
	 * 그린다.
	 */
	protected void applyMatrix() {
		if (!isReady()) {
			return;
		}
		mTransX = clamp(mTransX, getWidth(), mImageWidth * mScale);
		mTransY = clamp(mTransY, getHeight(), mImageHeight * mScale);
		Matrix matrix = new Matrix();
		matrix.setScale(mScale, mScale);
		matrix.postTranslate(mTransX, mTransY);
		setImageMatrix(matrix);
		invalidate();
	}

	private static float clamp(float trans, int viewSize, float imageSize) {
		if (imageSize <= viewSize) {
			return (viewSize - imageSize) / 2f;
		}
		return Math.max(viewSize - imageSize, Math.min(trans, 0f));
	}
}
