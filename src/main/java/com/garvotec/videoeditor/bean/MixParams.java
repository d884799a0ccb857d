/*
 * Plain holder of the mix settings; both volumes start at 1, so setting only bgmPath gives an
 * unscaled mix.
 */
package com.garvotec.videoeditor.bean;

/**
 * Music for AudioMixer: the music file (none: the clips' audio passes through) and the two
 * volumes the PCM is scaled by, 1 keeping the level.
 */
public class MixParams {
    public String bgmPath;
    public float bgmVolume = 1f;
    public float audioVolume = 1f;
}
