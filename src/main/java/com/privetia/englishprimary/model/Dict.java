/*
 * Plain holder of four strings for a dictionary entry; each field is null until its setter runs,
 * and no logic links them.
 */
package com.privetia.englishprimary.model;

/**
 * 词典释义
 */
public class Dict {
	private String english;
	private String chinese;
	private String useMethod;
	private String example;

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getUseMethod() {
		return useMethod;
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}
}
