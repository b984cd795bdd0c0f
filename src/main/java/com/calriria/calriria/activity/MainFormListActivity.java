/*
 * Shows the user's forms in a pull-to-refresh list with swipe menus. Pages are fetched through
 * FormService and arrive on mHandler as HANDLE_DATA messages. formToken is the paging cursor: it
 * is null for a first page, which replaces the adapter's rows; otherwise it holds the token of the
 * last form received, the next fetch continues from it, and that page is appended. Pull-to-refresh
 * clears the cursor, load-more reuses it after a two-second delay, and onLoad fetches only while
 * the service's canLoad flag is set, clearing it afterwards. The same handler also shows or hides
 * the notification badge.
 */
package com.calriria.calriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lanlenex.pulltorefreshAndswipemenulistview.PullToRefreshSwipeMenuListView;
import com.lanlenex.swipemenulistview.SwipeMenu;
import com.lanlenex.swipemenulistview.SwipeMenuCreator;
import com.lanlenex.swipemenulistview.SwipeMenuItem;
import com.calriria.calriria.R;
import com.calriria.calriria.adapter.SheetAdapter;
import com.calriria.calriria.model.Form;
import com.calriria.calriria.service.FormService;
import com.calriria.calriria.util.AndroidUtil;
import com.calriria.calriria.util.StringUtil;
import com.calriria.calriria.web.Http;
import com.orhanobut.logger.Logger;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import me.maxwin.view.IXListViewRefreshListener;

