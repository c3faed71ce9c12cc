/*
 * Binds each highway link row to its list item view, showing node names, length, speed, traffic
 * state, CCTV access, sensor speed bars, event icons, junction links and a blinking
 * current-location marker. getView reads the row from the list given to the constructor and some
 * static fields of HiwayViewListActivity (route type, road number, traffic grade, location name).
 * It calls the two database helpers, getExpressWay and getJoinSeq, to resolve connected roads. A
 * Handler toggles the location icon every second until setHandlerMsgDelete removes its pending
 * messages. The holder and current value are adapter fields that each getView call overwrites.
 */
package com.vallevel.android.info.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.broadcast.HiwayCCTVActivity;
import com.vallevel.android.common.bean.ExpressWayBean;
import com.vallevel.android.info.HiwayEventActivity;
import com.vallevel.android.info.map.HighwayInfoDBOpenHandler;
import com.vallevel.android.json.VDSJsonData;
import com.vallevel.android.location.LocationService;
import com.vallevel.android.util.LogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over a list of HiwayViewValue rows; the same list is passed to ArrayAdapter and kept in
 * lists, so getView reads rows directly from that reference.
 */
public class HiwayViewAdapter extends ArrayAdapter<HiwayViewValue> {

	private static final String TAG = "HiwayViewAdapter";
	/**
	 * Holder for the view currently being bound; getView reassigns it on every call, so it only
	 * means something during a single bind.
	 */
	private ViewHolder holder;
	/**
	 * Row being bound in the current getView call, replaced on each call.
	 */
	private HiwayViewValue value;
	private Context mContext;
	private Activity mActivity;
	private int layoutResource;
	/**
	 * Row data read by position in getView and in the click listeners, which read it again when
	 * the user taps.
	 */
	private ArrayList<HiwayViewValue> lists ;
	/**
	 * Speed-sensor records; each one whose vlinkId equals a row's link id adds one colored grade
	 * bar to that row.
	 */
	private ArrayList<VDSJsonData> vdslists ;
	private LayoutInflater mInflater;
	/**
	 * Flag that lets at most one event icon show per row; getView sets it when it shows an icon
	 * and clears it before leaving the event section.
	 */
	private boolean mCheckCategory;

	int count = 0;
	/**
	 * Index into each row's CCTV lists; it stays 0 in this class, so the first camera entry of a
	 * row is always used.
	 */
	int ranInt = 0;
	

	String fileId = "";
	String roadIdE = "";
	String roadIdS = "";
	String roadId = "";
	String roadName = "";
	String routeType ="";
	String boundEName = "";
	String boundSName = "";
	
    private LocationService LocService = LocationService.getInstance();
    private String linkIdF = "";
    
    /**
     * Location icon that the Handler blinks; set to the marker view of the row matching the
     * current location name.
     */
    private View mIconView;
    private int mIconViewIdx;
    /**
     * Position of the row that last matched the current location name.
     */
    private int mSeq;


	/**
	 * The context is cast to Activity, so it must be an Activity or construction throws
	 * ClassCastException; the activity is used to start other screens and to open the database in
	 * the helpers.
	 */
	public HiwayViewAdapter(Context context, int textViewResourceId, String fileId, ArrayList<HiwayViewValue> objects, ArrayList<VDSJsonData> vdsobjects, String roadName, 
			String roadIdE, String roadIdS, String path, String routeType, String roadId, String boundEName, String boundSName) {
		super(context, textViewResourceId, objects);

		Log.i("HiwayViewAdapter", "oncreate() 아닌 생성자 HiwayViewAdapter()" + objects.size());
		this.roadName = roadName;
		this.mPath = path;
		mContext = context;
		mActivity = (Activity)mContext;
		this.lists = objects;
		this.vdslists = vdsobjects;
		mInflater = LayoutInflater.from(context);
		layoutResource = textViewResourceId;
		this.fileId = fileId;
		
		this.roadIdE = roadIdE;
		this.roadIdS = roadIdS;
		this.routeType = routeType;
		this.roadId = roadId;
		this.boundEName = boundEName;
		this.boundSName = boundSName;
	}
	
	/**
	 * Node name whose row shows the mArrow2 marker; compared to the to-node or from-node name
	 * depending on bound.
	 */
	String mPath;
	
