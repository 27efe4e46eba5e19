// Stand-in for Cloud Storage's FileDownloadTask: here only its TaskSnapshot, the result of a
// download to a file (getFile gives a Task of it).
package com.google.firebase.storage;

public class FileDownloadTask {
    private FileDownloadTask() {}

    public static class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) { this.storage = storage; }

        public StorageReference getStorage() { return storage; }
    }
}
