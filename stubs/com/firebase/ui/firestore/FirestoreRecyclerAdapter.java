// Stand-in for FirebaseUI's FirestoreRecyclerAdapter (a RecyclerView adapter kept in step with a live query); not the real library.
package com.firebase.ui.firestore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Query query;
    private final ObservableSnapshotArray<T> snapshots;
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        query = options.query;
        snapshots = new ObservableSnapshotArray<>(options.modelClass);
    }

    /** Listens to the query; each new result replaces the items and refreshes the list (on the main thread). */
    public void startListening() {
        if (registration == null) {
            // Each result replaces all items and refreshes the whole list, and errors are dropped;
            // FirebaseUI reports insertions, changes, moves and removals one by one and passes
            // errors to onError.
            registration = query.addSnapshotListener((result, error) -> {
                if (result != null) {
                    snapshots.snapshots = result.getDocuments();
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
        snapshots.snapshots = new ArrayList<>();
        notifyDataSetChanged();
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
