// Stand-in for a Firebase Storage reference (firebase-storage is not served here): a file under the
// folder of the FirebaseStorage stand-in.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    /**
     * Opens the referenced file, in place of a download.
     */
    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && file.equals(((StorageReference) other).file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
