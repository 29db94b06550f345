/*
 * Wraps a read-only handle to the dictionary database that DataBaseFactory.initDict copies into
 * WORDS_DIR_PATH. open must be called before any query and close after the last one. Every lookup
 * passes the word through CommonUtil.addSecretAndEncode first, so the english column has to hold
 * words in that same encoded form.
 */
package com.privetia.englishprimary.common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.englishprimary.model.Dict;

/**
 * 数据库帮助类
 */
public class DataBaseHelper {
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;

	public DataBaseHelper() {
		
	}
	
	/**
	 * 打开数据库
	 * 
	 * @throws SQLException
	 */
	public void open(Context context) throws SQLException {
		// The database is opened read-only, and opening fails if the file has not been copied yet.
		mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}
	// 查询单词解释
	public Dict queryParaphrase(String english) {
	    // When no row matches, the caller still receives a non-null Dict carrying the fallback
	    // Chinese text.
	    Dict dict = new Dict();
	    dict.setEnglish(english);
	    dict.setChinese("暂无该单词的其他释义");
		String sql = "select * from " + Constant.DB_TABLE_DICT
				+ " where " + Constant.TABLE_DICT_ENGLISH + "=?";

		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { CommonUtil.addSecretAndEncode(english) });
		if (cursor != null && cursor.getCount() != 0) {
			// Only the first matching row is read.
			cursor.moveToFirst();
			
			dict.setChinese(cursor.getString(cursor
					.getColumnIndex(Constant.TABLE_DICT_CHINESE)));
			dict.setUseMethod(cursor
					.getString(cursor.getColumnIndex(Constant.TABLE_DICT_USE_METHOD)));
			//例句
			dict.setExample(cursor.getString(cursor
					.getColumnIndex(Constant.TABLE_DICT_EXAMPLE)));
			cursor.close();
			return dict;
		}
		if (cursor != null)
			cursor.close();
		return dict;
	}

	// 查询否有更多释义
	public boolean wordHaveMoreDict(String word) {
		try {
			// A null word throws here and is caught below, so it returns false just as an empty
			// word does.
			if (word.length() == 0)
				return false;
			String sql = "select " + Constant.TABLE_DICT_ENGLISH + " from " + Constant.DB_TABLE_DICT
					+ " where " + Constant.TABLE_DICT_ENGLISH + "=?"
					+ " limit 1";
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { CommonUtil.addSecretAndEncode(word) });

			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			} else {
				cursor.close();
				return true;
			}

		} catch (Exception e) {
			// Any failure, including a query run before open, is turned into false rather than
			// thrown.
			e.printStackTrace();

			return false;
		}
	}

}
