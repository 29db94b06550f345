/*
 * Login screen: doLogin checks the inputs and the local cancelled-account list on the UI thread,
 * hashes the password, then calls the server on a new thread. The outcome comes back to myHandler
 * as a message code that closes the screen with RESULT_OK or shows a toast. Registration opens for
 * a result, and a successful register-and-login closes this screen too. isDestoryed and saveLogin
 * are static and package-visible so RegisterActivity can reuse saveLogin.
 */
package com.privetia.englishprimary.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.HomeGroupActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.bean.UserBean;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.net.LoadDataManager;

public class LoginActivity extends BaseActivity {

	private static final int REQUEST_REGISTER = 1;

	private EditText accountEt, passwordEt;

	/**
	 * Runs on the main thread: 0 means logged in; 1 means any non-zero server code, and every such
	 * code gets the same wrong-credentials toast rather than the server's msg; other values mean
	 * no answer came.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if (msg.what == 0) {
				showToast("登录成功");
				setResult(RESULT_OK);
				LoginActivity.this.finish();
			} else if (msg.what == 1) {
				showToast("账号或密码错误");
			} else {
				showToast("连接超时");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		accountEt = (EditText) findViewById(R.id.login_edit_account);
		passwordEt = (EditText) findViewById(R.id.login_edit_password);
		setTopbarTitle("登录");

		findViewById(R.id.login_tv_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is not, so spaces in the password count.
				doLogin(accountEt.getText().toString().trim(), passwordEt.getText().toString());
			}
		});
		findViewById(R.id.login_tv_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_REGISTER);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册并登录成功后，登录界面一并关闭
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void doLogin(final String account, final String pwd) {
		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			return;
		}
		// Checked before any network call, so a cancelled account never reaches the server.
		if (isDestoryed(account)) {
			showToast("该账号已注销，无法登录");
			return;
		}
		final String pwdMd5 = CommonUtil.getMD5Pwd(pwd);
		showProgressDialog("登录中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// getLoginBean blocks, hence the worker thread; the UI is touched only through
				// myHandler.
				UserBean userBean = LoadDataManager.getInstance(mContext).getLoginBean(account, pwdMd5);
				if (userBean == null) { // 连接超时错误
					myHandler.sendEmptyMessage(2);
				} else if (userBean.getCode() == 0) {
					// Saved on the worker thread before message 0 is sent, so the login is stored
					// by the time the screen closes.
					saveLogin(mContext, userBean, account, pwdMd5);
					myHandler.sendEmptyMessage(0);
				} else {
					myHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 已在本机注销的账号不能再登录
	 */
	static boolean isDestoryed(String account) {
		// Loads the list from file once and caches it in the shared static field; later calls
		// reuse it without rereading.
		if (HomeGroupActivity.destoryList == null) {
			HomeGroupActivity.destoryList = CommonUtil.loadDestoryFromFile();
		}
		return CommonUtil.isUserDesotry(HomeGroupActivity.destoryList, account);
	}

	/**
	 * 保存登录信息；账号和密码（MD5）写入文件，供下次启动时自动登录
	 */
	static void saveLogin(Context context, UserBean userBean, String account, String pwdMd5) {
		PrefUtil.saveUsername(context, userBean.getUsername());
		PrefUtil.savePoints(context, userBean.getPoints());
		PrefUtil.savePhone(context, userBean.getPhone());
		CommonUtil.saveUserInfoToFile(context, account, pwdMd5);
	}
}
