/*
 * Test helpers shared by the screen tests. They start a local server on port 13330 and point the
 * app at it through the videoshow.host system property. They also write the server's data file,
 * pump the Robolectric main looper while polling a condition, and print what a screen visibly
 * shows. Tests start a server before the screen makes its request and stop it in a finally block,
 * so the port is free for the next test. received is replaced on every startServer call, so it
 * only ever reflects the server started last.
 */
package com.valdebex.tech.videoshow;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the host gives the app under test: the stub server on this machine, the main looper, a look at a screen. */
public final class Host {

    private Host() {
    }

    /** Where the last started stub server keeps what it receives. */
    public static File received;

    /** Starts the stub server on port 13330 with the given data file and points the app's hosts at this machine. */
    public static StubServer startServer(File dataFile) throws Exception {
        // The default files directory is a relative path, so it resolves against the working
        // directory of the test run.
        return startServer(dataFile, new File("stubs/server/files"));
    }

    public static StubServer startServer(File dataFile, File filesDir) throws Exception {
        System.setProperty("videoshow.host", "localhost");
        // Each server gets a fresh temporary directory, so files written by one test's server
        // (such as feedback.jsonl) never show up in the next test.
        received = Files.createTempDirectory("received").toFile();
        StubServer server = new StubServer(13330, dataFile, filesDir, received);
        server.start();
        return server;
    }

    /** A plain server on port 13330 that answers with the handler; the app's hosts point at it. Stop it with stop(0). */
    public static HttpServer answering(HttpHandler handler) throws IOException {
        System.setProperty("videoshow.host", "localhost");
        // This binds the loopback address on the same port as the stub server, so only one of the
        // two can run at a time. A backlog of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 13330), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** A data file for the stub server holding the given config object. */
    public static File data(String configJson) throws Exception {
        File file = File.createTempFile("data", ".json");
        // The given object is wrapped under a config key, so data("{}") writes {"config": {}}.
        Files.write(file.toPath(), ("{\"config\": " + configJson + "}").getBytes("UTF-8"));
        return file;
    }

    /** Runs the main looper's due work until the condition holds (background threads post to it); false after 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep each give the 10 s limit. The condition is checked right
        // after each idle, so anything that idle ran is already visible to it.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep lets background threads make progress, and the next idle then runs what
            // they posted.
            Thread.sleep(20);
        }
        return false;
    }

    /** Prints the visible texts and images of a screen, as a person would see them, and returns that text. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        describe(activity.getWindow().getDecorView(), out);
        System.out.println(out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // An invisible view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only text a person could read is listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // An image is labelled with its view id's resource entry name. A view with no id uses
            // android.R.id.icon instead, so the lookup is never asked for NO_ID.
            out.append(" <image ").append(view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.icon : view.getId())).append('>');
        }
        // Children are visited in index order, so the output follows each group's child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
