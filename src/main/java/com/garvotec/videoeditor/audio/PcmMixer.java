/*
 * Decodes each pair of bytes from both chunks as a signed short, weights and adds the two values,
 * clamps the sum and writes it back in the same byte order. The output is as long as the shorter
 * chunk.
 */
package com.garvotec.videoeditor.audio;

/**
 * Mixes two chunks of 16-bit little-endian PCM of equal length: chunks[0] is the clip audio,
 * chunks[1] the background music. Each sample is scaled by its volume, summed and clamped.
 */
public final class PcmMixer {

    private PcmMixer() { }

    /**
     * @return the mixed chunk, or null when one of the two chunks is missing
     */
    public static byte[] mix(byte[][] chunks, float bgmVolume, float audioVolume) {
        byte[] audio = chunks[0];
        byte[] bgm = chunks[1];
        if (audio == null || bgm == null) {
            return null;
        }
        // With chunks of 4096 and 4000 bytes, only 4000 are mixed. For an odd length, the loop
        // condition leaves the last byte at 0.
        int length = Math.min(audio.length, bgm.length);
        byte[] out = new byte[length];
        for (int i = 0; i + 1 < length; i += 2) {
            // The low byte is masked so it stays unsigned, while the high byte keeps its sign;
            // bytes 0x00 then 0x80 give -32768.
            short a = (short) ((audio[i] & 0xff) | (audio[i + 1] << 8));
            short b = (short) ((bgm[i] & 0xff) | (bgm[i + 1] << 8));
            // Example: a = 20000 at volume 1.0 plus b = 20000 at 0.8 gives 36000, which is clamped
            // to 32767. The cast truncates toward zero.
            int sum = (int) (a * audioVolume + b * bgmVolume);
            if (sum > Short.MAX_VALUE) {
                sum = Short.MAX_VALUE;
            } else if (sum < Short.MIN_VALUE) {
                sum = Short.MIN_VALUE;
            }
            out[i] = (byte) sum;
            out[i + 1] = (byte) (sum >> 8);
        }
        return out;
    }
}
