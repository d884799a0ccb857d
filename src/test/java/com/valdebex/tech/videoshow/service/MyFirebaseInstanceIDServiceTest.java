/*
 * Starts MyFirebaseInstanceIDService the way the platform does, by resolving the instance-id event
 * action within this package, then creating it and delivering one start command. One test checks
 * that a start subscribes the "VideoShow" topic and leaves iid.d() non-null. The other checks that
 * repeated starts keep the same d() object until the app's versionCode changes, so the app version
 * decides when the value is renewed. The FirebaseInstanceId obtained before the start is the one
 * inspected afterwards.
 */
package com.valdebex.tech.videoshow.service;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic subscription on create and the token refresh, through the instance-id stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    /** Asks for a refresh through the service that the manifest registers for the instance-id action. */
    private static void refresh() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT).setPackage(app.getPackageName());
        // Fails if the manifest maps the action to some other service, or to none, in which case
        // resolveService returns null.
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // The start id 1 and flags 0 mirror a single first start.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void subscribesToTopicAndRefreshesToken() {
        FirebaseInstanceId iid = FirebaseInstanceId.getInstance();
        refresh();
        assertTrue(iid.topicOperations.contains("VideoShow"));
        assertNotNull(iid.d());
    }

    @Test
    public void tokenIsRenewedOnlyWhenStale() {
        FirebaseInstanceId iid = FirebaseInstanceId.getInstance();
        // The first start fills in d(); the second must keep that exact object, hence assertSame
        // rather than assertEquals.
        refresh();
        Object token = iid.d();
        refresh();
        assertSame(token, iid.d());

        Application app = RuntimeEnvironment.getApplication();
        // Changing the installed package's versionCode to 2 is the only difference before the
        // third start, so the new d() object comes from that change.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        refresh();
        assertNotSame(token, iid.d());
    }
}
