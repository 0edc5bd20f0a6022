// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a location in the
// in-memory tree. Writes are stored at once; their Tasks and completion listeners finish on the
// main thread. null (or an empty map) removes the location.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.LocalTask;
import com.google.firebase.internal.Mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, new Spec());
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.parse(pathString, false));
        return new DatabaseReference(db, childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(db, path.subList(0, path.size() - 1));
    }

    /** A child at a new time-ordered key; nothing is written. */
    public DatabaseReference push() {
        return child(db.pushId());
    }

    public Task<Void> setValue(Object value) {
        db.write(path, stored(value));
        return LocalTask.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        db.write(path, stored(value));
        complete(listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Keys are paths below this location ("a/b"); all of them are written at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(FirebaseDatabase.parse(e.getKey(), false));
            paths.add(childPath);
            values.add(stored(e.getValue()));
        }
        db.write(paths, values);
        return LocalTask.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        updateChildren(update);
        complete(listener);
    }

    /**
     * The handler runs once on the current value (the in-memory tree is always up to date);
     * a handler that throws gets a DatabaseError and commits nothing.
     */
    public void runTransaction(final Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot snapshot = null;
        synchronized (db) {
            try {
                Transaction.Result result = handler.doTransaction(new MutableData(db.read(path)));
                if (result.success) {
                    db.write(path, result.node);
                    committed = true;
                }
                snapshot = new DataSnapshot(this, db.read(path));
            } catch (Throwable e) {
                error = DatabaseError.fromException(e);
            }
        }
        final DatabaseError finalError = error;
        final boolean finalCommitted = committed;
        final DataSnapshot finalSnapshot = snapshot;
        LocalTask.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(finalError, finalCommitted, finalSnapshot);
            }
        });
    }

    static Object stored(Object value) {
        return FirebaseDatabase.normalize(Mapper.serialize(value, false), System.currentTimeMillis());
    }

    private void complete(final CompletionListener listener) {
        LocalTask.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
