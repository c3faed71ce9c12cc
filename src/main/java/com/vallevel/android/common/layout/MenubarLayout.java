/*
 * Builds the footer menu bar by inflating one shared layout into itself, looking up every menu
 * view, and then wiring up only the group that matches the screen id passed in. The constructor
 * stores the hosting Activity and the screen id, then calls setCustomView, which hands the
 * highlight work to the changeFocusImage helpers. The click listeners are inner classes that use
 * the stored Activity and the shared intent field to launch the next screen. The three map
 * listeners also save the chosen map kind to shared preferences and finish the current Activity.
 */
package com.vallevel.android.common.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevel.android.R;
import com.vallevel.android.common.app.AppManager;
import com.vallevel.android.info.HiwayInfoActivity;
import com.vallevel.android.info.HiwayInfoFavoriteActivity;
import com.vallevel.android.info.map.HiwayViewMapActivity;
import com.vallevel.android.oneclick.OneClickTextSearchActivity;

/**
 * Footer menu bar. Which buttons get images and click handlers depends on the screenId passed to the
 * constructor.
 */
public class MenubarLayout extends LinearLayout {

	private static final String TAG = "MenubarLayout";
	/**
	 * Hosting Activity, cast from the constructor's context; every listener starts or finishes
	 * Activities through it.
	 */
	protected Activity thisActivity;
	/**
	 * Shared by all listeners; each click overwrites it with a fresh Intent before starting the
	 * Activity, so nothing carries over between clicks.
	 */
	protected Intent intent;
	protected ImageView menuInfo, menuCctv, menuOil, menuInfoFast;	
	protected TextView menuMap, menuMapSeoul, menuMapRoad, menuMapTom;
	protected ImageView menuOneSearch, menuOneInfo, menuOneBookmark;	
	protected ImageView menuTwBack, menuTwForward, menuTwReflash, menuTwHome;

	/**
	 * Holds -1 until the constructor assigns the value passed in; it is public, so callers can
	 * read which group was built.
	 */
	public int screenId = -1;
	// Layout
	private LinearLayout mMenuLayout;


	/**
	 * context must be an Activity, because the cast and every click handler use it. screenId picks
	 * the menu group (0, 3, 6 or 12; any other value acts like 0), and type picks the highlighted
	 * item in that group.
	 */
	public MenubarLayout(Context context, int screenId, int type) {
		super(context);
		Log.i(TAG, "oncreate() 아닌 생성자"+TAG+"()");

		// The cast throws ClassCastException if the view is built with a context that is not an
		// Activity, such as the application context.
		thisActivity = (Activity)context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this (true) makes the inflated menubar a child of this view, so the
		// findViewById calls in setCustomView can reach the menu views.
		inflater.inflate(R.layout.menubar, this, true);
		
		this.screenId = screenId;

		// Must run after inflate, because setCustomView looks up children that only exist once the
		// layout is attached.
		setCustomView(this.screenId, type);

		// Because this runs after setCustomView, the lookup of R.id.menubar there cannot match
		// this view itself; it can only match a child from the inflated layout.
		setId(R.id.menubar);
	}


