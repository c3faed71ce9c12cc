/*
 * Shows a closable news popup: it inflates the news layout into itself, sets the title, and fills
 * a ListView from one string whose items are separated by @ characters. The adapter splits that
 * string, drops empty pieces and shows each remaining piece in a news_item row; setList replaces
 * the items later. The close button and setViewVisibility hide or show the popup body and the
 * button together.
 */
package com.vallevel.android.common.layout;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.android.R;

import java.util.ArrayList;

public class NewsSidebarLayout extends RelativeLayout {
	private static final String TAG = "NewsSidebarLayout";
	protected Activity thisActivity;

	protected Button 					mCloseBtn;
	protected TextView					mTitle;
	protected ListView					mList;
	protected ListViewAdapter			listViewAdapter;
	protected RelativeLayout 			mNewsSidebarLayout;
	protected LinearLayout 				mLayout;
	private Context 					mContext;

	public NewsSidebarLayout(Context context, String title, String news) {
		super(context);
		Log.i(TAG, "oncreate() 아닌 생성자SidebarLayout()");
		mContext	= context;
		// The cast requires an Activity context; any other context makes construction throw
		// ClassCastException.
		thisActivity = (Activity)context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.newspopup, this, true);
		mNewsSidebarLayout		= (RelativeLayout)findViewById(R.id.newssidebar);
		mLayout					= (LinearLayout)findViewById(R.id.bodyLayout);
		mTitle					= (TextView)findViewById(R.id.TV_title);
		mList					= (ListView)findViewById(R.id.listView);
		mCloseBtn 				= (Button)findViewById(R.id.news_close);
		
		mCloseBtn.setContentDescription("닫기");
		mTitle.setText(title);
		
		// Closing only hides the views with GONE; the popup stays attached and can be shown again
		// with setViewVisibility(true).
		mCloseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setViewVisibility(false);
			}
		});
		// news must not be null, because the adapter calls split on it.
		listViewAdapter = new ListViewAdapter(context, news);
		mList.setAdapter(listViewAdapter);
	}
	
	public void setList(String news) {
		listViewAdapter.setList(news);
	}
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	/**
	 * Switches the outer popup, the body and the close button together, with GONE when hiding so
	 * they take no space.
	 */
	public void setViewVisibility(boolean visibility) {
		if (visibility == true) {
			mNewsSidebarLayout.setVisibility(View.VISIBLE);
			mLayout.setVisibility(View.VISIBLE);
			mCloseBtn.setVisibility(View.VISIBLE);
		} else {			
			mNewsSidebarLayout.setVisibility(View.GONE);
			mLayout.setVisibility(View.GONE);
			mCloseBtn.setVisibility(View.GONE);
		}
	}
	// 리스트뷰 어답터
	private class ListViewAdapter extends BaseAdapter {
		private Context mCtx;
		ArrayList<String> lists = null;

		public ListViewAdapter(Context c, String news) {
			mCtx = c;
			lists = new ArrayList<String>();
			String[] tem = news.split("@");
			for(int x=0; x<tem.length;x++) {
				if(!tem[x].equals("")) {
					lists.add(tem[x]);
				}
			}
		}
		public void setList(String news) {
			String[] tem = news.split("@");
			// The list is cleared and refilled in place, then notifyDataSetInvalidated makes the
			// ListView rebuild its rows from the new contents.
			lists.clear();
			for(int x=0; x<tem.length;x++) {
				if(!tem[x].equals("")) {
					lists.add(tem[x]);
				}
			}
			notifyDataSetInvalidated();
		}

		public int getCount() {
			return lists.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its TextView cached in a ViewHolder tag
			// only when no convertView is given; otherwise the cached holder is reused and
			// findViewById is skipped.
			if(convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mCtx);
				// attachToRoot is false because the ListView adds the row itself; parent still
				// supplies the layout params.
				v = inflater.inflate(R.layout.news_item, parent, false);
				holder = new ViewHolder();
				holder.txtNews = (TextView) v.findViewById(R.id.txtNews);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			holder.txtNews.setText(lists.get(position));
			return v;
		}	    
	}

	public class ViewHolder {
		TextView txtNews = null;
	}
}
