// Stand-in for Firebase's InstanceIdResult (com.google.firebase:firebase-iid): an instance id and its token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
