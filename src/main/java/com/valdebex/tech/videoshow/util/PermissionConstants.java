/*
 * READ_STORAGE is the single read permission; STORAGE_PERMISSIONS holds read and write together in
 * an array.
 */
package com.valdebex.tech.videoshow.util;

import android.Manifest;

/** Permissions the screens ask for. */
public final class PermissionConstants {

    public static final String READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
