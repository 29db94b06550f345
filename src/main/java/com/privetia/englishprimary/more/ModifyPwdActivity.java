/*
 * Lets a signed-in user change their password: the old and new passwords from two fields are
 * MD5-hashed, then sent to the server through LoadDataManager on a background thread. The result
 * comes back as a Message to myHandler on the main thread, which closes the progress dialog and
 * either finishes with RESULT_OK or shows an error toast. A separate icon toggles whether the
 * new-password field shows plain text.
 */
package com.privetia.englishprimary.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.bean.JsonResultBean;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.net.LoadDataManager;

public class ModifyPwdActivity extends BaseActivity {

	private EditText oldEt, passwordEt;
	private TextView modifyTv;
	private ImageView controlIv;
	private LoadDataManager loadManager;
	private boolean mbDisplayFlg;

	/**
	 * Created on the main thread, so it runs there; the worker sends what 0 for success, 1 with
	 * the server message as obj, and 2 when no result came back, which the final else reports as a
	 * connection timeout.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if (msg.what == 0) {
				// 修改成功
				showToast("修改成功");
				// RESULT_OK tells the caller the change went through before the screen closes.
				setResult(RESULT_OK);
				ModifyPwdActivity.this.finish();
			} else if (msg.what == 1) {
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
			} else {
				showToast("连接超时");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		oldEt = (EditText) findViewById(R.id.modify_edit_pwd_old);
		passwordEt = (EditText) findViewById(R.id.modify_edit_password_new);
		modifyTv = (TextView) findViewById(R.id.modify_tv_commit);
		controlIv = (ImageView) findViewById(R.id.modify_iv_control_pwd);

		// The returned manager is kept and later used from the worker thread in doLogin.
		loadManager = LoadDataManager.getInstance(ModifyPwdActivity.this);
		
		setTopbarTitle("密码修改");

		modifyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old-password text goes in as the first argument and the new password as the
				// second.
				doLogin(oldEt.getText().toString(), passwordEt.getText().toString());
			}
		});
		controlIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mbDisplayFlg starts false, so the first tap reveals the new password and the
				// next hides it again; only passwordEt is affected.
				if (!mbDisplayFlg) {
					passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					controlIv.setImageResource(R.drawable.ic_hide_pwd);
				} else {
					passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					controlIv.setImageResource(R.drawable.ic_show_pwd);
				}
				mbDisplayFlg = !mbDisplayFlg;
				passwordEt.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = passwordEt.getText();
				// Changing the transformation method can reset the cursor, so it is put back after
				// the last character; an empty field is skipped.
				if (charSequence.toString().length() > 0) {
					if (charSequence instanceof Spannable) {
						Spannable spanText = (Spannable) charSequence;
						Selection.setSelection(spanText, charSequence.length());
					}
				}

			}
		});
	}


	/**
	 * 提交密码修改
	 */
	private void doLogin(String username, String pwd) {
		if (TextUtils.isEmpty(username)) {
			showToast("请输入旧密码");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入新密码");
			return;
		}
		// Both values are hashed on the main thread before the request; empty input has already
		// returned with a toast, so nothing is sent without both fields.
		final String oldPwdMd5 = CommonUtil.getMD5Pwd(username);
		final String passwordMd5 = CommonUtil.getMD5Pwd(pwd);
		showProgressDialog("修改中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking network call, which is why it runs off the main thread; a null result
				// is read as a timeout.
				JsonResultBean loginBean = loadManager.getModifyBean(oldPwdMd5, passwordMd5);
				if (loginBean == null) { // 连接超时错误
					myHandler.obtainMessage(2).sendToTarget();
				} else if (loginBean.getCode() == 0) {
					myHandler.sendEmptyMessage(0);
				} else { // 提示错误信息
					myHandler.obtainMessage(1, loginBean.getMsg()).sendToTarget();
				}
			}
		}).start();

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