public class MainFormListActivity extends Activity implements
		PullToRefreshSwipeMenuListView.IXListViewListener, IXListViewRefreshListener {

	private PullToRefreshSwipeMenuListView mListView;

	private SheetAdapter mAdapter;

	/**
	 * Paging cursor shared by the handler and the load paths; null or empty means the next page
	 * received replaces the list rather than extending it.
	 */
	private String formToken = null;

	private RelativeLayout mPlaceholder;

	private RelativeLayout rotatingWrapper;
	private TextView rotating;

	/**
	 * Message codes handled by mHandler. SHOW_BADGE is public and, with the static instance set in
	 * onCreate, lets code outside this class post to the handler; HIDE_BADGE is only sent from
	 * inside.
	 */
	public static final int SHOW_BADGE = 16627;
	private static final int HIDE_BADGE = 20516;
	private View badge;
	public static MainFormListActivity instance;

	/**
	 * Created on the thread that constructs the activity, so messages and delayed runnables posted
	 * here run on the UI thread and may touch views directly.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_BADGE:
				badge.setVisibility(View.VISIBLE);
				break;
			case HIDE_BADGE:
				badge.setVisibility(View.INVISIBLE);
				break;
			// forms fetched by FormService
			case FormService.HANDLE_DATA:
				String refreshTime = StringUtil.currentTimestamp();
				mListView.setRefreshTime(refreshTime);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				Form form = (Form) msg.obj;
				if (form.forms != null && form.forms.size() > 0) {
					// Example: with the cursor null, a page of forms a, b, c replaces the rows and
					// leaves the cursor at c's token; the next load-more fetches after c, and this
					// branch then appends. An empty page skips all of this, so neither rows nor
					// cursor change.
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
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.invalidate();
				// Decided from the adapter's total, not from this page: an empty later page keeps
				// the list showing, while an empty first fetch shows the placeholder.
				if (mAdapter.getCount() == 0) {
					hideList();
					showPlaceholders();
				} else {
					showList();
					hidePlaceholders();
				}
				break;
			default:
				break;
			}
		}
	};

	private void hidePlaceholders() {
		mPlaceholder.setVisibility(View.INVISIBLE);
	}

	private void showPlaceholders() {
		mPlaceholder.setVisibility(View.VISIBLE);
	}

	private void showList() {
		mListView.setVisibility(View.VISIBLE);
	}

	private void hideList() {
		mListView.setVisibility(View.INVISIBLE);
	}

	
	public void hideRotate(){
		rotatingWrapper.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_list);
		// Sets the static instance that gives other code a way to reach mHandler.
		instance = this;
		XGPushConfig.enableDebug(this, false);
		Context context = getApplicationContext();

		// Registers for push with the application context, not the activity.
		XGPushManager.registerPush(context);

		TextView settings = (TextView) findViewById(R.id.settings_icon);
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainFormListActivity.this,
						PersonalCenterActivity.class));
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		TextView bell = (TextView) findViewById(R.id.bell_icon);
		bell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the notifications screen clears the badge.
				mHandler.sendEmptyMessage(HIDE_BADGE);
				Intent intent = new Intent(MainFormListActivity.this,
						NotificationActivity.class);
				startActivity(intent);
			}
		});

		badge = findViewById(R.id.badge);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.grids);
		mPlaceholder = (RelativeLayout) findViewById(R.id.place_holder);
		rotatingWrapper = (RelativeLayout) findViewById(R.id.rotating_wrapper);
		rotating = (TextView) findViewById(R.id.rotating);
		
		// The glyph drawn in the rotating view comes from this bundled icon font, so the text set
		// below renders as an icon only with this typeface.
		Typeface font = Typeface.createFromAsset(getAssets(), "fontelico.ttf");
		rotating.setTypeface(font);
		rotating.setText("\ue838");
		
		// The spinner starts hidden; animate only spins it and does not make it visible.
		hideRotate();
		mAdapter = new SheetAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		mListView.setPullRefreshEnable(true);
		View view = getLayoutInflater().inflate(R.layout.divider, null);
		// With a header view, the list's positions run one ahead of the adapter's. The item-click
		// handler resolves rows through the list's own adapter; the divider itself takes no taps.
		mListView.addHeaderView(view, null, false);
		mListView.setPullLoadEnable(true, false);
		mListView.setXListViewListener(this);
		// Every row gets the same two-item menu; the order items are added here is the index
		// onMenuItemClick receives, 0 for the view item and 1 for the share item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(234, 234,
						234)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("查看");
				// set item title fontsize
				openItem.setTitleSize(16);
				// set item title font color
				openItem.setTitleColor(Color.BLACK);
				// add to menu
				menu.addMenuItem(openItem);

				// create "share" item
				SwipeMenuItem shareItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				shareItem.setBackground(new ColorDrawable(Color.rgb(234, 234,
						234)));
				// set item width
				shareItem.setWidth(dp2px(90));
				shareItem.setTitle("分享");
				// set item title fontsize
				shareItem.setTitleSize(16);
				// set item title font color
				shareItem.setTitleColor(Color.BLACK);
				// add to menu
				menu.addMenuItem(shareItem);

			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The public form page URL is the web server root plus "/f/" and the form token.
				Form.FormEntity form = mAdapter.getItem(position);
				String url = Http.WEB_SERVER() + "/f/" + form.token;
				switch (index) {
				// Index 0 hands the URL to whatever app handles a VIEW intent, such as a browser.
				case 0:
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					break;
				case 1:
					showShare(url, form);
					break;
				}
			}
		});
		mListView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
				// Finishing a swipe triggers the same delayed load-more as reaching the end of the
				// list.
				onLoadMore();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Opening a form also clears the badge and hides the spinner.
				mHandler.sendEmptyMessage(HIDE_BADGE);
				hideRotate();
				Form.FormEntity item = (Form.FormEntity) adapterView.getAdapter().getItem(
						position);
				Intent intent = new Intent(MainFormListActivity.this,
						SheetDetailActivity.class);
				// SheetDetailActivity receives the form's token, count and name under these extra
				// keys.
				intent.putExtra("token", item.token);
				intent.putExtra("count", item.count);
				intent.putExtra("title", item.name);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// First load: a null cursor asks for the first page, which the handler turns into setData.
		FormService service = FormService.getInstance(this);
		service.fetch(mHandler, null);
	}

	/**
	 * Spins the icon from 0 to 3600 degrees, ten full turns in 3000 ms or about 1200 degrees a
	 * second, around a pivot 12 dp from the view's top-left corner; it runs once and its listener
	 * does nothing.
	 */
	public void animate() {
		int pivotX = AndroidUtil.dpToPixel(MainFormListActivity.this, 12);
		int pivotY = AndroidUtil.dpToPixel(MainFormListActivity.this, 12);
		RotateAnimation animation = new RotateAnimation(0, 3600, pivotX,
				pivotY);
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		rotating.startAnimation(animation);
	}

	/**
	 * Shared by refresh and load-more. The list's indicators are stopped at once rather than when
	 * the fetch returns; the handler stops them again when the page arrives. A call made while
	 * canLoad is false fetches nothing.
	 */
	private void onLoad(String formToken) {
		Logger.e("onload: " + formToken);
		String refreshTime = StringUtil.currentTimestamp();
		mListView.setRefreshTime(refreshTime);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		FormService service = FormService.getInstance(this);
		if (service.canLoad) {
			service.fetch(mHandler, formToken);
			service.canLoad = false;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the cursor first makes the next page received replace the rows instead of
		// appending.
		formToken = null;
		onLoad(null);
	}

	@Override
	public void onLoadMore() {
		// The fetch runs two seconds later and reads formToken at that time, so a refresh in
		// between makes it fetch the first page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad(formToken);
			}
		}, 2000);
	}

	/**
	 * Converts dp to pixels with the display density, truncating the result; at density 2.0,
	 * dp2px(90) is 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Builds a one-key share sheet for the form with a title, link and text holding the form name
	 * and URL, then adjusts fields for each target platform before sending.
	 */
	private void showShare(String url, final Form.FormEntity form) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(form.name);
		oks.setTitleUrl(url);
		oks.setText("我刚刚在 @表单云 上创建了表单[" + form.name + "]，邀请大家轻击链接来填写，谢谢！" + url);
		oks.setImageUrl("http://ww1.sinaimg.cn/square/bcc0374btw1e4iee7i36kj2028028q2q.jpg");
		oks.setUrl(url);
		oks.setSite("表单云");
		oks.setSiteUrl("http://www.formcloud.example");

		// adjust the shared content per platform
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Per platform, the callback drops or replaces fields from the common content:
				// some lose the image and link, some get only the form name as text, and one gets
				// an empty title.
				if ("SinaWeibo".equals(platform.getName())) {
					Logger.e(paramsToShare.getText());
					paramsToShare.setImageUrl(null);
					paramsToShare.setUrl(null);
				}
				if ("QQ".equals(platform.getName())) {
					paramsToShare.setText(form.name);
					paramsToShare.setTitleUrl(null);
					paramsToShare.setTitleUrl(null);
				}
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setText(form.name);
				}
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setTitle("");
				}
			}
		});
		oks.show(this);
	}
}