	private void setCustomView(int screenId, int type) {
		// mMenuLayout is the view that setMenuVisibility shows or hides.
		mMenuLayout = (LinearLayout)findViewById(R.id.menubar);
		
		// All fourteen menu views are looked up whatever the screenId is; a view missing from the
		// layout stays null and only matters if the group chosen below touches it.
		menuInfo	= (ImageView)findViewById(R.id.imgMenuInfo);
		menuCctv	= (ImageView)findViewById(R.id.imgMenuCctv);
		menuOil		= (ImageView)findViewById(R.id.imgMenuOil);
		menuInfoFast	= (ImageView)findViewById(R.id.imgMenuInfoFast);	
		menuMap 		= (TextView)findViewById(R.id.imgMenuMap);
		menuMapSeoul = (TextView)findViewById(R.id.imgMenuMapSeoul);
		menuMapRoad = (TextView)findViewById(R.id.imgMenuMapRoad);
		menuOneSearch	 = (ImageView)findViewById(R.id.imgOneSearch);
		menuOneInfo	= (ImageView)findViewById(R.id.imgOneInfo);
		menuOneBookmark	= (ImageView)findViewById(R.id.imgOneBookmark);		
		menuTwBack  	= (ImageView)findViewById(R.id.imgMenuTwBack);	
		menuTwForward	= (ImageView)findViewById(R.id.imgMenuTwForward);	
		menuTwReflash	= (ImageView)findViewById(R.id.imgMenuTwReflash);	
		menuTwHome  	= (ImageView)findViewById(R.id.imgMenuTwHome);	

		// Only the group chosen by screenId gets images and listeners. The other menu views keep what
		// the layout file gives them.
		switch (screenId) {
		case AppManager.INFO_ACTIVITY : // 정보
			changeFocusImageInfo(type);
			break;
		case AppManager.TWITTER_ACTIVITY : // 트윗
			// The twitter group ignores type; all four buttons get background images here but no
			// listeners.
			changeFocusImageTwitter();
			break;
		case AppManager.MAP_ACTIVITY : // 지도
			// Text colours are set first, then the shared selected background, the labels and the
			// listeners, so every map tab stays clickable, including the highlighted one.
			changeFocusImageMap(type);
			menuMap.setBackgroundResource(R.drawable.footer_mapselect);
			menuMapSeoul.setBackgroundResource(R.drawable.footer_mapselect);
			menuMapRoad.setBackgroundResource(R.drawable.footer_mapselect);
			menuMap.setText("고속도로");
			menuMapSeoul.setText("권역별상세\n(1km단위)");
			menuMapRoad.setText("고속도로+국도");
			menuMap.setOnClickListener(new MenuMapOnClickListener());
			menuMapSeoul.setOnClickListener(new MenuMapSeoulOnClickListener());
			menuMapRoad.setOnClickListener(new MenuMapRoadOnClickListener());
			break;
		case AppManager.OneClick_ACTIVITY :
			// In the one-click group each button gets both an image and a listener; search is
			// started for a result, while info and bookmark are started plainly.
			menuOneSearch.setBackgroundResource(R.drawable.item_oneclick_search);
			menuOneSearch.setOnClickListener(new MenuSearchOnClickListener());
			menuOneInfo.setBackgroundResource(R.drawable.item_oneclick_info);
			menuOneInfo.setOnClickListener(new MenuInfoOnClickListener());
			menuOneBookmark.setBackgroundResource(R.drawable.item_oneclick_bookmark);
			menuOneBookmark.setOnClickListener(new MenuBookmarkOnClickListener());
			break;
		default:
			changeFocusImageInfo(type);
			break;
		}
	}

