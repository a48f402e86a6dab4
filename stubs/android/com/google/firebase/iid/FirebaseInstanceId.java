// Stand-in for Firebase's instance id (com.google.firebase:firebase-iid), which needs Google's
// servers: it issues a token of its own on request and forgets it when the instance id is deleted.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String id;
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The instance id and its token, issuing both when none exists. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            token = id + ":" + UUID.randomUUID().toString().replace("-", "");
        }
        final String issuedId = id;
        final String issuedToken = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return issuedId;
            }

            @Override
            public String getToken() {
                return issuedToken;
            }
        });
    }

    /** Forgets the instance id and its token; the next getInstanceId issues new ones. */
    public synchronized void deleteInstanceId() throws IOException {
        id = null;
        token = null;
    }
}
