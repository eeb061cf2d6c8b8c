// Stand-in for Firebase instance id, whose SDK needs Google Play services and Google's servers:
// the result of FirebaseInstanceId.getInstanceId.
package com.google.firebase.iid;

public final class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
