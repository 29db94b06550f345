/*
 * Sends form-encoded POSTs through post, which returns the parsed JSON answer or null, and fill
 * copies code and msg into a bean. Each request method names one path, builds its parameters and
 * adds its own fields. The points, password-change and payment methods take the user name from
 * preferences, so they act on whoever login last saved. Each request method blocks on the network.
 */
package com.privetia.englishprimary.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.content.Context;

import com.privetia.englishprimary.bean.ChangePointBean;
import com.privetia.englishprimary.bean.JsonResultBean;
import com.privetia.englishprimary.bean.QueryPointBean;
import com.privetia.englishprimary.bean.UserBean;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;

/**
 * 与服务器（Constant.URL_IP）交互。每个方法是一次阻塞的 POST 请求，须在子线程调用；
 * 连接或解析失败时返回 null。应答是 JSON，code 为 0 表示成功。
 * 密码参数都是调用者算好的 MD5（CommonUtil.getMD5Pwd）；学币等请求以偏好中保存的用户名表明用户。
 */
public class LoadDataManager {
	/**
	 * Created on the first getInstance and kept for the life of the process.
	 */
	private static LoadDataManager manager;
	private Context mContext;

	private LoadDataManager(Context context) {
		// Holding the application context keeps the singleton from pinning an Activity in memory.
		mContext = context.getApplicationContext();
	}

	/**
	 * synchronized so two threads arriving first at once still share one instance.
	 */
	public static synchronized LoadDataManager getInstance(Context context) {
		if (manager == null) {
			manager = new LoadDataManager(context);
		}
		return manager;
	}

	/**
	 * 注册新账号。
	 */
	public JsonResultBean getRegisterBean(String username, String password) {
		return fill(post("/api/register", "username=" + encode(username) + "&password=" + encode(password)), new JsonResultBean());
	}

	/**
	 * 登录。password 是登录界面输入的 MD5，或保存的用户文件的第二行（同样是 MD5）。
	 */
	public UserBean getLoginBean(String account, String password) {
		JSONObject json = post("/api/login", "username=" + encode(account) + "&password=" + encode(password));
		UserBean bean = fill(json, new UserBean());
		// When post fails, fill returns null before json is read; past this check json is
		// non-null.
		if (bean == null) {
			return null;
		}
		// A missing username gives an empty string and missing points give 0, the fallbacks of
		// optString and optInt.
		bean.setUsername(json.optString("username"));
		bean.setPoints(json.optInt("points"));
		// 没有验证过手机号的账号不带 phone
		bean.setPhone(json.isNull("phone") ? null : json.optString("phone"));
		return bean;
	}

	/**
	 * 修改当前用户的密码，两个参数已是 MD5。
	 */
	public JsonResultBean getModifyBean(String oldPwdMd5, String newPwdMd5) {
		return fill(post("/api/modify", "username=" + encode(PrefUtil.getUsername(mContext))
				+ "&oldPassword=" + encode(oldPwdMd5) + "&newPassword=" + encode(newPwdMd5)), new JsonResultBean());
	}

	/**
	 * 查询当前用户在服务器上的学币。
	 */
	public QueryPointBean getQueryPointBean() {
		JSONObject json = post("/api/points/query", "username=" + encode(PrefUtil.getUsername(mContext)));
		QueryPointBean bean = fill(json, new QueryPointBean());
		if (bean != null) {
			bean.setCountPoints(json.optInt("countPoints"));
		}
		return bean;
	}

	/**
	 * 当前用户消费 points 学币；余额不足时 code 不为 0。
	 */
	public ChangePointBean getSpendPointBean(int points) {
		// points is an int, so it needs no encoding.
		JSONObject json = post("/api/points/spend", "username=" + encode(PrefUtil.getUsername(mContext))
				+ "&points=" + points);
		ChangePointBean bean = fill(json, new ChangePointBean());
		if (bean != null) {
			bean.setCountPoints(json.optInt("countPoints"));
		}
		return bean;
	}

	/**
	 * 统计：tag 的下载次数加 count。
	 */
	public JsonResultBean getTongjiBean(String tag, int count) {
		return fill(post("/api/tongji", "tag=" + encode(tag) + "&count=" + count), new JsonResultBean());
	}

	/**
	 * 当前用户的微信支付订单：{code, partnerid, prepayid, noncestr, timestamp, package, sign}。
	 */
	public JSONObject getPayOrderJson() {
		return post("/api/wxpay/order", "username=" + encode(PrefUtil.getUsername(mContext)));
	}

	/**
	 * 最新版本：{code, versionCode, url}，url 是 APK 相对 Constant.URL_IP 的路径。
	 */
	public JSONObject getVersionJson() {
		// Empty body: this request sends no parameters.
		return post("/api/version", "");
	}

	/** code and msg of an answer into bean; null when there was no answer. */
	private <T extends JsonResultBean> T fill(JSONObject json, T bean) {
		if (json == null) {
			return null;
		}
		// The default -1 makes an answer without code count as failure, not success.
		bean.setCode(json.optInt("code", -1));
		bean.setMsg(json.optString("msg"));
		return bean;
	}

	private String encode(String s) {
		try {
			// A null value becomes an empty string, e.g. no saved user name gives "username=".
			return s == null ? "" : URLEncoder.encode(s, "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	private JSONObject post(String path, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Constant.URL_IP + path).openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// The body is written and closed before getInputStream, which sends the request and
			// waits for the answer.
			out.write(params.getBytes("utf-8"));
			out.close();
			// HttpURLConnection throws here for an HTTP error status such as 404 or 500, so those
			// answers also end as null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// A body that is not a JSON object throws JSONException, which is also turned into
			// null.
			return new JSONObject(bytes.toString("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs after success and failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
