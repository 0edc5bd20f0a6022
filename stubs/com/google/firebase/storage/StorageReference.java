// Stand-in for Firebase Storage's StorageReference (not served): a file under the stand-in's
// storage folder. Downloads of a missing object fail with StorageException.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.LocalTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
        StringBuilder childPath = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.length() == 0) continue;
            if (childPath.length() > 0) childPath.append('/');
            childPath.append(part);
        }
        return new StorageReference(storage, bucket, childPath.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return LocalTask.forException(notFound());
        }
        // The real SDK answers an https download URL; this answers a file: URI of the local copy.
        return LocalTask.forResult(Uri.fromFile(file));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        if (!file.isFile()) {
            return LocalTask.forException(notFound());
        } else if (file.length() > maxDownloadSizeBytes) {
            return LocalTask.forException(new StorageException("the maximum allowed size was exceeded."));
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return LocalTask.forResult(out.toByteArray());
        } catch (IOException e) {
            return LocalTask.forException(new StorageException(e.toString()));
        }
    }

    /** Copies the file (a file: or content: URI) into this object. */
    public UploadTask putFile(Uri uri) {
        // The copy runs on the calling thread and the task comes back already finished, whereas
        // the real upload runs in the background and reports progress.
        File file = file();
        file.getParentFile().mkdirs();
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : storage.context().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return new UploadTask(null);
        } catch (IOException | RuntimeException e) {
            file.delete();
            return new UploadTask(new StorageException(e.toString()));
        }
    }

    private File file() {
        return new File(new File(storage.root(), bucket), path);
    }

    private StorageException notFound() {
        return new StorageException("Object does not exist at location.");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
