// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), the push-token
// service. The served firebase-iid class needs firebase-common's FirebaseApp and a configured
// Firebase project at run time, neither of which the build has; this plain stand-in lets the code
// run: one instance whose token is made once.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
