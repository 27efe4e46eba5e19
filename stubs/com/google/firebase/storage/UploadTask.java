// Stand-in for Cloud Storage's UploadTask: here only its TaskSnapshot, the result of an upload
// (putBytes / putFile give a Task of it).
package com.google.firebase.storage;

public class UploadTask {
    private UploadTask() {}

    public static class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) { this.storage = storage; }

        public StorageReference getStorage() { return storage; }
    }
}
