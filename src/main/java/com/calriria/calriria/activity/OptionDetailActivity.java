/*
 * Shows one sheet row as a list. onCreate reads a title and an "entries" bundle from the launching
 * intent and takes the serialized row out of that bundle. initView then hands the row to
 * OptionDetailAdapter. The meta bar forwards the same title and bundle unchanged to
 * OptionMetaActivity, which pulls the row out again itself.
 */
package com.calriria.calriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.adapter.OptionDetailAdapter;
import com.calriria.calriria.model.Sheet;
import com.calriria.calriria.util.StringUtil;
import com.orhanobut.logger.Logger;

public class OptionDetailActivity extends FragmentActivity{
	
	/**
	 * Points at the most recently created detail screen. This class sets it in onCreate and clears
	 * it when that screen is destroyed.
	 */
	public static OptionDetailActivity instance;
	
	private Sheet.Row row;
	
	private Bundle entries;
	
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_option_detail);
		
		if(getIntent() != null){
			// Any failure here, such as a missing "entries" bundle, is only printed; row then
			// stays null and initView still runs with it.
			try{
				mTitle = getIntent().getStringExtra("title");
				entries = getIntent().getBundleExtra("entries");
				
				row = (Sheet.Row) entries.getSerializable("row");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	private void initView(){
		// Every step below shares one try block, so a failure at any step skips the steps after it
		// but leaves the activity open.
		try{
			RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
				
			});
			RelativeLayout meta = (RelativeLayout)findViewById(R.id.meta);
			meta.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Passes the whole bundle rather than the row, because the meta screen reads
					// "row" out of "entries" on its own.
					Intent intent = new Intent(OptionDetailActivity.this, OptionMetaActivity.class);
					intent.putExtra("title", mTitle);
					intent.putExtra("entries", entries);
					OptionDetailActivity.this.startActivity(intent);
					OptionDetailActivity.this.overridePendingTransition(R.anim.slide_right_in_2, R.anim.slide_left_out_2);
				}
			});
			TextView title = (TextView)findViewById(R.id.option_title);
			// The title is shortened by StringUtil.abbr with a limit of 20 before it is shown.
			title.setText(StringUtil.abbr(mTitle, 20));
			
			ListView contents = (ListView)findViewById(R.id.form_content);
			contents.setDivider(null);
			OptionDetailAdapter adapter = new OptionDetailAdapter(this, row);
			contents.setAdapter(adapter);
			
		}catch(Exception e){
			Logger.e(e.toString());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Called after super.onBackPressed so the transition applies to the finish that call
		// triggers.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
