/*
 * Tests MinutsListActivity against MemoServerRule's server: the memo list and its labels, paging,
 * refresh, search, edit-mode deletion and navigation. open waits until the adapter holds the
 * expected count and at least one row is attached. Tests then read or click rows by child index.
 * Memos come back newest first, so the last seeded memo is row 0, which several assertions depend
 * on.
 */
package com.belsario.minuts.bussiness.minuts.view;

import static com.belsario.minuts.bussiness.minuts.MemoServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belsario.core.util.PrefsHelper;
import com.belsario.minuts.bussiness.minuts.MemoServerRule;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MinutsListActivityTest {
    /**
     * Each test gets its own server and starts with no memos.
     */
    @Rule
    public MemoServerRule server = new MemoServerRule();

    /**
     * Waits for both the adapter count and an attached child, since rows can lag behind the
     * adapter.
     */
    private MinutsListActivity open(int rows) throws Exception {
        MinutsListActivity activity = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == rows && activity.recyclerView.getChildCount() > 0);
        return activity;
    }

    /**
     * Text of the view with the given id inside the row at that child index.
     */
    private static String row(MinutsListActivity activity, int row, int id) {
        return ((TextView) activity.recyclerView.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsMemosWithLabelsAndStoresTheDefaultLabel() throws Exception {
        // "开会" is seeded last yet appears at row 0, because newest memos come first.
        server.seed("买菜", "买菜\n西红柿", "2");
        server.seed("开会", "开会\n周五", "1");
        MinutsListActivity activity = open(2);
        assertEquals("开会", row(activity, 0, R.id.item_minuts_title));
        assertEquals("工作", row(activity, 0, R.id.item_label_name));
        assertEquals("生活", row(activity, 1, R.id.item_label_name));
        assertTrue(row(activity, 0, R.id.item_minuts_time).startsWith("20"));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // After loading, the screen stores the first label's colour and id, "FF3220" and "1",
        // under these preference keys.
        assertEquals("FF3220", PrefsHelper.getString(activity, "catalogColor", "catalogColor"));
        assertEquals("1", PrefsHelper.getString(activity, "memoCatalogId", "memoCatalogId"));
    }

    @Test
    public void emptyListToastsNoMoreData() throws Exception {
        // With no memos, the first page is empty and the screen toasts no_data_more.
        MinutsListActivity activity = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
        waitFor(() -> activity.getString(R.string.no_data_more).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshReloadsTheFirstPage() throws Exception {
        server.seed("一", "一", "1");
        MinutsListActivity activity = open(1);
        server.seed("二", "二", "1");
        // onRefresh is called directly. Two items afterwards show the new memo was fetched in a
        // reload of the first page.
        activity.onRefresh();
        waitFor(() -> activity.adapter.getItemCount() == 2);
    }

    @Test
    public void scrollingToTheLastRowLoadsTheNextPage() throws Exception {
        // Seven memos against a page size of six put exactly one memo, the oldest, on page two.
        for (int i = 1; i <= 7; i++) server.seed("memo" + i, "text" + i, "1");
        MinutsListActivity activity = open(6);
        long t = SystemClock.uptimeMillis();
        // A drag from y=400 to y=100 scrolls to the last row, which triggers loading the next
        // page.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        // The adapter drops to one item, so page two replaces page one rather than appending.
        // pageNumber becomes 2, and the item is memo1.
        waitFor(() -> activity.adapter.getItemCount() == 1);
        assertEquals(2, activity.pageNumber);
        assertEquals("memo1", activity.minutsList.get(0).memoTitle);
    }

    @Test
    public void searchKeepsMatchingMemos() throws Exception {
        server.seed("买菜", "买菜\n西红柿", "2");
        server.seed("开会", "开会\n周五", "1");
        MinutsListActivity activity = open(2);
        ((TextView) activity.findViewById(R.id.et_search_content)).setText("西红柿");
        waitFor(() -> activity.adapter.getItemCount() == 1 && activity.minutsList.size() == 1);
        assertEquals("买菜", activity.minutsList.get(0).memoTitle);
    }

    @Test
    public void editModeDeletesTheCheckedMemos() throws Exception {
        server.seed("留下", "留下", "1");
        server.seed("删掉", "删掉", "1");
        MinutsListActivity activity = open(2);
        activity.findViewById(R.id.delete_iv).performClick();
        activity.editButton.performClick();
        // Running the looper applies the visibility changes that edit mode posts.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        assertEquals(View.VISIBLE, activity.editTagsButton.getVisibility());
        // Laying out the list attaches the rows, so their check boxes can be clicked.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        // With nothing checked, delete only toasts and removes nothing.
        activity.deleteButton.performClick();
        assertEquals("删除列表为空！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.recyclerView.getChildAt(0).findViewById(R.id.item_minuts_check)).performClick();
        activity.deleteButton.performClick();
        waitFor(() -> activity.adapter.getItemCount() == 1 && activity.minutsList.size() == 1);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("留下", activity.minutsList.get(0).memoTitle);
        // A successful delete leaves edit mode and hides the delete button. The next edit tap
        // brings it back.
        assertEquals(View.GONE, activity.deleteButton.getVisibility());
        activity.editButton.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
    }

    @Test
    public void deleteWithNoMemosToastsNoData() throws Exception {
        MinutsListActivity activity = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
        // With no memos loaded, deleting in edit mode toasts "无数据" immediately instead of calling
        // the server.
        activity.editButton.performClick();
        activity.findViewById(R.id.delete_iv).performClick();
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsAndRowsOpenTheirScreens() throws Exception {
        server.seed("开会", "开会", "1");
        MinutsListActivity activity = open(1);
        activity.recyclerView.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MinutsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row tap passes the whole bean under "MinutsListBean", including its label name and a
        // memoFileName ending in ".rtfd".
        MinutsBean bean = (MinutsBean) detail.getSerializableExtra("MinutsListBean");
        assertEquals("工作", bean.catalogName);
        assertTrue(bean.memoFileName.endsWith(".rtfd"));
        activity.findViewById(R.id.insert_iv).performClick();
        assertEquals(AddMinutsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tag-editing button is used only after entering edit mode, where it opens
        // AtyLabelEdit.
        activity.editButton.performClick();
        activity.editTagsButton.performClick();
        assertEquals(AtyLabelEdit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The back button finishes the list screen.
        activity.findViewById(R.id.minuts_list_back_ibt).performClick();
        assertTrue(activity.isFinishing());
    }
}
