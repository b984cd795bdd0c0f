/*
 * Displays the metadata of one sheet row: creator, updater, timestamps, client IP, OS, platform
 * and browser, plus an optional WeChat profile block. onCreate reads the row from the intent's
 * "entries" bundle, and initView binds every view field. The row's entries JSON string is then
 * parsed twice, once for the general fields and once for the WeChat fields, so a failure in one
 * block does not stop the other.
 */
package com.calriria.calriria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.NormalLoadPicture;
import com.calriria.calriria.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

public class OptionMetaActivity extends FragmentActivity{
	
	private Sheet.Row row;
	
	private Bundle entries;
	
	private String mTitle;
	
	public static Map<String, String> mOptionMetaValues;//单条记录的其他信息
	
	private TextView title;
	
	private TextView createdAt;
	private TextView infoBrowser;
	private TextView infoRemoteIp;
	private TextView infoOs;
	private TextView infoPlatform;
	private TextView updatedAt;
	
	private TextView creator;
	private TextView updater;
	
	private TextView wechatNickname;
	private ImageView wechatAvatar;
	private TextView wechatPlace;
	private TextView wechatGender;
	private TextView wechatOpenId;
	
	private LinearLayout wechatArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_meta);

		// Expects the same "title" and "entries" extras that OptionDetailActivity sends when its
		// meta bar is tapped.
		if(getIntent() != null){
			mTitle = getIntent().getStringExtra("title");
			entries = getIntent().getBundleExtra("entries");
			
			row = (Sheet.Row) entries.getSerializable("row");
		}
		
		// Must run before any setText below, because it assigns every view field those calls write
		// into.
		initView();
		
		title.setText(StringUtil.abbr(mTitle, 20));
		// optString gives "" for a missing key, so an absent field stays blank and the later fields
		// still fill in. The WeChat block parses separately and is not affected.
		try{
			JSONObject jsonObject = new JSONObject(row.entries);
			
			creator.setText(jsonObject.optString("creator_name"));
			
			// Timestamps go through StringUtil.formatDateTime; an absent key hands it an empty
			// string.
			createdAt.setText(StringUtil.formatDateTime(jsonObject.optString("created_at")));
			
			infoRemoteIp.setText(jsonObject.optString("info_remote_ip"));
			
			infoOs.setText(jsonObject.optString("info_os"));
			
			infoPlatform.setText(jsonObject.optString("info_platform"));
			
			infoBrowser.setText(jsonObject.optString("info_browser"));
			updater.setText(jsonObject.optString("updater_name"));
			
			updatedAt.setText(StringUtil.formatDateTime(jsonObject.optString("updated_at")));
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// This block uses getString and getJSONObject, which throw for any missing key, so one
		// absent WeChat field skips the rest of the WeChat fields and hides the whole area.
		try{
			JSONObject jsonObject = new JSONObject(row.entries);
			
			NormalLoadPicture NormalPic = new NormalLoadPicture();
			NormalPic.getPicture(jsonObject.getString("x_field_weixin_headimgurl"), wechatAvatar, 243);
			wechatNickname.setText(jsonObject.getString("x_field_weixin_nickname"));
			wechatGender.setText(jsonObject.getString("x_field_weixin_gender"));
			
			JSONObject provinceCity = jsonObject.getJSONObject("x_field_weixin_province_city");
			// Place is country, province and city joined by single spaces, with the last two read
			// from the nested province_city object; e.g. country "X", province "Y" and city "Z"
			// give "X Y Z".
			wechatPlace.setText(jsonObject.getString("x_field_weixin_country") + " " + provinceCity.getString("province") +" " + provinceCity.getString("city"));
			
			wechatOpenId.setText(jsonObject.getString("x_field_weixin_openid"));
		}catch (Exception e) {
			Log.e("-------", e.getMessage());
			// INVISIBLE hides the WeChat area but keeps its layout space, so the views below it do
			// not move up.
			wechatArea.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}
		
	}

	/**
	 * Looks up the back button, the title and every metadata view from activity_option_meta and
	 * stores them in fields; back goes through onBackPressed so the exit animation plays.
	 */
	private void initView(){
		RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		title = (TextView)findViewById(R.id.option_title);
		
		
		creator = (TextView)findViewById(R.id.creator);
		createdAt = (TextView)findViewById(R.id.created_at);
		infoBrowser = (TextView)findViewById(R.id.browser);
		infoRemoteIp = (TextView)findViewById(R.id.ip);
		infoOs = (TextView)findViewById(R.id.os);
		infoPlatform = (TextView)findViewById(R.id.device);
		
		
		updater = (TextView)findViewById(R.id.updater);
		updatedAt = (TextView)findViewById(R.id.updated_at);
		
		
		wechatArea = (LinearLayout)findViewById(R.id.wechat_area);
		wechatNickname = (TextView)findViewById(R.id.wechat_nickname);
		wechatAvatar = (ImageView)findViewById(R.id.wechat_avatar);
		wechatPlace = (TextView)findViewById(R.id.wechat_place);
		wechatGender = (TextView)findViewById(R.id.wechat_gender);
		wechatOpenId = (TextView)findViewById(R.id.wechat_openid);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
