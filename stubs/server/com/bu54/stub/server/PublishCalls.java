package com.bu54.stub.server;

/** Publishing a course (J41). */
class PublishCalls {

	static void register(BackendStub stub) {
	}
}
