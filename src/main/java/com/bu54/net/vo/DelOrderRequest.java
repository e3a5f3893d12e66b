package com.bu54.net.vo;

/** Carries the same userId and orderId as DetailRequest. */
public class DelOrderRequest extends DetailRequest {
}
