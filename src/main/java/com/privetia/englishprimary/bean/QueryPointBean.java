/*
 * Query answer: LoadDataManager.getQueryPointBean fills code and msg through the parent class,
 * then countPoints, which stays 0 when the JSON lacks it.
 */
package com.privetia.englishprimary.bean;

/**
 * 查询学币的应答：countPoints 是服务器上的余额。
 */
public class QueryPointBean extends JsonResultBean {
	private int countPoints;

	public int getCountPoints() {
		return countPoints;
	}

	public void setCountPoints(int countPoints) {
		this.countPoints = countPoints;
	}

}
