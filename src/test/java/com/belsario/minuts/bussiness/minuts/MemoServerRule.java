package com.belsario.minuts.bussiness.minuts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belsario.core.util.PrefsHelper;
import com.belsario.core.util.ServerAddressProvider;
import com.belsario.minuts.bussiness.minuts.util.MinutsUploader;
import com.belsario.minuts.bussiness.minuts.view.custom.ColorUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import memoserver.MemoServer;

/**
 * Runs the memo server stand-in on this machine for one test, and points the app at it as the
 * signed-in user USER.
 */
public class MemoServerRule extends ExternalResource {
    public static final String USER = "u1001";
    public MemoServer server;
    public String serviceUrl;

    @Override
    protected void before() throws Exception {
        server = new MemoServer(0, Files.createTempDirectory("memos")).start();
        serviceUrl = server.url() + MemoServer.SERVICE + "?wsdl";
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.putValue(context, ServerAddressProvider.STORE, ServerAddressProvider.KEY, server.url());
        PrefsHelper.putValue(context, PrefsHelper.USER_STORE, PrefsHelper.USER_ID, USER);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Stores a memo on the server through the app's uploader; returns its id.
     */
    public String seed(String title, String text, String catalogId) throws Exception {
        File file = File.createTempFile(USER, ".rtfd");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        String id = ColorUtil.generateId();
        String reply = new MinutsUploader(new Handler(Looper.getMainLooper())).upload(file,
                server.url() + MemoServer.SERVLET, USER, title, file.getPath(), id, catalogId, "1");
        assertTrue(reply, reply.contains("\"success\":\"true\""));
        return id;
    }

    /**
     * Runs the main looper, with its clock, until the condition holds (15 s at most).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
