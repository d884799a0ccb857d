/*
 * Single-method callback that receives the IOException of a failed call.
 */
package com.valdebex.tech.videoshow.download.listener;

import java.io.IOException;

public interface FailureListener {
    void onFailure(IOException e);
}
