/*
 * Provides a number spinner made of two buttons around an editable text field that shows values
 * zero-padded to two digits. The up and down buttons step the value and wrap between mStartNumber
 * and mEndNumber. Typing is enabled when the field is touched and ends on an editor action or a
 * back press; both reformat the text and make the field unfocusable again. setNumberSetting sets
 * the range and shows its start, and getNumber returns the current text, padded.
 */
package com.vallevel.android.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevel.android.R;

public class NumberPickerCustom extends LinearLayout implements View.OnClickListener{
	private LinearLayout mLayout;
	private BackPressEditText mNumber;
	private Button mNumberUp;
	private Button mNumberDown;
	private Context mContext;
	private InputMethodManager mInputManager;
	/**
	 * Default range is 0 to 59; setNumberSetting replaces both bounds.
	 */
	private int mStartNumber = 0;
	private int mEndNumber = 59;
    /**
     * Runs when the user backs out of editing; text that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private BackPressEditText.OnBackPressListener onBackPressListener = new BackPressEditText.OnBackPressListener() 
    {
        @Override
        public void onBackPress() 
        {
        	// An empty field counts as the start number.
        	int curent = mNumber.length() == 0 ? mStartNumber : Integer.parseInt(mNumber.getText().toString());
			mNumber.setText(setNubmerFomat(curent));
			mNumber.setCursorVisible(false);
			mNumber.setFocusable(false);
        	
        }
    };	
	
	public NumberPickerCustom(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public NumberPickerCustom(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		init();
	}

	public void init(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = (LinearLayout)inflater.inflate(R.layout.numberpicker_custom, null);
		mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		mNumberUp = (Button)mLayout.findViewById(R.id.numberpicker_up_btn);
		mNumberDown = (Button)mLayout.findViewById(R.id.numberpicker_down_btn);
		mNumber = (BackPressEditText)mLayout.findViewById(R.id.numberpicker_number);
		
		mNumberUp.setOnClickListener(this);
		mNumberDown.setOnClickListener(this);
		mNumber.setOnBackPressListener(onBackPressListener);
		// Touch turns editing back on, since committing a value makes the field unfocusable;
		// returning false lets the field still handle the touch itself.
		mNumber.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mNumber.setFocusable(true);
				mNumber.setCursorVisible(true);
				mNumber.selectAll();
				mNumber.setFocusableInTouchMode(true);
				return false;
			}
		});
		// Hides the keyboard and reformats, so a typed "5" becomes "05"; returning false leaves
		// the editor action unconsumed.
		mNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {
		    	mInputManager.hideSoftInputFromWindow(mNumber.getWindowToken(), 0);
		    	int curent = mNumber.length() == 0 ? mStartNumber : Integer.parseInt(mNumber.getText().toString());
				mNumber.setText(setNubmerFomat(curent));
                mNumber.setCursorVisible(false);
				mNumber.setFocusable(false);
		        return false; 
		    }   
		});
		mNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("Dana","onTextChanged() = "+s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				Log.d("Dana","beforeTextChanged() = "+s.toString());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The layout was inflated without a parent, so it is attached here as a child of this
		// view.
		addView(mLayout);
	}
	
	/**
	 * Example with range 0 to 59: 59 up gives 00, 00 down gives 59, 12 up gives 13. A typed value
	 * above the end, say 75, goes to the start on up and to 74 on down, because it is only
	 * compared with the bounds.
	 */
	@Override
	public void onClick(View v) {
		String text = String.valueOf(mNumber.getText());
		int curent = text.isEmpty() ? mStartNumber : Integer.parseInt(text);

		// up/down wrap around between the start and end numbers
		if(v == mNumberUp){
			if(curent < mEndNumber){
				curent++;
				mNumber.setText(setNubmerFomat(curent));
			}else{
				curent = mStartNumber;
				mNumber.setText(setNubmerFomat(curent));
			}
			mNumber.setCursorVisible(false);
			mNumber.setFocusable(false);
		}
		if(v == mNumberDown){
			if(curent > mStartNumber){
				curent--;
				mNumber.setText(setNubmerFomat(curent));
			}else{
				curent = mEndNumber;
				mNumber.setText(setNubmerFomat(curent));
			}
			mNumber.setCursorVisible(false);
			mNumber.setFocusable(false);
		}
		mInputManager.hideSoftInputFromWindow(mNumber.getWindowToken(), 0);

	}
	
	/**
	 * %02d pads to at least two digits: 7 gives "07", while 123 stays "123".
	 */
	private String setNubmerFomat(int number){
		return String.format("%02d", number);
	}
	
	public void setNumberSetting(int start,int end){
		mStartNumber = start;
		mEndNumber = end;
		mNumber.setText(setNubmerFomat(mStartNumber));
	}
	
	/**
	 * Puts the text in as given, with no padding and no range check.
	 */
	public void setTime(String t){
		mNumber.setText(t);
	}
	
	public String getNumber(){
		String s = null;
		// Pads single-character text, so "7" becomes "07", and an empty field gives the start number. Longer text is
		// returned as is.
		if(mNumber.length() <= 1){
			int number = mNumber.length() == 0 ? mStartNumber : Integer.parseInt(mNumber.getText().toString());
			s = setNubmerFomat(number);
		}else{
			s = mNumber.getText().toString();
		}
		return s;
	}

}
