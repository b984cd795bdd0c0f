/*
 * Shows one form's submitted entries as a sideways-scrolling table with a header row of field
 * labels, loaded in batches through SheetService. onCreate reads the token and title from the
 * intent and asks the service for the form's structure. The reply reaches mHandler as
 * HANDLE_TITLE, which builds the header and starts the first entry request. Entry batches arrive
 * as HANDLE_LISTVIEW, become string rows for SheetDetailAdapter and set mCursor for the next
 * request. Tapping a row opens OptionDetailActivity with that entry and the form JSON.
 */
package com.calriria.calriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlenex.pulltorefresh.PullToRefreshListView;
import com.calriria.calriria.R;
import com.calriria.calriria.adapter.SheetDetailAdapter;
import com.calriria.calriria.excel.ExcelFieldType;
import com.calriria.calriria.excel.ExcelFieldTypeFactory;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.service.SheetService;
import com.calriria.calriria.util.AndroidUtil;
import com.calriria.calriria.util.StringUtil;
import com.calriria.calriria.util.ToastUtil;
import com.calriria.calriria.web.Http;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so that pulling past the list's end calls onLoadMore.
 */
public class SheetDetailActivity extends Activity implements PullToRefreshListView.IXListViewListener {

	/**
	 * Codes that mHandler dispatches on: HANDLE_TITLE carries the form as a JSONObject, and
	 * HANDLE_LISTVIEW carries a JSONArray of entries.
	 */
	public static final int HANDLE_TITLE = 0;
	public static final int HANDLE_LISTVIEW =  1;
	
	Context context;
	
	private SheetService mService;
	/**
	 * Starts at 1 and grows only after a non-empty batch. It decides between replacing and
	 * appending adapter data, and whether padding rows are added.
	 */
	private int mPage = 1;
	private String mToken = null;
	private String mTitle;
	private int mCount = 0;
	
	private PullToRefreshListView mListView;
	private LinearLayout topLayout;
	private LinearLayout title_bar;
	private HorizontalScrollView horizontalScrollView;
	
	/**
	 * Replaced by a new list for each batch, so it holds only the latest batch and its padding
	 * when handed to the adapter.
	 */
	private List<List<String>> mSheetDatas = new ArrayList<List<String>>();
	private SheetDetailAdapter mAdapter;
	
	private JSONObject sheetJson;
	private Sheet sheet;
	/**
	 * Raw entry objects in arrival order. Every batch appends to this list and nothing clears it;
	 * item clicks index it by list position.
	 */
	private List<JSONObject> mOptionDetailDatas = new ArrayList<JSONObject>();
	
	private RelativeLayout rotatingWrapper;
	private TextView rotating;
	
	/**
	 * Static, so every instance of this activity shares one flag.
	 */
	public static boolean isTouchItem = false;//listview item is touched

	/**
	 * A Handler built without a Looper binds to the creating thread's Looper, here the main
	 * thread, so both handlers may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_TITLE:
				handleTitle(msg);
				break;
			case HANDLE_LISTVIEW:
				// The spinner is hidden before handling, so it also disappears when a batch is
				// empty.
				hideRotate();
				handleListView(msg);
				break;
			}
		}

	};
	
	public void hideRotate() {
		rotatingWrapper.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The entry request goes out before sheet is parsed. While sheet is null, handleListView
	 * builds rows holding only the serial number.
	 */
	private void handleTitle(Message msg) {
		loadSheets(mPage);
		
		sheetJson = (JSONObject)(msg.obj);
		Gson gson = new Gson();
        sheet = gson.fromJson(sheetJson.toString(), Sheet.class);

        if(sheet.fields != null){
            for(Sheet.Field entry : sheet.fields){
                // Fields are skipped here by display label, whereas handleListView skips them by
                // api_code. A field gets a header cell only when its label is outside this list.
                switch(entry.label){
                    case "序号":
                    case "填写设备":
                    case "操作系统":
                    case "浏览器":
                    case "提交人":
                    case "提交时间":
                    case "修改时间":
                    case "IP":
                    case "微信昵称":
                    case "微信性别":
                    case "微信国家":
                    case "微信省市":
                    case "微信OpenID":
                    case "微信头像":
                        break;
                    default:
                    	final View view = getLayoutInflater().inflate(R.layout.sheet_title_text, null);
                		final TextView title = (TextView) view.findViewById(R.id.field);
                		title.setText(entry.label);
                		title_bar.addView(view);
                        break;	
                }
            }
        }
	}
	
