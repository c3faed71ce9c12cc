/*
 * Binds each HiwayViewValue highway section in the list to a row showing event icons, its node
 * names, length, speed, state text and a CCTV button that opens KukdoCCTVActivity. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag, and the holder's getters find each
 * child view once and cache it. Besides the values passed to the constructor, binding reads static
 * fields of KukdoViewListActivity (roadNo, bound, routeType, trafficGrade) at the moment each row
 * is drawn. The constructor casts the context to Activity, so the adapter must be built from an
 * Activity.
 */
package com.vallevel.android.info.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.vallevel.android.broadcast.KukdoCCTVActivity;
import com.vallevel.android.location.LocationService;

import java.util.ArrayList;

/**
 * 고속도로 상세 정보의 구간에 대한 LISTVIEW WIDGET
 */
public class KukdoViewAdapter extends ArrayAdapter<HiwayViewValue> {
    private static final String TAG = "HiwayViewAdapter";
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private ArrayList<HiwayViewValue> lists;
    /**
     * Holds the item of the row most recently bound and is overwritten on every getView call, so
     * the click listener reads lists.get(position) instead of this field.
     */
    private HiwayViewValue value;
    private int layoutResource;
    /**
     * Road ids, fileId and routeType are not used for display and are only forwarded as extras to
     * the CCTV screen.
     */
    String roadIdE, roadIdS, fileId = "", routeType;
    /**
     * Node name to highlight: a row shows mArrow2 when its leading node name equals this path, and
     * null hides the arrow on every row.
     */
    String mPath;
    /**
     * ranInt stays 0 in the shown code, so the image and stream URLs are always taken from index 0
     * of each section's CCTV lists.
     */
    int count = 0, ranInt = 0;
    private LocationService LocService = LocationService.getInstance();
    String roadName = "";

    /**
     * Throws ClassCastException if _context is not an Activity, and a null _lists fails at the
     * size call in the log line. The same list object is passed to the superclass and kept in
     * lists, so both see the same items.
     */
    public KukdoViewAdapter(Context _context, int _layoutResource , String str_fileId,
                            ArrayList<HiwayViewValue> _lists, String roadName, String roadIdE, String roadIdS , String path , String routeType) {
        super(_context, _layoutResource, _lists);
        Log.i(TAG, "oncreate() 아닌 생성자 HiwayViewAdapter()" + _lists.size());
        this.roadName = roadName;
        mPath = path;
        mContext = _context;
        mActivity = (Activity) mContext;
        lists = _lists;
        mInflater = LayoutInflater.from(_context);
        layoutResource = _layoutResource;
        fileId = str_fileId;
        this.roadIdE = roadIdE;
        this.roadIdS = roadIdS;
        this.routeType = routeType;
    }

    // 구간 목록 listview용 holder view class.
    class ViewHolder {
        /**
         * Indexes filled by getView: 0 is the leading node name, 1 the optional second node name,
         * 2 the length, 3 the speed rate, and 4 and 5 the fixed unit labels from string resources.
         */
        public TextView[] text;
        private View base;

        private ImageView arrow, cctv, hwAccident2, hwAccident1, mArrow2;
        private ImageView hwAccident, hwObstacle, hwTruble, hwWork, hwInfo;

        private TextView state, TextOtherFnodeName1, TextOtherFnodeName2, length, speedrate, txtlength, txtspeedrate;

        private LinearLayout icon;

        /**
         * Only the row view is stored here, and getView fills the text array right after
         * construction.
         */
        ViewHolder(View base) {
            this.base = base;
            text = new TextView[6];

        }

        /**
         * Each getter looks its view up in base on the first call only. Fields that getView
         * already assigned, such as mArrow2, are returned without a lookup.
         */
        LinearLayout getIcon() {
            if (icon == null)
                icon = (LinearLayout) base.findViewById(R.id.hwRlayout);
            return icon;
        }