	/**
	 * Each call resets all view state that the steps below depend on, because recycled views keep
	 * the visibility, text and listeners of the row they last showed.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		View view = convertView;
		
		// Only a new inflation creates a holder and looks up its views; recycled views carry the
		// holder in their tag.
		if(view == null) {
			view = mInflater.inflate(layoutResource, null);
			holder = new ViewHolder(view);
			holder.mianView = (FrameLayout)view.findViewById(R.id.main_layout);
			holder.mChangeIcon = (ImageView) view.findViewById(R.id.icon_change);
			holder.text[0] = (TextView)view.findViewById(R.id.TextFnodeName);
			holder.mArrow2 = (ImageView)view.findViewById(R.id.mArrow2);
			holder.text[1] = (TextView)view.findViewById(R.id.TextTnodeName);
			holder.text[2] = (TextView)view.findViewById(R.id.TextLength);
			holder.text[3] = (TextView)view.findViewById(R.id.TextSpeedRate);
			holder.text[4] = (TextView)view.findViewById(R.id.Length);
			holder.text[5] = (TextView)view.findViewById(R.id.SpeedRate);
			holder.hwAccident2 = (ImageView)view.findViewById(R.id.hwAccident2);
			holder.hwAccident1 = (ImageView)view.findViewById(R.id.hwAccident1);
			holder.state = (TextView)view.findViewById(R.id.Route);
			
			holder.TextOtherFnodeName1 = (TextView)view.findViewById(R.id.TextOtherFnodeName1);			
			holder.TextOtherFnodeName2 = (TextView)view.findViewById(R.id.TextOtherFnodeName2);
			holder.roadNumText1 = (TextView)view.findViewById(R.id.roadNumText1);
			holder.roadNumText2 = (TextView)view.findViewById(R.id.roadNumText2);
			holder.arrowImg = (ImageView)view.findViewById(R.id.arrowImg);
			holder.jcLayer1 = (LinearLayout)view.findViewById(R.id.jcLayer1);
			holder.jcLayer2 = (LinearLayout)view.findViewById(R.id.jcLayer2);

			view.setTag(holder);

		
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Both junction layers start visible on each bind so that a recycled view hidden earlier
		// can be shown again; the junction step below sets their final visibility.
		holder.jcLayer1.setVisibility(View.VISIBLE);
		holder.jcLayer2.setVisibility(View.VISIBLE);	
		
		// A null row leaves the recycled or new view as it is and returns it unchanged.
		value = lists.get(position);

		if (value != null) {
			// Event icons are tested in a fixed order (accident, obstacle, trouble, work, info);
			// the first with a non-empty news string is shown and sets mCheckCategory, so the
			// later ones are hidden. Example: a row with both obstacle and work news shows only
			// the obstacle icon.
			if(value.getNews_accident()!=null && !"".equals(value.getNews_accident())&& !mCheckCategory){
				holder.getHwAccident().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_accident));
				holder.getHwAccident().setVisibility(View.VISIBLE);
				mCheckCategory = true;
				holder.getHwAccident().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Every event icon opens the same event screen with the adapter's road
						// ids, names and route flag.
						Intent intent = new Intent(mActivity, HiwayEventActivity.class);
						intent.putExtra("roadIdE", roadIdE);
						intent.putExtra("roadIdS", roadIdS);
						intent.putExtra("roadId", roadId);
						intent.putExtra("roadName", roadName);
						intent.putExtra("routeFlag", routeType);
						intent.putExtra("boundEName", boundEName);
						intent.putExtra("boundSName", boundSName);
						intent.putExtra("menutab", true);
						mActivity.startActivity(intent);
					}
				});
			}else
				holder.getHwAccident().setVisibility(View.GONE);

			if(value.getNews_obstacle()!=null && !"".equals(value.getNews_obstacle())&& !mCheckCategory){
				holder.getHwObstacle().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_accident));
				mCheckCategory = true;
				holder.getHwObstacle().setVisibility(View.VISIBLE);
				holder.getHwObstacle().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, HiwayEventActivity.class);
						intent.putExtra("roadIdE", roadIdE);
						intent.putExtra("roadIdS", roadIdS);
						intent.putExtra("roadId", roadId);
						intent.putExtra("roadName", roadName);
						intent.putExtra("routeFlag", routeType);
						intent.putExtra("boundEName", boundEName);
						intent.putExtra("boundSName", boundSName);
						intent.putExtra("menutab", true);
						mActivity.startActivity(intent);
					}
				});
			}else
				holder.getHwObstacle().setVisibility(View.GONE);
			
			if(value.getNews_truble()!=null && !"".equals(value.getNews_truble())&& !mCheckCategory){
				holder.getHwTruble().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_trouble));
				mCheckCategory = true;
				holder.getHwTruble().setVisibility(View.VISIBLE);
				holder.getHwTruble().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, HiwayEventActivity.class);
						intent.putExtra("roadIdE", roadIdE);
						intent.putExtra("roadIdS", roadIdS);
						intent.putExtra("roadId", roadId);
						intent.putExtra("roadName", roadName);
						intent.putExtra("routeFlag", routeType);
						intent.putExtra("boundEName", boundEName);
						intent.putExtra("boundSName", boundSName);
						intent.putExtra("menutab", true);
						mActivity.startActivity(intent);
					}
				});
				}else
					holder.getHwTruble().setVisibility(View.GONE);

			if(value.getNews_work()!=null && !"".equals(value.getNews_work())&& !mCheckCategory){
				holder.getHwWork().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_work));
				mCheckCategory = true;
				holder.getHwWork().setVisibility(View.VISIBLE);
				holder.getHwWork().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, HiwayEventActivity.class);
						intent.putExtra("roadIdE", roadIdE);
						intent.putExtra("roadIdS", roadIdS);
						intent.putExtra("roadId", roadId);
						intent.putExtra("roadName", roadName);
						intent.putExtra("routeFlag", routeType);
						intent.putExtra("boundEName", boundEName);
						intent.putExtra("boundSName", boundSName);
						intent.putExtra("menutab", true);
						mActivity.startActivity(intent);
					}
				});
				}else
					holder.getHwWork().setVisibility(View.GONE);

			if(value.getNews_info()!=null && !"".equals(value.getNews_info())&& !mCheckCategory){
				holder.getHwInfo().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_disaster));
				mCheckCategory = true;
				holder.getHwInfo().setVisibility(View.VISIBLE);
				holder.getHwInfo().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, HiwayEventActivity.class);
						intent.putExtra("roadIdE", roadIdE);
						intent.putExtra("roadIdS", roadIdS);
						intent.putExtra("roadId", roadId);
						intent.putExtra("roadName", roadName);
						intent.putExtra("routeFlag", routeType);
						intent.putExtra("boundEName", boundEName);
						intent.putExtra("boundSName", boundSName);
						intent.putExtra("menutab", true);
						mActivity.startActivity(intent);
					}
				});
				}else
					holder.getHwInfo().setVisibility(View.GONE);
			
			// Clearing the flag here lets the next row show its own event icon.
			mCheckCategory = false;
			// Grades of every sensor record on this row's link, in list order; a non-empty list
			// turns on the sensor layout.
			List<String> vdsSubList = new ArrayList<String>();
			boolean bVdsShow = false;
			if(vdslists.size()>0){
				for(VDSJsonData vds_value : vdslists){
									
					// Rows with a null link id never match, so they get no sensor bars.
					if(value.getLinkId()!=null && value.getLinkId().equals(vds_value.vlinkId))
						vdsSubList.add(vds_value.grade);
				}
			
				if(vdsSubList.size()>0) {
					bVdsShow = true;
				}
			}
			if(bVdsShow){
					holder.getHwVdslayout().setVisibility(View.VISIBLE);
			}else {
				holder.getHwVdslayout().setVisibility(View.GONE);
			}
			
			// Placeholder rows whose from-node name is one of three marker words show only the
			// to-node name, with the second name and the link detail layout hidden.
			if(value.getFnodeName().equals("last")||value.getFnodeName().equals("temp")||value.getFnodeName().equals("empty")){				
				holder.text[0].setText(value.getTnodeName());
				if(mPath != null && mPath.equals(value.getTnodeName())){
					holder.getLArrow2().setVisibility(View.VISIBLE);
				}else 
					holder.getLArrow2().setVisibility(View.INVISIBLE);

				// Only the "empty" placeholder gets the smaller text size.
				if(value.getFnodeName().equals("empty")){
					holder.text[0].setTextSize(15);
				}
				holder.text[1].setVisibility(View.GONE);
				holder.getIcon().setVisibility(View.GONE);
			}else{

				// Normal link rows show the detail layout that carries the link background,
				// length, speed and state.
				holder.getIcon().setVisibility(View.VISIBLE);

				String roadNo = HiwayViewListActivity.roadNo;
				final String boundName = HiwayViewListActivity.bound;
				
				// CCTV getCctvId, getImgUrl, getStreamUrl
				String cctvId = value.getCctvIdList(ranInt);
				final String imgUrl = value.getImgUrlList(ranInt);
				final String streamUrl = value.getStreamUrlList(ranInt);
				String cctvCnt = String.valueOf(value.getCctvCnt());

				final String bound = HiwayViewListActivity.routeType;
				
				// Route type E shows the to-node name first and the from-node name second; any
				// other value, including null, swaps the two.
				if(bound!=null && bound.equals("E")) {
					
					if(mPath != null && mPath.equals(value.getTnodeName())){
						holder.getLArrow2().setVisibility(View.VISIBLE);
					}else 
						holder.getLArrow2().setVisibility(View.INVISIBLE);

					holder.text[0].setText(value.getTnodeName());
					
					// An empty traffic grade in the list screen hides the second node name on
					// every normal row.
					if(HiwayViewListActivity.trafficGrade.equals("")){
						holder.text[1].setVisibility(View.GONE);
					}else {
						// The from-node name is shown only when it differs from the next row's
						// to-node name, or on the last row. Example: row 3 has from-node "B" and
						// row 4 has to-node "B", so row 3 hides it because row 4 already shows it.
						if((position + 1 < lists.size()) && (!value.getFnodeName().equals(lists.get(position+1).getTnodeName()))){
							holder.text[1].setText(value.getFnodeName());
							holder.text[1].setVisibility(View.VISIBLE);
						
						}else if((position + 1) == lists.size()) {
							holder.text[1].setText(value.getFnodeName());
							holder.text[1].setVisibility(View.VISIBLE);
							
						}else {
							holder.text[1].setVisibility(View.GONE);
						}					
					}
					
				}else {
					// In this direction the arrow and first name use the from-node name, and the
					// second name is compared with the next row's from-node name.
					if(mPath != null && mPath.equals(value.getFnodeName())){
						holder.getLArrow2().setVisibility(View.VISIBLE);
					}else 
						holder.getLArrow2().setVisibility(View.INVISIBLE);

					holder.text[0].setText(value.getFnodeName());
					
					if(HiwayViewListActivity.trafficGrade.equals("")){
						holder.text[1].setVisibility(View.GONE);
					}else {
						if((position + 1 < lists.size()) && (!value.getTnodeName().equals(lists.get(position+1).getFnodeName()))){
							holder.text[1].setText(value.getTnodeName());
							holder.text[1].setVisibility(View.VISIBLE);
						
						}else if((position + 1) == lists.size()) {
							holder.text[1].setText(value.getTnodeName());
							holder.text[1].setVisibility(View.VISIBLE);
							
						}else {
							holder.text[1].setVisibility(View.GONE);
						}					
					}				

					
				}


				// Length and speed get their values here; text[4] and text[5] get fixed string
				// resources as labels.
				holder.text[2].setText(value.getLength()+",");
				holder.text[3].setText(value.getSpeedRate());
				holder.text[4].setText(R.string.textView1);
				holder.text[5].setText(R.string.textView2);

				LinearLayout rlayout =(LinearLayout)view.findViewById(R.id.hwRlayout);
				// The row background comes from the bitmap held in the row.
				rlayout.setBackgroundDrawable(new BitmapDrawable(value.getIcon()));
				

				TextView tvRoute = (TextView)view.findViewById(R.id.Route);
				tvRoute.setText(value.getState());
				// One specific state string is drawn in white; every other state is drawn in
				// black.
				if("정보없음".equals(value.getState())){
					tvRoute.setTextColor(Color.WHITE);
					}
				else{
					tvRoute.setTextColor(Color.BLACK);
					}

				RelativeLayout.LayoutParams arrow = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				// The CCTV count is compared as text, so only a count of exactly 0 hides the
				// camera button.
				if(cctvCnt.equals("0")){
					holder.getCCTV().setVisibility(View.INVISIBLE);
				}else {
					holder.getCCTV().setImageResource(R.drawable.and1_cctv);
					holder.getCCTV().setVisibility(View.VISIBLE);
					holder.getCCTV().setContentDescription((value.getCctvArea())+"cctv 보기");
					// The listener opens the CCTV screen with the image and stream urls captured
					// at bind time and the road and bound values of the list screen.
					holder.getCCTV().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity, HiwayCCTVActivity.class);
							intent.setAction("HiwayViewListActivitiy");
							intent.putExtra("roadNo", HiwayViewListActivity.roadNo);   
							intent.putExtra("bound", bound);
							intent.putExtra("roadIdE", roadIdE);
							intent.putExtra("roadIdS", roadIdS);
							intent.putExtra("roadName", roadName);
							intent.putExtra("boundName", boundName);
							intent.putExtra("imgUrl", imgUrl);
							intent.putExtra("streamUrl", streamUrl);
							// The camera id is read again from the list at click time, by the
							// position captured in this bind.
							intent.putExtra("cctvId", lists.get(position).getCctvId());
							intent.putExtra("fileId", fileId);
							intent.putExtra("routeFlag", routeType);	
							intent.putExtra("menutab", true);
							mActivity.startActivityForResult(intent, -1);
						}
					});
				}
			
				// add VDS
				if(bVdsShow){
					// Old bars are removed first because a recycled view may still hold the bars
					// of another row.
					holder.getVds_result().removeAllViews();
					if(vdsSubList.size()>0){
						for(String item : vdsSubList){					
							View v = new View(mContext);
							// Each bar has weight 1 inside the horizontal layout, so bars share
							// the width equally; three grades give three bars of one third each.
							v.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.MATCH_PARENT,
									1));

							// Grade codes G, N, Y and R each map to a colored bar; any other code
							// still adds a bar, but with no background.
							if(item.equals("G")){
								v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.speed_draw_g));
							}else if(item.equals("N")){
								v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.speed_draw_gy));
							}else if(item.equals("Y")){
								v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.speed_draw_o));
							}else if(item.equals("R")){
								v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.speed_draw_r));
							}
							holder.getVds_result().addView(v);		
						}
					}			
				}
			}

			

			
			/*
			 * 현재 위치 표기
			 * */
			String nodeName = HiwayViewListActivity.mLocName;
			// The current-location marker is shown only when the list screen has a non-empty
			// location name; otherwise it is hidden on every row.
			if(nodeName!=null && !nodeName.equals("")) {
				if(value.getBound()!=null) {
					// For bound E the row's to-node name is matched; for bound S the from-node
					// name is matched; a row with any other bound leaves the marker views as the
					// recycled view had them.
					if(value.getBound().equals("E")) {
						Log.d("LocTrace", "value.getTnodeName() = " +  value.getTnodeName() + ", nodeName = " + nodeName);
						// A match points mIconView at this row's marker and restarts the blink
						// cycle, with the red frame first after one second.
						if(value.getTnodeName().equals(nodeName)) {
							mIconView = holder.mChangeIcon;
							holder.mianView.setVisibility(View.VISIBLE);
							holder.mChangeIcon.setVisibility(View.VISIBLE);
							holder.mChangeIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_black));
							Log.d("LocTrace", "adfadfad pos =  " + position);
							mSeq = position;
							
							// Removing both message types first keeps only one blink cycle
							// running, because each message schedules the other.
							mHanler.removeMessages(0);
							mHanler.removeMessages(1);
							mHanler.sendEmptyMessageDelayed(1, 1000);
						} else {
							holder.mianView.setVisibility(View.GONE);
							holder.mianView.setBackgroundColor(Color.WHITE);
							holder.mChangeIcon.setVisibility(View.GONE);
						}
					}
					
