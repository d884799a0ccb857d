/*
 * Checks CameraController's static aspect-ratio match, its size ordering and its release against
 * Robolectric's shadow camera instead of hardware.
 */
package com.garvotec.videoeditor.camera;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void aspectRatioMatchTallestFirstAndRelease() {
        CameraController controller = new CameraController();
        Camera camera = Camera.open();
        // 1280 / 720 is about 1.7778, within the tolerance of 1.778.
        assertTrue(CameraController.matchesAspectRatio(camera.new Size(1280, 720), 1.778f));
        assertTrue(CameraController.matchesAspectRatio(camera.new Size(1280, 740), 1.75f));   // 0.0203 off
        // Together with the line above, this pins the tolerance between 0.0203 and 0.0483 for the
        // same 1.7297 ratio.
        assertFalse(CameraController.matchesAspectRatio(camera.new Size(1280, 740), 1.778f)); // 0.0483 off
        // Sizes sort by height, tallest first, whatever their width; equal heights compare as 0,
        // as the third check shows with widths 640 and 720.
        assertEquals(-1, controller.sizeComparator.compare(camera.new Size(640, 720), camera.new Size(1280, 480)));
        assertEquals(1, controller.sizeComparator.compare(camera.new Size(1280, 480), camera.new Size(640, 720)));
        assertEquals(0, controller.sizeComparator.compare(camera.new Size(640, 480), camera.new Size(720, 480)));
        // The field is set directly so release acts on this shadow camera, whose preview and
        // release flags are checked afterwards.
        controller.camera = camera;
        camera.startPreview();
        assertFalse(controller.release());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }
}
