/*
 * Spend answer: LoadDataManager.getSpendPointBean sets code and msg through the parent class, then
 * countPoints from the JSON field of that name.
 */
package com.privetia.englishprimary.bean;

/**
 * 消费学币的应答：countPoints 是扣除后服务器上的余额（余额不足时为未扣的余额）。
 */
public class ChangePointBean extends JsonResultBean {
	private int countPoints;

	public int getCountPoints() {
		return countPoints;
	}

	public void setCountPoints(int countPoints) {
		this.countPoints = countPoints;
	}

}
