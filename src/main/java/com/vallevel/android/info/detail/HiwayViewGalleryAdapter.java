/*
 * Binds each HiwayViewValue to one row of a road-segment list: a from-node name with a facility
 * icon, a background colour picked from the traffic grade and travel direction, speed and length,
 * incident icons that open one shared news sidebar, a CCTV icon that starts a viewer activity, and
 * a rain or snow icon. When enabled, the same row can also show a second "other road" part.
 * getView inflates or reuses the row, caches its child views through ViewHolder and InitView, then
 * calls setSpeedView or setSubSpeedView. Those call getRoadSpeedInfoMap2, which uses chkDirect and
 * chkDirectImg to choose the drawable. Upline, ViewMode, subItemYN, roadId and the CCTV fields are
 * adapter-wide state read at bind time, so set them before rows are bound.
 */
package com.vallevel.android.info.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.common.layout.NewsSidebarLayout;
import com.vallevel.android.json.CCTVJsonData;
import com.vallevel.android.util.LogManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are recycled, so every view state one item sets must be set again, or reset, for the next
 * item bound into the same row.
 */
public class HiwayViewGalleryAdapter extends ArrayAdapter<HiwayViewValue> {
    /**
     * Tag for the LogManager debug output written when chkDirect or setSubSpeedView fails to parse
     * a number.
     */
    private static final String  TAG                = HiwayViewGalleryAdapter.class.getSimpleName();

	private LayoutInflater mInflater;
	private Context mContext;
	private int layoutResource;
	/**
	 * getView indexes this field by position, but getCount counts the list handed to the
	 * superclass constructor. Replacing the field through setmRoadInfoBeans leaves the superclass
	 * list as it was, so the two lists must stay the same size.
	 */
	private ArrayList<HiwayViewValue> mRoadInfoBeans;
	/**
	 * Direction code shared by every row. "E" swaps which node name is shown. For the road numbers
	 * accepted by chkDirect, getRoadSpeedInfoMap2 also flips the code before it picks a drawable.
	 * getView calls equals on it, so it must not be null.
	 */
	private String Upline = "S";
	/**
	 * Values for ViewMode. getView compares only against TRAFFICMODE.
	 */
	public static final int COMMONMODE = 1;
	public static final int TRAFFICMODE = 2;

	/**
	 * Only TRAFFICMODE (2) changes behaviour, by turning off end-row handling.
	 */
	private int ViewMode=COMMONMODE; //(trafficMode=2, commonMode=1)
	/**
	 * Adapter-wide switch for the second part of each row. When it is false, getView hides
	 * LL_SubItem in every row.
	 */
	private boolean subItemYN = false;
	
	/**
	 * Created lazily by whichever incident icon is clicked first, then reused by every icon in
	 * every row of this adapter.
	 */
	NewsSidebarLayout newslayout = null;

	// CCTV 데이터 여부
	private boolean cctvData = false;
	// CCTV 설정정보를 담고있는 bean
	private ArrayList<CCTVJsonData> cctvInfoBeans = null;

	/**
	 * Sent unchanged to the CCTV activity as the "roadId" extra. It stays null until setRoadId is
	 * called.
	 */
	private String roadId;
	
	/**
	 * Device names loaded once from resources. A CCTV click compares Build.DEVICE against each
	 * entry to decide which CCTV activity to start.
	 */
	private String [] galaxyArray = null;
	
	/**
	 * textViewResourceId is used as the whole row layout that getView inflates, not as the id of a
	 * TextView inside it.
	 */
	public HiwayViewGalleryAdapter(Context context, int textViewResourceId,
			ArrayList<HiwayViewValue> _roadInfoBeans,String Upline) {
		super(context, textViewResourceId, _roadInfoBeans);
		mContext = context;
		mRoadInfoBeans = _roadInfoBeans;
		mInflater = LayoutInflater.from(context);
		layoutResource = textViewResourceId;
		this.Upline= Upline;
		
		galaxyArray = mContext.getResources().getStringArray(R.array.galaxy);	
	}

	/**
	 * The setters below change only fields, so rows already on screen keep their old look until
	 * they are bound again, for example after notifyDataSetChanged.
	 */
	public void setSubItemYN(boolean value){
		subItemYN =value;
	}

	public void setRoadId(String roadId){
		this.roadId =roadId;
	}
	
	public void setCCTVData(boolean value){
		this.cctvData = value;
	}
	
	/**
	 * Passed as a parcelable list extra on each CCTV click. It may still be null if this setter
	 * was never called.
	 */
	public void setCCTVInfoBeans(ArrayList<CCTVJsonData> value){
		this.cctvInfoBeans = value;
	}

	/** The mainLayout of the road list (expressway or national road) that made this adapter. */
	private RelativeLayout mainLayout() {
		// Any context that is not a KukdoViewListActivity is cast to HiwayViewListActivity, so
		// another kind of activity would throw ClassCastException on the first incident click.
		if (mContext instanceof KukdoViewListActivity) {
			return ((KukdoViewListActivity) mContext).mainLayout;
		}
		return ((HiwayViewListActivity) mContext).mainLayout;
	}
	
	/**
	 * Holds a row's child views so findViewById runs only once per inflated row. Later bindings
	 * fetch the holder from the row's tag.
	 */
	public class ViewHolder {

		public LinearLayout LL_MainItem;
		public LinearLayout LL_SubItem;

