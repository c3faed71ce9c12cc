/*
 * Edits a location: a route (노선) spinner, a direction spinner that depends on the route, a mileage
 * (이정) field, and a range spinner unless the caller's tag is "CustomerReport". Start values come
 * from intent extras. The route list comes from common.noseonList() as parallel lists: codes at
 * index 0, names at index 1. Picking a route finds its code and rebuilds the direction spinner
 * through banghyangSpinnerSet. Save checks the input, makes the mileage carry a decimal point,
 * maps the direction position to "E" or "S" and returns everything as extras with RESULT_OK. Back
 * and cancel just finish.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ex.customerReport.common.Common;
import com.ex.customerReport.common.DBAdapter;

import java.util.List;

public class EditLocationActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	ImageButton ibtnEnd;
	Common common = new Common();
	DBAdapter db = new DBAdapter();
	/**
	 * Two lists with matching positions: index 0 holds route codes and index 1 holds the display
	 * names shown in the spinner.
	 */
	List<List> arrNoseon;
	Spinner spNoSeon; // 노선
	private EditText etIJeong;
	Spinner spBangHyang; // 방향
	Spinner spBeomwe;	// 범위
	private String ijeong; // 이정
	private String ns_name; // 노선명
	private String banghyang; // 방향
	
	String searchBeomwe;
	private String ns_code;
	private String bhCode;
	/**
	 * The range choices. The chosen one is kept in searchBeomwe and returned in the "beomwe"
	 * extra.
	 */
	String[] listBeomwe = { "10K", "15K", "20K", "25K" }; // 범위
	/**
	 * Static, so it is shared across instances. It is set to true again whenever the screen opens
	 * without a route name.
	 */
	public static boolean is_firstClick = true; 
	String tag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(this.getPackageName(), "layout", "awa_location"));
		
		ibtnEnd = (ImageButton) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setContentDescription("뒤로");
		spNoSeon = (Spinner)findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_spNoSeon")); // 노선
		etIJeong = (EditText)findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_etIJeong")); // 이정
		spBangHyang = (Spinner)findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_spBangHyang")); // 방향
		spBeomwe = (Spinner)findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_beomwe")); // 범위
		LinearLayout beomweLinear = (LinearLayout)findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_beomweLinear"));
		LinearLayout beomweLinearLine = (LinearLayout)findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_beomweLinearLine"));
		Bundle extras = getIntent().getExtras();
		// Extras must be present, and "tag" must be non-null, because tag.equals is called later.
		tag = extras.getString("tag");
		ijeong = extras.getString("ijeong"); // 이정값
		ns_name = extras.getString("ns_name"); // 노선명
		banghyang = extras.getString("banghyang"); // 방향
		searchBeomwe = extras.getString("beomwe"); // 범위
		// 전 액비티비에서 넘어온 값 끝
		
		// 노선명 리스트 세팅
		arrNoseon = common.noseonList();
		
		// 노선 select adapter
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditLocationActivity.this, android.R.layout.simple_spinner_item, arrNoseon.get(1)){
			
			public View getView(int position, View convertView, ViewGroup parent) {

			    View v = super.getView(position, convertView, parent);

			    // getCount drops the last name, so it never shows in the dropdown. When a view is
			    // asked for that hidden position, it shows that entry's text as a hint.
			    if (position == getCount()) {
			        ((TextView)v.findViewById(android.R.id.text1)).setText("");
			        ((TextView)v.findViewById(android.R.id.text1)).setText(getItem(getCount())); //"Hint to be displayed"
			    }
			    return v;
			}

			public int getCount() {
			    return super.getCount()-1; // you dont display last item. It is used as hint.
			}
			
		};
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNoSeon.setAdapter(adapter);
		spNoSeon.setOnItemSelectedListener(this);
		spNoSeon.setContentDescription("노선 선택");
		
		// spNoSeon FirstClick 관리
		spNoSeon.setOnTouchListener(new View.OnTouchListener() {
			// The first touch after opening without a route moves the selection to index 0 so the
			// hint is replaced. Returning false still lets the spinner open.
			public boolean onTouch(View v, MotionEvent event) {
				
				if(is_firstClick) {
				
					spNoSeon.setSelection(0);
					
				}
				is_firstClick = false;
				
				return false;
			}
		});
		
		// 방향 select
		spBangHyang.setOnItemSelectedListener(this);
		spBangHyang.setContentDescription("방향 선택");
				
		// The range row appears only for callers other than "CustomerReport"; for that tag it is
		// hidden and the returned location text leaves out the range.
		if(!tag.equals("CustomerReport")) {
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(EditLocationActivity.this, android.R.layout.simple_spinner_item, listBeomwe);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spBeomwe.setAdapter(adapter2);
			spBeomwe.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					searchBeomwe = spBeomwe.getSelectedItem().toString();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
			// Selects the passed range if it equals one of the four choices; otherwise the spinner
			// keeps its default position.
			if(searchBeomwe != null) {
				for(int i = 0; i < listBeomwe.length; i++) {
					if(listBeomwe[i].equals(searchBeomwe)) {
						spBeomwe.setSelection(i);
					}
				}
			}
		} else {
			beomweLinear.setVisibility(View.GONE);
			beomweLinearLine.setVisibility(View.GONE);
		}

		if(ns_name != null && !ns_name.equals("")) {
			// ArrayAdapter.getPosition searches the full list, so the hidden hint entry is still
			// found.
			spNoSeon.setSelection(adapter.getPosition(ns_name));
		} else {
			spNoSeon.setSelection(adapter.getPosition("선택하세요."));
			// firstClick 초기화
			is_firstClick = true;
		}
		
		// 이정값 세팅
		if(ijeong != null && !ijeong.equals("-999") && !ijeong.equals("222.222")) {
			etIJeong.setText(ijeong);
		} else {
			etIJeong.setText("");
		}
		
		if(banghyang != null) {
			spBangHyang.setSelection(adapter.getPosition(banghyang));
			// Holds a position as text; saveLocation turns "0" into "E" and anything else into
			// "S".
			bhCode = adapter.getPosition(banghyang)+""; // banghyang의 코드값
		}
		
		// 이전키
		final ImageButton ibtnMenu1 = (ImageButton) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_ibtnEnd"));
		ibtnMenu1.setBackgroundResource(common.getResourceIdByName(this.getPackageName(), "drawable", "awa_item_bt_back_select"));
		// Back and cancel finish without setResult, so the caller receives RESULT_CANCELED.
		ibtnMenu1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeScreen();
			}
		});
		
		// 취소
		ImageButton ibtnCancel = (ImageButton) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_ibtnCancel"));
		ibtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeScreen();
			}
		});

		// 저장
		ImageButton ibtnOk = (ImageButton) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_ibtnSave"));
		ibtnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveLocation();
			}
		});
		
		// 상단바 제목
		TextView tv = (TextView)findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_tvTitle"));
		tv.setText("위치수정");
		
		// 화살표 ImageButton
		ImageButton ibtnEnd = (ImageButton) findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setBackgroundResource(common.getResourceIdByName(this.getPackageName(), "drawable", "awa_item_bt_back_select"));
		
	} // end of onCreate()

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		if (parent == spNoSeon) {	
			
			ns_name = parent.getItemAtPosition(pos).toString();
			
			if(arrNoseon.get(1).indexOf(ns_name) < arrNoseon.get(0).size()) {
				// The code is taken from the code list at the index where the chosen name sits in
				// the name list; a name at index 3 gives the code at index 3.
				ns_code = (String) arrNoseon.get(0).get(arrNoseon.get(1).indexOf(ns_name)); // 노선 코드값
			}
			if(arrNoseon.get(1).size() > spNoSeon.getSelectedItemPosition()) {
				// Rebuilds the directions for the route code. If the lookup above was skipped,
				// ns_code is still the previous route's code.
				banghyangSpinnerSet(ns_code);
			}	
			
		} else if(parent == spBangHyang) {
			
			banghyang = parent.getItemAtPosition(pos).toString(); // 방향
			// Stores the spinner position as text, which is mapped to "E" or "S" on save.
			bhCode = pos + "";
			 
		}
	}//end of onItemSelected()
	
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 취소,이전 버튼 클릭 시 해당 화면 닫기
	protected void closeScreen() {
		finish();
	}
	
	// 수정 클릭 시 위치 전송
	protected void saveLocation() {
		// This intent only carries the result back through setResult; it is never started.
		Intent i = new Intent(this, CustomerReport.class);		
		String ijeong;
		
		ijeong = etIJeong.getText().toString(); // 이정값
		
		// 소숫점으로 끝나면 0을 넣어줌.(미리 처리할 예외입니다.)(ex.150.) => 150.0
		if(ijeong.trim().contains(".")) {
			if(ijeong.trim().substring(ijeong.trim().lastIndexOf(".")).equals(".")) {
				ijeong += "0";
			}
		}
		
		// The checks run in order: route, empty mileage, then a leading point. Each failure shows
		// a warning and keeps the screen open.
		if(ns_code == null || ns_code.equals("")) {
			
			common.openWarnDialog(this, "노선을 선택해 주세요.");
			
		} else if(ijeong.trim().equals("")) {
			
			common.openWarnDialog(this, "이정을 입력하여 주십시오.");
			
		} else if(ijeong.trim().startsWith(".")) {
			
			common.openWarnDialog(this, "이정값이 형식에 맞지 않습니다.\n예)150.2");
			
		} else {
			
			// Position "0" becomes "E"; any other value, null included, becomes "S".
			if(bhCode != null && bhCode.equals("0")) {
				bhCode = "E"; // 0이면 상행선
			} else {
				bhCode = "S"; // 그 외는 하행선
			}
			
			// 이정값에 소숫점이 포함되도록 함.
			if(ijeong.indexOf(".") > -1) {
				if(ijeong.indexOf(".") == ijeong.length()-1) {
					ijeong = ijeong + "0";
				} 
			} else {
				ijeong += ".0";
			}
			
			i.putExtra("ns_name", ns_name); // 노선명
			i.putExtra("ns_code", ns_code); // 노선코드값
			i.putExtra("ijeong", ijeong); // 이정
			i.putExtra("banghyang", banghyang); // 방향
			if(tag.equals("CustomerReport")) {
				// Produces text such as name(direction) 150.0K; other callers also get " (범위:20K)"
				// with the chosen range.
				i.putExtra("location", ns_name + "(" + banghyang + ") " + ijeong + "K");
			} else {
				i.putExtra("location", ns_name + "(" + banghyang + ") " + ijeong + "K (범위:"+searchBeomwe+")");
			}
			i.putExtra("bhCode", bhCode); // 방향코드(S:하행, E:상행)
			i.putExtra("beomwe", searchBeomwe); // 범위
			
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	// 해당 노선을 참조한 방향 spinner setting
	public void banghyangSpinnerSet(String nsMyeong) {
		// Called with the route code from onItemSelected; a null code leaves the direction spinner
		// unchanged.
		if(nsMyeong != null) {
			spBangHyang = (Spinner)findViewById(common.getResourceIdByName(this.getPackageName(), "id", "awa_spBangHyang"));
			List<String> listBanghyang = common.banghyangList(nsMyeong);
			
			// The adapter is replaced only when the first direction is non-empty. The previous
			// direction is selected again if it exists in the new list.
			if(listBanghyang.get(0) != null && !listBanghyang.get(0).equals("")) {
				ArrayAdapter<String> adapterBangHyang = new ArrayAdapter<String>(EditLocationActivity.this, android.R.layout.simple_spinner_item, common.banghyangList(nsMyeong));
				adapterBangHyang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spBangHyang.setAdapter(adapterBangHyang);
				spBangHyang.setSelection(adapterBangHyang.getPosition(banghyang));
			}
		}
	}//banghyangSpinnerSet()
}
