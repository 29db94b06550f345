/*
 * Static helpers used across the app for unit and time formatting, device and package queries,
 * storage checks, file copying and deletion, small text ciphers, and persisted identifiers. None
 * of the methods keep instance state. The state they do touch is the mutable server bases in
 * Constant, which the rotation helpers advance, and PrefUtil preferences, where identifier helpers
 * cache the first value they generate so later calls return it unchanged. The file helpers build
 * on each other: copyFile relies on creatFile for parent folders and on closeQuietly for cleanup,
 * and copyFileFolder recurses into copyFile.
 */
package com.privetia.englishprimary.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.privetia.englishprimary.R;
import com.privetia.englishprimary.query.QDTCProtect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommonUtil {
	/**
	 * Key bytes that jiemi hands to ThreeDes.decryptMode; the same shared array is used for every
	 * call.
	 */
	public static final byte[] mainkey = "000000000000000000000000"
			.getBytes();

	public static String jiemi(String in) {
		// Passes the string's bytes with half its character count, so the input is expected to
		// carry two characters per output byte.
		byte[] result1 = CryptHelper.DSP_2_HEX(in.getBytes(), in.length() / 2);
		String str = new String(ThreeDes.decryptMode(mainkey, result1));

		return str;

	}

	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel for positive values: at density 2.0, 10.3 dp gives 20.6 +
		// 0.5 = 21.1, which truncates to 21.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	// 根据毫秒数返回分钟和秒钟
	public static String msecToTime(long msec) {
		// Minutes are not capped at 60: 125000 ms gives "02:05", while 3600000 ms gives "60:00".
		long soul = 60 * 1000;
		long minutes = msec / soul;
		long seconds = (msec - minutes * soul) / 1000;
		String str = "";
		str += minutes < 10 ? "0" + minutes + ":" : minutes + ":";
		str += seconds < 10 ? "0" + seconds : seconds + "";
		return str;
	}
	
	// 根据毫秒数返回分钟和秒钟
	public static String msecToTime(int msec) {
		int soul = 60 * 1000;
		int minutes = msec / soul;
		int seconds = (msec - minutes * soul) / 1000;
		String str = "";
		str += minutes < 10 ? "0" + minutes + ":" : minutes + ":";
		str += seconds < 10 ? "0" + seconds : seconds + "";
		return str;
	}
	
	/** 拨打qq交谈 **/
	public static void startQQ(Activity ctx) {
		try {
			// If no installed app handles this custom-scheme URI, startActivity throws and the
			// catch shows a failure toast instead.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";// uin是发送过去的qq号码
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Toast.makeText(ctx, "QQ启动失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/** 获得播放速度的描述语 **/
	public static String getSpeedStr_listen(Context ctx) {
		// Below API 23 no label is produced. Otherwise the stored speed must match one of the four
		// literals exactly under float ==, so any other value yields "".
		if (Build.VERSION.SDK_INT>=23) {
			float speed = PrefUtil.get_PLAY_SPEED_LISTEN(ctx);
			if (speed == 0.6f) {
				return "慢速×2";
			} else if (speed == 0.8f) {
				return "慢速";
			} else if (speed == 1.0f) {
				return "标准语速";
			} else if (speed == 1.3f) {
				return "快速";
			} else {
				return "";
			}
		} else {
			return "";
		}
		
	}

	/** 是否安装了我们的app **/
	public static boolean isHaveLoadOurApp(Context ctx) {
		// Returns true at the first package in the list that isPkgInstalled reports as present.
		String[] pkgNames = { "com.privetia.primary", };
		for (int i = 0; i < pkgNames.length; i++) {
			if (CommonUtil.isPkgInstalled(ctx, pkgNames[i])) {
				return true;
			}
		}
		return false;
	}
	
	public static int getPercentId(int temp) {
		return temp;
	}

	/** 获得异常信息toast字符串 **/
	public static String getExceptionShowStr(String exceptionStr) {
		// Each of the four hard-coded server addresses is replaced by a short label, a fixed token
		// is removed, and the text is then cut to start at its first colon, keeping that colon.
		// For example, "ConnectException: refused" becomes ": refused". Null input gives "".
		try {
			if (exceptionStr == null) {
				return "";
			}
			exceptionStr = exceptionStr.replace("203.0.113.1", "ip1");
			exceptionStr = exceptionStr.replace("203.0.113.2", "ip2");
			exceptionStr = exceptionStr.replace("203.0.113.3", "ip3");
			exceptionStr = exceptionStr.replace("203.0.113.4", "ip4");
			exceptionStr = exceptionStr.replace("demo_en_primary", "");

			int number = exceptionStr.indexOf(":");
			if (number != -1) {
				exceptionStr = exceptionStr.substring(number);
			}

			return exceptionStr;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 判断是否安装了应用
	 */
	public static boolean isPkgInstalled(Context context, String pkgName) {
		// Null or empty names give false without querying. An unknown package raises
		// NameNotFoundException, which is also mapped to false.
		boolean result = false;
		if (pkgName == null || "".equals(pkgName)) {
			return result;
		}
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(pkgName, 0);
			if (info != null)
				result = true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return result;
	}

	/**
	 * 得到SD卡的全部容量(M)
	 */
	public static long getSdStorge_full() {
		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statfs.getBlockSize();
		long blockCount = statfs.getBlockCount();
		// Total size of external storage in whole megabytes; integer division drops any partial
		// megabyte.
		long totalSize = blockCount * blockSize / 1024 / 1024;
		return totalSize;
	}

	/** 按长度截取字符串 **/
	public static String clipStr(String exceptionStr, int length) {
		// Null gives a single space. Longer text keeps length-3 characters plus "...", so
		// ("abcdefgh", 6) gives "abc...". Clipping therefore needs length of at least 3.
		if (exceptionStr == null) {
			return " ";
		} else if (exceptionStr.length() <= length) {
			return exceptionStr;
		} else {
			return exceptionStr.substring(0, length - 3) + "...";
		}
	}

	/**
	 * Advances Constant.URL_IP one step through a fixed cycle of four server bases and persists
	 * the new value with PrefUtil. Any value not in the cycle, including its last entry, restarts
	 * at the first entry.
	 */
	public static void changeUriIp(Context ctx) {
		if (Constant.URL_IP.equals("http://203.0.113.1:8080")) {
			Constant.URL_IP = "http://203.0.113.3:8080";
		} else if (Constant.URL_IP.equals("http://203.0.113.3:8080")) {
			Constant.URL_IP = "http://203.0.113.2:8080";
		} else if (Constant.URL_IP.equals("http://203.0.113.2:8080")) {
			Constant.URL_IP = "http://203.0.113.4:8080";
		} else {
			Constant.URL_IP = "http://203.0.113.1:8080";
		}
		PrefUtil.save_URL_IP_USE(ctx, Constant.URL_IP);
	}

	/**
	 * Same cycle as changeUriIp, but applied to URL_IP_OTHER and kept only in memory, with nothing
	 * saved to preferences.
	 */
	public static void changeOtherUriIp(Context ctx) {
		if (Constant.URL_IP_OTHER.equals("http://203.0.113.1:8080")) {
			Constant.URL_IP_OTHER = "http://203.0.113.3:8080";
		} else if (Constant.URL_IP_OTHER.equals("http://203.0.113.3:8080")) {
			Constant.URL_IP_OTHER = "http://203.0.113.2:8080";
		} else if (Constant.URL_IP_OTHER.equals("http://203.0.113.2:8080")) {
			Constant.URL_IP_OTHER = "http://203.0.113.4:8080";
		} else {
			Constant.URL_IP_OTHER = "http://203.0.113.1:8080";
		}

	}

	/**
	 * Creates only the missing parent folders, never the file itself. The path must contain '/',
	 * or lastIndexOf returns -1 and substring throws.
	 */
	public static void createFile(String filepath) {
		File file = new File(filepath);
		if (file.exists())// 文件已存在
		{
			return;
		} else {
			String parent = filepath.substring(0, filepath.lastIndexOf("/"));
			File file_parent = new File(parent);
			if (!file_parent.exists()) {
				file_parent.mkdirs();
			}
		}
	}

	// ascii码减1
	public static String removeSecret(String in) {
		// Shifts every character down by one code unit, so "bcd" becomes "abc".
		StringBuffer sb = new StringBuffer();

		char[] in2 = in.toCharArray();
		int length = in2.length;
		for (int i = 0; i < length; i++) {
			char temp = in2[i];
			sb.append("" + (char) (temp - 1));
		}
		return sb.toString();
	}

	// ascii码加1
	public static String addSecret(String in) {
		// Shifts every character up by one code unit, so "abc" becomes "bcd".
		StringBuffer sb = new StringBuffer();
		char[] in2 = in.toCharArray();
		int length = in2.length;
		for (int i = 0; i < length; i++) {
			char temp = in2[i];
			sb.append("" + (char) (temp + 1));
		}
		return sb.toString();
	}

	/**
	 * The cast to char keeps each shifted value within 16 bits; a plus of 4 turns "a" into "e".
	 */
	public static String addSecret(String in, int plus) {
		StringBuffer sb = new StringBuffer();
		char[] in2 = in.toCharArray();
		int length = in2.length;
		for (int i = 0; i < length; i++) {
			char temp = in2[i];
			sb.append("" + (char) (temp + plus));
		}
		return sb.toString();
	}

	// ascii码加4后再URL编码
	public static String addSecretAndEncode(String in) {
		// Shifts by 4 and then URL-encodes, so characters pushed outside the safe URL set are
		// escaped. If UTF-8 is unsupported, the result stays "".
		String encode = "";
		try {
			encode = URLEncoder.encode(addSecret(in, 4), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encode;
	}

	// ascii码减1
	public static String removeAndDecode(String in) {
		// URL-decodes first, then shifts each character down by one. If decoding throws, the raw
		// input is shifted.
		try {
			in = URLDecoder.decode(in, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return removeSecret(in);
	}

	@QDTCProtect
	public static boolean isAble(Context ctx) {
		boolean result = false;
		try {
			// True only when the application's FLAG_DEBUGGABLE bit is set; any exception leaves
			// the result false.
			int b = ctx.getApplicationInfo().flags;
			if ((b & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				result = true;
			else
				result = false;

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 拷贝整个文件夹
	 */
	public static boolean copyFileFolder(String srcDir, String desDir) {
		// srcDir must name a directory. Subfolder targets are built by appending the name directly
		// to desDir, so desDir should end with a separator. Copying stops at the first failure and
		// leaves what was already copied in place.
		File file = new File(srcDir);

		if (!file.exists()) {
			return false;
		}

		File[] files = file.listFiles();

		File cilent = new File(desDir);
		if (!cilent.exists()) {
			cilent.mkdirs();
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				if (!copyFileFolder(files[i].getPath() + File.separator, desDir + files[i].getName() + File.separator)) {
					return false;
				}
			} else {
				if (!copyFile(files[i].getPath(), desDir + File.separator + files[i].getName())) {
					return false;
				}
			}
		}
		return true;
	}

	/** 拷贝单个文件 **/
	public static boolean copyFile(String oriUrl, String newUrl) {
		// Creates the destination's parent folders, then copies in 1 KB chunks until read returns
		// -1. Any exception gives false, and the finally block closes both streams again, which is
		// harmless after a successful close.
		creatFile(newUrl);
		InputStream stream = null;
		FileOutputStream fos = null;
		try {
			stream = new FileInputStream(oriUrl);
			fos = new FileOutputStream(newUrl);
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = stream.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			stream.close();
			fos.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(stream);
			closeQuietly(fos);
		}
	}

	/**
	 * Null is ignored, and a failing close is only printed, so callers can use this in finally
	 * blocks without further handling.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** sdcard中空闲的空间是否大于所传参数 **/
	public static boolean checkSdStorge(int size) {
		long sd = getSdStorge();
		// size is in megabytes and is compared against free megabytes from getSdStorge.
		return sd >= size;
	}

	/**
	 * 得到SD卡的容量
	 */
	public static long getSdStorge() {
		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statfs.getBlockSize();
		// Counts only blocks available to the app, so the result is free space in whole megabytes,
		// not total capacity.
		long blockCount = statfs.getAvailableBlocks();// 可用空间
		long totalSize = blockCount * blockSize / 1024 / 1024;
		return totalSize;
	}

	/**
	 * 得到SD卡的容量
	 */
	public static String getSdStorge(String path) {
		String idleSize = "";
		try {
			StatFs statfs = new StatFs(path);
			long blockSize = statfs.getBlockSize();
			long blockCount = statfs.getAvailableBlocks();// 可用空间
			long totalSize = blockCount * blockSize / 1024 / 1024;
			// Up to 1024 MB the text is shown in M. Above that it is shown in G with one decimal,
			// so 2560 MB becomes "[ 剩余2.5 G ]". Any failure, such as an invalid path, gives "".
			if (totalSize <= 1024)
				idleSize = "[ 剩余" + totalSize + " M ]";
			else {
				DecimalFormat df = new DecimalFormat("#.0");
				String year = df.format((float) totalSize / 1024);
				idleSize = "[ 剩余" + year + " G ]";
			}
		} catch (Exception e) {
			return "";
		}
		return idleSize;
	}

	/**
	 * Deletes depth-first: children are removed before their folder, because a folder that still
	 * has entries cannot be deleted. A path that does not exist is skipped, and delete results are
	 * not checked.
	 */
	public static void delete(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i].getAbsolutePath());
			}
			file.delete();

		}
	}

	// 生成文件
	public static void creatFile(String filepath) {
		File file = new File(filepath);
		if (file.exists())// 文件已存在
		{
			return;
		} else {
			String parent = filepath.substring(0, filepath.lastIndexOf("/"));
			File file_parent = new File(parent);
			// Unlike createFile, mkdirs is called unconditionally; it does nothing when the folder
			// already exists.
			file_parent.mkdirs();
		}
	}

	public static String removeSpace(String str) {
		int index=0;
		// The full-width space is turned into ASCII spaces because trim removes only characters up
		// to U+0020.
		str = str.replace("　", "  ");
		str = str.trim();
		// Skips leading characters until the first letter, digit, character at or above '~', or
		// one of the listed opening brackets. For example, "-- apple" becomes "apple". If none is
		// found, index stays 0 and the whole trimmed text is returned.
		for (int i = 0; i < str.length(); i++) {
			char wd = str.charAt(i);
			if (isEnglish(wd) || isNumber(wd) || isHanzi(wd) || isFu(wd)) {
				index=i;
				break;
			}
		}
		str = str.substring(index);
		return str;
	}

	/**
	 * Counts direct entries, both files and subfolders, without recursing. A missing path, a
	 * non-directory or any error gives 0.
	 */
	public static int getFolderExistFileCount(String wordsPath) {
		try {
			File file = new File(wordsPath);
			if (!file.exists()) {
				return 0;
			}
			if (!file.isDirectory())
				return 0;
			if(file.listFiles()==null){
				return 0;
			}
			return file.listFiles().length;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getPercentStr(long l, long wordsLength) {
		// Truncates toward zero and clamps a full result to 99: 995 of 1000 gives "99%", and 1000
		// of 1000 also gives "99%".
		int kk = (int)((float)l/wordsLength*100);
		if(kk==100){
			kk=99;
		}
		return kk+"%";
	}
	
	/**
	 * A stored identifier takes precedence; only when it is empty is a new one generated, and that
	 * step also saves it.
	 */
	public static String getLocalMacInfo(Context ctx) {
		String uuid = PrefUtil.getUUID(ctx);
		if(!TextUtils.isEmpty(uuid)){
			return uuid;
		}else{
			return getLocalMacAdd(ctx);
		}
	}
	
	private static String getLocalMacAdd(Context ctx) {
		String id = null;
		// From API 23 the device ID is read only if READ_PHONE_STATE is granted. ANDROID_ID is the
		// next fallback and the current time in milliseconds is the last, so the saved value is
		// never empty.
		if (Build.VERSION.SDK_INT >= 23) {
			int permission = ContextCompat.checkSelfPermission(ctx,
					Manifest.permission.READ_PHONE_STATE);
			// 已获得Phone权限
			if (permission == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager telephonyManager = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				id = telephonyManager.getDeviceId();
			}
			if (TextUtils.isEmpty(id)) {
				id = android.provider.Settings.Secure.getString(
						ctx.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

		} else {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = telephonyManager.getDeviceId();
			if (TextUtils.isEmpty(id)) {
				id = android.provider.Settings.Secure.getString(
						ctx.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
		}
		if (TextUtils.isEmpty(id)) {
			id=""+System.currentTimeMillis();
		}
		// Saving here makes getLocalMacInfo return this same value on every later call.
		PrefUtil.saveUUID(ctx, id);
		return id;
	}
	
	/** 版本名 **/
	public static String getVersionName(Context ctx) {
		try {
			// ---get the package info---
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			String versionName = pi.versionName;
			return versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// "-1.0" marks that the package info could not be read.
			return "-1.0";
		}
	}

	/** 获取用户手机的版本型号 **/
	public static String getOSModel() {
		String model = android.os.Build.MODEL;
		try {
			// URL-encodes the model so it can be placed in a query string; spaces become '+'. On
			// failure the raw model is returned.
			model = URLEncoder.encode(model, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	// 获取手机的系统版本号
	public static int getAndroidSDKVersion() {
		int version = 0;
		version = android.os.Build.VERSION.SDK_INT;
		return version;
	}

	/** 版本号 **/
	public static int getVersionCode(Context ctx) {
		try {
			// ---get the package info---
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			int versioncode = pi.versionCode;
			return versioncode;
		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks that the package info could not be read.
			return -1;
		}
	}

	/**
	 * MD5转换
	 */
	public static String getMD5Pwd(String in) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		// Hashes the bytes of the platform default charset, so the same text could hash
		// differently under a different default.
		messageDigest.update(in.getBytes());

		byte[] resultByteArray = messageDigest.digest();

		StringBuffer buf = new StringBuffer("");

		for (int i = 0; i < resultByteArray.length; i++) {

			// Bytes are signed, so negatives are lifted into 0..255 and values below 16 get a
			// leading zero. For example, -1 becomes "ff" and 10 becomes "0a", always giving 32
			// lowercase hex characters.
			int b = resultByteArray[i];
			if (b < 0) {
				b += 256;
			}
			if (b < 16) {
				buf.append("0");
			}
			buf.append(Integer.toHexString(b));
		}
		return buf.toString();

	}

	public static String getUniqueStr(Context ctx) {
		// The trailing "_" lets callers use the result directly as a prefix.
		return getUUID_unique(ctx) + "_";
	}

	public static String getUUID_unique(Context ctx) {
		String id = "";
		id = PrefUtil.get_UNIQUE_STR(ctx);
		// Any non-null stored value is returned, an empty string included; generation runs only
		// when nothing has been stored yet.
		if (id != null) {
			return id;
		} else {
			return getLocalMacAdd_unique(ctx);
		}
	}

	private static String getLocalMacAdd_unique(Context ctx) {
		String id = null;
		if (Build.VERSION.SDK_INT >= 23) {
			int permission = ContextCompat.checkSelfPermission(ctx,
					Manifest.permission.READ_PHONE_STATE);
			// 已获得Phone权限
			if (permission == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager telephonyManager = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				id = telephonyManager.getDeviceId();
			}
			if (TextUtils.isEmpty(id)) {
				id = android.provider.Settings.Secure.getString(
						ctx.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			if (!TextUtils.isEmpty(id) && id.length() > 4) {
				id.substring(0, 4);
			}

		} else {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = telephonyManager.getDeviceId();
			if (TextUtils.isEmpty(id)) {
				id = android.provider.Settings.Secure.getString(
						ctx.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
		}
		// Keeps the first four characters of an identifier longer than four, so "abcdef12" becomes
		// "abcd". Anything of four characters or fewer becomes "u". The short form is saved and
		// reused by getUUID_unique.
		if (!TextUtils.isEmpty(id) && id.length() > 4) {
			id = id.substring(0, 4);
		} else {
			id = "u";
		}
		PrefUtil.save_UNIQUE_STR(ctx, id);
		return id;
	}

	/**
	 * 获得不在assert目录下，但在res目录中的图案的绝对路径
	 * 
	 * @param pic
	 *            图片名称的数字，即：R.drawable.星.png
	 */
	public static String getDrawableFilePath(Context ctx, int pic) {
		// Writes the drawable as a PNG named after its resource id into Constant.WORDS_DIR_PATH,
		// overwriting any earlier copy. That folder must already exist, because FileOutputStream
		// does not create parents. Any failure returns null.
		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), pic);
		String filePath = Constant.WORDS_DIR_PATH + "/" + pic + ".png";
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			return filePath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void inputDownloadCountToFile(int count) {
		try {
			// Overwrites the file with the count as plain text; createFile makes sure the hidden
			// folder exists first.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.qqbookxxyyxkb/temp.txt";
			createFile(path);
			File file = new File(path);
			FileOutputStream fout = new FileOutputStream(file);
			OutputStreamWriter outWriter = new OutputStreamWriter(fout, "utf-8");

			BufferedWriter bw = new BufferedWriter(outWriter);
			bw.write(count + "");
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int loadDonwloadCountFromFile() {
		FileInputStream stream = null;
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.qqbookxxyyxkb/temp.txt";
			File file = new File(path);

			stream = new FileInputStream(file);
			InputStreamReader streamReader = new InputStreamReader(stream, "utf-8");
			BufferedReader reader = new BufferedReader(streamReader);
			// A missing file, an empty first line or non-numeric text all end in the catch, and
			// the method then returns 0.
			int count = Integer.valueOf(reader.readLine().trim());
			reader.close();
			streamReader.close();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(stream);
		}
		return 0;
	}

	public static void saveUserInfoToFile(Context ctx, String phoneOrQqNumber, String psw) {
		try {
			// Stores the account and password as two lines in the app's internal files folder,
			// replacing any earlier content.
			String path = ctx.getFilesDir().getAbsolutePath() + "/.qqloyuefu02/temp.txt";
			createFile(path);
			File file = new File(path);
			FileOutputStream fout = new FileOutputStream(file);
			OutputStreamWriter outWriter = new OutputStreamWriter(fout, "utf-8");

			BufferedWriter bw = new BufferedWriter(outWriter);
			bw.write(phoneOrQqNumber + "\n" + psw);
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks in three places in order: the internal copy, the same subpath on external storage,
	 * then an older external folder. The array always has two slots; the second is null when the
	 * file holds only one line. Null is returned if no file exists or reading fails.
	 */
	public static String[] loadUserInfoFromFile(Context ctx) {
		try {
			String path = ctx.getFilesDir().getAbsolutePath() + "/.qqloyuefu02/temp.txt";
			File file = new File(path);
			if (!file.exists()) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.qqloyuefu02/temp.txt";
				file = new File(path);
			}
			if (!file.exists()) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qqloyuefu/temp.txt";
				file = new File(path);
			}
			if (!file.exists()) {
				return null;
			}
			FileInputStream stream = new FileInputStream(file);
			InputStreamReader streamReader = new InputStreamReader(stream, "utf-8");
			BufferedReader reader = new BufferedReader(streamReader);
			String[] keys = new String[2];
			String phoneNumber, psw;

			phoneNumber = reader.readLine();

			psw = reader.readLine();

			keys[0] = phoneNumber;
			keys[1] = psw;

			reader.close();
			streamReader.close();

			return keys;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 本地新增记录被销毁的用户
	 */
	public static void saveDestoryToFile(String blackInfo) {
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/des_li/temp.txt";
			createFile(path);
			File file = new File(path);
			// Append mode keeps earlier entries, one per line.
			FileOutputStream fout = new FileOutputStream(file, true);
			OutputStreamWriter outWriter = new OutputStreamWriter(fout, "utf-8");
			BufferedWriter bw = new BufferedWriter(outWriter);
			bw.write(blackInfo + "\n");
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取本地被销毁用户信息
	 */
	public static ArrayList<String> loadDestoryFromFile() {
		// A missing file gives an empty list. Only lines longer than four characters are kept, and
		// a read error returns whatever was collected before it.
		ArrayList<String> temp = new ArrayList<String>();
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/des_li/temp.txt";
			File file_temp = new File(path);
			if (!file_temp.exists())
				return temp;

			File file = new File(path);

			FileInputStream stream = new FileInputStream(file);
			InputStreamReader streamReader = new InputStreamReader(stream, "utf-8");
			BufferedReader reader = new BufferedReader(streamReader);
			String blackOne;

			while ((blackOne = reader.readLine()) != null) {
				if (blackOne.length() > 4) {
					temp.add(blackOne);
				}
			}

			reader.close();
			streamReader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;

	}

	/**
	 * 查看此用户是否被销毁
	 */
	public static boolean isUserDesotry(ArrayList<String> destoryList, String ID) {
		// Linear search by exact string match; a null list means no user is recorded.
		if (destoryList == null) {
			return false;
		}
		for (int i = 0; i < destoryList.size(); i++) {
			if (ID.equals(destoryList.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否为英文
	 * 
	 */
	public static boolean isEnglish(char a) {
		// ASCII letters only; accented and full-width letters give false.
		if ((a >= 'a' && a <= 'z') || (a >= 'A' && a <= 'Z')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为数字
	 * 
	 */
	public static boolean isNumber(char a) {
		if (a >= '0' && a <= '9') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为汉字
	 * 
	 */
	public static boolean isHanzi(char a) {
		// Any character at or above '~' counts, which covers '~' itself and every non-ASCII
		// character, not only Chinese characters.
		if (a >= '~') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为符号
	 */
	public static boolean isFu(char a) {
		// Accepts the ASCII '[' and '(' and their full-width forms '【' and '（'.
		if (a == '[' || a == '【' || a=='（'|| a=='(') {
			return true;
		} else {
			return false;
		}
	}

	/** 打开页面，bundle可为null，带左滑动画 */
	public static void gotoActivity(Activity act, Bundle bundle, Class<?> clazz) {
		Intent intent = new Intent(act, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// overridePendingTransition must run right after startActivity for the slide animation to
		// apply to this transition.
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void showToast(Activity act, String msg) {
		Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
	}

	/** 是否显示课堂帮：首次使用且人教版下载次数不超过5次时不显示 */
	public static boolean isShowKetangbang(Activity act) {
		// Hidden only when both conditions hold; the feature is shown once there are more than 5
		// downloads or once it is no longer the first use.
		return !(PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(act) <= 5 && PrefUtil.get_IS_FIRST_USE(act));
	}

}
