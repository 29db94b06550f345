/*
 * Static FAQ page: onCreate sets the layout, which carries all the text, and the top-bar title
 * through BaseActivity.
 */
package com.privetia.englishprimary.more;

import android.os.Bundle;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;

public class ChangjianQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changjian_question);
		setTopbarTitle("常见问题");
	}
}
