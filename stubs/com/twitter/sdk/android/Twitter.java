// Stand-in for the Twitter Kit's all-in-one kit: keeps the app credentials it is started with.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import b.a.a.a.Kit;

public class Twitter extends Kit {
    public final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
