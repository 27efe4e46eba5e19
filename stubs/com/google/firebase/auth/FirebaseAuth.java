// Stand-in for Firebase Authentication (sign-in services are not rebuilt here): signs in locally,
// with no server. An anonymous sign-in makes a new user; a Google credential signs in the account
// its ID token names (the token's "sub" claim, or the token itself when it is no JWT), new the first
// time that account is seen by this app.
package com.google.firebase.auth;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() { return getInstance(FirebaseApp.getInstance()); }

    public static FirebaseAuth getInstance(FirebaseApp app) { return app.service("auth", FirebaseAuth::new); }

    public synchronized FirebaseUser getCurrentUser() { return currentUser; }

    public synchronized void signOut() { currentUser = null; }

    public synchronized Task<AuthResult> signInAnonymously() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        return signIn(uid.toString(), null, null);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!(credential instanceof GoogleAuthCredential)) return Tasks.forException(new IllegalArgumentException("Unsupported credential: " + credential.getProvider()));
        String token = ((GoogleAuthCredential) credential).idToken;
        JSONObject claims = claims(token);
        String subject = claims.optString("sub", token);
        String name = claims.optString("name", null);
        String picture = claims.optString("picture", null);
        return signIn(hash(GoogleAuthProvider.PROVIDER_ID + subject), name, picture == null ? null : android.net.Uri.parse(picture));
    }

    private Task<AuthResult> signIn(String uid, String name, android.net.Uri photo) {
        boolean isNew = !accounts.containsKey(uid);
        if (isNew) accounts.put(uid, new FirebaseUser(uid, name, photo));
        currentUser = accounts.get(uid);
        FirebaseUser user = currentUser;
        return Tasks.forResult(new AuthResult() {
            @Override public FirebaseUser getUser() { return user; }
            @Override public AdditionalUserInfo getAdditionalUserInfo() { return () -> isNew; }
        });
    }

    /** The payload of a JWT (header.payload.signature), or no claims. */
    private static JSONObject claims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try {
            if (parts.length == 3) return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // not a JWT: the whole token names the account
        }
        return new JSONObject();
    }

    private static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt((digest[i] & 0xff) % UID_CHARS.length()));
            return uid.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
