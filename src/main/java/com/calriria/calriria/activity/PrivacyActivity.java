package com.calriria.calriria.activity;

import com.calriria.calriria.R;

public class PrivacyActivity extends AgreementActivity {

	@Override
	protected int layout() {
		return R.layout.privacy;
	}
}
