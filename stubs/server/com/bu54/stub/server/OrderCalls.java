package com.bu54.stub.server;

/** Orders, course cards, lessons and complaints (J24, J31, J33, J42). */
class OrderCalls {

	static void register(BackendStub stub) {
	}
}
