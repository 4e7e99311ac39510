import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belsario.core.util.PrefsHelper;
import com.belsario.core.util.ServerAddressProvider;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.util.MinutsUploader;
import com.belsario.minuts.bussiness.minuts.view.MinutsListActivity;
import com.belsario.minuts.bussiness.minuts.view.custom.ColorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import memoserver.MemoServer;

/**
 * The app's start here (mvn -q -Pstart test): runs the memo server stand-in on this machine with a
 * few memos that a user saved, signs the user in as the host app would (a user id in the
 * preferences), opens the launcher MinutsListActivity under Robolectric and prints what the list
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMinuts {
    private static final String USER = "demo";

    @Test
    public void start() throws Exception {
        MemoServer server = new MemoServer(0, Files.createTempDirectory("memos")).start();
        System.out.println("memo server at " + server.url());
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.putValue(context, ServerAddressProvider.STORE, ServerAddressProvider.KEY, server.url());
        PrefsHelper.putValue(context, PrefsHelper.USER_STORE, PrefsHelper.USER_ID, USER);
        String[][] memos = {{"周会纪要", "周会纪要\n下周发布 1.2 版", "1"}, {"购物清单", "购物清单\n牛奶 面包", "2"},
                {"读书笔记", "读书笔记\n第三章", "3"}};
        for (String[] memo : memos) {
            File file = File.createTempFile(USER, ".rtfd");
            Files.write(file.toPath(), memo[1].getBytes(StandardCharsets.UTF_8));
            new MinutsUploader(new Handler(Looper.getMainLooper())).upload(file, server.url() + MemoServer.SERVLET,
                    USER, memo[0], file.getPath(), ColorUtil.generateId(), memo[2], "1");
        }

        MinutsListActivity activity = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.minuts_list_recycler);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        System.out.println("== " + ((TextView) activity.findViewById(R.id.minuts_title_tv)).getText() + " ==");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(text(list, i, R.id.item_minuts_title) + "  [" + text(list, i, R.id.item_label_name)
                    + "]  " + text(list, i, R.id.item_minuts_time));
        }
        server.stop();
    }

    private static CharSequence text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText();
    }
}
