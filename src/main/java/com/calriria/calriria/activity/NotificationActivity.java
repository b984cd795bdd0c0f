/*
 * Shows the user's notifications in a pull-to-refresh list that pages by number, starting at page
 * 1 on create. NotificationService delivers each page to mHandler as a REFRESH_LIST message
 * carrying a JSON object. Page 1 replaces the rows, later pages are appended, and the whole list
 * is re-sorted by end time, newest first. Tapping a notification that has a form token opens that
 * form's detail screen.
 */
package com.calriria.calriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.calriria.calriria.R;
import com.calriria.calriria.adapter.NotificationAdapter;
import com.calriria.calriria.model.FormNotification;
import com.calriria.calriria.service.NotificationService;
import com.calriria.calriria.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements IXListViewRefreshListener, IXListViewLoadMore{

	private XListView mNotificationList;
	private NotificationAdapter mAdapter;
	
	public static final int REFRESH_LIST = 240;
	
	private static final String TAG = "NotificationActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mNotificationList = (XListView) findViewById(R.id.notification_list);

		mNotificationList.startRefresh();
		mAdapter = new NotificationAdapter(this);
		mNotificationList.setAdapter(mAdapter);
		mNotificationList.setPullRefreshEnable(this);
		mNotificationList.setPullLoadEnable(this);
		// dateFormat is set by a field initializer, so it is ready here even though it is declared
		// below onCreate.
		refreshTime = Calendar.getInstance(Locale.CHINA).getTime().getTime();
		mNotificationList.setRefreshTime(dateFormat.format(refreshTime));
		mNotificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's header occupies position 0
				FormNotification notification = mAdapter.items.get(position-1);
				if (!StringUtil.isNullOrEmpty(notification.formToken)) {
				Intent intent = new Intent(NotificationActivity.this,
						SheetDetailActivity.class);
				intent.putExtra("token", notification.formToken);
				// The detail screen gets a fixed count of 30 here, not a value taken from the
				// notification.
				intent.putExtra("count", 30);
				intent.putExtra("title", notification.formName);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				}
			}
		});
		loadData(1);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}
	
	/**
	 * Only used from the UI thread; SimpleDateFormat is not thread-safe.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private long refreshTime;
	
	/**
	 * Page number of the last request; refresh resets it to 1, and load-more advances it before
	 * requesting.
	 */
	private int mPage = 1;
	@Override
	public void onLoadMore() {
		mPage = mPage + 1;
		loadData(mPage);
	}
	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(mPage);
	}
	
	private void loadData(int page) {
		NotificationService service = NotificationService.getInstance(this);
		service.retrieve(mHandler, page);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case REFRESH_LIST:
				JSONObject obj = (JSONObject) message.obj;
				try {
					JSONArray notifications = obj.getJSONArray("notifications");
					// mPage is read when the response arrives, so page 1 means the list is being
					// rebuilt; an answer without notifications leaves the rows as they are.
					if (mPage == 1) {
						mAdapter.items.clear();
					}
					// Each element becomes a FormNotification and is added after any existing
					// rows.
					for (int i = 0;i < notifications.length();i ++) {
						FormNotification noti = new FormNotification(notifications.getJSONObject(i));
						mAdapter.items.add(noti);
					}
					// newest first
					Collections.sort(mAdapter.items,new Comparator<FormNotification>() {

						@Override
						public int compare(FormNotification lhs,
								FormNotification rhs) {
							// Arguments are reversed for descending order: if lhs ends before rhs,
							// rhs.compareTo(lhs) is positive and lhs sorts after rhs. Sorting the
							// whole list each time places an appended page among the earlier rows
							// by end time.
							return rhs.endTime.compareTo(lhs.endTime);
						}
					});
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try, so the refresh time and stopped indicators are updated even
				// when the JSON could not be read.
				refreshTime = Calendar.getInstance(Locale.CHINA)
						.getTime().getTime();
				mNotificationList
						.setRefreshTime(dateFormat
								.format(refreshTime));
				mNotificationList.stopRefresh();
				mNotificationList.stopLoadMore();
				mNotificationList.invalidate();
				break;

			default:
				break;
			}
		};
	};
}
