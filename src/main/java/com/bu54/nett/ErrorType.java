/*
 * Maps XMPP error type strings to enum constants and back. fromXMPP compares its input with each
 * constant's toXMPP value, and toXMPP returns the stored string.
 */
package com.bu54.nett;

/**
 * XMPP内置的错误通知类型
 *
 */
public enum ErrorType {

    ok("ok"),
    cancel("cancel"),
    /**
     * The constant name differs from its wire string, so "continue" parses to continue_processing.
     */
    continue_processing("continue"),
    modify("modify"),
    auth("auth"),
    wait("wait");

    private String value;

    private ErrorType(String value) {
        this.value = value;
    }

    /**
     * 根据字符串得到相应的错误类型ErrorType
     *
     * @param errorType 错误类型标识
     * @return ErrorType 消息类型
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public static ErrorType fromXMPP(String errorType) {
        if (errorType == null) {
            throw new NullPointerException();
        }
        // Lowercasing first makes the match case-insensitive, so "WAIT" also yields wait.
        String errorType_lower = errorType.toLowerCase();
        ErrorType result;
        if (ErrorType.ok.toXMPP().equals(errorType_lower)) {
            result = ErrorType.ok;
        } else if (ErrorType.cancel.toXMPP().equals(errorType_lower)) {
            result = ErrorType.cancel;
        } else if (ErrorType.continue_processing.toXMPP().equals(errorType_lower)) {
            result = ErrorType.continue_processing;
        } else if (ErrorType.modify.toXMPP().equals(errorType_lower)) {
            result = ErrorType.modify;
        } else if (ErrorType.auth.toXMPP().equals(errorType_lower)) {
            result = ErrorType.auth;
        } else if (ErrorType.wait.toXMPP().equals(errorType_lower)) {
            result = ErrorType.wait;
        } else {
            // Null was rejected above with NullPointerException, so only a non-null string with no
            // match, such as "retry", reaches this throw.
            throw new IllegalArgumentException("Type invalid:" + errorType_lower);
        }
        return result;
    }

    public String toXMPP() {
        return value;
    }
}