        ImageView getCCTV() {
            if (cctv == null)
                cctv = (ImageView) base.findViewById(R.id.imgcctv);
            return cctv;
        }

        ImageView getArrow() {
            if (arrow == null)
                arrow = (ImageView) base.findViewById(R.id.imgArrow);
            return arrow;
        }


        ImageView getHwAccident2() {
            if (hwAccident2 == null)
                hwAccident2 = (ImageView) base.findViewById(R.id.hwAccident2);
            return hwAccident2;
        }

        ImageView getHwAccident1() {
            if (hwAccident1 == null)
                hwAccident1 = (ImageView) base.findViewById(R.id.hwAccident1);
            return hwAccident1;
        }

        ImageView getLArrow2() {
            if (mArrow2 == null)
                mArrow2 = (ImageView) base.findViewById(R.id.mArrow2);
            return mArrow2;
        }

        ImageView getHwAccident() {
            if (hwAccident == null)
                hwAccident = (ImageView) base.findViewById(R.id.hwAccident);
            return hwAccident;
        }

        ImageView getHwObstacle() {
            if (hwObstacle == null)
                hwObstacle = (ImageView) base.findViewById(R.id.hwObstacle);
            return hwObstacle;
        }

        ImageView getHwTruble() {
            if (hwTruble == null)
                hwTruble = (ImageView) base.findViewById(R.id.hwTruble);
            return hwTruble;
        }

        ImageView getHwWork() {
            if (hwWork == null)
                hwWork = (ImageView) base.findViewById(R.id.hwWork);
            return hwWork;
        }

        ImageView getHwInfo() {
            if (hwInfo == null)
                hwInfo = (ImageView) base.findViewById(R.id.hwInfo);
            return hwInfo;
        }
    }

