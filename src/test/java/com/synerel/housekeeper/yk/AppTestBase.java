/*
 * Base for screen tests: each test gets a local web server on port 8093, a new event bus, and
 * helpers that click, start screens and wait until the app is idle. The dispatcher records every
 * request as "key body" and picks its answer from the answers map, so a test fills answers before
 * acting and reads what was sent with sent(). Robolectric's main looper only runs when idled, so
 * every action is followed by settle().
 */
package com.synerel.housekeeper.yk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens against a server of the test's own on the app's server_url port. An answer is
 * looked up by "key body" first, then by key; "!500" answers that status.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    protected final Context context = RuntimeEnvironment.getApplication();
    /** Holds every answer back until it is counted down. */
    protected CountDownLatch held = new CountDownLatch(0);

    static {
        // Quiets the server's per-request info logging.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
    }

    @Before
    public void startServer() throws Exception {
        // Screens of earlier tests stay subscribed to the shared bus: each test starts with a new one.
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static field makes the next getDefault() build a new bus.
        bus.set(null, null);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // While the latch is held, the request blocks here, and settle() keeps looping
                // because the call stays running.
                held.await();
                // The key is whatever follows the first five characters of the path.
                String key = request.getPath().substring(5);
                String body = request.getBody().readUtf8();
                // Recorded before answering, so even a request that gets an error status shows in
                // sent().
                requests.add(key + " " + body);
                // An exact "key body" match wins over the bare key; with neither, a generic
                // success answer is sent.
                String answer = answers.getOrDefault(key + " " + body, answers.getOrDefault(key, "{\"result\":0,\"msg\":\"成功\"}"));
                // "!500" answers with status 500 and no body; anything after "!" that is not a
                // number makes parseInt throw.
                return answer.startsWith("!") ? new MockResponse().setResponseCode(Integer.parseInt(answer.substring(1)))
                        : new MockResponse().setBody(answer);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 8093);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void login() {
        PreferencesUtils.putBoolean(context, "FIRST_LOGIN", true);
        PreferencesUtils.putBoolean(context, "Logged", true);
        PreferencesUtils.putString(context, "ssid", "s1");
        PreferencesUtils.putString(context, "cardno", "c1");
        PreferencesUtils.putString(context, "cardpwd", "p1");
    }

    /** Runs the main looper until no request is in flight and nothing is due. */
    protected static void settle() throws Exception {
        // Reads the app's static OkHttp client to see how many calls are still running.
        Field field = HttpUtilNew.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.Dispatcher calls = ((OkHttpClient) field.get(null)).dispatcher();
        // At least one pass always runs; the loop ends only when no call is in flight and the
        // looper has nothing due.
        do {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0 || !shadowOf(getMainLooper()).isIdle());
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> screen) throws Exception {
        return start(screen, new Intent(context, screen));
    }

    /** Bodies of every request sent to that key, one a line. */
    protected String sent(String key) {
        StringBuilder out = new StringBuilder();
        for (String request : requests) {
            if (request.startsWith(key + " ")) {
                // Each match adds its body and a newline: one request with body a=1 yields
                // "a=1\n", and no request yields "".
                out.append(request.substring(key.length() + 1)).append('\n');
            }
        }
        return out.toString();
    }

    protected void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static Intent next(Activity activity) {
        // Robolectric removes the returned intent from its queue, so each call gives the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
