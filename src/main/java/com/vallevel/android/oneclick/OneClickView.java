package com.vallevel.android.oneclick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.vallevel.android.info.map.ViewTouchImage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 원클릭 경로 지도 뷰. 교통지도 뷰(ViewTouchImage) 위에 도시 지점, 출발/경유/도착 표시와 등급 색의
 * 경로 구간을 그린다. 도시 지점을 누르면 OneClickMainActivity.startDetailPopup 으로 알린다.
 *
 * 화면이 좌표를 dpiRatio 로 이미 비트맵 좌표로 바꿔서 넘기므로 좌표는 그대로 쓰고, dpiRatio 는
 * 표시 크기에만 곱한다. setLayoutCheck(true) 는 결과(커버) 화면의 지도라는 뜻으로, 이때는 눌러도
 * 지점 팝업을 띄우지 않는다.
 */
public class OneClickView extends ViewTouchImage {

	public boolean drawStartIcon = false;
	public boolean drawMiddleIcon = false;
	public boolean drawGoalIcon = false;

	private PointF mStartPoint;
	private PointF mTransPoint;
	private PointF mGoalPoint;
	private boolean mDrawPath;
	private boolean mLayoutCheck;
	private ArrayList<CityData> mNodes = new ArrayList<CityData>();
	/** 지도가 놓이기 전에 받은 가운데 점 */
	private PointF mCenter;

	public OneClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getCoordRatio() {
		return 1f;
	}

	@Override
	protected float getIconRatio() {
		return mDpiRatio;
	}

	public void setNodeInfo(HashMap<String, CityData> nodes) {
		mNodes = new ArrayList<CityData>(nodes.values());
		postInvalidate();
	}

	/** 경로 구간 하나와 그 등급(G/Y/O/R/N, 예상경로는 최적 R, 대안 B) */
	public void setTrafficInfo(String id, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4,
			String severity) {
		setTrafficInfo(id, x1, y1, x2, y2, x3, y3, x4, y4);
		setSeverity(id, severity);
	}

	public void resetMapData() {
		clearLinks();
		postInvalidate();
	}

	public void setDrawPath(boolean drawPath) {
		mDrawPath = drawPath;
		postInvalidate();
	}

	@Override
	protected boolean isDrawLine() {
		return mDrawPath && beDrawLine;
	}

	public void setStartPoint(PointF point) {
		mStartPoint = point;
		drawStartIcon = true;
		postInvalidate();
	}

	public void setTransPoint(PointF point) {
		mTransPoint = point;
		drawMiddleIcon = true;
		postInvalidate();
	}

	public void setGoalPoint(PointF point) {
		mGoalPoint = point;
		drawGoalIcon = true;
		postInvalidate();
	}

	/** 출발과 도착 표시를 맞바꾼다. */
	public void setOppPoint() {
		PointF point = mStartPoint;
		mStartPoint = mGoalPoint;
		mGoalPoint = point;
		boolean draw = drawStartIcon;
		drawStartIcon = drawGoalIcon;
		drawGoalIcon = draw;
		postInvalidate();
	}

	public void resetPoint() {
		mStartPoint = null;
		mTransPoint = null;
		mGoalPoint = null;
		drawStartIcon = false;
		drawMiddleIcon = false;
		drawGoalIcon = false;
		postInvalidate();
	}

	public void setLayoutCheck(boolean layoutCheck) {
		mLayoutCheck = layoutCheck;
	}

	public void setCenterPointX(float x) {
		moveToCenter(x, mCenter != null ? mCenter.y : 0f);
	}

	public void setCenterPointY(float y) {
		moveToCenter(mCenter != null ? mCenter.x : 0f, y);
	}

	/** 고른 도시 지점이 가운데 오도록 지도를 옮긴다. */
	public void searchMatrixTurn(int x, int y) {
		moveToCenter((float) x, (float) y);
	}

	/** 비트맵 좌표 (x, y) 가 가운데 오도록, 전체보기였다면 실제 크기로 확대해서 옮긴다. */
	public void moveToCenter(float x, float y) {
		mCenter = new PointF(x, y);
		replaceImage();
	}

	@Override
	protected void placeImage() {
		super.placeImage();
		if (mCenter != null) {
			mScale = Math.max(mScale, 1f);
			centerOn(mCenter.x, mCenter.y);
		}
	}

	/** 도시 지점과 출발/경유/도착 표시 */
	@Override
	protected void drawMarks(Canvas canvas, float icon) {
		for (CityData node : mNodes) {
			mFillPaint.setColor(0xFF333333);
			canvas.drawCircle(toScreenX(node.x), toScreenY(node.y), 7f * icon, mFillPaint);
			mFillPaint.setColor(Color.WHITE);
			canvas.drawCircle(toScreenX(node.x), toScreenY(node.y), 5f * icon, mFillPaint);
		}
		mTextPaint.setTextSize(12f * icon);
		drawMark(canvas, icon, drawMiddleIcon, mTransPoint, 0xFFEF6C00, "경유");
		drawMark(canvas, icon, drawStartIcon, mStartPoint, 0xFF1565C0, "출발");
		drawMark(canvas, icon, drawGoalIcon, mGoalPoint, 0xFFC62828, "도착");
	}

	private void drawMark(Canvas canvas, float icon, boolean draw, PointF point, int color, String text) {
		if (draw && point != null) {
			float x = toScreenX(point.x);
			float y = toScreenY(point.y);
			mFillPaint.setColor(color);
			canvas.drawCircle(x, y, 17f * icon, mFillPaint);
			canvas.drawText(text, x, y + 4f * icon, mTextPaint);
		}
	}

	/** 눌린 곳에서 가장 가까운 도시 지점을 원클릭 화면에 알린다. */
	@Override
	protected boolean onTap(float x, float y) {
		OneClickMainActivity screen = OneClickMainActivity.getInstance();
		if (mLayoutCheck || screen == null) {
			return false;
		}
		CityData city = null;
		float best = TOUCH_RADIUS * getIconRatio();
		for (CityData node : mNodes) {
			float d = distance(node.x, node.y, x, y);
			if (d <= best) {
				best = d;
				city = node;
			}
		}
		if (city == null) {
			return false;
		}
		screen.startDetailPopup(city);
		return true;
	}
}
