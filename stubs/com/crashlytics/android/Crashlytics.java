// Stand-in for the Crashlytics crash-report kit: a kit with no settings of its own; nothing is reported.
package com.crashlytics.android;

import b.a.a.a.Kit;

public class Crashlytics extends Kit {
}