					if(value.getBound().equals("S")) {
						Log.d("LocTrace", "value.getFnodeName() = " +  value.getFnodeName() + ", nodeName = " + nodeName);
						if(value.getFnodeName().equals(nodeName)) {
							mIconView = holder.mChangeIcon;
							holder.mianView.setVisibility(View.VISIBLE);
							holder.mChangeIcon.setVisibility(View.VISIBLE);
							holder.mChangeIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_black));
							mSeq = position;

							mHanler.removeMessages(0);
							mHanler.removeMessages(1);
							mHanler.sendEmptyMessageDelayed(1, 1000);
						} else {
							holder.mianView.setVisibility(View.GONE);
							holder.mChangeIcon.setVisibility(View.GONE);
							holder.mianView.setBackgroundColor(Color.WHITE);
						}
					}
				}
			} else {
				// Without a location name the marker frame is hidden and its background set to
				// white.
				holder.mianView.setBackgroundColor(Color.WHITE);
				holder.mianView.setVisibility(View.GONE);
				holder.mChangeIcon.setVisibility(View.GONE);
			}
			
			// A row with a connected road's name and a link sequence shows junction badges, one
			// per connected road.
			if(value.getOtherShotcutName()!=null&&value.getLinkSeq()!=null){
				
				if(value.getOtherShotcutName2()!=null) {
					// Each badge's road number comes from a database lookup by the connected road
					// id; when no row matches, the returned bean holds no road number.
					ExpressWayBean expressWayBean = getExpressWay(mActivity,lists.get(position).getOtherRoadId());
					ExpressWayBean expressWayBean2 = getExpressWay(mActivity,lists.get(position).getOtherRoadId2());
					
					holder.jcLayer1.setVisibility(View.VISIBLE);
					holder.jcLayer2.setVisibility(View.VISIBLE);
					holder.roadNumText1.setVisibility(View.VISIBLE);
					holder.TextOtherFnodeName1.setVisibility(View.VISIBLE);
					holder.arrowImg.setVisibility(View.VISIBLE);
					holder.jcLayer1.setBackgroundResource(R.drawable.roadnum_tstate_back);
					holder.roadNumText1.setText(expressWayBean.getRoadNo());
					
					String text;
					// Names longer than five characters are cut to five and followed by "...":
					// "ABCDEFG" becomes "ABCDE...".
					if(value.getOtherShotcutName().length() > 5) text = value.getOtherShotcutName().subSequence(0, 5) + "...";
					else text = value.getOtherShotcutName();
					holder.TextOtherFnodeName1.setText(text);					
					holder.roadNumText2.setText(expressWayBean2.getRoadNo());
					
					if(value.getOtherShotcutName2().length() > 5) text = value.getOtherShotcutName2().subSequence(0, 5) + "...";
					else text = value.getOtherShotcutName2();
					holder.TextOtherFnodeName2.setText(text);
					
				} else {
					ExpressWayBean expressWayBean = getExpressWay(mActivity,lists.get(position).getOtherRoadId());

					holder.jcLayer1.setVisibility(View.VISIBLE);	
					holder.roadNumText1.setVisibility(View.VISIBLE);
					holder.TextOtherFnodeName1.setVisibility(View.VISIBLE);
					holder.arrowImg.setVisibility(View.VISIBLE);
					holder.jcLayer1.setBackgroundResource(R.drawable.roadnum_tstate_back);
					holder.roadNumText1.setText(expressWayBean.getRoadNo());
					holder.roadNumText1.setText(expressWayBean.getRoadNo());
					
					String text;
					if(value.getOtherShotcutName().length() > 5) text = value.getOtherShotcutName().subSequence(0, 5) + "...";
					else text = value.getOtherShotcutName();
					holder.TextOtherFnodeName1.setText(text);
					// With only one connected road the second badge is hidden.
					holder.jcLayer2.setVisibility(View.GONE);
				}					
			} else{
				// Rows without a junction hide both badges, then the check below may show a
				// special image in the first badge.
				holder.jcLayer1.setVisibility(View.GONE);
				holder.jcLayer2.setVisibility(View.GONE);

				// 기준 일시 이전에는 65번 도로의 해당 나들목 구간에 미개통 이미지 표시
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			   	// Until a fixed cutoff time, rows of road 65 at two named interchanges, one per
			   	// bound, show the first badge with a special background and no text or arrow;
			   	// after the cutoff nothing changes.
			   	try  {
			        Date date = new Date(System.currentTimeMillis());
			        Date date1 = dateFormat.parse("2016-06-17 00:00");
			        // The current time equal to or before the cutoff counts as before it.
			        if(!date.after(date1)){
			        	if((null != value.getRoadNo())) {
			        		if (value.getRoadNo().equals("65")){
			        			if(value.getBound().equals("S") && value.getFnodeName().equals("동경주나들목")){
				        			holder.jcLayer1.setVisibility(View.VISIBLE);
				        			holder.roadNumText1.setVisibility(View.GONE);
				        			holder.TextOtherFnodeName1.setVisibility(View.GONE);
				        			holder.arrowImg.setVisibility(View.GONE);
				        			holder.jcLayer1.setBackgroundResource(R.drawable.migaetong);
				        			holder.jcLayer2.setVisibility(View.GONE);
						        }
			        			if(value.getRoadNo().equals("65") && value.getBound().equals("E") && value.getFnodeName().equals("남경주나들목")){
				        			holder.jcLayer1.setVisibility(View.VISIBLE);
				        			holder.roadNumText1.setVisibility(View.GONE);
				        			holder.TextOtherFnodeName1.setVisibility(View.GONE);
				        			holder.arrowImg.setVisibility(View.GONE);
				        			holder.jcLayer1.setBackgroundResource(R.drawable.migaetong);
				        			holder.jcLayer2.setVisibility(View.GONE);
						        }					        	
			        		}			        	
			        	}				        	
			        }
			    } catch (ParseException ex) {
			    	LogManager.getInstance().e(TAG, Log.getStackTraceString(ex));
			    }
			}
			//클릭시 해당 고속도로 리스트로 이동
			holder.TextOtherFnodeName1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Tapping the first junction name opens the list screen for the connected
					// road, with its ids and names from the database, this row's bound as the
					// route flag and the row's from-node name as the location to show.
					ExpressWayBean expressWayBean= getExpressWay(mActivity,lists.get(position).getOtherRoadId());
					// The junction name and connected road id select the link sequence to scroll
					// to; a failed lookup gives 0.
					int jclinkSeq= getJoinSeq(mActivity,lists.get(position).getOtherRoadId(),lists.get(position).getJCName());
					Intent intent = new Intent(mActivity, HiwayViewListActivity.class);
					intent.putExtra("roadNo", expressWayBean.getRoadNo()); 					   					 				 			
					intent.putExtra("routeFlag", lists.get(position).getBound());
					intent.putExtra("roadIdE", expressWayBean.getRoadIdE());
					intent.putExtra("roadIdS", expressWayBean.getRoadIdS());
					intent.putExtra("roadName", expressWayBean.getRoadName());
					intent.putExtra("boundSName", expressWayBean.getBoundSName());
					intent.putExtra("boundEName", expressWayBean.getBoundEName());
					intent.putExtra("jclinkSeq", String.valueOf(jclinkSeq));
					intent.putExtra("loc_name", lists.get(position).getFnodeName());
					mActivity.startActivityForResult(intent, -1);

				}
			});
			//클릭시 해당 고속도로 리스트로 이동
			holder.TextOtherFnodeName2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The second junction name does the same for the second connected road id,
					// with the same junction name.
					ExpressWayBean expressWayBean= getExpressWay(mActivity,lists.get(position).getOtherRoadId2());
        			int jclinkSeq= getJoinSeq(mActivity,lists.get(position).getOtherRoadId2(),lists.get(position).getJCName());
					Intent intent = new Intent(mActivity, HiwayViewListActivity.class);
				   	intent.putExtra("roadNo", expressWayBean.getRoadNo());					   					 				 			
				   	intent.putExtra("routeFlag", lists.get(position).getBound());
				   	intent.putExtra("roadIdE", expressWayBean.getRoadIdE());
				   	intent.putExtra("roadIdS", expressWayBean.getRoadIdS());
				   	intent.putExtra("roadName", expressWayBean.getRoadName());
				   	intent.putExtra("boundSName", expressWayBean.getBoundSName());
				   	intent.putExtra("boundEName", expressWayBean.getBoundEName());
				   	intent.putExtra("jclinkSeq", String.valueOf(jclinkSeq));
				   	intent.putExtra("loc_name", lists.get(position).getFnodeName());
					mActivity.startActivityForResult(intent, -1);

				}
			});
		}
		return view;
	}
	
	/**
	 * Stops the location blink by removing both pending message types; once neither is queued,
	 * nothing schedules the next one.
	 */
	public void setHandlerMsgDelete() {
		mHanler.removeMessages(0);
		mHanler.removeMessages(1);
	}

	/**
	 * Handler bound to the looper of the thread that creates the adapter; message 1 sets the red
	 * icon and schedules 0, message 0 sets the black icon and schedules 1, so the icon alternates
	 * every second.
	 */
	private Handler mHanler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	
        	switch (msg.what) {
			// mIconView must already be set by getView before any message arrives; findViewById on
			// the marker returns the marker itself because it has that id.
			case 0:
				((ImageView) mIconView).findViewById(R.id.icon_change).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_black));
				mHanler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 1:
				((ImageView) mIconView).findViewById(R.id.icon_change).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_red));
				mHanler.sendEmptyMessageDelayed(0, 1000);
				break;
			}
        	
        }
    };
    
	
	/**
	 * Caches the child views of one row view; getView fills some fields right after inflation, and
	 * the getters find the others on their first call.
	 */
	class ViewHolder {

		View base;
		LinearLayout icon;
		TextView length;
		TextView speedrate;
		TextView[] text;
		ImageView cctv;
		ImageView arrow;
		ImageView mArrow2;
		ImageView hwAccident2;
		ImageView hwAccident1;
		TextView state;
		FrameLayout mianView;
		ImageView mChangeIcon;
		
		ImageView hwAccident;
		ImageView hwObstacle;
		ImageView hwTruble;
		ImageView hwWork;
		ImageView hwInfo;
		/* VDS */
		LinearLayout hwVdslayout;		
		TextView txtlength;
		TextView txtspeedrate;
		LinearLayout vds_result;
		
		TextView TextOtherFnodeName1;
		TextView TextOtherFnodeName2;
		LinearLayout jcLayer1;
		LinearLayout jcLayer2;
		TextView roadNumText1;
		TextView roadNumText2;
		ImageView arrowImg;

		
		/**
		 * The six-slot text array is filled by getView right after the holder is created.
		 */
		ViewHolder(View base) {
			this.base = base;
			text = new TextView[6];
		}

		/**
		 * Each getter looks up its view once on first use and then returns the cached reference.
		 */
		LinearLayout getIcon() {
			if (icon == null)
				icon = (LinearLayout) base.findViewById(R.id.hwRlayout);
			return icon;
		}
		ImageView getCCTV() {
			if(cctv == null)
				cctv = (ImageView) base.findViewById(R.id.imgcctv);
			return cctv;
		}
		ImageView getArrow() {
			if(arrow == null)
				arrow = (ImageView) base.findViewById(R.id.imgArrow);
			return arrow;
		}
		
		ImageView getHwAccident2() {
			if(hwAccident2 == null)
				hwAccident2 = (ImageView) base.findViewById(R.id.hwAccident2);
			return hwAccident2;
		}
		ImageView getHwAccident1() {
			if(hwAccident1 == null)
				hwAccident1 = (ImageView) base.findViewById(R.id.hwAccident1);
			return hwAccident1;
		}
		
		ImageView getLArrow2() {
			if(mArrow2 == null)
				mArrow2 = (ImageView) base.findViewById(R.id.mArrow2);
			return mArrow2;
		}
		
		
		ImageView getHwAccident() {
			if(hwAccident == null)
				hwAccident = (ImageView) base.findViewById(R.id.hwAccident);
			return hwAccident;
		}

		ImageView getHwObstacle() {
			if(hwObstacle == null)
				hwObstacle = (ImageView) base.findViewById(R.id.hwObstacle);
			return hwObstacle;
		}

		ImageView getHwTruble() {
			if(hwTruble == null)
				hwTruble = (ImageView) base.findViewById(R.id.hwTruble);
			return hwTruble;
		}

		ImageView getHwWork() {
			if(hwWork == null)
				hwWork = (ImageView) base.findViewById(R.id.hwWork);
			return hwWork;
		}

		ImageView getHwInfo() {
			if(hwInfo == null)
				hwInfo = (ImageView) base.findViewById(R.id.hwInfo);
			return hwInfo;
		}

		public LinearLayout getHwVdslayout(){
			if(hwVdslayout == null)
				hwVdslayout = (LinearLayout) base.findViewById(R.id.hwVdslayout);
			return hwVdslayout;
		}	
		
		public LinearLayout getVds_result(){
			if(vds_result == null)
				vds_result = (LinearLayout) base.findViewById(R.id.vds_result);
			return vds_result;
		}	

	}


