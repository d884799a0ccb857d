// Stand-in for Firebase Instance ID's stored token (short name z): the token (a), the app version it
// was made for and when it was made.
package com.google.firebase.iid;

public final class z {
    /** A token is renewed after a week. */
    private static final long REFRESH_PERIOD_MS = 7L * 24 * 60 * 60 * 1000;

    public final String a;
    private final String appVersion;
    private final long createdAt;

    z(String token, String appVersion, long createdAt) {
        a = token;
        this.appVersion = appVersion;
        this.createdAt = createdAt;
    }

    /** True when the token is stale: older than the refresh period or made for another app version. */
    public boolean b(String currentAppVersion) {
        return System.currentTimeMillis() > createdAt + REFRESH_PERIOD_MS || !currentAppVersion.equals(appVersion);
    }
}
