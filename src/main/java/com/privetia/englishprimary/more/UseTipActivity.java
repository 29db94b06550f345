package com.privetia.englishprimary.more;

import android.os.Bundle;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;

public class UseTipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_tip);
		setTopbarTitle("使用帮助");
	}
}
