/*
 * Lets the user switch form notifications on or off as a whole and lists their forms below the
 * switch. The switch reports its new state to NotificationService and shows the form list only
 * while on. The list pages by form token like the main form list: a null cursor replaces the rows,
 * any other cursor appends the page, and the cursor then moves to the last token received.
 */
package com.calriria.calriria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.calriria.calriria.R;
import com.calriria.calriria.adapter.SheetInNotificationAdapter;
import com.calriria.calriria.manager.UserManager;
import com.calriria.calriria.model.Form;
import com.calriria.calriria.service.FormService;
import com.calriria.calriria.service.NotificationService;
import com.calriria.calriria.util.StringUtil;
import com.orhanobut.logger.Logger;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class NotificationSettingsActivity extends Activity implements IXListViewRefreshListener, IXListViewLoadMore{

	
	private XListView formList;
	private SheetInNotificationAdapter mAdapter;
	private String formToken = null;
	private ToggleButton toggleAll;
	private RelativeLayout form_container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_settings);
		form_container = (RelativeLayout) findViewById(R.id.form_container);
		toggleAll = (ToggleButton) findViewById(R.id.enable_notification);
		toggleAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					form_container.setVisibility(View.VISIBLE);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				} else {
					form_container.setVisibility(View.INVISIBLE);
				}
				NotificationService service = NotificationService.getInstance(NotificationSettingsActivity.this);
				service.toggleAllFormsNotification(isChecked);
			}
		});
		// Sets visibility from the layout's default state; the setChecked call after it restores
		// the user's saved setting.
		if (toggleAll.isChecked()) {
			form_container.setVisibility(View.VISIBLE);
		} else {
			form_container.setVisibility(View.INVISIBLE);
		}
		// setChecked fires the listener above only if the state actually changes, and in that case
		// the state is also reported to NotificationService.
		toggleAll.setChecked(UserManager.getInstance().user.formNotificationEnabled);
		
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		formList = (XListView) findViewById(R.id.form_list);
		formList.startRefresh();
		mAdapter = new SheetInNotificationAdapter(this);
		formList.setAdapter(mAdapter);
		formList.setPullRefreshEnable(this);
		formList.setPullLoadEnable(this);
		loadData(null);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in_2,
				R.anim.slide_left_out_2);
	}
	@Override
	public void onLoadMore() {
		// Delayed two seconds; formToken is read when the runnable runs, not when load-more
		// starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData(formToken);
			}
		}, 2000);
	}
	@Override
	public void onRefresh() {
		formToken = null;
		loadData(null);
	}
	
	/**
	 * The parameter shadows the formToken field, which only onRefresh and the handler change.
	 * Unlike the main list, every call fetches, with no canLoad check.
	 */
	private void loadData(String formToken) {
		Logger.e("load");
		FormService service = FormService.getInstance(this);
		service.fetch(mHandler, formToken);
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			// forms fetched by FormService
			case FormService.HANDLE_DATA:
				String refreshTime = StringUtil.currentTimestamp();
				formList.setRefreshTime(refreshTime);
				formList.stopRefresh();
				formList.stopLoadMore();
				Form form = (Form) message.obj;
				// An empty page leaves rows and cursor unchanged; this handler shows no
				// placeholder.
				if (form.forms != null && form.forms.size() > 0) {
					if (TextUtils.isEmpty(formToken)) {
						mAdapter.setData(form);
					} else {
						mAdapter.addData(form);
					}
					// remember the last token for paging
					for (Form.FormEntity tokenE : form.forms) {
						formToken = tokenE.token;
					}
					mAdapter.notifyDataSetChanged();
				}
				
				break;
			default:
				break;
			}
		};
	};
}
