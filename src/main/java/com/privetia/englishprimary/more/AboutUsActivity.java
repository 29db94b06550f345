/*
 * Static about page: onCreate sets the layout, which holds all the content, and the top-bar title
 * through BaseActivity.
 */
package com.privetia.englishprimary.more;

import android.os.Bundle;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTopbarTitle("关于我们");
	}
}
