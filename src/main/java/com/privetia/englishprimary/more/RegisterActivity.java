/*
 * Registration screen: doRegister validates the input, hashes the password and, on a worker
 * thread, registers and then logs in with the same hash, reporting through myHandler. The
 * from_download extra decides how gotoLogin reaches the login screen.
 */
package com.privetia.englishprimary.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.bean.JsonResultBean;
import com.privetia.englishprimary.bean.UserBean;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.net.LoadDataManager;

public class RegisterActivity extends BaseActivity {

	private EditText accountEt, passwordEt;
	// 从下载界面进入时没有登录界面在下面，需要时另开登录界面
	private boolean fromDownload;

	/**
	 * Codes: 0 means registered and logged in, and the screen closes with RESULT_OK; 1 means the
	 * server refused and its msg is shown if present; 3 means registered but the follow-up login
	 * failed or got no answer, so the user logs in by hand; any other value means register got no
	 * answer.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if (msg.what == 0) {
				showToast("注册成功");
				setResult(RESULT_OK);
				RegisterActivity.this.finish();
			} else if (msg.what == 1) {
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
			} else if (msg.what == 3) {
				showToast("注册成功，请登录");
				gotoLogin();
			} else {
				showToast("连接超时");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		accountEt = (EditText) findViewById(R.id.register_edit_account);
		passwordEt = (EditText) findViewById(R.id.register_edit_password);
		fromDownload = getIntent().getBooleanExtra("from_download", false);
		setTopbarTitle("注册");

		findViewById(R.id.register_tv_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRegister(accountEt.getText().toString().trim(), passwordEt.getText().toString());
			}
		});
		findViewById(R.id.register_tv_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});
	}

	private void gotoLogin() {
		if (fromDownload) {
			gotoActivity(null, LoginActivity.class, true);
		} else {
			// Plain finish returns to the LoginActivity that opened this screen; no result is set,
			// so that screen stays open.
			finish();
		}
	}

	private void doRegister(final String account, final String pwd) {
		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			return;
		}
		final String pwdMd5 = CommonUtil.getMD5Pwd(pwd);
		showProgressDialog("注册中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				LoadDataManager loadManager = LoadDataManager.getInstance(mContext);
				JsonResultBean registerBean = loadManager.getRegisterBean(account, pwdMd5);
				if (registerBean == null) { // 连接超时错误
					myHandler.sendEmptyMessage(2);
				} else if (registerBean.getCode() != 0) { // 提示错误信息
					// The server's msg travels as msg.obj; a null msg gives no toast.
					myHandler.obtainMessage(1, registerBean.getMsg()).sendToTarget();
				} else {
					// 注册成功后直接登录
					UserBean userBean = loadManager.getLoginBean(account, pwdMd5);
					if (userBean != null && userBean.getCode() == 0) {
						// The same saving as a normal login, so a new account is also stored for
						// automatic login.
						LoginActivity.saveLogin(mContext, userBean, account, pwdMd5);
						myHandler.sendEmptyMessage(0);
					} else {
						myHandler.sendEmptyMessage(3);
					}
				}
			}
		}).start();
	}
}
