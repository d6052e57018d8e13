package com.zalvovel.server;

final class PartnerRoutes {

    private PartnerRoutes() {
    }

    static void install(MedAppServer server) {
    }
}
