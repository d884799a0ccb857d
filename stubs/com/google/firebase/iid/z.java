// Stand-in for Firebase Instance ID's stored token (short name z): the token (a) and the app version it
// was made for.
package com.google.firebase.iid;

public final class z {
    public final String a;
    private final String appVersion;

    z(String token, String appVersion) {
        a = token;
        this.appVersion = appVersion;
    }

    /** True when the token is stale: made for another app version. */
    public boolean b(String currentAppVersion) {
        return !currentAppVersion.equals(appVersion);
    }
}
