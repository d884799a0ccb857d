// Stand-in for the Play services Tasks API: told when a Task has finished, whether it succeeded or not.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
