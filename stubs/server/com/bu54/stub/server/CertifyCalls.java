package com.bu54.stub.server;

/** Teacher certification, result images and uploads (J34, J35, J43). */
class CertifyCalls {

	static void register(BackendStub stub) {
	}
}
