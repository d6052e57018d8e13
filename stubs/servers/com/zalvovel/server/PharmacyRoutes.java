package com.zalvovel.server;

final class PharmacyRoutes {

    private PharmacyRoutes() {
    }

    static void install(MedAppServer server) {
    }
}
