package com.privetia.englishprimary.bean;

/**
 * 价格表（PriceInfoBean.saleList）中的一项学币套餐。至今没有代码读取它的字段。
 */
public class SaleBean {

}