	private void handleListView(Message msg) {
		mSheetDatas = new ArrayList<List<String>>();
		
		final JSONArray mSheetJsonArray = (JSONArray) (msg.obj);
		
		mListView.stopRefresh();
		mListView.stopLoadMore();
		
		if (mSheetJsonArray.length() == 0) {
			ToastUtil.toast(SheetDetailActivity.this, "没有更多数据了...");
		}else{
			
			try {
				for (int i = 0; i < mSheetJsonArray.length(); i++) {
					
					List<String> row = new ArrayList<String>();
					
					JSONObject excelEach = mSheetJsonArray.getJSONObject(i);

					// A missing serial_number throws JSONException, which ends the loop. Rows
					// built so far stay in mSheetDatas and still reach the adapter.
					row.add(excelEach.getString("serial_number"));
					
					if (sheet != null && sheet.fields != null) {
						for (Sheet.Field fieldsEntity : sheet.fields) {
							if (!fieldsEntity.api_code.equals("serial_number")
									&& !fieldsEntity.api_code.equals("info_platform")
									&& !fieldsEntity.api_code.equals("info_os")
									&& !fieldsEntity.api_code.equals("info_browser")
									&& !fieldsEntity.api_code.equals("creator_name")
									&& !fieldsEntity.api_code.equals("created_at")
									&& !fieldsEntity.api_code.equals("updated_at")
									&& !fieldsEntity.api_code.equals("info_remote_ip")
									&& !fieldsEntity.api_code.equals("x_field_weixin_nickname")
									&& !fieldsEntity.api_code.equals("x_field_weixin_gender")
									&& !fieldsEntity.api_code.equals("x_field_weixin_country")
									&& !fieldsEntity.api_code.equals("x_field_weixin_province_city")
									&& !fieldsEntity.api_code.equals("x_field_weixin_openid")
									&& !fieldsEntity.api_code.equals("x_field_weixin_headimgurl")) {
								// The factory picks a type from the field, and that type formats
								// this cell from the whole entry object.
								ExcelFieldType type = ExcelFieldTypeFactory
										.create(context, fieldsEntity);
								String text = type.processForExcel(excelEach);
								row.add(text);
							}
						}
					}
					
					// The last row's serial number becomes the cursor that loadSheets sends with
					// the next request.
					if (i == mSheetJsonArray.length() - 1) {
						mCursor = row.get(0);
						Logger.e(mCursor);
					}

					mSheetDatas.add(row);
					
					mOptionDetailDatas.add(excelEach);
				}

				// Only the first batch is padded, up to 19 rows. For example, 7 entries get 12
				// blank rows. Each blank row has one empty cell per field in sheet.fields.
				if (mPage == 1 && mSheetJsonArray.length() != 0 && mSheetJsonArray.length() < 19) {

					if (sheet != null && sheet.fields != null) {
						
						for (int i = 0; i < (19-mSheetJsonArray.length()); i++) {
							List<String> row = new ArrayList<String>();
							for (int loop = 0; loop < sheet.fields.size(); loop++) {
								row.add("");
							}
							mSheetDatas.add(row);
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Page 1 replaces the adapter's data and later pages append to it.
			if (mPage > 1) {
				mAdapter.addData(mSheetDatas);
			} else {
				mAdapter.setData(mSheetDatas);
			}
			
			hideRotate();
			mAdapter.notifyDataSetChanged();
			// Reached only for a non-empty batch, so an empty reply leaves mPage and mCursor
			// unchanged.
			mPage++;
			mListView.setRefreshTime(StringUtil.currentTimestamp());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_excel_sheet_detail);

        // Must be set before dataInit, because the adapter is built with context.
        context = this;

		title_bar = (LinearLayout) findViewById(R.id.title_bar);
		final TextView title = (TextView) findViewById(R.id.title);
		
		rotatingWrapper = (RelativeLayout) findViewById(R.id.rotating_wrapper);
		rotating = (TextView) findViewById(R.id.rotating);
		Typeface font = Typeface.createFromAsset(getAssets(), "fontelico.ttf");
		rotating.setTypeface(font);
		rotating.setText("\ue838");
		
		// The spinner stays hidden until a refresh or load-more shows it again.
		hideRotate();
			
		final RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		
		// viewInit must run first, because dataInit uses topLayout and mListView.
		viewInit();
		
		dataInit();
		
		// An absent or empty token extra leaves mToken null.
		if (getIntent() != null) {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("token"))) {
			     mToken = getIntent().getStringExtra("token");
			}
		}
		
		// The "count" extra is the form's entry count and defaults to 0 when it is absent; paging
		// always starts at page 1.
		if (getIntent() != null) {
			mCount = getIntent().getIntExtra("count", 0);
		}
		
		if (getIntent() != null) {
			mTitle = getIntent().getStringExtra("title");
		}
		title.setText(mTitle);
		loadTitle(mToken);
		
		animate();
			
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}

		});

