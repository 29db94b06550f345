/*
 * Works on two databases under Constant.WORDS_DIR_PATH: the question bank opened by open, and the
 * wrong-answer book opened or created by openErrorDb. Both hold the same practice table, so the
 * shared query method reads either one; updatePracticeToError writes the bank and
 * deleteErrorPractice writes the book. Each method needs its database opened first, and close
 * releases both and resets the fields, so a second close does nothing.
 */
package com.privetia.englishprimary.practice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.englishprimary.common.Constant;

import java.util.ArrayList;

/**
 * 练习题数据库帮助类：题库（DataBaseFactory.initPractice 复制的 en_primary_practice09_t02.db）和错题本（word_error.db）
 */
public class DataPracticeHelper {
	private SQLiteDatabase practiceDb = null;
	private SQLiteDatabase errorDb = null;

	public DataPracticeHelper() {
	}

	/**
	 * 打开题库
	 */
	public void open(Context context) {
		// context is unused; the bank must already exist at the path, because OPEN_READWRITE does
		// not create it.
		practiceDb = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_PRACTICE, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * 打开错题本，没有则创建
	 */
	public void openErrorDb(Context context) {
		errorDb = SQLiteDatabase.openOrCreateDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_PRACTICE_ERROR, null);
		// IF NOT EXISTS leaves an existing table as it is; the columns match what query reads,
		// with error defaulting to 0.
		errorDb.execSQL("CREATE TABLE IF NOT EXISTS " + Constant.DB_TABLE_PRACTICE + " ("
				+ Constant.TABLE_PRACTICE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Constant.TABLE_PRACTICE_TERM + " INTEGER, "
				+ Constant.TABLE_PRACTICE_UNIT + " INTEGER, "
				+ Constant.TABLE_PRACTICE_QUESTION + " TEXT, "
				+ Constant.TABLE_PRACTICE_OPTION1 + " TEXT, "
				+ Constant.TABLE_PRACTICE_OPTION2 + " TEXT, "
				+ Constant.TABLE_PRACTICE_OPTION3 + " TEXT, "
				+ Constant.TABLE_PRACTICE_OPTION4 + " TEXT, "
				+ Constant.TABLE_PRACTICE_ANSWER + " INTEGER, "
				+ Constant.TABLE_PRACTICE_EXPLAIN + " TEXT, "
				+ Constant.TABLE_PRACTICE_ERROR + " INTEGER NOT NULL DEFAULT 0)");
	}

	/**
	 * 查询某学期某单元的题目（不含已移到回收站的，error=2）
	 */
	public ArrayList<Practice> queryPracticeUnit(int term, int unit) {
		// error<>2 drops recycled questions; a NULL error is dropped too, since NULL<>2 is not
		// true in SQL.
		String sql = "select * from " + Constant.DB_TABLE_PRACTICE
				+ " where " + Constant.TABLE_PRACTICE_TERM + "=? and " + Constant.TABLE_PRACTICE_UNIT + "=?"
				+ " and " + Constant.TABLE_PRACTICE_ERROR + "<>2"
				+ " order by " + Constant.TABLE_PRACTICE_ID;
		return query(practiceDb, sql, term, unit);
	}

	/**
	 * 查询错题本中某学期某单元的题目
	 */
	public ArrayList<Practice> queryPracticeError(int term, int unit) {
		// The book has no error filter, so every row for the term and unit comes back.
		String sql = "select * from " + Constant.DB_TABLE_PRACTICE
				+ " where " + Constant.TABLE_PRACTICE_TERM + "=? and " + Constant.TABLE_PRACTICE_UNIT + "=?"
				+ " order by " + Constant.TABLE_PRACTICE_ID;
		return query(errorDb, sql, term, unit);
	}

	private ArrayList<Practice> query(SQLiteDatabase db, String sql, int term, int unit) {
		ArrayList<Practice> list = new ArrayList<Practice>();
		// Only id, question, the four options, answer and explanation are copied; term, unit and
		// error stay unset on each Practice.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(term), String.valueOf(unit) });
		try {
			while (cursor.moveToNext()) {
				Practice practice = new Practice();
				practice.setId(cursor.getInt(cursor.getColumnIndex(Constant.TABLE_PRACTICE_ID)));
				practice.setQuestion(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_QUESTION)));
				practice.setOption1(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION1)));
				practice.setOption2(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION2)));
				practice.setOption3(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION3)));
				practice.setOption4(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION4)));
				practice.setAnswerIndex(cursor.getInt(cursor.getColumnIndex(Constant.TABLE_PRACTICE_ANSWER)));
				practice.setExplain(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_EXPLAIN)));
				list.add(practice);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 设置题库中该题的 error 标记（2 = 移到回收站）
	 */
	public boolean updatePracticeToError(Practice model, int flag) {
		ContentValues values = new ContentValues();
		values.put(Constant.TABLE_PRACTICE_ERROR, flag);
		// True when at least one row had the id; only the bank is changed, and the book is not
		// touched.
		return practiceDb.update(Constant.DB_TABLE_PRACTICE, values, Constant.TABLE_PRACTICE_ID + "=?",
				new String[] { String.valueOf(model.getId()) }) > 0;
	}

	/**
	 * 从错题本删除
	 */
	public void deleteErrorPractice(int id) {
		// An id with no row deletes nothing and reports nothing.
		errorDb.delete(Constant.DB_TABLE_PRACTICE, Constant.TABLE_PRACTICE_ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * 关闭题库和错题本
	 */
	public void close() {
		if (practiceDb != null) {
			practiceDb.close();
			practiceDb = null;
		}
		if (errorDb != null) {
			errorDb.close();
			errorDb = null;
		}
	}
}
