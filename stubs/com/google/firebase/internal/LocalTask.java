// Part of the Firebase stand-ins (not a Firebase class): the finished Task every stand-in call
// returns (the in-process back ends answer at once). Listeners run on the main thread through the
// main looper, as play-services-tasks runs them; Activity-bound ones are skipped once the activity
// is destroyed. play-services-tasks' own Tasks/TaskCompletionSource and Activity-bound listeners
// need play-services-basement (Preconditions, LifecycleCallback), which is not on the class path.
package com.google.firebase.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class LocalTask<TResult> extends Task<TResult> {
    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            post(command);
        }
    };

    private final TResult result;
    private final Exception exception;

    protected LocalTask(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new LocalTask<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new LocalTask<>(null, e);
    }

    /** Runs r later on the main thread, where Firebase delivers its callbacks. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(MAIN, listener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(MAIN, new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (!activity.isDestroyed()) listener.onComplete(task);
            }
        });
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, final OnCompleteListener<TResult> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(LocalTask.this);
            }
        });
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(MAIN, listener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(MAIN, new OnSuccessListener<TResult>() {
            @Override
            public void onSuccess(TResult result) {
                if (!activity.isDestroyed()) listener.onSuccess(result);
            }
        });
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(MAIN, listener);
    }

    @Override
    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        return addOnFailureListener(MAIN, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!activity.isDestroyed()) listener.onFailure(e);
            }
        });
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, final OnFailureListener listener) {
        if (exception != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public TResult getResult() {
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    @Override
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public boolean isComplete() {
        // A fixed true, since every instance is created already finished, whereas a play-services
        // Task can still be pending.
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }
}
