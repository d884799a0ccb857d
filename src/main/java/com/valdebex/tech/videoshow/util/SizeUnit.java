/*
 * Holds the byte counts for size units.
 */
package com.valdebex.tech.videoshow.util;

/** Units for CountFormatter.format(long, Kind). */
public final class SizeUnit {

    public enum Kind {
        /**
         * 1024 times 1024, which is 1048576 bytes, computed in long arithmetic.
         */
        MB(1024L * 1024L);

        /** Bytes in one unit. */
        final long bytes;

        Kind(long bytes) {
            this.bytes = bytes;
        }
    }
}
