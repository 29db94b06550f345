/*
 * Holds a result made of an int code, a message string, a list of SaleBean entries and four int
 * values named for payment channels; each field has a plain getter and setter, and no value is
 * checked or converted.
 */
package com.privetia.englishprimary.bean;

import java.util.ArrayList;

public class PriceInfoBean {
	private int code;
	private String msg;
	private ArrayList<SaleBean> saleList;
	private int alipay;
	private int cardpay;
	private int wechatpay;
	private int liyupay;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<SaleBean> getSaleList() {
		return saleList;
	}

	/**
	 * Keeps the given list reference itself, so later changes to that list show through
	 * getSaleList.
	 */
	public void setSaleList(ArrayList<SaleBean> saleList) {
		this.saleList = saleList;
	}

	public int getAlipay() {
		return alipay;
	}

	public void setAlipay(int alipay) {
		this.alipay = alipay;
	}

	public int getCardpay() {
		return cardpay;
	}

	public void setCardpay(int cardpay) {
		this.cardpay = cardpay;
	}

	public int getWechatpay() {
		return wechatpay;
	}

	public void setWechatpay(int wechatpay) {
		this.wechatpay = wechatpay;
	}

	public int getLiyupay() {
		return liyupay;
	}

	public void setLiyupay(int liyupay) {
		this.liyupay = liyupay;
	}

}
