/*
 * Shows the details of one contact passed in as separate intent string extras, and lets the user
 * dial its phone number or close the screen. onCreate picks one of two layouts from the
 * TAG_URGENCY_DEFAULT extra and builds an UrgencyContact from the extras. It binds the text views
 * that layout holds, fills them, and hides the dial button when there is no phone. onClick, shared
 * by all three buttons, tells them apart by resource id. Its dial path reads the phone text view,
 * so it relies on onCreate having bound that view.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.customerReport.common.Common;

public class UrgencyContactDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * The starting intent, kept for the extras read in onCreate.
	 */
	Intent intent;
	
	
	
	
	/**출동구난*/
	private final String COMMON_TTMEHELP_LIST = "COMMON2_TTMEHELP_LIST";
	
	/**탁송*/
	private final String COMMON_TTMEDRAW_LIST = "COMMON2_TTMEDRAW_LIST";
	
	/**이전화면에 따른 각 View들이 다르게 처리*/
	private String TAG_URGENCY_DEFAULT = "";
	
	/** 각각 사용할 view들 */
	

	
	
	// urgencyTeam // 업체명, 품목
	TextView orgBRyuName; 
	
	// urgencyInsurTeam // 업체명, 업체종류
	TextView orgName;
	
	// 전화번호 공통으로 모두 사용
	TextView phone;
	
	/**긴급 구난, 탁송 공통으로 */
	TextView nsName;
	
	/**출동구난이 아닐경우 탁송지점 */
	TextView jijeong;
	
	/**출동구난이 아닐경우 탁송 건수*/
	TextView carCnt;
	
	/**정비요청중일 경우에는 업체주소 / 출동구난프레그먼트일 경우에는 업체주소 */
	TextView address;
	/**Drawable일 경우제휴*/
	TextView icjct;

	
	
	ImageView btnOk;
	ImageView btnTel;
	ImageButton ibtnEnd;

	public UrgencyContactDetailActivity() {
	}

	Common common = new Common();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		intent = getIntent();

		/** context에 따른  각 처리되는 분류  */
		TAG_URGENCY_DEFAULT = intent.getStringExtra("TAG_URGENCY_DEFAULT");
		
		// The TAG_URGENCY_DEFAULT extra must be present, because equals is called on it. Any value
		// other than the help-list constant gets the draw layout.
		if(TAG_URGENCY_DEFAULT.equals(COMMON_TTMEHELP_LIST)) {
			setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_helpcontact_detail"));
		} else {
			setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_drawcontact_detail"));
			
		}	
		
		/** 검색 구분이 3이면 네트워크/IC 영역을 숨김 */
		if(intent.getStringExtra("searchListGubun").equals("3")) {
			// Reached only when the searchListGubun extra is present and equals 3. The chosen
			// layout must contain awa_visibleNsIc, or setVisibility is called on null.
			LinearLayout visibleNsIc = (LinearLayout)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_visibleNsIc"));
			visibleNsIc.setVisibility(View.GONE);
		}
		
		
		ibtnEnd = (ImageButton)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setContentDescription("뒤로");
				
		
		ibtnEnd.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable", "awa_item_bt_back_select"));
		
		
		TextView title = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTitle"));
		title.setText("긴급연락상세");
		
		
		// Only a holder for the extras: an absent extra becomes null in the matching field, and
		// pageNum is never set here.
		UrgencyContact intentData = new UrgencyContact();
		
		intentData.setRdSeq(intent.getStringExtra("rdSeq")); // 순번
		intentData.setOrgName( intent.getStringExtra("orgName")); // 업체명
		intentData.setPhone( intent.getStringExtra("phone"));// 전화번호
		intentData.setAddress( intent.getStringExtra("address")); // 업체주소
		intentData.setNsName( intent.getStringExtra("nsName")); //네트워크
		intentData.setOrgBRyuName( intent.getStringExtra("orgBRyuName")); //정비종류, 
		intentData.setICJCName( intent.getStringExtra("ICJCName")); // 컴광(종합정비)
		intentData.setJijeong( intent.getStringExtra("jijeong")); // 제휴여부, 지점
		
		intentData.setCarCnt( intent.getStringExtra("carCnt")); // 탁송 건수

		
		// Each branch binds only the views its layout holds. A tag matching neither constant
		// leaves every text view, including phone, unbound.
		if(TAG_URGENCY_DEFAULT.equals(COMMON_TTMEHELP_LIST)) {
			orgBRyuName = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_orgBRyuName"));
			orgName = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_orgName"));
			phone = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_phone"));
			nsName = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_nsName"));
			icjct = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_icjct"));
			address = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_address"));
			
			orgBRyuName.setText(intentData.getOrgBRyuName());
			orgName.setText(intentData.getOrgName());
			phone.setText(intentData.getPhone());
			nsName.setText(intentData.getNsName());
			icjct.setText(intentData.getICJCName());
			address.setText(intentData.getAddress());
			
			
		} else if(TAG_URGENCY_DEFAULT.equals(COMMON_TTMEDRAW_LIST)) {
			orgName = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_orgName"));
			phone = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_phone"));
			jijeong = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_jijeong"));
			nsName = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_nsName"));
			address = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_address"));
			carCnt = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_carCnt"));
			
			orgName.setText(intentData.getOrgName());
			phone.setText(intentData.getPhone());
			jijeong.setText(intentData.getJijeong());
			nsName.setText(intentData.getNsName());
			address.setText(intentData.getAddress());
			// An empty count shows as 0대, and any other value gets 대 appended (3 gives 3대). A
			// missing carCnt extra is null, so length() throws here.
			if (intentData.getCarCnt().length() < 1) {
				carCnt.setText("0" + "대");
			} else {
				carCnt.setText(intentData.getCarCnt() + "대");
			}
			
			
		}
		
		btnOk = (ImageView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btnOk"));
		btnTel = (ImageView) findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_btnTel"));

		btnOk.setOnClickListener(this);
		btnTel.setOnClickListener(this);

		// The dial button is hidden for a null or empty phone, so onClick's dial path is only
		// reached when a number was passed in.
		if(intentData.getPhone() == null || intentData.getPhone().equals("")) {
			btnTel.setVisibility(View.GONE);
		} else {
			btnTel.setVisibility(View.VISIBLE);
		}
		ibtnEnd.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View clickView) {
		// Resource ids are looked up by name on every click. All three ids are checked in turn,
		// with no early return after a match.
		if (clickView.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btnTel")) {

			if(phone.getText() != null && !phone.getText().equals("")) {
				// Builds the tel: URI from the text currently shown in the phone view, not from
				// the extras.
				Intent tel = new  Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone.getText()));
				
				// DIAL는 다이얼 창이 나오며, CALL은 바로 전화를 겁니다. CALL시엔 permission에 CALL_PHONE을 추가해야한다.
				startActivity( tel );
			}
		}
		// The OK button and the back button both only finish the activity.
		if (clickView.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_btnOk")) {
			finish();
		}
		if (clickView.getId() == common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		
		
		// Drops the button references before the superclass teardown.
		btnOk = null;
		btnTel = null;
		super.onDestroy();
	}

}
