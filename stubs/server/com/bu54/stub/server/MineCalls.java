package com.bu54.stub.server;

/** The "mine" tab and the timetables (J19, J20). */
class MineCalls {

	static void register(BackendStub stub) {
	}
}