/**
 * Looks up the road whose south or east road id equals the given id and copies its numbers, names
 * and bound names into a new bean. With no matching row, or on any error (which is logged), the
 * bean comes back with no fields set. The database is opened per call and closed in finally.
 */
public  static ExpressWayBean getExpressWay(final Context context, String _RoadId) {
	SQLiteDatabase db = null;

	ExpressWayBean expressWayBean = new ExpressWayBean();

	try {
		
		HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
		db = dbHandler.getReadableDatabase();

		String sql = "";
		// The same id is bound to both placeholders, so a match on either direction's id returns
		// that road, at most one row.
		sql += "select * from expresswaylist where roadIdS=?"
					+ " or roadIdE=? limit 0,1";
		
		Log.d("MIUM2", "###sql:" + sql);
		Cursor c = null;
		c = db.rawQuery(sql, new String[] { _RoadId, _RoadId });
		if (c != null) {
			if (c.moveToFirst()) {
				// The loop copies each row it reads; with the limit of one row it copies at most
				// once.
				while (!c.isAfterLast()) {
					expressWayBean.setRoadNo(c.getString(c.getColumnIndex("roadNo")));
					expressWayBean.setRoadName(c.getString(c.getColumnIndex("roadName")));
					expressWayBean.setShotcutName(c.getString(c.getColumnIndex("shotcutName")));
					expressWayBean.setRoadIdE(c.getString(c.getColumnIndex("roadIdE")));
					expressWayBean.setBoundEName(c.getString(c.getColumnIndex("boundEName")));
					expressWayBean.setRoadIdS(c.getString(c.getColumnIndex("roadIdS")));
					expressWayBean.setBoundSName(c.getString(c.getColumnIndex("boundSName")));
					c.moveToNext();
				}
			}
			c.close();
		}
	} catch (Exception e) {
		Log.e("MIUM2", "Query Error : getExpressWay() : " + e.toString());
	} finally {
		// Closing in finally means the database closes on both the success and the error paths.
		if (db != null)
			db.close();
	}
	return expressWayBean;
}