		public LinearLayout LL_RoadInfoItem;// 맨끝 부분 제외 리스트
		public LinearLayout EL_RoadInfoList;// 맨끝부분 리스트부분
		public TextView EndTextNodeName;
		public TextView TextFnodeName;
		public TextView TextLength;
		public TextView TextSpeedRate;
		public ImageView ImgPointF;// 노드 이미지표시
		public ImageView ImgPointT;
		public ImageView newsAccident;
		public ImageView newsWork;
		public ImageView newsTrouble;
		public ImageView newsDisaster;
		public ImageView hwWeather;
		public ImageView imgcctv;
		public String title;
		public String desc;
		public LinearLayout hwRlayout;

		public LinearLayout LL_SubRoadInfoItem;// 맨끝 부분 제외 리스트
		public TextView SubTextFnodeName;
		public TextView SubTextLength;
		public TextView SubTextSpeedRate;
		public LinearLayout SubRlayout;

		public LinearLayout EL_SubRoadInfoList;// 맨끝부분 리스트부분
		public TextView SubEndTextNodeName;

		public ImageView SubImgPointF;// 노드 이미지표시
		public ImageView SubImgPointT;

	}

	/**
	 * Every id is looked up in the inflated row layout. An id missing from that layout leaves its
	 * field null, and the first getView that touches it throws NullPointerException. title and
	 * desc start empty for each new holder.
	 */
	private void InitView(View convertView, ViewHolder holder){			
			
			holder.LL_MainItem = (LinearLayout)convertView.findViewById(R.id.LL_MainItem);
			holder.LL_SubItem = (LinearLayout)convertView.findViewById(R.id.LL_SubItem);
			
			holder.LL_RoadInfoItem = (LinearLayout)convertView.findViewById(R.id.LL_RoadInfoItem);
			holder.EL_RoadInfoList = (LinearLayout)convertView.findViewById(R.id.EL_RoadInfoList);
			holder.EndTextNodeName = (TextView)convertView.findViewById(R.id.EndTextNodeName);
			
			holder.TextFnodeName = (TextView)convertView.findViewById(R.id.TextFnodeName);
			holder.TextLength = (TextView)convertView.findViewById(R.id.TextLength);
			holder.TextSpeedRate = (TextView)convertView.findViewById(R.id.TextSpeedRate);
			holder.ImgPointF = (ImageView)convertView.findViewById(R.id.ImgPointF);
			holder.ImgPointT = (ImageView)convertView.findViewById(R.id.ImgPointT);

			holder.newsAccident = (ImageView) convertView.findViewById(R.id.newsAccident);
			holder.newsWork = (ImageView) convertView.findViewById(R.id.newsWork);
			holder.newsTrouble = (ImageView) convertView.findViewById(R.id.newsTrouble);
			holder.newsDisaster = (ImageView) convertView.findViewById(R.id.newsDisaster);
			holder.hwWeather = (ImageView) convertView.findViewById(R.id.hwWeather);
			holder.imgcctv = (ImageView) convertView.findViewById(R.id.imgcctv);
			
			holder.hwRlayout = (LinearLayout)convertView.findViewById(R.id.hwRlayout);
			
			holder.LL_SubRoadInfoItem = (LinearLayout)convertView.findViewById(R.id.LL_SubRoadInfoItem);
			holder.SubTextFnodeName = (TextView)convertView.findViewById(R.id.SubTextFnodeName);
			holder.SubTextLength = (TextView)convertView.findViewById(R.id.SubTextLength);
			holder.SubTextSpeedRate = (TextView)convertView.findViewById(R.id.SubTextSpeedRate);
			holder.SubRlayout = (LinearLayout)convertView.findViewById(R.id.SubRlayout);

			holder.EL_SubRoadInfoList = (LinearLayout)convertView.findViewById(R.id.EL_SubRoadInfoList);
			holder.SubEndTextNodeName = (TextView)convertView.findViewById(R.id.SubEndTextNodeName);
			
			holder.SubImgPointF = (ImageView)convertView.findViewById(R.id.SubImgPointF);
			holder.SubImgPointT = (ImageView)convertView.findViewById(R.id.SubImgPointT);			
	
			holder.title = "";
			holder.desc = "";
	}
	
	/**
	 * The main grade is parsed without a catch, so a non-numeric trafficGrade throws
	 * NumberFormatException out of getView. By contrast, setSubSpeedView falls back to grade 0. A
	 * speed of "0" or "" shows "없음"; otherwise "km/h" is removed from the text, so "85km/h" shows
	 * "85", while the content description keeps "속도 85km/h".
	 */
	private void setSpeedView(ViewHolder holder, HiwayViewValue roadInfoBean) {
		// 속도별 색 표시
		int TrafficGrade = Integer.parseInt(roadInfoBean.getTrafficGrade());
		HashMap<String, Object> speedInfoMap = getRoadSpeedInfoMap2(mContext,
				TrafficGrade, roadInfoBean.getRoadNo(), Upline, true);

		speedInfoMap.get("Text").toString();
		Drawable speedBackImg = (Drawable) speedInfoMap.get("Image");

		holder.hwRlayout.setBackgroundDrawable(speedBackImg);
		if (!roadInfoBean.getSpeedRate().equals("0") && !roadInfoBean.getSpeedRate().equals("")) {
			holder.TextSpeedRate.setText(roadInfoBean.getSpeedRate().replace("km/h", ""));
			holder.TextSpeedRate.setContentDescription("속도 "+ roadInfoBean.getSpeedRate());
		} else {
			holder.TextSpeedRate.setText("없음");
			holder.TextSpeedRate.setContentDescription("속도 없음");
		}
	}
	
