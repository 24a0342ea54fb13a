/*
 * Public-field holder for one contact message, with no behaviour of its own.
 */
package com.pelmetor.hb.DOM;

public class ContactUsData {
	public String udid;
	public String message;
	public String itemName;
	public String email;
	public String name;
}
