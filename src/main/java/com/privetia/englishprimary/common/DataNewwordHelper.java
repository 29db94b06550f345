/*
 * Reads and writes the new-word table in newword.db under Constant.WORDS_DIR_PATH. openNewword
 * must run before any other method, since each uses the database field it sets, and close releases
 * it. insertNewwordsData first asks existNewword, so through this path a word is stored at most
 * once per term and unit; queryNewwordsUnit turns rows back into NewWord objects and
 * deleteNewwordsData removes one by key.
 */
package com.privetia.englishprimary.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.englishprimary.model.NewWord;

import java.util.ArrayList;

/**
 * 生词本数据库帮助类（DataBaseFactory.initNewword 复制的 newword.db）
 */
public class DataNewwordHelper {
	/** insertNewwordsData 的返回值：该单元的生词本内已有该单词 */
	public static final long RESULT_EXIST = 200;

	/**
	 * Null until openNewword; close does not reset it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;

	public DataNewwordHelper() {
	}

	/**
	 * 打开生词本
	 */
	public void openNewword(Context context) {
		// The context argument is not used; the path comes from constants alone.
		mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_NEWWORD_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}

	/**
	 * 加入生词本
	 * 
	 * @return 200 已存在，1 加入成功，-1 失败
	 */
	public long insertNewwordsData(NewWord newWord) {
		if (existNewword(newWord)) {
			return RESULT_EXIST;
		}
		ContentValues values = new ContentValues();
		values.put(Constant.TABLE_NEWWORDS_TERM, newWord.getTerm());
		values.put(Constant.TABLE_NEWWORDS_UNIT, newWord.getUnit());
		values.put(Constant.TABLE_NEWWORDS_WORD, newWord.getWord());
		values.put(Constant.TABLE_NEWWORDS_YINBIAO, newWord.getYinbiao());
		values.put(Constant.TABLE_NEWWORDS_EXPLAIN, newWord.getExplain());
		values.put(Constant.TABLE_NEWWORDS_HAVEMORE, newWord.getHavemore());
		// SQLiteDatabase.insert gives the new row id or -1, folded here to 1 or -1; with
		// RESULT_EXIST that makes three outcomes, e.g. inserting the same word twice in term 1
		// unit 3 returns 200 the second time.
		return mSQLiteDatabase.insert(Constant.DB_TABLE_NEWWORDS, null, values) > 0 ? 1 : -1;
	}

	// 同一学期同一单元是否已有该单词
	private boolean existNewword(NewWord newWord) {
		String sql = "select " + Constant.TABLE_NEWWORDS_KEY_ID + " from " + Constant.DB_TABLE_NEWWORDS
				+ " where " + Constant.TABLE_NEWWORDS_TERM + "=? and " + Constant.TABLE_NEWWORDS_UNIT + "=? and "
				+ Constant.TABLE_NEWWORDS_WORD + "=? limit 1";
		// limit 1 stops at the first match, since only whether a row exists matters.
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(newWord.getTerm()),
				String.valueOf(newWord.getUnit()), newWord.getWord() });
		try {
			return cursor.getCount() > 0;
		} finally {
			// Closing in finally releases the cursor even if getCount throws.
			cursor.close();
		}
	}

	/**
	 * 查询某学期某单元的生词
	 */
	public ArrayList<NewWord> queryNewwordsUnit(int term, int unit) {
		ArrayList<NewWord> list = new ArrayList<NewWord>();
		String sql = "select * from " + Constant.DB_TABLE_NEWWORDS
				+ " where " + Constant.TABLE_NEWWORDS_TERM + "=? and " + Constant.TABLE_NEWWORDS_UNIT + "=?"
				+ " order by " + Constant.TABLE_NEWWORDS_KEY_ID;
		// Ordering by the key column keeps the list order stable between calls.
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(term), String.valueOf(unit) });
		try {
			while (cursor.moveToNext()) {
				NewWord newWord = new NewWord();
				newWord.setKey(cursor.getInt(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_KEY_ID)));
				newWord.setTerm(cursor.getInt(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_TERM)));
				newWord.setUnit(cursor.getInt(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_UNIT)));
				newWord.setWord(cursor.getString(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_WORD)));
				newWord.setYinbiao(cursor.getString(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_YINBIAO)));
				newWord.setExplain(cursor.getString(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_EXPLAIN)));
				String havemore = cursor.getString(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_HAVEMORE));
				// A NULL havemore column leaves NewWord's default "1" in place.
				if (havemore != null) {
					newWord.setHavemore(havemore);
				}
				list.add(newWord);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 从生词本删除
	 */
	public void deleteNewwordsData(int key) {
		// Deletes by key alone; a key with no row deletes nothing and reports nothing.
		mSQLiteDatabase.delete(Constant.DB_TABLE_NEWWORDS, Constant.TABLE_NEWWORDS_KEY_ID + "=?",
				new String[] { String.valueOf(key) });
	}
}
