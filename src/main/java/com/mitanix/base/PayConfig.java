package com.mitanix.base;

/**
 * One purchasable item: its point id and its price.
 */
public class PayConfig {
	public String pointid;
	public String money;

	public PayConfig(String pointid, String money) {
		this.pointid = pointid;
		this.money = money;
	}
}
