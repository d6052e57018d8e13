package com.zalvovel.server;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void install(MedAppServer server) {
    }
}
