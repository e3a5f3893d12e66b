/*
 * Table of network error conditions, each tying a message string to an ErrorType category and a
 * numeric code. Getters expose the three values. fromCode turns a code from a reply back into its
 * constant by testing each constant's code in turn. A caller can go from a code to its category
 * with fromCode(code).getType(), or to its message string with getMsg().
 */
package com.bu54.nett;

/**
 * 错误类型
 * 定义了网络返回的错误消息类型,返回消息中存放 error(消息类型,code(错误代码)
 *
 */
public enum PacketError {

    /**
     * Each constant lists message, category, then code, matching the constructor's parameter order
     * rather than the order in which the fields are declared below.
     */
    ok("ok", ErrorType.ok, 2001),//请求执行成功且没有任何异常
    bad_request("bad-request",
            ErrorType.modify, 4001),//错误的请求
    conflict(
            "conflict",
            ErrorType.cancel, 4091),//请求的资源不适于当前状态
    feature_not_implemented(
            "feature-not-implemented",
            ErrorType.cancel, 5011),

    forbidden(
            "forbidden",
            ErrorType.auth, 4031),
    gone("gone", ErrorType.modify, 3021),//不可达地址
    internal_server_error(
            "internal-server-error",
            ErrorType.wait, 5001),
    item_not_found("item-not-found", ErrorType.cancel, 4041),
    /**
     * user_not_found shares the modify category with bad_request but has its own code, 4002, so
     * fromCode keeps the two apart.
     */
    user_not_found("user-not-found", ErrorType.modify, 4002),
    not_acceptable("not-acceptable",
            ErrorType.modify, 4061),
    not_allowed("not-allowed",
            ErrorType.cancel, 4051),
    not_authorized(
            "not-authorized",
            ErrorType.auth, 4011),
    payment_required(
            "payment-required",
            ErrorType.auth, 4021),
    recipient_unavailable(
            "recipient-unavailable",
            ErrorType.wait, 4042),
    redirect("redirect", ErrorType.modify, 3022),
    registration_required(
            "registration-required",
            ErrorType.auth, 4071),
    remote_server_not_found(
            "remote-server-not-found",
            ErrorType.cancel, 4043),
    remote_server_timeout(
            "remote-server-timeout",
            ErrorType.wait, 5041),
    resource_constraint(
            "resource-constraint",
            ErrorType.wait, 5002),
    service_unavailable(
            "service-unavailable",
            ErrorType.cancel, 5031),
    subscription_required(
            "subscription-required",
            ErrorType.auth, 4072),
    undefined_condition(
            "undefined-condition",
            ErrorType.wait, 5003),
    unexpected_request(
            "unexpected-request",
            ErrorType.wait, 4003);


    /**
     * All three fields are set once by the constructor. code is a boxed Integer filled from an int
     * parameter, so it is never null for any constant, and getCode can unbox it without risk of a
     * NullPointerException.
     */
    ErrorType type;
    String msg;
    Integer code;


    private PacketError(String msg, ErrorType type, int code) {
        this.code = code;
        this.type = type;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ErrorType getType() {
        return type;
    }

    /**
     * 根据code值返回对应的错误类型PacketError
     *
     * @param errorCode XMPP中消息的错误CODE值
     * @return PacketError
     */
    public static PacketError fromCode(int errorCode) {
        // All 23 constants have distinct codes, so the order of the tests below does not change
        // which constant is returned. A lookup of an unknown code makes all 23 comparisons before
        // throwing.
        PacketError result;
        // This first test reads the field directly while the rest call getCode, but both compare
        // the same unboxed value.
        if (PacketError.bad_request.code == errorCode) {
            result = PacketError.bad_request;
        } else if (PacketError.conflict.getCode() == errorCode) {
            result = PacketError.conflict;
        } else if (PacketError.feature_not_implemented.getCode() == errorCode) {
            result = PacketError.feature_not_implemented;
        } else if (PacketError.forbidden.getCode() == errorCode) {
            result = PacketError.forbidden;
        } else if (PacketError.gone.getCode() == errorCode) {
            result = PacketError.gone;
        } else if (PacketError.internal_server_error.getCode() == errorCode) {
            result = PacketError.internal_server_error;
        } else if (PacketError.item_not_found.getCode() == errorCode) {
            // Example: fromCode(4041) fails every earlier test and lands here. The returned
            // constant's getType() is cancel and its getMsg() is "item-not-found".
            result = PacketError.item_not_found;
        } else if (PacketError.not_acceptable.getCode() == errorCode) {
            result = PacketError.not_acceptable;
        } else if (PacketError.not_allowed.getCode() == errorCode) {
            result = PacketError.not_allowed;
        } else if (PacketError.not_authorized.getCode() == errorCode) {
            result = PacketError.not_authorized;
        } else if (PacketError.payment_required.getCode() == errorCode) {
            result = PacketError.payment_required;
        } else if (PacketError.recipient_unavailable.getCode() == errorCode) {
            result = PacketError.recipient_unavailable;
        } else if (PacketError.redirect.getCode() == errorCode) {
            result = PacketError.redirect;
        } else if (PacketError.registration_required.getCode() == errorCode) {
            result = PacketError.registration_required;
        } else if (PacketError.remote_server_not_found.getCode() == errorCode) {
            result = PacketError.remote_server_not_found;
        } else if (PacketError.remote_server_timeout.getCode() == errorCode) {
            result = PacketError.remote_server_timeout;
        } else if (PacketError.resource_constraint.getCode() == errorCode) {
            result = PacketError.resource_constraint;
        } else if (PacketError.service_unavailable.getCode() == errorCode) {
            result = PacketError.service_unavailable;
        } else if (PacketError.subscription_required.getCode() == errorCode) {
            result = PacketError.subscription_required;
        } else if (PacketError.undefined_condition.getCode() == errorCode) {
            result = PacketError.undefined_condition;
        } else if (PacketError.unexpected_request.getCode() == errorCode) {
            result = PacketError.unexpected_request;
        } else if (PacketError.ok.getCode() == errorCode) {
            // ok (2001) and user_not_found (4002) are tested last, so they are reached only after
            // every other code has failed to match.
            result = PacketError.ok;
        } else if (PacketError.user_not_found.getCode() == errorCode) {
            result = PacketError.user_not_found;
        } else {
            // Any unknown code throws here.
            throw new IllegalArgumentException("Code invalid:" + errorCode);
        }
        return result;
    }
}
