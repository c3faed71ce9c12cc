package com.vallevel.android.info.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;

import com.vallevel.android.common.global.Global;
import com.vallevel.android.forecast.ImageViewTouch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 교통지도 뷰. 지도 비트맵을 옮기고 확대하며, 그 위에 링크 곡선(시작점, 제어점 둘, 끝점의 3차
 * 베지어)을 소통 등급 색으로, 확대 단계에 맞는 CCTV 표시와 노선번호 아이콘을 그린다.
 * CCTV 나 노선번호를 누르면 HiwayViewMapActivity 의 startDetailPopup / startDetailTraffic 을 부른다.
 *
 * 좌표는 DB 의 지도 좌표로 받는다. 앱에 들어 있는 지도(R.drawable.map_N)는 hdpi 기준 그림이라
 * 화면 밀도에 맞춰 늘거나 줄어 읽히므로 좌표도 같은 비율(Global.getDpiRatio)로, 내려받은 지도
 * 파일은 제 크기대로 쓴다. 여기에 setDpiRatio 의 비율을 곱한다.
 * 링크와 CCTV 는 작업 스레드에서 넣고, 그리기는 UI 스레드에서 한다.
 */
public class ViewTouchImage extends ImageViewTouch {

	/** HiwayViewMapActivity.mHandler1 의 0번 메시지: 잠시 기다리라는 팝업 */
	private static final int MSG_WAIT_POPUP = 0;
	/** 미래 교통지도(HiwayViewMapActivity 의 MODE_TOM_MAP)는 CCTV 와 노선번호를 보이지 않는다. */
	private static final int IMAGE_MODE_TOM = 3;
	private static final float ZOOM_STEP = 1.5f;
	/** 누른 곳에서 표시를 찾는 반경(hdpi 픽셀) */
	protected static final float TOUCH_RADIUS = 30f;

	/**
	 * 권역 선택(setMapArea)의 지도 위치. HiwayViewMapActivity 의 권역 대화상자와 같은 값으로,
	 * 전국, 수도권, 강원권, 충청권, 호남권, 영남권 순서.
	 */
	private static final int[][] AREA_OFFSET = { { 0, 0 }, { -450, -150 }, { -1380, 0 },
			{ -550, -1300 }, { -330, -2650 }, { -2300, -2300 } };

	public boolean beDrawCctv = true;
	public boolean beDrawLine = false;

	private Handler mHandler;
	private int mImageMode;
	private boolean mIsLocalImage;
	protected float mDpiRatio = 1f;
	private boolean mRouteNumberOn;
	/** moveToCenter 나 setMapArea 가 지도가 놓이기 전에 오면 여기에 두었다가 처음 배치 때 쓴다. */
	private int[] mPendingOffset;

	private final Map<String, Link> mLinks = new LinkedHashMap<String, Link>();
	private final Map<String, Link> mLinks1 = new LinkedHashMap<String, Link>();
	private ArrayList<CctvInfo> mCctvLevel1 = new ArrayList<CctvInfo>();
	private ArrayList<CctvInfo> mCctvLevel2 = new ArrayList<CctvInfo>();
	private ArrayList<CctvInfo> mCctvLevel3 = new ArrayList<CctvInfo>();
	private ArrayList<RoadNoInfo> mRoadNoInfo = new ArrayList<RoadNoInfo>();

	protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 링크 하나: 시작점, 제어점 1, 제어점 2, 끝점과 소통 등급 */
	private static class Link {
		final Path path = new Path();
		String severity;
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setFakeBoldText(true);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setImageMode(int mode) {
		mImageMode = mode;
	}

	public void setIsLocalImage(boolean isLocalImage) {
		mIsLocalImage = isLocalImage;
	}

	public void setDpiRatio(float ratio) {
		mDpiRatio = ratio;
	}

	/** 지도 좌표 한 단위가 비트맵 몇 픽셀인지 */
	protected float getCoordRatio() {
		return mIsLocalImage ? mDpiRatio : mDpiRatio * Global.getDpiRatio(getContext());
	}

	/** 아이콘 크기(hdpi 픽셀 기준)에 곱하는 비율 */
	protected float getIconRatio() {
		return getCoordRatio();
	}

	public void setMapArea(int area) {
		moveToCenter(AREA_OFFSET[area][0], AREA_OFFSET[area][1]);
	}

