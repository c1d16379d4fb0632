// Stand-in (not served here) for Firebase Storage's StorageReference. Local stand-in: the object at
// <path> is the file <storage folder>/<path>. putFile copies the Uri's file there and getFile copies
// it back; both copy at once and answer with a finished Task (failed when a file is missing).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Joins with one slash and no cleanup, so child("a/").child("b") gives "a//b", unlike
        // Firebase, which normalizes slashes.
        return new StorageReference(root, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getPath() {
        return "/" + path;
    }

    public UploadTask putFile(Uri uri) {
        try {
            copy(new File(uri.getPath()), new File(root, path));
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public FileDownloadTask getFile(File destinationFile) {
        File object = new File(root, path);
        try {
            if (!object.isFile()) {
                // Fails the task with FileNotFoundException, where Firebase fails it with a
                // StorageException whose code is ERROR_OBJECT_NOT_FOUND.
                throw new FileNotFoundException("Object does not exist at location: " + getPath());
            }
            copy(object, destinationFile);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.<FileDownloadTask.TaskSnapshot>forException(e));
        }
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
