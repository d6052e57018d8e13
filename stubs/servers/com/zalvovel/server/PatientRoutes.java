package com.zalvovel.server;

final class PatientRoutes {

    private PatientRoutes() {
    }

    static void install(MedAppServer server) {
    }
}