    /**
     * Inflates and tags a holder only when convertView is null, and otherwise reuses the holder
     * from the tag. Every visibility the rows can change is therefore set again on each bind, so a
     * recycled row does not keep icons from an earlier item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View v = convertView;
        if (v == null) {
            // The null parent means the row root's own layout parameters from the XML are not
            // applied.
            v = mInflater.inflate(layoutResource, null);
            holder = new ViewHolder(v);
            holder.text[0] = (TextView) v.findViewById(R.id.TextFnodeName);
            holder.mArrow2 = (ImageView) v.findViewById(R.id.mArrow2);
            holder.text[1] = (TextView) v.findViewById(R.id.TextTnodeName);
            holder.text[2] = (TextView) v.findViewById(R.id.TextLength);
            holder.text[3] = (TextView) v.findViewById(R.id.TextSpeedRate);
            holder.text[4] = (TextView) v.findViewById(R.id.Length);
            holder.text[5] = (TextView) v.findViewById(R.id.SpeedRate);
            holder.hwAccident2 = (ImageView) v.findViewById(R.id.hwAccident2);
            holder.hwAccident1 = (ImageView) v.findViewById(R.id.hwAccident1);
            holder.state = (TextView) v.findViewById(R.id.Route);
            holder.TextOtherFnodeName1 = (TextView) v.findViewById(R.id.TextOtherFnodeName1);
            holder.TextOtherFnodeName2 = (TextView) v.findViewById(R.id.TextOtherFnodeName2);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        value = lists.get(position);

        if (value != null) {
            // Each of the five event icons is shown only when its news string is neither null nor
            // empty, and is set to GONE otherwise so that it takes no space in the row.
            if (value.getNews_accident() != null && !("".equals(value.getNews_accident()))) {
                holder.getHwAccident().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_accident));
                holder.getHwAccident().setVisibility(View.VISIBLE);
            } else {
                holder.getHwAccident().setVisibility(View.GONE);
            }
            if (value.getNews_obstacle() != null && !("".equals(value.getNews_obstacle()))) {
                holder.getHwObstacle().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_accident));
                holder.getHwObstacle().setVisibility(View.VISIBLE);
            } else {
                holder.getHwObstacle().setVisibility(View.GONE);
            }
            if (value.getNews_truble() != null && !("".equals(value.getNews_truble()))) {
                holder.getHwTruble().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_trouble));
                holder.getHwTruble().setVisibility(View.VISIBLE);
            } else {
                holder.getHwTruble().setVisibility(View.GONE);
            }
            if (value.getNews_work() != null && !("".equals(value.getNews_work()))) {
                holder.getHwWork().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_work));
                holder.getHwWork().setVisibility(View.VISIBLE);
            } else {
                holder.getHwWork().setVisibility(View.GONE);
            }
            if (value.getNews_info() != null && !("".equals(value.getNews_info()))) {
                holder.getHwInfo().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.h_btn_disaster));
                holder.getHwInfo().setVisibility(View.VISIBLE);
            } else {
                holder.getHwInfo().setVisibility(View.GONE);
            }
            // The names last, temp and empty mark marker rows. These rows show only the Tnode
            // name, with no second name and no section icon block, and empty additionally gets
            // text size 15. A null Fnode name throws NullPointerException here.
            if (value.getFnodeName().equals("last") || value.getFnodeName().equals("temp") || value.getFnodeName().equals("empty")) {
                holder.text[0].setText(value.getTnodeName());
                if (mPath != null && mPath.equals(value.getTnodeName())) {
                    holder.getLArrow2().setVisibility(View.VISIBLE);
                } else {
                    holder.getLArrow2().setVisibility(View.INVISIBLE);
                }
                if (value.getFnodeName().equals("empty")) {
                    holder.text[0].setTextSize(15);
                }
                holder.text[1].setVisibility(View.GONE);
                holder.getIcon().setVisibility(View.GONE);


            } else {
                holder.getIcon().setVisibility(View.VISIBLE);

                // Read from static fields at bind time and captured in final locals, so a click
                // uses the values that held when the row was last bound.
                final String roadNo = KukdoViewListActivity.roadNo;
                final String boundName = KukdoViewListActivity.bound;
                value.getCctvIdList(ranInt);
                final String imgUrl = value.getImgUrlList(ranInt);
                final String streamUrl = value.getStreamUrlList(ranInt);
                String cnt = String.valueOf(value.getCctvCnt());
                final String bound = KukdoViewListActivity.routeType;

                // For bound E the row leads with the Tnode name, and for any other bound,
                // including null, it leads with the Fnode name.
                if (bound != null && bound.equals("E")) {
                    if (mPath != null && mPath.equals(value.getTnodeName())) {
                        holder.getLArrow2().setVisibility(View.VISIBLE);
                    } else {
                        holder.getLArrow2().setVisibility(View.INVISIBLE);
                    }
                    holder.text[0].setText(value.getTnodeName());
                    // An empty trafficGrade hides the second name on every normal row. A null
                    // trafficGrade would throw at equals.
                    if (KukdoViewListActivity.trafficGrade.equals("")) {
                        holder.text[1].setVisibility(View.GONE);
                    } else {
                        // The second name is shown only when the next row does not lead with it,
                        // or when this is the last row. Example: this row has Fnode Y and the next
                        // row has Tnode Y, so Y is hidden because the next row already shows it.
                        // If the next row's Tnode were Z, Y would be shown here.
                        if (position + 1 < lists.size() && !value.getFnodeName().equals(lists.get(position + 1).getTnodeName())) {
                            holder.text[1].setText(value.getFnodeName());
                            holder.text[1].setVisibility(View.VISIBLE);
                        } else if (position + 1 == lists.size()) {
                            holder.text[1].setText(value.getFnodeName());
                            holder.text[1].setVisibility(View.VISIBLE);
                        } else {
                            holder.text[1].setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mPath != null && mPath.equals(value.getFnodeName())) {
                        holder.getLArrow2().setVisibility(View.VISIBLE);
                    } else {
                        holder.getLArrow2().setVisibility(View.INVISIBLE);
                    }

                    holder.text[0].setText(value.getFnodeName());
                    if (KukdoViewListActivity.trafficGrade.equals("")) {
                        holder.text[1].setVisibility(View.GONE);
                    } else {
                        // Mirror of the E case: this row's Tnode is compared with the next row's
                        // Fnode, which is the name that row leads with.
                        if (position + 1 < lists.size() && !value.getTnodeName().equals(lists.get(position + 1).getFnodeName())) {
                            holder.text[1].setText(value.getTnodeName());
                            holder.text[1].setVisibility(View.VISIBLE);
                        } else if (position + 1 == lists.size()) {
                            holder.text[1].setText(value.getTnodeName());
                            holder.text[1].setVisibility(View.VISIBLE);
                        } else {
                            holder.text[1].setVisibility(View.GONE);
                        }
                    }
                }

                // The trailing comma separates the length from the speed rate that follows in the
                // same row.
                holder.text[2].setText(value.getLength() + ",");
                holder.text[3].setText(value.getSpeedRate());
                holder.text[4].setText(R.string.textView1);
                holder.text[5].setText(R.string.textView2);


                // This is the same view that holder.getIcon() returns. Here it is looked up again
                // on every bind to set the section bitmap as its background.
                final LinearLayout rlayout = (LinearLayout) v.findViewById(R.id.hwRlayout);

                rlayout.setBackgroundDrawable(new BitmapDrawable(value.getIcon()));

                final TextView tvRoute = (TextView) v.findViewById(R.id.Route);
                tvRoute.setText(value.getState());
                // The Korean state string meaning no information is drawn in white, and every
                // other state, including null, in black.
                if ("정보없음".equals(value.getState())) {
                    tvRoute.setTextColor(Color.WHITE);
                } else {
                    tvRoute.setTextColor(Color.BLACK);
                }
                RelativeLayout.LayoutParams cctvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The CCTV count is compared as text. INVISIBLE hides the button but keeps its
                // space, so rows with and without cameras stay aligned.
                if (cnt.equals("0")) {
                    holder.getCCTV().setVisibility(View.INVISIBLE);
                } else {
                    holder.getCCTV().setImageResource(R.drawable.and1_cctv);
                    holder.getCCTV().setVisibility(View.VISIBLE);
                    holder.getCCTV().setContentDescription(value.getCctvArea() + "cctv 보기");

                    // cctv 버튼 클릭
                    holder.getCCTV().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new listener replaces the old one on each bind, so a recycled
                            // button opens the cameras of its current section. cctvId is read from
                            // lists at click time, while the URLs and bound come from the values
                            // captured when the row was bound.
                            Intent i = new Intent(mActivity, KukdoCCTVActivity.class);
                            i.setAction("KukdoViewListActivitiy");
                            i.putExtra("roadNo", KukdoViewListActivity.roadNo);
                            i.putExtra("bound", bound);
                            i.putExtra("roadIdE", roadIdE);
                            i.putExtra("roadIdS", roadIdS);
                            i.putExtra("roadName", roadName);
                            i.putExtra("boundName", boundName);
                            i.putExtra("imgUrl", imgUrl);
                            i.putExtra("streamUrl", streamUrl);
                            i.putExtra("cctvId", lists.get(position).getCctvId());
                            i.putExtra("fileId", fileId);
                            i.putExtra("routeFlag", routeType);
                            i.putExtra("menutab", true);
                            // Activity.RESULT_OK is -1, and Android treats a negative request code
                            // as a plain start, so no result comes back to onActivityResult.
                            mActivity.startActivityForResult(i, Activity.RESULT_OK);
                        }
                    });
                }
            }
        }

        // Both alternate node name views are hidden on every row, including rows whose item is
        // null.
        holder.TextOtherFnodeName1.setVisibility(View.GONE);
        holder.TextOtherFnodeName2.setVisibility(View.GONE);

        return v;

    }

}
