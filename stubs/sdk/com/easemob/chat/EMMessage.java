// Stand-in for the Easemob SDK's EMMessage: a chat message with its body, ends, time and attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	private MessageBody body;
	private String from;
	private String to;
	private long msgTime;
	boolean unread;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Direct direct) {
		this.direct = direct;
		msgTime = System.currentTimeMillis();
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(Direct.RECEIVE);
	}

	/** A message from the logged-in user; set its receiver with setTo. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(Direct.SEND);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (!(value instanceof String)) {
			throw new EaseMobException("no string attribute " + key);
		}
		return (String) value;
	}

	public int getIntAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (!(value instanceof Integer)) {
			throw new EaseMobException("no int attribute " + key);
		}
		return (Integer) value;
	}

	/** The other end of the chat: the sender of a received message, the receiver of a sent one. */
	String peer() {
		return direct == Direct.RECEIVE ? from : to;
	}
}
