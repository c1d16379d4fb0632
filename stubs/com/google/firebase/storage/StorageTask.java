// Stand-in (not served here) for Firebase Storage's StorageTask, the Task base of UploadTask and
// FileDownloadTask. Local stand-in: every Task call goes to the real GMS Task it wraps.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public abstract class StorageTask<ResultT> extends Task<ResultT> {
    private final Task<ResultT> task;

    StorageTask(Task<ResultT> task) {
        this.task = task;
    }

    /**
     * Only Task's abstract methods are forwarded; addOnCompleteListener, continueWith and the like
     * fall to Task's defaults, which throw UnsupportedOperationException, while Firebase's
     * StorageTask supports them. Listener calls return the wrapped Task, not this StorageTask as
     * in Firebase.
     */
    @Override
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        return task.addOnFailureListener(listener);
    }

    @Override
    public Task<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return task.addOnFailureListener(activity, listener);
    }

    @Override
    public Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return task.addOnFailureListener(executor, listener);
    }

    @Override
    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        return task.addOnSuccessListener(listener);
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        return task.addOnSuccessListener(activity, listener);
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        return task.addOnSuccessListener(executor, listener);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public ResultT getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }
}
