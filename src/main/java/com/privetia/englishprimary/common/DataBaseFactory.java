/*
 * Copies SQLite files bundled as raw resources into WORDS_DIR_PATH the first time they are needed:
 * the new-word book, the practice questions and the dictionary. Each initializer builds the target
 * path, creates the directory if it is missing, skips the copy when the file already exists, and
 * otherwise streams the resource out in 1024-byte chunks. The methods are static and synchronized
 * on the class, so two threads cannot copy files at the same moment. WORDS_DIR_PATH must be
 * assigned before any of them runs.
 */
package com.privetia.englishprimary.common;

import android.app.Activity;
import android.content.Context;

import com.privetia.englishprimary.R;
import com.privetia.englishprimary.practice.Practice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库工厂
 */
public class DataBaseFactory {

	// 初始化生词本
	public static synchronized void	initNewword(Context context) {
		String fileName = Constant.WORDS_DIR_PATH + "/" + Constant.DB_NEWWORD_NAME;// 数据库地址
		boolean dbExist = false;
		File dbDir = new File(Constant.WORDS_DIR_PATH);// 数据库所在目录
		if (!dbDir.exists()) {
			// mkdir creates only the last path level. If the parent is missing it fails, and the
			// FileOutputStream below throws FileNotFoundException, which is printed and leaves no
			// file. A directory created here is new, so the file check is skipped.
			dbDir.mkdir();
		} else {
			File dbFile = new File(fileName);// 数据库
			if (dbFile.exists()) {
				dbExist = true;
			}
		}
		// The copy runs only when the file is absent. Any existing file is never replaced; a
		// partial file left by an IOException during the copy is deleted.
		if (!dbExist) {//当数据库文件不存在的时候
			InputStream is = context.getResources().openRawResource(  R.raw.newword);// 读入数据库
			
			OutputStream os = null;// 输出到手机
			try {
				os = new FileOutputStream(fileName);
				byte[] buffer = new byte[1024];
				int length;

				// read returns -1 at the end of the stream, which ends the loop; a 2500-byte
				// resource is written as chunks of 1024, 1024 and 452 bytes.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				new File(fileName).delete();
			} finally {
				try {
					if (os != null) {
						// Flushing and closing happen in finally so the stream is released on
						// every path, and any close failure is swallowed.
						os.flush();
						os.close();
					}
				} catch (IOException e) {
				}
				try {
					is.close();
				} catch (IOException e2) {
				}
			}
		}

	}
	// 初始化练习db
	public static synchronized void	initPractice(Context context) {
		String fileName = Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_PRACTICE;// 数据库地址
		Practice practice = new Practice();
		// getOptionRight gates the screen. finish() on a false result only schedules the activity
		// to close; it does not leave this method, and the copy below still runs. The cast needs
		// the context to be an Activity.
		boolean isOpenApp = practice.getOptionRight(context);
		if(!isOpenApp){
			((Activity) context).finish();
		}
		boolean dbExist = false;
		File dbDir = new File(Constant.WORDS_DIR_PATH);// 数据库所在目录
		if (!dbDir.exists()) {
			dbDir.mkdir();
		} else {
			File dbFile = new File(fileName);// 数据库
			if (dbFile.exists()) {
				dbExist = true;
			}
		}

		if (!dbExist) {//当数据库文件不存在的时候
			// The resource is copied under the DB_DB_PRACTICE file name, and later opens look for
			// the file by that name.
			InputStream is = context.getResources().openRawResource(R.raw.en_primary_practice09_t02);// 读入数据库
			OutputStream os = null;// 输出到手机

			try {
				os = new FileOutputStream(fileName);
				byte[] buffer = new byte[1024];
				int length;

				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				new File(fileName).delete();
			} finally {
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (IOException e) {
				}
				try {
					is.close();
				} catch (IOException e2) {
				}
			}
		}

	}
	
	// 初始化练习错题db
	public static void	initPracticeError(Context context) {
	}
	
	// 初始化字典
	public static synchronized void	initDict(Context context) {
		// This is the file that DataBaseHelper.open reads, so initDict has to run first.
		String fileName = Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME;// 数据库地址
		boolean dbExist = false;
		File dbDir = new File(Constant.WORDS_DIR_PATH);// 数据库所在目录
		if (!dbDir.exists()) {
			dbDir.mkdir();
		} else {
			File dbFile = new File(fileName);// 数据库
			if (dbFile.exists()) {
				dbExist = true;
			}
		}

		if (!dbExist) {//当数据库文件不存在的时候
			InputStream is = context.getResources().openRawResource(R.raw.dict);// 读入数据库
			OutputStream os = null;// 输出到手机

			try {
				os = new FileOutputStream(fileName);
				byte[] buffer = new byte[1024];
				int length;

				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Deleting the partial file means the next call finds no file and copies again,
				// rather than treating a truncated file as present.
				new File(fileName).delete();
			} finally {
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (IOException e) {
				}
				try {
					is.close();
				} catch (IOException e2) {
				}
			}
		}
	}

}
