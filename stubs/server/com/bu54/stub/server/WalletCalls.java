package com.bu54.stub.server;

/** Wallet, bank cards, withdrawal, pay password and coupons (J26-J30). */
class WalletCalls {

	static void register(BackendStub stub) {
	}
}
