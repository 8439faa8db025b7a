/*
 * Base class for the Robolectric tests. call drives a bridge method the way the page does, through
 * the "_dsbridge" interface, and returns the answer's data. serve, runDownloads, idle and awaitJs
 * supply a local HTTP source, drive FileDownloader's service and advance the paused main clock
 * until asynchronous answers arrive. openGame installs a game file and sets GameUtil's context,
 * app id and user id before building a screen, so the screen reads them while it is created.
 * Frames are paused before each test, and the server is stopped after it.
 */
package com.example.littleGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.littleGame.game.GameUtil;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.yywl.txmeg.huawei.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import wendu.dsbridge.DWebView;

/** The host's part shared by the tests: bridge calls as a page makes them, downloads, game files. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    /** Singletons outlive a test: each test is its own user. */
    protected final String uid = "u" + System.nanoTime();
    /**
     * Set only by serve; it stays null when a test serves nothing, which stopServer checks.
     */
    private HttpServer server;

    /** Calls a bridge method through the interface the DWebView gives the page; returns the answer's data. */
    protected Object call(DWebView web, String method, Object data, String callback) throws Exception {
        // DWebView exposes its dispatcher to page scripts under "_dsbridge", and the test calls it
        // the same way.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets reflection invoke the method whatever the class's access.
        call.setAccessible(true);
        // org.json drops a key put with a null value, so a null callback sends a call with no
        // callback at all.
        JSONObject args = new JSONObject().put("data", data).put("callback", callback);
        JSONObject answer = new JSONObject((String) call.invoke(bridge, method, args.toString()));
        // The answer is JSON with "code" and "data"; a code other than 0 fails the test and
        // reports the whole answer.
        if (answer.getInt("code") != 0) throw new AssertionError(answer);
        // A method that returns null yields JSONObject.NULL here.
        return answer.get("data");
    }

    protected static String lastJs(DWebView web) {
        // Asynchronous answers appear here as a script such as "window.w(true);delete window.w".
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    protected static void idle(long millis) {
        // idleFor moves the paused clock forward and runs every main-thread task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Serves the files on 127.0.0.1; returns the base url. */
    protected String serve(Map<String, byte[]> files) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The leading slash is stripped, so "/data.bin" looks up the key "data.bin".
            byte[] body = files.get(ex.getRequestURI().getPath().substring(1));
            // An unknown path answers 404 with length -1, meaning no body.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The overlay's effect loops for ever: frames come only when the test moves the clock. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /** Runs FileDownloader's service as Android would, and the main looper, until done or 20 s. */
    protected void runDownloads(BooleanSupplier done) throws Exception {
        // 20000 ms deadline, checked once per round.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("download timed out");
            Intent service;
            // Robolectric only records startService intents, so each recorded one is built and
            // started here by hand.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            idle(20);
            // The sleep gives the download threads real time, since idle moves only the main
            // clock.
            Thread.sleep(10);
        }
    }

    protected static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The entry is finished only when the stream closes, so the bytes are read after the try
        // block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes("utf-8"));
        }
        return bytes.toByteArray();
    }

    protected static void write(File file, byte[] data) throws Exception {
        // Creates the missing folders; FileOutputStream replaces an existing file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Runs the main looper until the page's callback has been called; returns that script. */
    protected static String awaitJs(DWebView web, String callback) throws Exception {
        // At most 1000 rounds of 10 ms clock and 10 ms sleep before the test fails.
        for (int i = 0; i < 1000; i++) {
            String js = lastJs(web);
            // Checking the prefix "window.<callback>(" skips scripts that belong to other
            // callbacks.
            if (js != null && js.startsWith("window." + callback + "(")) return js;
            idle(10);
            Thread.sleep(10);
        }
        throw new AssertionError("no callback " + callback + ", last: " + lastJs(web));
    }

    /** Opens the game screen of an installed game for this test's user. */
    protected <T extends Activity> T openGame(Class<T> screen, String id, String html) throws Exception {
        installGame(id, html);
        // The ids are set after the file is written and before the screen is built, so its page
        // resolves paths in this game and user.
        GameUtil.getInstance().setContext(app);
        GameUtil.getInstance().setAppId(id);
        GameUtil.getInstance().setUserId(uid);
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static DWebView web(Activity activity) {
        // Both game screens and the main screen use R.id.webview.
        return activity.findViewById(R.id.webview);
    }

    protected String startedActivity() {
        // Consumes the next started activity; returns null when there is none.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** An installed game: files/games/<id>/test.html. */
    protected File installGame(String id, String html) throws Exception {
        // For example, id "f1" gives files/games/f1/test.html.
        File entry = new File(app.getFilesDir(), "games/" + id + "/test.html");
        write(entry, html.getBytes("utf-8"));
        return entry;
    }
}
