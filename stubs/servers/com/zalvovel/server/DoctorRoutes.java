package com.zalvovel.server;

final class DoctorRoutes {

    private DoctorRoutes() {
    }

    static void install(MedAppServer server) {
        DoctorPracticeRoutes.install(server);
        DoctorPatientRoutes.install(server);
    }
}
