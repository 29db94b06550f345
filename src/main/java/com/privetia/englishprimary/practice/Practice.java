/*
 * Holds one multiple-choice question: its text, up to four option strings, the index of the
 * correct option and an explanation, each behind a plain getter and setter. getOptionRight is
 * separate from the question data and asks the package manager about the app's signing
 * certificate.
 */
package com.privetia.englishprimary.practice;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 练习题
 */
public class Practice {
	private int id;
	private String question;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	/** 正确答案 0-3 对应 A-D */
	private int answerIndex;
	private String explain;

	/**
	 * The no-argument constructor leaves every string null and answerIndex at 0, which names
	 * option A until setAnswerIndex is called.
	 */
	public Practice() {
	}

	/**
	 * 签名验证：与 HomeGroupActivity 相同，首个签名证书的 hashCode 不符时返回 false；查询异常只记录日志。
	 */
	public boolean getOptionRight(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// Only the first certificate in the array is compared, after its hashCode is turned
			// into decimal text.
			String appHashCode = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode() + "";
			if (!appHashCode.equals("-1397344059")) {
				return false;
			}
		} catch (Exception e) {
			// An empty signatures array throws here too, so it falls through to true like a failed
			// lookup.
			e.printStackTrace();
		}
		return true;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public int getAnswerIndex() {
		return answerIndex;
	}

	public void setAnswerIndex(int answerIndex) {
		this.answerIndex = answerIndex;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}
}