		final RelativeLayout refresh = (RelativeLayout) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		
		final RelativeLayout sheetOnline = (RelativeLayout) findViewById(R.id.sheet_online);
		sheetOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the form's web page at WEB_SERVER/f/<token> in any app that handles the
				// URL.
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse(Http.WEB_SERVER()+"/f/"+mToken);   
		        intent.setData(content_url);  
		        startActivity(intent);
			}
		});
		
	}
	
	/**
	 * The header and the list share one touch listener, which keeps their horizontal scroll in
	 * step.
	 */
	public void viewInit(){
		topLayout = (LinearLayout) findViewById(R.id.toplayout);
		topLayout.setOnTouchListener(onTouchListener);
		
		horizontalScrollView = (HorizontalScrollView)topLayout.findViewById(R.id.horizontalScrollView_excel);

		mListView = (PullToRefreshListView) findViewById(R.id.grids);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setOnTouchListener(onTouchListener);
		
		// Pull-to-refresh is off, so the list only asks for more at its end; the refresh button
		// calls onRefresh directly.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}
	/**
	 * The adapter receives topLayout, the header holding the shared scroll view.
	 */
	public void dataInit(){
		mAdapter = new SheetDetailAdapter(context, topLayout);
		mListView.setAdapter(mAdapter);
		
	}

	/**
	 * Like onLoadMore, this shows the spinner and requests entries after the current mCursor.
	 */
	@Override
	public void onRefresh() {
		rotatingWrapper.setVisibility(View.VISIBLE);
		loadSheets(mPage);
	}

	@Override
	public void onLoadMore() {
		rotatingWrapper.setVisibility(View.VISIBLE);
		loadSheets(mPage);
	}

	/**
	 * fetchTitle gets mHandler, which is where the HANDLE_TITLE reply is handled.
	 */
	private void loadTitle(String token) {
		mService = SheetService.getInstance(this);
		mService.fetchTitle(mHandler, token);
	}
	
	private String mCursor = null;

	/**
	 * The request is positioned by mCursor, which is null before the first batch arrives.
	 */
	private void loadSheets(int page) {
		mService = SheetService.getInstance(this);
	       
	    mService.fetchSheets(mToken, mCursor);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so that the finishing activity fades instead of using the default
		// transition.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			
			// isTouchItem is set by onTouchListener: true for a tap on a row, false after a
			// sideways drag, which only scrolls; while it is false, clicks are only logged.
			if (!isTouchItem) {
				Logger.e("非点击...");
			}else{
				// The position counts the list's header view, hence the -1. A blank padding row has
				// no entry, so a tap on it finds null and opens nothing.
				JSONObject entries = position - 1 < mOptionDetailDatas.size() ? mOptionDetailDatas.get(position-1) : null;
				
				if (sheetJson != null && entries != null) {
					
					Intent intent = new Intent(SheetDetailActivity.this, OptionDetailActivity.class);
					intent.putExtra("title", mTitle);
					
					Bundle bundle = new Bundle();
					Sheet.Row row = new Sheet.Row();
					row.sheet = sheetJson.toString();
					row.entries = entries.toString();
					Logger.e("entries: "+entries.toString());
					
					bundle.putSerializable("row", row);
					intent.putExtra("entries", bundle);
					
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_2,R.anim.slide_left_out_2);
				}
				
			}
		}
	};
	
	/**
	 * Returning false leaves each event unconsumed, so the list still scrolls vertically and
	 * delivers item clicks.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		private float downX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// forward touches to the header's scroll view so header and rows scroll together
			switch (v.getId()) {
			case R.id.toplayout:
				horizontalScrollView.onTouchEvent(event);
				break;
				
			case R.id.grids:
				horizontalScrollView.onTouchEvent(event);
				// The down position is the reference point for the drag distance checked against
				// the touch slop below.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					isTouchItem = true;
				} else if (Math.abs(event.getX() - downX)
						> ViewConfiguration.get(context).getScaledTouchSlop()) {
					isTouchItem = false;
				}
				break;
				
			default:
				break;
			}

			return false;
		}
	};
	
	/**
	 * Spins the icon glyph about a point found by AndroidUtil.dpToPixel(this, 12) on both axes.
	 * Each 3000 ms cycle turns 3600 degrees, which is ten turns.
	 */
	public void animate() {
		int centerX = AndroidUtil.dpToPixel(this, 12);
		int centerY = AndroidUtil.dpToPixel(this, 12);
        RotateAnimation animation =new RotateAnimation(0,3600,centerX,centerY);
        // The animation repeats without end; hideRotate only hides the wrapper.
        animation.setRepeatCount(Animation.INFINITE);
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
	
}
