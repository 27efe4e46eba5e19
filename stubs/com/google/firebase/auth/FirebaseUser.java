// Stand-in for Firebase Authentication's FirebaseUser: the signed-in account and its profile.
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String uid, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() { return uid; }
    public synchronized String getDisplayName() { return displayName; }
    public synchronized Uri getPhotoUrl() { return photoUrl; }

    /** Sets the fields the request names; the others stay. */
    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayNameSet) displayName = request.getDisplayName();
        if (request.photoUriSet) photoUrl = request.getPhotoUri();
        return Tasks.forResult(null);
    }
}
