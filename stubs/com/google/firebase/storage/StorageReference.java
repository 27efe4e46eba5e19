// Stand-in for Cloud Storage's StorageReference: a file path in a bucket of the in-memory storage.
// Uploads and downloads complete at once.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String s : pathString.split("/")) if (!s.isEmpty()) p.append(p.length() == 0 ? "" : "/").append(s);
        return new StorageReference(storage, bucket, p.toString());
    }

    public FirebaseStorage getStorage() { return storage; }

    private String key() { return bucket + "/" + path; }

    /**
     * This returns a plain Task that has already finished, where Firebase returns an UploadTask
     * whose progress can be listened to, paused or cancelled; putFile and getFile likewise give no
     * UploadTask or FileDownloadTask.
     */
    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        synchronized (storage) { storage.files.put(key(), bytes.clone()); }
        return Tasks.forResult(new UploadTask.TaskSnapshot(this));
    }

    /** Reads the file or content Uri through the app's ContentResolver. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try (InputStream in = storage.getApp().getApplicationContext().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new java.io.FileNotFoundException(uri.toString());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return putBytes(out.toByteArray());
        } catch (Exception e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, "Could not read " + uri, e));
        }
    }

    /** Fails when the file is larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes = stored();
        if (bytes == null) return Tasks.forException(notFound());
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, "An unknown error occurred",
                    new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded.")));
        }
        return Tasks.forResult(bytes.clone());
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        byte[] bytes = stored();
        if (bytes == null) return Tasks.forException(notFound());
        try (OutputStream out = new FileOutputStream(destination)) {
            out.write(bytes);
        } catch (Exception e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, "Could not write " + destination, e));
        }
        return Tasks.forResult(new FileDownloadTask.TaskSnapshot(this));
    }

    /** gs://bucket/path; getReferenceFromUrl reads it back. */
    public Task<Uri> getDownloadUrl() {
        if (stored() == null) return Tasks.forException(notFound());
        return Tasks.forResult(Uri.parse("gs://" + key()));
    }

    private byte[] stored() {
        synchronized (storage) { return storage.files.get(key()); }
    }

    private StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.", null);
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    @Override public String toString() { return "gs://" + key(); }
}
