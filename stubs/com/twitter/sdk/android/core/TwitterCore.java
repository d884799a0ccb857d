// Stand-in for the Twitter Kit's core kit: keeps the app credentials it is started with.
package com.twitter.sdk.android.core;

import b.a.a.a.Kit;

public class TwitterCore extends Kit {
    public final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
