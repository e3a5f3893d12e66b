package com.bu54.stub.server;

/** Student profile and ratings (J45-J47). */
class StudentCalls {

	static void register(BackendStub stub) {
	}
}
