// Stand-in (not served here) for Firebase Storage's FirebaseStorage. Local stand-in: objects are
// plain files in a local folder, <app files dir>/firebase-storage (java.io.tmpdir/firebase-storage
// when FirebaseApp has no context).
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        // A new instance on every call, all sharing one folder; Firebase returns the same instance
        // per app.
        Context context = FirebaseApp.getInstance().getApplicationContext();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new FirebaseStorage(new File(base, "firebase-storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }
}