/**
 * Returns the zero-based link sequence where the junction name occurs on the given road, reading
 * the stored linkSeq and subtracting 1. The parity of the digit at index 4 of the road id chooses
 * the node column to match. When no row matches, the empty result fails to parse inside the try,
 * so 0 is returned.
 */
public int getJoinSeq(final Context context, String _roadid,String _shotcutName) {
	String nodeSelect;
	String result = "";
	int Seq =0;
	SQLiteDatabase db = null;
	
	// The road id must have a digit at index 4; the parsing happens before the try, so a shorter
	// id or a non-digit throws to the caller.
	String lastRoadIDChar = _roadid.substring(4,5);
	int lastRoadIDInt = Integer.parseInt(lastRoadIDChar);
	// An odd digit matches the junction name against the to-node column, an even one against the
	// from-node column: a road id with 3 at index 4 uses tNodeName, one with 2 uses fNodeName.
	if(lastRoadIDInt%2==1)
	{
		lastRoadIDInt +=1;
		nodeSelect = "tNodeName ";
	}else
	{
		lastRoadIDInt -=1;
		nodeSelect= "fNodeName ";
	}
	
	try {			
			HighwayInfoDBOpenHandler dbHandler = new HighwayInfoDBOpenHandler(context);
			db = dbHandler.getReadableDatabase();

			String sql = "";
			// The column name is concatenated into the SQL text because placeholders can only bind
			// values; the road id and junction name stay bound parameters.
			sql += "select linkSeq from express";
			sql += " where roadId=?";
			sql += " and "+ nodeSelect;
			sql += "=? limit 0,1";
			
			Log.d("MIUM2", "###sql:" + sql);
			Cursor c = null;
			c = db.rawQuery(sql, new String[] { _roadid, _shotcutName });
			if (c != null) {
				if (c.moveToFirst()) {
					while (!c.isAfterLast()) {			
						result= c.getString(0);
						c.moveToNext();
					}
				}
				c.close();
			}
			
			// The stored sequence is one-based. Example: linkSeq "12" gives 11, while an empty
			// result throws NumberFormatException, which is caught so Seq keeps 0.
			Seq = Integer.parseInt(result)-1;
	
		} catch (Exception e) {
			Log.e("MIUM2", "Query Error : getJoinSeq() : " + e.toString());
		} finally {
			if (db != null)
				db.close();
		}
		// Errors and missing rows both give 0, so callers cannot tell them apart from a real first
		// link.
		return Seq;
	}

}
