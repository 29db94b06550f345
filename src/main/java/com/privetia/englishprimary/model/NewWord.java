/*
 * One row of the new-word table: DataNewwordHelper fills key from the id column when reading, and
 * its existence check matches term, unit and word together, so those three identify a word in the
 * book.
 */
package com.privetia.englishprimary.model;

/**
 * 生词
 */
public class NewWord {
	/**
	 * Stays 0 on a NewWord built for insertion, since insertNewwordsData does not write the new id
	 * back.
	 */
	private int key;
	private int term;
	private int unit;
	private String word;
	private String yinbiao;
	private String explain;
	/** "0" = 词典有更多释义，"1" = 没有 */
	private String havemore = "1";

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getYinbiao() {
		return yinbiao;
	}

	public void setYinbiao(String yinbiao) {
		this.yinbiao = yinbiao;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getHavemore() {
		return havemore;
	}

	public void setHavemore(String havemore) {
		this.havemore = havemore;
	}
}