	/**
	 * 교통정보색상 가져오기
	 */
	public  HashMap<String, Object> getRoadSpeedInfoMap2(Context context,
			int grade, String roadNo, String _isUpline, boolean bFlag){
		HashMap<String, Object> roadSpeedMap = new HashMap<String, Object>();		
		if(bFlag){
			if(chkDirect(roadNo)){
				if("S".equals(_isUpline)){
					_isUpline = "E";
				} else {
					_isUpline = "S";
				}			
			}
		}
		switch (grade) {
		case 1:
			if(chkDirectImg(_isUpline)){
				roadSpeedMap.put("Image",
					context.getResources().getDrawable(R.drawable.h_img_tstate_green));
			} else {
				roadSpeedMap.put("Image",
					context.getResources().getDrawable(R.drawable.h_img_tstate_regreen));
			}						
			roadSpeedMap.put("Text", "원활");
			break;
		case 2:
			if(chkDirectImg(_isUpline)){
				roadSpeedMap.put("Image",
					context.getResources().getDrawable(R.drawable.h_img_tstate_yellow));
			} else {
				roadSpeedMap.put("Image",
					context.getResources().getDrawable(R.drawable.h_img_tstate_reyellow));
			}
				
			roadSpeedMap.put("Text", "서행");
			break;
		case 3:
			if(chkDirectImg(_isUpline)){
				roadSpeedMap.put("Image",
					context.getResources().getDrawable(R.drawable.h_img_tstate_red));
			} else {
				roadSpeedMap.put("Image",
					context.getResources().getDrawable(R.drawable.h_img_tstate_rered));
			}				
			roadSpeedMap.put("Text", "정체");
			break;
		default:
			if(chkDirectImg(_isUpline)){
				roadSpeedMap.put("Image",
					context.getResources().getDrawable(R.drawable.h_img_tstate_gray));
			} else {
				roadSpeedMap.put("Image",
					context.getResources().getDrawable(R.drawable.h_img_tstate_regray));
			}				
			roadSpeedMap.put("Text", "정보없음");
			break;
		}
		return roadSpeedMap;
	}

	/**
	 * Only the exact string "E" returns false, which selects the "re" drawables. null and every
	 * other value return true.
	 */
	public boolean chkDirectImg(String _isUpline){

		if(_isUpline == null) {
			return true;
		}

		if(!_isUpline.equals("E"))
			return true;

		return false;
	}
	
