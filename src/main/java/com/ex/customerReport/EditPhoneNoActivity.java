/*
 * Lets the user edit a phone number split into three parts and returns the edited parts to the
 * caller. onCreate fills a spinner with area codes and two text fields from the launching intent's
 * extras, then wires the end, cancel and save buttons. End and cancel just finish the activity.
 * Save validates the three parts, shows an alert for the first failing part, and on success
 * returns them as RESULT_OK extras before finishing.
 */
package com.ex.customerReport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ex.customerReport.common.Common;

public class EditPhoneNoActivity extends Activity {
	
	/**
	 * Resolves every layout, view, array and drawable id from its type and name under this app's
	 * package, so the resources must exist under exactly these names.
	 */
	Common common = new Common();
	/**
	 * Holds the selected area code; it starts from the intent extra and is replaced with the item
	 * text whenever the spinner reports a selection.
	 */
	private String phoneNo1;
	private String phoneNo2;
	private String phoneNo3;
	private EditText etPhoneNo2;
	private EditText etPhoneNo3;
	private Spinner spPhoneNo1;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(common.getResourceIdByName(getPackageName(), "layout", "awa_phone_no"));

		spPhoneNo1 = (Spinner)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_spPhoneNo1"));
		etPhoneNo2	= (EditText)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_etPhoneNo2"));
		etPhoneNo3	= (EditText)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_etPhoneNo3"));
		// The spinner items come from the array resource and are shown with the custom row layout,
		// while the drop-down uses the platform layout.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				common.getResourceIdByName(getPackageName(), "array", "awa_com_company"), common.getResourceIdByName(getPackageName(), "layout", "awa_cust_spinner_layout"));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPhoneNo1.setAdapter(adapter);
		spPhoneNo1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				phoneNo1 = parent.getItemAtPosition(position).toString();
			} 
			public void onNothingSelected(AdapterView<?> parent) { 

			} 
		});
		

		ImageButton ibtnMenu1 = (ImageButton)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		ibtnMenu1.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable", "awa_btn_end"));
		ibtnMenu1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){ 
				closeScreen();
			} 
		}); 
		ImageButton ibtnCancel = (ImageButton)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnCancel"));
		ibtnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				closeScreen();
			}
		});
		ImageButton ibtnOk = (ImageButton)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnSave"));
		ibtnOk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) { 
				savePhoneNo(); 
			} 
		}); 
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The caller must supply all three extras, and phoneNo1 must be non-null because equals is
		// called on it next.
		phoneNo1 = extras.getString("phoneNo1");
		phoneNo2 = extras.getString("phoneNo2");
		phoneNo3 = extras.getString("phoneNo3");
		// Positions 0 to 4 assume the array resource lists these five codes in this order; any
		// other code leaves the spinner at its default position.
		if(phoneNo1.equals("010"))
			spPhoneNo1.setSelection(0);
		else if(phoneNo1.equals("011"))
			spPhoneNo1.setSelection(1);
		else if(phoneNo1.equals("016"))
			spPhoneNo1.setSelection(2);
		else if(phoneNo1.equals("017"))
			spPhoneNo1.setSelection(3);
		else if(phoneNo1.equals("019"))
			spPhoneNo1.setSelection(4);
		etPhoneNo2.setText(phoneNo2);
		etPhoneNo3.setText(phoneNo3);

		TextView tvTitle = (TextView)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_tvTitle"));
		tvTitle.setText("전화번호수정");
		// Uses the same view id as the end button above, so this back drawable replaces the end
		// drawable while the click listener set earlier stays.
		ImageButton ibtnEnd = (ImageButton)findViewById(common.getResourceIdByName(getPackageName(), "id", "awa_ibtnEnd"));
		ibtnEnd.setBackgroundResource(common.getResourceIdByName(getPackageName(), "drawable", "awa_btn_back"));
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	protected void closeScreen()
	{
		finish();
	}
	/**
	 * Checks are made in order and only the first failure is reported; the dialog does not block,
	 * so the screen stays open for correction.
	 */
	protected void savePhoneNo()
	{		
		
		Intent intent = new Intent(EditPhoneNoActivity.this, CustomerReport.class); 
		// An empty area code fails, and opening the spinner lets the user pick one.
		if(phoneNo1.length() <= 0)
		{
			openDialog("국번을 선택하여 주십시오.");
			spPhoneNo1.performClick();//외부에서 강제로 click하기
		}
		else if(etPhoneNo2.getText().toString().equals("") || etPhoneNo2.getText().length() < 3)
		{
			// Reached when the second part has fewer than 3 characters, e.g. "12" fails while
			// "123" passes.
			openDialog("전화번호 형식에 맞지 않습니다.");
			etPhoneNo2.requestFocus();
		}
		else if(etPhoneNo3.getText().toString().equals("") || etPhoneNo3.getText().length() < 4)
		{
			// The last part needs at least 4 characters, so "123" fails and "1234" passes.
			openDialog("전화번호 형식에 맞지 않습니다.");
			etPhoneNo3.requestFocus();
		}
		else
		{
			// The extras use the same keys as the input, so the caller reads them back the way it
			// sent them.
			intent.putExtra("phoneNo1",phoneNo1);
			intent.putExtra("phoneNo2",etPhoneNo2.getText().toString());
			intent.putExtra("phoneNo3",etPhoneNo3.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Shows a titled alert whose single button only dismisses it.
	 */
	private void openDialog(String message)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("알림");
		alert.setMessage(message);
		alert.setPositiveButton("닫기", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss(); 
			}
		});
		alert.show();
		
	}

}
