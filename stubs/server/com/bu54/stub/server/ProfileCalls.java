package com.bu54.stub.server;

/** Teacher profile centre, edits, no-disturb, protection and tips (J32, J36-J40, J44). */
class ProfileCalls {

	static void register(BackendStub stub) {
	}
}