	/**
	 * Returns true only when roadNo parses as exactly 60, 50 or 100. Text that does not parse,
	 * such as " 50" with a space or null, raises NumberFormatException. That is logged, and
	 * returnValue stays false.
	 */
	public static boolean chkDirect(String roadNo){
		boolean returnValue = false;

		int intRoadNo = 0;
		
		try {
			intRoadNo =  Integer.parseInt(roadNo);

			switch (intRoadNo) {
			case 60:
			case 50:
			case 100:
				returnValue = true;
				break;
			default:
				returnValue = false;
				break;
			}
		} catch(NumberFormatException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch(Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		
		return returnValue;
	}

	/**
	 * If OtherTrafficGrade does not parse, the grade stays 0 and the background falls to the gray
	 * "정보없음" case instead of the exception reaching getView. The direction flip uses the other
	 * road's number but the same Upline.
	 */
	private void setSubSpeedView(ViewHolder holder, HiwayViewValue roadInfoBean) {
		// 속도별 색 표시
		int TrafficGrade = 0;
		try {
			TrafficGrade = Integer.parseInt(roadInfoBean.getOtherTrafficGrade());
		} catch(NumberFormatException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		} catch(Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
		}
		
		HashMap<String, Object> speedInfoMap = getRoadSpeedInfoMap2(mContext,
				TrafficGrade, roadInfoBean.getOtherRoadNo(), Upline, true);

		speedInfoMap.get("Text").toString();
		Drawable speedBackImg = (Drawable) speedInfoMap.get("Image");

		holder.SubRlayout.setBackgroundDrawable(speedBackImg);

		// Only "0" maps to "없음" here. An empty speed string is shown as empty text.
		if (roadInfoBean.getOtherSpeedRate().equals("0")) {
			holder.SubTextSpeedRate.setText("없음");
			holder.SubTextSpeedRate.setContentDescription("속도 없음");
		}
		else
		{
			holder.SubTextSpeedRate.setText(roadInfoBean.getOtherSpeedRate().replace("km/h", ""));
			holder.SubTextSpeedRate.setContentDescription("속도 "+roadInfoBean.getOtherSpeedRate());
		}

	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null element skips the main part of the row, but the sub-item part below still reads
		// the same element.
		final HiwayViewValue roadInfoBean = mRoadInfoBeans.get(position);

		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent. The holder is stored in the row's tag so that recycled
			// rows skip InitView.
			convertView = mInflater.inflate(layoutResource, null);
			holder = new ViewHolder();

			InitView(convertView, holder);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (roadInfoBean != null) {
			// Outside TRAFFICMODE, the last position shows only the end layout with a single node
			// name. Example: with 10 items, position 9 gets the end layout and positions 0 to 8
			// get the full row. In TRAFFICMODE the last row is drawn like the others.
			if (ViewMode != TRAFFICMODE && position == (getCount() - 1)) {
				holder.LL_RoadInfoItem.setVisibility(View.GONE);
				holder.EL_RoadInfoList.setVisibility(View.VISIBLE);
				String TnodeName;

				// 리스트 맨 아래 부분
				if (Upline.equals("E")) {
					String FnodeNm = roadInfoBean.getTnodeName();
					if (FnodeNm.indexOf("휴게소") > 0) {
						FnodeNm = FnodeNm.replace("휴게소", "");
					} else if (FnodeNm.indexOf("분기점") > 0) {
						FnodeNm = FnodeNm.replace("분기점", "");
					} else if (FnodeNm.indexOf("요금소") > 0) {
						FnodeNm = FnodeNm.replace("요금소", "");
					} 
					else if (FnodeNm.indexOf("나들목") > 0) {
						FnodeNm = FnodeNm.replace("나들목", "");
					}
					TnodeName = FnodeNm;

				} else {
					String FnodeNm = roadInfoBean.getFnodeName();
					if (FnodeNm.indexOf("휴게소") > 0) {
						FnodeNm = FnodeNm.replace("휴게소", "");
					} else if (FnodeNm.indexOf("분기점") > 0) {
						FnodeNm = FnodeNm.replace("분기점", "");
					} else if (FnodeNm.indexOf("요금소") > 0) {
						FnodeNm = FnodeNm.replace("요금소", "");
					} else if (FnodeNm.indexOf("나들목") > 0) {
						FnodeNm = FnodeNm.replace("나들목", "");
					}					
					TnodeName = FnodeNm;
				}
				holder.EndTextNodeName.setText(TnodeName);

				Log.d("kino", "----------------------------------------: "
						+ Upline);

			} else {
				holder.LL_RoadInfoItem.setVisibility(View.VISIBLE);
				holder.EL_RoadInfoList.setVisibility(View.GONE);
				String SubLineFnameT;

				// Upline 이 "E" 이면 노드이름 순서 바꿈
				if (Upline.equals("E")) {
					String FnodeNm = roadInfoBean.getTnodeName();
					String TnodeName = roadInfoBean.getFnodeName();
					// 방향표시 삭제
					FnodeNm = FnodeNm.replace("동측", "");
					FnodeNm = FnodeNm.replace("북측", "");
					FnodeNm = FnodeNm.replace("서측", "");
					FnodeNm = FnodeNm.replace("남측", "");
					TnodeName = TnodeName.replace("동측", "");
					TnodeName = TnodeName.replace("북측", "");
					TnodeName = TnodeName.replace("서측", "");
					TnodeName = TnodeName.replace("남측", "");

					// ImageView 설정
					if (FnodeNm.indexOf("휴게소") > 0) {
						FnodeNm = FnodeNm.replace("휴게소", "");
						holder.ImgPointF
								.setImageResource(R.drawable.h_icon_up_sa);
						holder.ImgPointF.setVisibility(View.VISIBLE);
					} else if (FnodeNm.indexOf("분기점") > 0) {
						FnodeNm = FnodeNm.replace("분기점", "");
						holder.ImgPointF
								.setImageResource(R.drawable.h_icon_up_jc);
						holder.ImgPointF.setVisibility(View.VISIBLE);
					} else if (FnodeNm.indexOf("요금소") > 0) {
						FnodeNm = FnodeNm.replace("요금소", "");
						holder.ImgPointF
								.setImageResource(R.drawable.h_icon_up_tg);
						holder.ImgPointF.setVisibility(View.VISIBLE);
					} else if (FnodeNm.indexOf("나들목") > 0) {
						FnodeNm = FnodeNm.replace("나들목", "");
						holder.ImgPointF
								.setImageResource(R.drawable.h_left_tri);
						holder.ImgPointF.setVisibility(View.VISIBLE);
					} else {
						holder.ImgPointF.setVisibility(View.INVISIBLE);
					}
					// The right icon is made visible only for an interchange, with h_right_tri.
					// Every other case hides it.
					if (TnodeName.indexOf("휴개소") > 0) {
						holder.ImgPointT.setVisibility(View.INVISIBLE);
					} else if (TnodeName.indexOf("분기점") > 0) {
						holder.ImgPointT.setVisibility(View.INVISIBLE);
					} else if (TnodeName.indexOf("요금소") > 0) {
						holder.ImgPointT.setVisibility(View.INVISIBLE);
					} else if (TnodeName.indexOf("나들목") > 0) {
						holder.ImgPointT
								.setImageResource(R.drawable.h_right_tri);
						holder.ImgPointT.setVisibility(View.VISIBLE);
					} else {
						holder.ImgPointT.setVisibility(View.INVISIBLE);
					}

					// Only the stripped from-name is displayed. The to-name serves only to choose
					// the right icon.
					SubLineFnameT = FnodeNm;
				}
				else {
					String FnodeNm = roadInfoBean.getFnodeName();
					String TnodeName = roadInfoBean.getTnodeName();
					// 방향표시 삭제
					FnodeNm = FnodeNm.replace("동측", "");
					FnodeNm = FnodeNm.replace("북측", "");
					FnodeNm = FnodeNm.replace("서측", "");
					FnodeNm = FnodeNm.replace("남측", "");
					TnodeName = TnodeName.replace("동측", "");
					TnodeName = TnodeName.replace("북측", "");
					TnodeName = TnodeName.replace("서측", "");
					TnodeName = TnodeName.replace("남측", "");

					// ImageView 설정
					if (FnodeNm.indexOf("휴게소") > 0) {
						FnodeNm = FnodeNm.replace("휴게소", "");
						holder.ImgPointF
								.setImageResource(R.drawable.h_icon_up_sa);
						holder.ImgPointF.setVisibility(View.VISIBLE);
					} else if (FnodeNm.indexOf("분기점") > 0) {
						FnodeNm = FnodeNm.replace("분기점", "");
						holder.ImgPointF
								.setImageResource(R.drawable.h_icon_up_jc);
						holder.ImgPointF.setVisibility(View.VISIBLE);
					} else if (FnodeNm.indexOf("요금소") > 0) {
						FnodeNm = FnodeNm.replace("요금소", "");
						holder.ImgPointF
								.setImageResource(R.drawable.h_icon_up_tg);
						holder.ImgPointF.setVisibility(View.VISIBLE);
					} else if (FnodeNm.indexOf("나들목") > 0) {
						FnodeNm = FnodeNm.replace("나들목", "");
						holder.ImgPointF
								.setImageResource(R.drawable.h_left_tri);
						holder.ImgPointF.setVisibility(View.VISIBLE);
					} else {
						holder.ImgPointF.setVisibility(View.INVISIBLE);
					}

					if (TnodeName.indexOf("휴개소") > 0) {
						holder.ImgPointT.setVisibility(View.INVISIBLE);
					} else if (TnodeName.indexOf("분기점") > 0) {
						holder.ImgPointT.setVisibility(View.INVISIBLE);
					} else if (TnodeName.indexOf("요금소") > 0) {
						holder.ImgPointT.setVisibility(View.INVISIBLE);
					} else if (TnodeName.indexOf("나들목") > 0) {
						holder.ImgPointT
								.setImageResource(R.drawable.h_right_tri);
						holder.ImgPointT.setVisibility(View.VISIBLE);
					} else {
						holder.ImgPointT.setVisibility(View.INVISIBLE);
					}
					SubLineFnameT = FnodeNm;
				}
				Log.d("MIUM2",
						"E1: fnode-> " + roadInfoBean.getFnodeName()
								+ " tnode ->" + roadInfoBean.getTnodeName());
				holder.TextFnodeName.setText(SubLineFnameT);
				holder.TextFnodeName.setVisibility(View.VISIBLE);
				
				Log.d("aaaaaaaaaaaaaaa","---------------------------------------------------------------------roadno:"+roadInfoBean.getRoadNo());

				// Sets the grade background and speed text. A non-numeric grade throws from here.
				setSpeedView(holder, roadInfoBean);
				// 거리
				holder.TextLength.setText(roadInfoBean.getLength());
				holder.TextLength.setContentDescription("거리 "+ roadInfoBean.getLength());

				// 돌발 이미지 표시
				holder.newsAccident.setVisibility(View.INVISIBLE);
				holder.newsWork.setVisibility(View.INVISIBLE);
				holder.newsTrouble.setVisibility(View.INVISIBLE);
				holder.newsDisaster.setVisibility(View.INVISIBLE);

				
				if (!roadInfoBean.getNews_accident().equals("")) {
					holder.newsAccident.setVisibility(View.VISIBLE);
					Log.d("kkkk", "getNewsAccident : " + roadInfoBean.getNews_accident());
					
					// holder.desc is overwritten by each news block that applies. Each listener
					// captures its own final newsDesc, so every icon opens its own text, not the
					// last one written.
					holder.desc = roadInfoBean.getNews_accident();
					
			        final String newsDesc = holder.desc; 
					holder.newsAccident.setOnClickListener(new View.OnClickListener() {
 						@Override
						public void onClick(View v) {
							// One sidebar is shared per adapter. The first click creates it and
							// adds it to the activity's mainLayout; later clicks only retitle,
							// refill and show it, over the mainLayout of the road list (expressway or
							// national road) that made the adapter.
							if(newslayout== null){
								newslayout = new NewsSidebarLayout(mContext,"사고",newsDesc);
								RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParms.addRule(RelativeLayout.CENTER_VERTICAL);
								layoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
								mainLayout().addView(newslayout,layoutParms);
							}else{
								newslayout.setTitle("사고");
								newslayout.setList(newsDesc);
								newslayout.setViewVisibility(true);
							}
							
						}
					});

				}
				
				// news_info drives the disaster icon and the "재난" title. The sidebar shared
				// through newslayout means the first click from any icon creates it, and later
				// clicks from any icon only retitle and refill it.
				if (!roadInfoBean.getNews_info().equals("")) {
					holder.newsDisaster.setVisibility(View.VISIBLE);
					Log.d("kkkk", "getNewsInfo : "+ roadInfoBean.getNews_info());
					
					
					holder.desc = roadInfoBean.getNews_info();
					
			        final String newsDesc = holder.desc; 
					holder.newsDisaster.setOnClickListener(new View.OnClickListener() {
 						@Override
						public void onClick(View v) {
							if(newslayout== null){
								newslayout = new NewsSidebarLayout(mContext,"재난",newsDesc);
								RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParms.addRule(RelativeLayout.CENTER_VERTICAL);
								layoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
								mainLayout().addView(newslayout,layoutParms);
							}else{
								newslayout.setTitle("재난");
								newslayout.setList(newsDesc);
								newslayout.setViewVisibility(true);
							}
							
						}
					});
				}
				// news_truble drives the trouble icon with the "고장" title, using the same
				// shared-sidebar steps.
				if (!roadInfoBean.getNews_truble().equals("")) {
					holder.newsTrouble.setVisibility(View.VISIBLE);
					Log.d("kkkk", "getNewsTruble : " + roadInfoBean.getNews_truble());
					
					holder.desc = roadInfoBean.getNews_truble();
					
			        final String newsDesc = holder.desc; 
			        holder.newsTrouble.setOnClickListener(new View.OnClickListener() {
 						@Override
						public void onClick(View v) {
							if(newslayout== null){
								newslayout = new NewsSidebarLayout(mContext,"고장",newsDesc);
								RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParms.addRule(RelativeLayout.CENTER_VERTICAL);
								layoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
								mainLayout().addView(newslayout,layoutParms);
							}else{
								newslayout.setTitle("고장");
								newslayout.setList(newsDesc);
								newslayout.setViewVisibility(true);
							}
							
						}
					});				
				}
				// news_work drives the work icon with the "작업" title, using the same
				// shared-sidebar steps.
				if (!roadInfoBean.getNews_work().equals("")) {
					holder.newsWork.setVisibility(View.VISIBLE);
					Log.d("kkkk", "getNews_work : " + roadInfoBean.getNews_work());
					
					holder.desc = roadInfoBean.getNews_work();
					
			        final String newsDesc = holder.desc; 
			        holder.newsWork.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							if(newslayout== null){
								Log.d("kkkk", "getNewsAccident 1 : " + newsDesc);
								newslayout = new NewsSidebarLayout(mContext,"작업",newsDesc);
								RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParms.addRule(RelativeLayout.CENTER_VERTICAL);
								layoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
								mainLayout().addView(newslayout,layoutParms);
							}else{
								Log.d("kkkk", "getNewsAccident 2 : " + newsDesc);
								newslayout.setTitle("작업");
								newslayout.setList(newsDesc);
								newslayout.setViewVisibility(true);
							}						
						}
					});
				}

				// cctv
				if (String.valueOf(roadInfoBean.getCctvCnt()).equals("0")) {
					holder.imgcctv.setVisibility(View.INVISIBLE);
				} else {
					holder.imgcctv.setImageResource(R.drawable.and1_cctv);
					holder.imgcctv.setVisibility(View.VISIBLE);
					holder.imgcctv.setContentDescription(roadInfoBean.getCctvArea() + "CCTV" );
					
					//cctv imageview 클릭리스너
					holder.imgcctv.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							
							String device = Build.DEVICE;
			                Log.e("HiwayViewGalleryAdapter","device : "+device);
			                
			                boolean isGalaxy = false;
			                
			                for(String galaxy : galaxyArray){
			                	if(galaxy.equals(device)){
			                		isGalaxy = true;
			                		break;
			                	}
			                }
			                                				
			                Intent intent = null;
			                
							if(isGalaxy){
								intent = new Intent(mContext, HiwayViewCCTVSActivity.class);
							} else {
								intent = new Intent(mContext, HiwayViewCCTVActivity.class);
							}
							intent.setAction("HiwayViewListActivitiy");
							intent.putExtra("roadId", roadId);
							intent.putExtra("vlinkId", roadInfoBean.getLinkId());					
							intent.putExtra("roadNo", roadInfoBean.getRoadNo());
							intent.putExtra("isUpline", Upline);
							intent.putExtra("cctvData", cctvData);
							intent.putParcelableArrayListExtra("cctvInfoBeans", cctvInfoBeans);
							((Activity) mContext).startActivityForResult(intent, 1);
							
						}

					});
					
				}				

				// Rain is checked before snow, and snow is checked only when rn_15min is below
				// 0.5. Each value is banded as [0.5, 2.5) for the light icon and 2.5 or more for
				// the heavy one. Example: rain 3.0 with snow 5.0 shows only heavy rain; rain 0.2
				// with snow 1.0 shows light snow. A value that Float.parseFloat cannot read throws
				// out of getView.
				if (Float.parseFloat(roadInfoBean.getRn_15min()) >= 0.5
						&& Float.parseFloat(roadInfoBean.getRn_15min()) < 2.5) {
					holder.hwWeather.setImageResource(R.drawable.img_icon_rain);
					holder.hwWeather.setVisibility(View.VISIBLE);
					holder.hwWeather.setContentDescription("비 조금");
				} else if (Float.parseFloat(roadInfoBean.getRn_15min()) >= 2.5) {
					holder.hwWeather.setVisibility(View.INVISIBLE);
					holder.hwWeather.setImageResource(R.drawable.img_icon_rain2);
					holder.hwWeather.setVisibility(View.VISIBLE);
					holder.hwWeather.setContentDescription("비 많음");
				} else if (Float.parseFloat(roadInfoBean.getNew_snow_day()) >= 0.5
						&& Float.parseFloat(roadInfoBean.getNew_snow_day()) < 2.5) {
					holder.hwWeather.setImageResource(R.drawable.img_icon_snow);
					holder.hwWeather.setVisibility(View.VISIBLE);
					holder.hwWeather.setContentDescription("눈 조금");
				} else if (Float.parseFloat(roadInfoBean.getNew_snow_day()) >= 2.5) {
					holder.hwWeather.setVisibility(View.INVISIBLE);
					holder.hwWeather.setImageResource(R.drawable.img_icon_snow2);
					holder.hwWeather.setVisibility(View.VISIBLE);
					holder.hwWeather.setContentDescription("눈 많음");
				} else {
					holder.hwWeather.setVisibility(View.INVISIBLE);
				}
			}
		}
		// 서브아이템
		if (subItemYN) {

			// Only items whose other-road flag is 1 bind the sub views. For other values,
			// LL_SubItem is made visible without binding, so its views keep whatever they last
			// showed.
			if (roadInfoBean.getOtherRoadPointYN() == 1) {

				// An other-end flag of 1 forces the end layout whatever the position. Otherwise
				// the same last-position rule as the main row applies.
				if (roadInfoBean.getOtherEndRoadPointYN() == 1) {
					holder.LL_SubRoadInfoItem.setVisibility(View.GONE);
					holder.EL_SubRoadInfoList.setVisibility(View.VISIBLE);
					String TnodeName;

					// The direction-dependent choice of T or F name matches the main row, but uses
					// the other road's node names.
					if (Upline.equals("E")) {
						String FnodeNm = roadInfoBean.getOtherTNodeName();

						if (FnodeNm.indexOf("휴개소") > 0) {
							FnodeNm = FnodeNm.replace("휴개소", "");
						} else if (FnodeNm.indexOf("분기점") > 0) {
							FnodeNm = FnodeNm.replace("분기점", "");
						} else if (FnodeNm.indexOf("요금소") > 0) {
							FnodeNm = FnodeNm.replace("요금소", "");
						} else if (FnodeNm.indexOf("나들목") > 0) {
							FnodeNm = FnodeNm.replace("나들목", "");
						}
						TnodeName = FnodeNm;
					} else {
						String FnodeNm = roadInfoBean.getOtherFNodeName();
						if (FnodeNm.indexOf("휴게소") > 0) {
							FnodeNm = FnodeNm.replace("휴게소", "");
						} else if (FnodeNm.indexOf("분기점") > 0) {
							FnodeNm = FnodeNm.replace("분기점", "");
						} else if (FnodeNm.indexOf("요금소") > 0) {
							FnodeNm = FnodeNm.replace("요금소", "");
						} else if (FnodeNm.indexOf("나들목") > 0) {
							FnodeNm = FnodeNm.replace("나들목", "");
						}
						TnodeName = FnodeNm;
					}

					holder.SubEndTextNodeName.setText(TnodeName);

					Log.d("kino", "----------------------------------------: "
							+ Upline);

				} else {

					if (ViewMode != TRAFFICMODE && position == (getCount() - 1)) {
						holder.LL_SubRoadInfoItem.setVisibility(View.GONE);
						holder.EL_SubRoadInfoList.setVisibility(View.VISIBLE);
						String TnodeName;

						// 리스트 맨 아래 부분
						if (Upline.equals("E")) {
							String FnodeNm = roadInfoBean.getOtherTNodeName();
							if (FnodeNm.indexOf("휴개소") > 0) {
								FnodeNm = FnodeNm.replace("휴개소", "");
							} else if (FnodeNm.indexOf("분기점") > 0) {
								FnodeNm = FnodeNm.replace("분기점", "");
							} else if (FnodeNm.indexOf("요금소") > 0) {
								FnodeNm = FnodeNm.replace("요금소", "");
							} 
							else if (FnodeNm.indexOf("나들목") > 0) {
								FnodeNm = FnodeNm.replace("나들목", "");
							}
							TnodeName = FnodeNm;
						} else {
							String FnodeNm = roadInfoBean.getOtherFNodeName();
							if (FnodeNm.indexOf("휴게소") > 0) {
								FnodeNm = FnodeNm.replace("휴게소", "");
							} else if (FnodeNm.indexOf("분기점") > 0) {
								FnodeNm = FnodeNm.replace("분기점", "");
							} else if (FnodeNm.indexOf("요금소") > 0) {
								FnodeNm = FnodeNm.replace("요금소", "");
							} else if (FnodeNm.indexOf("나들목") > 0) {
								FnodeNm = FnodeNm.replace("나들목", "");
							}
							TnodeName = FnodeNm;
						}
						holder.SubEndTextNodeName.setText(TnodeName);

						Log.d("kino",
								"----------------------------------------: "
										+ Upline);
					} else {
						holder.LL_SubRoadInfoItem.setVisibility(View.VISIBLE);
						holder.EL_SubRoadInfoList.setVisibility(View.GONE);
						String SubLineFnameT;

						// Upline 이 "E" 이면 노드이름 순서 바꿈
						if (Upline.equals("E")) {
							String FnodeNm = roadInfoBean.getOtherTNodeName();
							String TnodeName = roadInfoBean.getOtherFNodeName();

							// The sub row uses the "down" facility drawables, where the main row
							// uses the "up" ones. Interchange icons are shared by both.
							if (FnodeNm.indexOf("휴개소") > 0) {
								FnodeNm = FnodeNm.replace("휴개소", "");
								holder.SubImgPointF
										.setImageResource(R.drawable.h_icon_down_sa);
								holder.SubImgPointF.setVisibility(View.VISIBLE);
							} else if (FnodeNm.indexOf("분기점") > 0) {
								FnodeNm = FnodeNm.replace("분기점", "");
								holder.SubImgPointF
										.setImageResource(R.drawable.h_icon_down_jc);
								holder.SubImgPointF.setVisibility(View.VISIBLE);
							} else if (FnodeNm.indexOf("요금소") > 0) {
								FnodeNm = FnodeNm.replace("요금소", "");
								holder.SubImgPointF
										.setImageResource(R.drawable.h_icon_down_tg);
								holder.SubImgPointF.setVisibility(View.VISIBLE);
							} else if (FnodeNm.indexOf("나들목") > 0) {
								FnodeNm = FnodeNm.replace("나들목", "");
								holder.SubImgPointF
										.setImageResource(R.drawable.h_left_tri);
								holder.SubImgPointF.setVisibility(View.VISIBLE);
							} else {
								holder.SubImgPointF.setVisibility(View.INVISIBLE);
							}

							if (TnodeName.indexOf("휴개소") > 0) {
								holder.SubImgPointT.setVisibility(View.INVISIBLE);
							} else if (TnodeName.indexOf("분기점") > 0) {
								holder.SubImgPointT.setVisibility(View.INVISIBLE);
							} else if (TnodeName.indexOf("요금소") > 0) {
								holder.SubImgPointT.setVisibility(View.INVISIBLE);
							} else if (TnodeName.indexOf("나들목") > 0) {
								holder.SubImgPointT
										.setImageResource(R.drawable.h_right_tri);
								holder.SubImgPointT.setVisibility(View.VISIBLE);
							} else {
								holder.SubImgPointT.setVisibility(View.INVISIBLE);
							}

							SubLineFnameT = FnodeNm;
						}
						else {
							String FnodeNm = roadInfoBean.getOtherFNodeName();
							String TnodeName = roadInfoBean.getOtherTNodeName();

							if (FnodeNm.indexOf("휴게소") > 0) {
								FnodeNm = FnodeNm.replace("휴게소", "");
								holder.SubImgPointF
										.setImageResource(R.drawable.h_icon_down_sa);
								holder.SubImgPointF.setVisibility(View.VISIBLE);
							} else if (FnodeNm.indexOf("분기점") > 0) {
								FnodeNm = FnodeNm.replace("분기점", "");
								holder.SubImgPointF
										.setImageResource(R.drawable.h_icon_down_jc);
								holder.SubImgPointF.setVisibility(View.VISIBLE);
							} else if (FnodeNm.indexOf("요금소") > 0) {
								FnodeNm = FnodeNm.replace("요금소", "");
								holder.SubImgPointF
										.setImageResource(R.drawable.h_icon_down_tg);
								holder.SubImgPointF.setVisibility(View.VISIBLE);
							} else if (FnodeNm.indexOf("나들목") > 0) {
								FnodeNm = FnodeNm.replace("나들목", "");
								holder.SubImgPointF
										.setImageResource(R.drawable.h_left_tri);
								holder.SubImgPointF.setVisibility(View.VISIBLE);
							} else {
								holder.SubImgPointF.setVisibility(View.INVISIBLE);
							}

							if (TnodeName.indexOf("휴개소") > 0) {
								holder.SubImgPointT.setVisibility(View.INVISIBLE);
							} else if (TnodeName.indexOf("분기점") > 0) {
								holder.SubImgPointT.setVisibility(View.INVISIBLE);
							} else if (TnodeName.indexOf("요금소") > 0) {
								holder.SubImgPointT.setVisibility(View.INVISIBLE);
							} else if (TnodeName.indexOf("나들목") > 0) {
								holder.SubImgPointT
										.setImageResource(R.drawable.h_right_tri);
								holder.SubImgPointT.setVisibility(View.VISIBLE);
							} else {
								holder.SubImgPointT.setVisibility(View.INVISIBLE);
							}
							SubLineFnameT = FnodeNm;
						}
						Log.d("MIUM2--", "E1: fnode-> "
								+ roadInfoBean.getOtherFNodeName() + " tnode ->"
								+ roadInfoBean.getOtherTNodeName() + "  보여주기정보:");

						holder.SubTextFnodeName.setText(SubLineFnameT);
						holder.SubTextFnodeName.setVisibility(View.VISIBLE);

						// The other road's grade and speed are bound through the parse-tolerant
						// path. The length description adds " km", which the main row's
						// description does not.
						setSubSpeedView(holder, roadInfoBean);
						// 거리
						holder.SubTextLength.setText(roadInfoBean
								.getOtherLength());
						holder.SubTextLength.setContentDescription("거리 " +roadInfoBean.getOtherLength() + " km");
					}
				}
			} else {
				holder.LL_SubItem.setVisibility(View.VISIBLE);
			}
		} else {
			holder.LL_SubItem.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	private ArrayList<HiwayViewValue> getmRoadInfoBeans() {
		return mRoadInfoBeans;
	}

	/**
	 * Changes only the list getView indexes. See the note on mRoadInfoBeans about keeping it the
	 * same size as the superclass list.
	 */
	public void setmRoadInfoBeans(ArrayList<HiwayViewValue> mRoadInfoBeans) {
		this.mRoadInfoBeans = mRoadInfoBeans;
	}

	/**
	 * Delegates to ArrayAdapter, so the last-row test in getView counts the list given to the
	 * constructor.
	 */
	@Override
	public int getCount() {
		return super.getCount();
	}

	public String getUpline() {
		return Upline;
	}

	/**
	 * The new direction affects only rows bound afterwards. Passing null makes the next getView
	 * throw at Upline.equals.
	 */
	public void setUpline(String upline) {
		Upline = upline;
	}

	public int getViewMode() {
		return ViewMode;
	}

	/**
	 * Only TRAFFICMODE is ever compared, so any other integer behaves like COMMONMODE. Shown rows
	 * change only when they are rebound.
	 */
	public void setViewMode(int viewMode) {
		ViewMode = viewMode;
	}

}
