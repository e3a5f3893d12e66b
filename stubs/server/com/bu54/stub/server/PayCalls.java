package com.bu54.stub.server;

/** Booking lessons, buying hours and paying (J21-J23, J25). */
class PayCalls {

	static void register(BackendStub stub) {
	}
}
