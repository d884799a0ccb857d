/*
 * Declares only the nested Settings holder, whose width, height and aspectRatio are set by whoever
 * creates it.
 */
package com.garvotec.videoeditor.camera;

/**
 * Camera settings shared by the controllers: the wanted picture size and its aspect ratio.
 */
public interface CameraConfig {

    final class Settings {
        public int width;
        public int height;
        public float aspectRatio;
    }
}
