/*
 * Serializable holder for a single int setting, ifkq, which reads 0 until it is set.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class ConfigVO implements Serializable {

	private static final long serialVersionUID = 8943148122070054280L;
	
	private int ifkq;

	public int getIfkq() {
		return ifkq;
	}

	public void setIfkq(int ifkq) {
		this.ifkq = ifkq;
	}
	

}
