/*
 * Serializable invoice record tied to an order and the user who created it. It holds the invoice
 * type, header and content plus a mailing address made of street, city, province and code. All are
 * Strings with public fields and accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class Invoices implements Serializable {

	/**
	 * Shares its serialVersionUID value with InvoicesVO; the two are distinct classes, so each
	 * value only governs that class's own serialized form.
	 */
	private static final long serialVersionUID = 6667935867395009296L;
	
	public String pid;
	
	/**
	 * Id of the user who created the invoice request.
	 */
	public String create_user_id;
	
	public String order_id;
	
	/**
	 * Kept as a String, so empty, "0" and "1" are told apart as text, and null is one more
	 * distinct state.
	 */
	public String invoices_type;// '':表示不需要发票，0：表示普通发票；1：表示增值税发票

	public String invoices_head;

	public String invoices_content;

	public String address;

	public String city;

	public String provice;

	/**
	 * code is a plain String, and no format is checked here.
	 */
	public String code;
	
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCreate_user_id() {
		return create_user_id;
	}

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getInvoices_type() {
		return invoices_type;
	}

	public void setInvoices_type(String invoices_type) {
		this.invoices_type = invoices_type;
	}

	public String getInvoices_head() {
		return invoices_head;
	}

	public void setInvoices_head(String invoices_head) {
		this.invoices_head = invoices_head;
	}

	public String getInvoices_content() {
		return invoices_content;
	}

	public void setInvoices_content(String invoices_content) {
		this.invoices_content = invoices_content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvice() {
		return provice;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
