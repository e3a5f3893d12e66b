// Stand-in for the Easemob SDK's EaseMobException: thrown for a missing message attribute.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
