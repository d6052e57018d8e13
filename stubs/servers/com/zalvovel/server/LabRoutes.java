package com.zalvovel.server;

final class LabRoutes {

    private LabRoutes() {
    }

    static void install(MedAppServer server) {
    }
}
