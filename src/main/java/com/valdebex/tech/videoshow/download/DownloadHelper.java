/*
 * Empty final class with no members, state or behaviour.
 */
package com.valdebex.tech.videoshow.download;

public final class DownloadHelper {
}
