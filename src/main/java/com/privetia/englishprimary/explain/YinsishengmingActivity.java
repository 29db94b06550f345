package com.privetia.englishprimary.explain;

import android.os.Bundle;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 用户协议 / 隐私政策：显示 explain_raw_id 指向的文本，标题为 unitName
 */
public class YinsishengmingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinsishengming);
		Bundle b = getIntent().getExtras();
		setTopbarTitle(b.getString(Constant.EXTRA_UNIT_NAME));

		TextView textTv = (TextView) findViewById(R.id.yinsi_text_tv);
		try {
			InputStream in = getResources().openRawResource(b.getInt(Constant.EXTRA_EXPLAIN_RAW_ID));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			textTv.setText(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			textTv.setText("内容读取失败");
		}
	}
}
