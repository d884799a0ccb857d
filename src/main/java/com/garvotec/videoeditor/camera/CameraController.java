/*
 * Holds the state of an android.hardware.Camera session: the open camera, chosen sizes, surface
 * limits, preview mode and settings with defaults set in the constructor, plus helpers for
 * choosing sizes and shutting the camera down.
 */
package com.garvotec.videoeditor.camera;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.Comparator;

public final class CameraController implements CameraConfig {
    public Camera camera;
    public Camera.Size previewSize;
    public CameraListener listener;
    public Point maxSize;
    public Point surfaceSize;
    public Camera.Size pictureSize;
    public int mode = PreviewMode.MODE_TWO;

    // Orders sizes by height, tallest first
    public Comparator<Camera.Size> sizeComparator =
            new Comparator<Camera.Size>() {
                @Override
                public final int compare(Camera.Size size, Camera.Size other) {
                    // Taller sizes compare as smaller, so sorting with this comparator puts the
                    // tallest first.
                    return size.height == other.height ? 0 : (size.height > other.height ? -1 : 1);
                }
            };

    public interface CameraListener {}

    public static final class PreviewMode {
        public static final int MODE_ONE   = 1;
        public static final int MODE_TWO   = 2;
        public static final int MODE_THREE = 3;
        public static final int MODE_FOUR  = 4;
        private static final int[] MODES  = new int[]{
                MODE_ONE,
                MODE_TWO,
                MODE_THREE,
                MODE_FOUR,
        };

        public static int[] values() {
            // Returns a copy so callers cannot alter MODES.
            return MODES.clone();
        }

        protected PreviewMode() { }
    }

    public CameraController() {
        // settings is non-null here because field initializers run before the constructor body.
        settings.width = 720;
        settings.height = 720;
        settings.aspectRatio = 1.778f;
    }

    public static boolean matchesAspectRatio(Camera.Size size, float aspectRatio) {
        // The float cast avoids integer division: 1280x720 gives 1.7778, within 0.03 of 1.778, so
        // it matches; 640x480 gives 1.333 and does not.
        float ratio = (float) size.width / size.height;
        double range = 0.03;
        return (Math.abs(ratio - aspectRatio) <= range);
    }

    public final boolean release() {
        if (camera != null) {
            // Separate try blocks let release run even if stopPreview throws.
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public Settings settings = new Settings();
}
