/*
 * Opens the raw resource whose id arrives in the intent extras, passes the stream through
 * QueryTestActivity.jiemi, and shows the bytes decoded as UTF-8 under the title from the same
 * extras; the text colour follows night().
 */
package com.privetia.englishprimary.explain;

import android.os.Bundle;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.query.QueryTestActivity;

/**
 * 单元讲解：显示 explain_raw_id 指向的讲解文本，标题为 unitName
 */
public class ExplainTabActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain_tab);
		Bundle b = getIntent().getExtras();
		setTopbarTitle(b.getString(Constant.EXTRA_UNIT_NAME));

		TextView textTv = (TextView) findViewById(R.id.explain_text_tv);
		textTv.setTextColor(getResources().getColor(night() ? R.color.explain_color_night : R.color.explain_color_day));
		// A missing raw id makes getInt return 0, and openRawResource then throws inside the try,
		// so the screen shows the fixed failure text instead of crashing.
		try {
			// 讲解文本与其他课文文本一样经 jiemi 读出
			byte[] bytes = new QueryTestActivity("aaa").jiemi(
					getResources().openRawResource(b.getInt(Constant.EXTRA_EXPLAIN_RAW_ID)), this);
			textTv.setText(new String(bytes, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			textTv.setText("讲解内容读取失败");
		}
	}
}
