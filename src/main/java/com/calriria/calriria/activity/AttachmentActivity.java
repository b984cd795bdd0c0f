/*
 * Shows one attachment: its name as the title and its picture, which is loaded from the URL passed
 * in the starting intent.
 */
package com.calriria.calriria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.calriria.R;
import com.calriria.calriria.util.NormalLoadPicture;

public class AttachmentActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachment);
		
		final TextView title = (TextView) findViewById(R.id.attachment_title);
		final ImageView preview = (ImageView) findViewById(R.id.attachment_preview);
		
		// Both extras are read as strings, and either may be null if the caller omitted it. Any
		// exception here is only printed, so the screen still opens with whatever was set.
		if (getIntent() != null) {
			try {
				String name = getIntent().getStringExtra("name");
				String url = getIntent().getStringExtra("url");
				title.setText(name);
				// The preview is filled by NormalLoadPicture from the URL.
				new NormalLoadPicture().getPicture(url, preview);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The back bar behaves like the system back key.
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
}
