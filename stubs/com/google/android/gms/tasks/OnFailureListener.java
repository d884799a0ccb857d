// Stand-in for the Play services Tasks API: told when a Task has failed, with its exception.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