	/** 지도를 실제 크기로 두고 지도 좌표 (x, y) 만큼 옮긴다. (0, 0) 은 지도의 왼쪽 위. */
	public void moveToCenter(int x, int y) {
		mPendingOffset = new int[] { x, y };
		replaceImage();
	}

	@Override
	protected void placeImage() {
		super.placeImage();
		if (mPendingOffset != null) {
			mScale = 1f;
			mTransX = mPendingOffset[0] * getCoordRatio();
			mTransY = mPendingOffset[1] * getCoordRatio();
			mPendingOffset = null;
		}
	}

	/** 확대 버튼: 0 은 뷰 가운데를 기준으로 한 단계 확대, 그 밖의 값은 한 단계 축소 */
	public void setScale(int type, ViewTouchImage view) {
		float scale = type == 0 ? view.mScale * ZOOM_STEP : view.mScale / ZOOM_STEP;
		view.zoomTo(scale, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** 지도는 전체보기(실제 크기보다 크면 실제 크기)부터 실제 크기의 MAX_SCALE 배까지 */
	@Override
	protected float getMinScale() {
		return Math.min(1f, getFitScale());
	}

	@Override
	protected float getMaxScale() {
		return MAX_SCALE;
	}

	public void setTrafficInfo(String id, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		putLink(mLinks, id, x1, y1, x2, y2, x3, y3, x4, y4);
	}

	/** 국도 지도에서 고속도로를 두 번째 층으로 그린다. */
	public void setTrafficInfo1(String id, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		putLink(mLinks1, id, x1, y1, x2, y2, x3, y3, x4, y4);
	}

	/**
	 * 같은 id 를 다시 넣으면 새 링크가 등급 없이 맨 뒤(가장 위)에 놓인다.
	 */
	private void putLink(Map<String, Link> links, String id, int x1, int y1, int x2, int y2, int x3, int y3,
			int x4, int y4) {
		Link link = new Link();
		link.path.moveTo(x1, y1);
		link.path.cubicTo(x2, y2, x3, y3, x4, y4);
		synchronized (mLinks) {
			links.remove(id);
			links.put(id, link);
		}
	}

	public void setSeverity(String id, String g) {
		putSeverity(mLinks, id, g);
	}

	public void setSeverity1(String id, String g) {
		putSeverity(mLinks1, id, g);
	}

	/** 예측 소통 등급(1 원활, 2 서행, 3 정체)을 실시간 등급 문자로 바꿔 넣는다. */
	public void setSeverity2(String vlink, String grade) {
		String g = "1".equals(grade) ? "G" : "2".equals(grade) ? "Y" : "3".equals(grade) ? "R" : grade;
		putSeverity(mLinks, vlink, g);
	}

	private void putSeverity(Map<String, Link> links, String id, String g) {
		synchronized (mLinks) {
			Link link = links.get(id);
			if (link != null) {
				link.severity = g;
			}
		}
	}

	/** 링크를 모두 지운다. */
	protected void clearLinks() {
		synchronized (mLinks) {
			mLinks.clear();
			mLinks1.clear();
		}
	}

	/** 확대 단계별 CCTV. 단계 1 은 단계 2, 3 에도 들어 있다. */
	public void setCctvInfo(HashMap<String, CctvInfo> level1, HashMap<String, CctvInfo> level2,
			HashMap<String, CctvInfo> level3) {
		synchronized (mLinks) {
			mCctvLevel1 = new ArrayList<CctvInfo>(level1.values());
			mCctvLevel2 = new ArrayList<CctvInfo>(level2.values());
			mCctvLevel3 = new ArrayList<CctvInfo>(level3.values());
		}
		postInvalidate();
	}

	public void setRoadNoInfo(HashMap<String, RoadNoInfo> roadNoInfo) {
		synchronized (mLinks) {
			mRoadNoInfo = new ArrayList<RoadNoInfo>(roadNoInfo.values());
		}
		postInvalidate();
	}

	public void setRouteNumberOnOff(boolean on) {
		mRouteNumberOn = on;
	}

	/** 지금 배율에 맞는 CCTV: 축소해 보면 단계 1 만, 확대할수록 단계 2, 3 까지 */
	private ArrayList<CctvInfo> getCctvOfZoom() {
		return mScale < 1f ? mCctvLevel1 : mScale < 2f ? mCctvLevel2 : mCctvLevel3;
	}

	protected float toScreenX(float x) {
		return x * getCoordRatio() * mScale + mTransX;
	}

	protected float toScreenY(float y) {
		return y * getCoordRatio() * mScale + mTransY;
	}

	/** 소통 등급 색: G 원활, Y 서행, O 지체, R 정체(최적경로), B 대안경로, 그 밖은 정보없음 */
	protected static int getSeverityColor(String g) {
		return "G".equals(g) ? 0xFF22A83A : "Y".equals(g) ? 0xFFF2C200 : "O".equals(g) ? 0xFFF27A00
				: "R".equals(g) ? 0xFFE01E1E : "B".equals(g) ? 0xFF1E5AE0 : 0xFF8C8C8C;
	}

	protected boolean isDrawLine() {
		return beDrawLine;
	}

	private boolean isDrawMarks() {
		return mImageMode != IMAGE_MODE_TOM;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null) {
			return;
		}
		float icon = getIconRatio();
		synchronized (mLinks) {
			if (isDrawLine()) {
				float ratio = getCoordRatio();
				canvas.save();
				canvas.translate(mTransX, mTransY);
				canvas.scale(mScale * ratio, mScale * ratio);
				mLinePaint.setStrokeWidth(6f * icon / (mScale * ratio));
				drawLinks(canvas, mLinks);
				drawLinks(canvas, mLinks1);
				canvas.restore();
			}
			drawMarks(canvas, icon);
		}
	}

	/** 링크 위에 그리는 표시: 노선번호 아이콘과 지금 배율의 CCTV */
	protected void drawMarks(Canvas canvas, float icon) {
		if (isDrawMarks() && mRouteNumberOn) {
			mTextPaint.setTextSize(16f * icon);
			for (RoadNoInfo info : mRoadNoInfo) {
				float x = toScreenX(info.x);
				float y = toScreenY(info.y);
				mFillPaint.setColor(0xFF1E3C96);
				canvas.drawRoundRect(new RectF(x - 20f * icon, y - 13f * icon, x + 20f * icon, y + 13f * icon),
						6f * icon, 6f * icon, mFillPaint);
				canvas.drawText(String.valueOf(info.roadNo), x, y + 6f * icon, mTextPaint);
			}
		}
		if (isDrawMarks() && beDrawCctv) {
			for (CctvInfo info : getCctvOfZoom()) {
				float x = toScreenX(info.x);
				float y = toScreenY(info.y);
				mFillPaint.setColor(Color.WHITE);
				canvas.drawCircle(x, y, 11f * icon, mFillPaint);
				mFillPaint.setColor(0xFF6A1B9A);
				canvas.drawCircle(x, y, 8f * icon, mFillPaint);
			}
		}
	}

	private void drawLinks(Canvas canvas, Map<String, Link> links) {
		for (Link link : links.values()) {
			mLinePaint.setColor(getSeverityColor(link.severity));
			canvas.drawPath(link.path, mLinePaint);
		}
	}

	/**
	 * 눌린 곳에서 가장 가까운 CCTV(보일 때)를, 없으면 노선번호 아이콘(보일 때)을 찾아 화면에 알린다.
	 * CCTV 는 재생 화면을 열기 전에 기다리라는 팝업을 띄운다.
	 */
	@Override
	protected boolean onTap(float x, float y) {
		HiwayViewMapActivity screen = HiwayViewMapActivity.getInstance();
		if (screen == null || !isDrawMarks()) {
			return false;
		}
		CctvInfo cctv = null;
		RoadNoInfo road = null;
		float radius = TOUCH_RADIUS * getIconRatio();
		synchronized (mLinks) {
			float best = radius;
			if (beDrawCctv) {
				for (CctvInfo info : getCctvOfZoom()) {
					float d = distance(info.x, info.y, x, y);
					if (d <= best) {
						best = d;
						cctv = info;
					}
				}
			}
			best = radius;
			if (mRouteNumberOn) {
				for (RoadNoInfo info : mRoadNoInfo) {
					float d = distance(info.x, info.y, x, y);
					if (d <= best) {
						best = d;
						road = info;
					}
				}
			}
		}
		if (cctv != null) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_WAIT_POPUP);
			}
			screen.startDetailPopup(cctv);
			return true;
		}
		if (road != null) {
			screen.startDetailTraffic(road);
			return true;
		}
		return false;
	}

	/** 지도 좌표 (mapX, mapY) 와 화면 좌표 (x, y) 사이의 화면 거리 */
	protected float distance(float mapX, float mapY, float x, float y) {
		return (float) Math.hypot(toScreenX(mapX) - x, toScreenY(mapY) - y);
	}
}
