package com.bu54.stub.server;

/** Teacher detail, people, messages, chat and web pages (J9, J10, J16-J18). */
class TeacherCalls {

	static void register(BackendStub stub) {
	}
}
