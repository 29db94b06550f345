/*
 * Base of every answer bean: LoadDataManager.fill sets code from the JSON, using -1 when the field
 * is absent so that a missing code reads as failure, and sets msg.
 */
package com.privetia.englishprimary.bean;

/**
 * 服务器的通用应答：code 为 0 表示成功，否则 msg 是给用户看的原因。
 */
public class JsonResultBean {
	private int code;
	private String msg;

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

}
