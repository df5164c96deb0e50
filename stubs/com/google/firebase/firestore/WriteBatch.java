// Stand-in for Cloud Firestore's WriteBatch: the writes are applied together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<Runnable> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.add(() -> documentRef.set(data, options));
        return this;
    }

    /**
     * Writes run at once and the task comes back already done, unlike Firestore's asynchronous
     * commit.
     */
    public Task<Void> commit() {
        synchronized (firestore) {
            for (Runnable write : writes) write.run();
        }
        return Tasks.forResult(null);
    }
}
