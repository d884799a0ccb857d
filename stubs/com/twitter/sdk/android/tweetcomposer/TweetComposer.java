// Stand-in for the Twitter Kit's Tweet composer kit: a kit with no settings of its own.
package com.twitter.sdk.android.tweetcomposer;

import b.a.a.a.Kit;

public class TweetComposer extends Kit {
}
