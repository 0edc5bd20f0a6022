// Stand-in for Firebase Storage (not served): objects are files under a local folder,
// <app files dir>/firebase-storage/<bucket>/<path> (java.io.tmpdir without an initialized app).
// getReference() is the bucket "default"; getReferenceFromUrl takes gs://<bucket>/<path> and the
// file URIs getDownloadUrl answers.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return (FirebaseStorage) FirebaseApp.getInstance().instance("storage", new FirebaseApp.Factory() {
            @Override
            public Object create() {
                return new FirebaseStorage();
            }
        });
    }

    public StorageReference getReference() {
        // Here the bucket is always "default", not the one named in the app's options as in the
        // real SDK.
        return new StorageReference(this, "default", "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String rootPath = root().getPath() + "/";
        if ("gs".equals(uri.getScheme()) && uri.getAuthority() != null) {
            return new StorageReference(this, uri.getAuthority(), "").child(uri.getPath() == null ? "" : uri.getPath());
        } else if ("file".equals(uri.getScheme()) && uri.getPath() != null && uri.getPath().startsWith(rootPath)) {
            String[] bucketAndPath = uri.getPath().substring(rootPath.length()).split("/", 2);
            return new StorageReference(this, bucketAndPath[0], "").child(bucketAndPath.length > 1 ? bucketAndPath[1] : "");
        }
        throw new IllegalArgumentException("The storage Uri could not be parsed.");
    }

    File root() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "firebase-storage");
    }

    Context context() {
        return FirebaseApp.getInstance().getApplicationContext();
    }
}
