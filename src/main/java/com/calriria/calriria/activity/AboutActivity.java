/*
 * Shows the about screen, whose two bars open the agreement and privacy screens, and whose back
 * bar acts like the system back key.
 */
package com.calriria.calriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calriria.calriria.R;

/**
 * The agreement and privacy bars share one pattern: a touch listener changes the bar's background
 * on press and release, and a click listener starts the matching activity.
 */
public class AboutActivity extends Activity {
	private RelativeLayout agreement;
	private RelativeLayout privacy;
	private RelativeLayout privacyCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		agreement = (RelativeLayout) findViewById(R.id.bar_agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        startActivity(new Intent(AboutActivity.this, AgreementActivity.class));
			}
		});
		// The touch listener handles only the press and release actions and returns false, so the
		// event is not consumed and the click listener still fires.
		agreement.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	// On press the background becomes a color with alpha 0; on release it becomes
		        	// opaque white.
		        	agreement.setBackgroundColor(Color.argb(0, 204, 204, 204));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	agreement.setBackgroundColor(0xFFFFFFFF);
		        }
		        return false;
		    }
		});
		
		privacy = (RelativeLayout) findViewById(R.id.bar_privacy);
		privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        startActivity(new Intent(AboutActivity.this, PrivacyActivity.class));
			}
		});
		privacy.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	privacy.setBackgroundColor(Color.argb(0, 204, 204, 204));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	privacy.setBackgroundColor(0xFFFFFFFF);
		        }
		        return false;
		    }
		});

		// The back bar is kept only as a local variable because nothing else refers to it.
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