	/**
	 * Resets all four info buttons to their normal item drawables, then swaps only the one at type
	 * (0 info, 1 oil, 2 air, 3 call) to its selected drawable. For example, type 2 leaves info,
	 * oil and call normal and shows footer_air. Any other type leaves all four normal.
	 */
	private void changeFocusImageInfo(int type) {
		menuInfo.setImageResource(R.drawable.item_footer_info);
		menuOil.setImageResource(R.drawable.item_footer_oil);
		menuInfoFast.setImageResource(R.drawable.item_footer_air);
		menuCctv.setImageResource(R.drawable.item_footer_call);
		switch(type) {
		case 0 :
			menuInfo.setImageResource(R.drawable.footer_info);
			break;
		case 1 :
			menuOil.setImageResource(R.drawable.footer_oil);
			break;
		case 2 :
			menuInfoFast.setImageResource(R.drawable.footer_air);
			break;
		case 3 :
			menuCctv.setImageResource(R.drawable.footer_call);
			break;
		default :
			break;
		}

	}
	/**
	 * Gives the tab at type (0 highway, 1 regional detail, 2 highway plus national road) white
	 * text and the other two gray; for example, type 1 makes menuMapSeoul white. Any other type
	 * keeps the colour set by the first three calls.
	 */
	private void changeFocusImageMap(int type) {
		menuMap.setTextColor(R.drawable.item_footer_map);
		menuMapSeoul.setTextColor(R.drawable.item_footer_map);
		menuMapRoad.setTextColor(R.drawable.item_footer_map);
		switch(type) {
		case 0 : 
			menuMap.setTextColor(Color.WHITE);
			menuMapSeoul.setTextColor(Color.GRAY);
			menuMapRoad.setTextColor(Color.GRAY);
			break;
		case 1 :
			menuMapSeoul.setTextColor(Color.WHITE);
			menuMap.setTextColor(Color.GRAY);
			menuMapRoad.setTextColor(Color.GRAY);
			break;
		case 2 : 
			menuMapRoad.setTextColor(Color.WHITE);
			menuMap.setTextColor(Color.GRAY);
			menuMapSeoul.setTextColor(Color.GRAY);
			break;
		default : 
			break;
		}
	}

	
	/**
	 * Only sets the four button backgrounds; no listeners are attached here.
	 */
	private void changeFocusImageTwitter() {
		menuTwBack.setBackgroundResource(R.drawable.item_tw_back);
		menuTwForward.setBackgroundResource(R.drawable.item_tw_forward);
		menuTwReflash.setBackgroundResource(R.drawable.item_tw_reflash);
		menuTwHome.setBackgroundResource(R.drawable.item_tw_home);
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}
	}
	
	/**
	 * Changes only the inner layout found in setCustomView, not this view itself. The argument is
	 * a View visibility constant such as View.GONE.
	 */
	public void setMenuVisibility(int visibility) {
		 mMenuLayout.setVisibility(visibility);
	}



	/**
	 * Opens HiwayInfoActivity with the extra param set to 0 and the action oneclick; the current
	 * screen stays on the back stack.
	 */
	protected class MenuInfoOnClickListener  implements OnClickListener {
		public void onClick(View v) {
			intent	= new Intent(thisActivity, HiwayInfoActivity.class);
			intent.putExtra("param", 0);
			intent.setAction("oneclick");
			thisActivity.startActivity(intent);			
		}
	}

	protected class MenuBookmarkOnClickListener  implements OnClickListener {
		public void onClick(View v) {
			intent	= new Intent(thisActivity, HiwayInfoFavoriteActivity.class);
			thisActivity.startActivity(intent);			
		}
	}


	/**
	 * Started for a result with request code 0, so the hosting Activity's onActivityResult
	 * receives the outcome.
	 */
	protected class MenuSearchOnClickListener  implements OnClickListener {
		public void onClick(View v) {
			intent	= new Intent(thisActivity, OneClickTextSearchActivity.class);
			thisActivity.startActivityForResult(intent, 0);		
		}
	}



	/**
	 * Saves the map kind, then starts the map screen and finishes the current Activity, so map
	 * screens replace one another instead of stacking. commit writes the preference synchronously,
	 * before startActivity runs.
	 */
	protected class MenuMapOnClickListener implements OnClickListener {
		public void onClick(View v) {
			SharedPreferences	pref		= thisActivity.getSharedPreferences("ValleVel", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putString("pre_map_kind", "highway");
			prefEditor.commit();

			intent	= new Intent(thisActivity, HiwayViewMapActivity.class);
			intent.setAction("highway");
			thisActivity.startActivity(intent);	
			thisActivity.finish();
		}
	}
	/**
	 * Same flow as MenuMapOnClickListener, with highwayseoul as both the stored kind and the
	 * intent action.
	 */
	protected class MenuMapSeoulOnClickListener implements OnClickListener {
		public void onClick(View v) {	
			SharedPreferences	pref		= thisActivity.getSharedPreferences("ValleVel", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putString("pre_map_kind", "highwayseoul");
			prefEditor.commit();
			intent	= new Intent(thisActivity, HiwayViewMapActivity.class);
			intent.setAction("highwayseoul");
			thisActivity.startActivity(intent);	
			thisActivity.finish();
		}
	}
	
	/**
	 * Same flow as MenuMapOnClickListener, with highwayroad as both the stored kind and the intent
	 * action.
	 */
	protected class MenuMapRoadOnClickListener implements OnClickListener {
		public void onClick(View v) {
			SharedPreferences	pref		= thisActivity.getSharedPreferences("ValleVel", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putString("pre_map_kind", "highwayroad");
			prefEditor.commit();
			
			intent	= new Intent(thisActivity, HiwayViewMapActivity.class);
			intent.setAction("highwayroad");
			thisActivity.startActivity(intent);	
			thisActivity.finish();
		}
	}
}
