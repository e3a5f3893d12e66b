package com.bu54.stub.server;

/** Home, search and map (J11-J15). */
class SearchCalls {

	static void register(BackendStub stub) {
	}
}
