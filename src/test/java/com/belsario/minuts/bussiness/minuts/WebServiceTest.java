package com.belsario.minuts.bussiness.minuts;

import static com.belsario.minuts.bussiness.minuts.MemoServerRule.USER;
import static com.belsario.minuts.bussiness.minuts.MemoServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;
import com.belsario.minuts.bussiness.minuts.protocol.LabelsLoadListener;
import com.belsario.minuts.bussiness.minuts.protocol.MinutsDeleteCallback;
import com.belsario.minuts.bussiness.minuts.protocol.impl.AddLabelTask;
import com.belsario.minuts.bussiness.minuts.protocol.impl.DeleteMinutsTask;
import com.belsario.minuts.bussiness.minuts.service.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.service.impl.LabelWebService;
import com.belsario.minuts.bussiness.minuts.service.impl.MobileCredentialLoginTask;
import com.belsario.minuts.bussiness.minuts.util.MinutsContentLoader;
import com.belsario.minuts.bussiness.minuts.util.MinutsUploader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import memoserver.MemoServer;

/**
 * The app's web-service tasks, uploader and content loader against the memo server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    @Rule
    public MemoServerRule server = new MemoServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> result = new AtomicReference<>();

    /** Collects what each callback hands on: a list, or "failed:" with the message. */
    private class Collector implements LabelsLoadListener, MinutsDeleteCallback, CatalogListCallback,
            com.belsario.minuts.bussiness.minuts.callback.LabelsLoadListener,
            com.belsario.minuts.bussiness.minuts.protocol.CatalogListCallback {
        public void onMinutsLoaded(ArrayList<MinutsBean> list) { result.set(list); }
        public void onMinutsLoadFailed(String s) { result.set("failed:" + s); }
        public void onDeleteSucceeded(String s) { result.set("deleted"); }
        public void onDeleteFailed(String s) { result.set("failed:" + s); }
        public void onLabelsLoaded(ArrayList<Label> ls) { result.set(ls); }
        public void onError(String s) { result.set("failed:" + s); }
        public void onLoadFailed(String s) { result.set("failed:" + s); }
        public void onCatalogsLoaded(ArrayList<Label> ls) { result.set(ls == null ? "failed:" : ls); }
    }

    @SuppressWarnings("unchecked")
    private <T> T await() throws InterruptedException {
        waitFor(() -> result.get() != null);
        return (T) result.getAndSet(null);
    }

    private ArrayList<MinutsBean> page(String page, String keyword) throws InterruptedException {
        new AddLabelTask(context, server.serviceUrl, USER, page, "6", keyword, "", new Collector());
        return await();
    }

    @Test
    public void labelListsAndSavingCustomLabels() throws Exception {
        new com.belsario.minuts.bussiness.minuts.protocol.impl.LabelWebService(context, server.serviceUrl, USER, new Collector());
        ArrayList<Label> defaults = await();
        assertEquals(5, defaults.size());
        assertEquals("FF3220", defaults.get(0).color);
        new MobileCredentialLoginTask(context, server.serviceUrl, USER, "读书,运动", "112233,445566", new Collector());
        ArrayList<Label> saved = await();
        assertEquals(7, saved.size());
        assertEquals("运动", saved.get(6).name);
        new MobileCredentialLoginTask(context, server.serviceUrl, USER, "运动", "445566", new Collector());
        await();
        new LabelWebService(context, server.serviceUrl, USER, new Collector());
        ArrayList<Label> kept = await();
        assertEquals(6, kept.size());
        assertEquals(saved.get(6).id, kept.get(5).id);
        new com.belsario.minuts.bussiness.minuts.callback.impl.LabelWebService(context, server.serviceUrl, "other", new Collector());
        assertEquals(5, ((ArrayList<?>) await()).size());
        new MobileCredentialLoginTask(context, server.serviceUrl, USER, "a,b", "112233", new Collector());
        assertTrue(((String) await()).startsWith("failed:"));
    }

    @Test
    public void memoPagesAreNewestFirstAndFilteredByKeyword() throws Exception {
        for (int i = 1; i <= 8; i++) server.seed("memo" + i, "memo" + i + (i == 3 ? "\n西红柿" : ""), "1");
        ArrayList<MinutsBean> first = page("1", "");
        assertEquals(6, first.size());
        assertEquals("memo8", first.get(0).memoTitle);
        ArrayList<MinutsBean> second = page("2", "");
        assertEquals(2, second.size());
        assertEquals("memo1", second.get(1).memoTitle);
        ArrayList<MinutsBean> found = page("1", "西红柿");
        assertEquals(1, found.size());
        assertEquals("memo3\n西红柿", MinutsContentLoader.loadContent(found.get(0).memoContent));
        assertEquals("1", found.get(0).catalogId);
    }

    @Test
    public void deleteRemovesTheGivenMemos() throws Exception {
        String a = server.seed("a", "a", "1");
        String b = server.seed("b", "b", "1");
        server.seed("c", "c", "1");
        new DeleteMinutsTask(context, server.serviceUrl, USER, a + "," + b, new Collector());
        assertEquals("deleted", await());
        ArrayList<MinutsBean> left = page("1", "");
        assertEquals(1, left.size());
        assertEquals("c", left.get(0).memoTitle);
    }

    @Test
    public void uploadWithoutIdUpdatesTheMemoOfThatFile() throws Exception {
        server.seed("old", "old", "1");
        MinutsBean memo = page("1", "").get(0);
        File file = new File(Files.createTempDirectory("up").toFile(), memo.memoFileName);
        Files.write(file.toPath(), "new\n text".getBytes(StandardCharsets.UTF_8));
        MinutsUploader uploader = new MinutsUploader(new Handler(Looper.getMainLooper()));
        String url = server.server.url() + MemoServer.SERVLET;
        assertEquals("{\"success\":\"true\"}", uploader.upload(file, url, USER, "new", file.getPath(), "", "2", "1"));
        ArrayList<MinutsBean> after = page("1", "");
        assertEquals(1, after.size());
        assertEquals(memo.memoId, after.get(0).memoId);
        assertEquals("new", after.get(0).memoTitle);
        assertEquals("2", after.get(0).catalogId);
        assertEquals("new\n text", MinutsContentLoader.loadContent(after.get(0).memoContent));
        File unknown = new File(file.getParent(), "unknown.rtfd");
        Files.write(unknown.toPath(), new byte[0]);
        assertTrue(uploader.upload(unknown, url, USER, "x", "", "", "1", "1").contains("\"success\":\"false\""));
    }

    @Test
    public void failuresReachTheFailureCallbacks() throws Exception {
        new AddLabelTask(context, server.serviceUrl, "", "1", "6", "", "", new Collector());
        assertEquals("failed:未登录", await());
        server.server.stop();
        new AddLabelTask(context, server.serviceUrl, USER, "1", "6", "", "", new Collector());
        assertTrue(((String) await()).startsWith("failed:"));
        new DeleteMinutsTask(context, server.serviceUrl, USER, "x", new Collector());
        assertTrue(((String) await()).startsWith("failed:"));
        new LabelWebService(context, server.serviceUrl, USER, new Collector());
        assertTrue(((String) await()).startsWith("failed:"));
        new com.belsario.minuts.bussiness.minuts.callback.impl.LabelWebService(context, server.serviceUrl, USER, new Collector());
        assertTrue(((String) await()).startsWith("failed:"));
        new com.belsario.minuts.bussiness.minuts.protocol.impl.LabelWebService(context, server.serviceUrl, USER, new Collector());
        assertEquals("failed:", await());
        AtomicReference<Message> sent = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) { sent.set(Message.obtain(msg)); }
        };
        File file = File.createTempFile("memo", ".rtfd");
        assertNull(new MinutsUploader(handler).upload(file, server.server.url() + MemoServer.SERVLET, USER, "t", "", "1", "1", "1"));
        waitFor(() -> sent.get() != null);
        assertEquals(11, sent.get().what);
        assertEquals("", MinutsContentLoader.loadContent(server.server.url() + MemoServer.SERVLET + "?userId=u&file=f"));
    }
}
