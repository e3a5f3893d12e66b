package com.bu54.util;

/** Names used with the main SharedPreferences file. */
public class Constants {

	/** The SharedPreferences file that holds the saved account. */
	public static final String PREFRENCE_NAME_MAIN = "bu54_main";
	/** Key of the saved account: a JSON object with the two keys below. */
	public static final String PREFRENCE_NAME_ACCOUNT = "account";
	public static final String PREFRENCE_NAME_USERNAME = "username";
	public static final String PREFRENCE_NAME_PASSWORD = "password";
	public static final String PREFRENCE_NAME_SAVE_PASSWORD = "save_password";
}
