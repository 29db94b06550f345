/*
 * Sells points and receives WeChat Pay results in one screen. The commit button checks login and
 * whether WeChat is installed, then a worker thread asks the server for an order and builds a
 * PayReq, and the main-thread handler hands it to the SDK. The payment result comes back through
 * handleIntent into onResp, from onCreate or from onNewIntent. The points label is refreshed on
 * every resume.
 */
package com.yuefu.primaryenglish.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.more.LoginActivity;
import com.privetia.englishprimary.net.LoadDataManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 充值（购买积分）界面，同时是微信支付结果的回调界面。
 * 订单（预支付单）由服务器生成；服务器没有给出订单时不能支付。本界面不增加积分，积分以服务器为准。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private IWXAPI api;
	private TextView pointsTv, resultTv;

	/**
	 * msg.obj is the PayReq from loadOrder or null; the progress dialog is stopped in every case.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if (msg.obj == null) {
				resultTv.setText("暂时无法生成订单，微信支付暂不可用");
			} else if (api.sendReq((PayReq) msg.obj)) {
				resultTv.setText("正在打开微信支付...");
			} else {
				resultTv.setText("无法打开微信支付，请确认已安装最新版微信");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);
		setTopbarTitle("充值");

		TextView tipTv = (TextView) findViewById(R.id.pay_tip_tv);
		TextView priceTv = (TextView) findViewById(R.id.pay_price_tv);
		pointsTv = (TextView) findViewById(R.id.pay_points_tv);
		resultTv = (TextView) findViewById(R.id.pay_result_tv);

		Bundle b = getIntent().getExtras();
		// Extras may be absent; each missing tip hides its view. A tipValue of "5" reads "下载每个单元消耗
		// 5 积分".
		String tip = b == null ? null : b.getString(Constant.EXTRA_POINTS_TIP);
		String tipValue = b == null ? null : b.getString(Constant.EXTRA_POINTS_TIP_VALUE);
		if (tip != null) {
			tipTv.setText(tip);
		} else {
			tipTv.setVisibility(View.GONE);
		}
		if (tipValue != null) {
			priceTv.setText("下载每个单元消耗 " + tipValue + " 积分");
		} else {
			priceTv.setVisibility(View.GONE);
		}

		findViewById(R.id.pay_tv_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});

		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		// The launching intent is handled too, so a payment result that starts this activity still
		// reaches onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent just handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume, such as after returning from the WeChat app.
		pointsTv.setText("我的积分：" + getPoints());
	}

	private void pay() {
		if (PrefUtil.getUsername(this) == null) { // 积分记在账号上，先登录
			showToast("请先登录");
			gotoActivity(null, LoginActivity.class, false);
			return;
		}
		if (!api.isWXAppInstalled()) {
			resultTv.setText("未安装微信，无法使用微信支付");
			return;
		}
		showProgressDialog("下单中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// loadOrder does network work, so it runs here; its result, possibly null, goes to
				// the handler.
				myHandler.obtainMessage(0, loadOrder()).sendToTarget();
			}
		}).start();
	}

	/**
	 * 向服务器申请微信支付订单，返回据此生成的支付请求；失败返回null
	 */
	private PayReq loadOrder() {
		JSONObject order = LoadDataManager.getInstance(mContext).getPayOrderJson();
		// A null reply, or a code missing or other than 0, gives no order.
		if (order == null || order.optInt("code", -1) != 0) {
			return null;
		}
		// getString throws when a key is missing, so any absent field turns into null and no
		// payment starts.
		try {
			PayReq req = new PayReq();
			req.appId = WX_APP_ID;
			req.partnerId = order.getString("partnerid");
			req.prepayId = order.getString("prepayid");
			req.nonceStr = order.getString("noncestr");
			req.timeStamp = order.getString("timestamp");
			req.packageValue = order.getString("package");
			req.sign = order.getString("sign");
			return req;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// 支付回调只会收到结果（onResp），微信不会向本界面发请求
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types are ignored.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			resultTv.setText("支付完成，积分以服务器到账为准");
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			resultTv.setText("已取消支付");
		} else {
			resultTv.setText("支付失败（" + resp.errCode + (resp.errStr == null ? "" : "，" + resp.errStr) + "）");
		}
	}
}
