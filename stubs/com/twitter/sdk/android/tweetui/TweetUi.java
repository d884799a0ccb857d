// Stand-in for the Twitter Kit's Tweet UI kit: a kit with no settings of its own.
package com.twitter.sdk.android.tweetui;

import b.a.a.a.Kit;

public class TweetUi extends Kit {
}
