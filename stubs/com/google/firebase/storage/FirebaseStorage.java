// Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served here): the
// bucket is a local folder, named by the system property firebase.storage.dir (default
// stubs/storage, which holds a placeholder Images/<chakra>.webp for each of the seven chakras).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(System.getProperty("firebase.storage.dir", "stubs/storage")));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
