/*
 * Exercises the label picker (LabelActivity) and the label editor (AtyLabelEdit) under Robolectric
 * against the local memo server that MemoServerRule supplies. The helpers launch a screen, then
 * poll with waitFor until the asynchronous label load has filled its RecyclerView. Tests then read
 * rows by position and click their child views. With no custom labels both screens list five
 * labels, so row indices of 5 and above are either custom labels added through saveCustomLabels or
 * the editor's add row. Failure paths are reached by stopping server.server partway through a
 * test.
 */
package com.belsario.minuts.bussiness.minuts.view;

import static com.belsario.minuts.bussiness.minuts.MemoServerRule.USER;
import static com.belsario.minuts.bussiness.minuts.MemoServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.MemoServerRule;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.service.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.service.impl.MobileCredentialLoginTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LabelScreensTest {
    /**
     * The field must be public for JUnit to apply the rule. JUnit makes a new test instance per
     * test, so every test gets a fresh server and seeded data never carries over.
     */
    @Rule
    public MemoServerRule server = new MemoServerRule();

    /**
     * Opens the picker with the same extras the detail screen passes, where memoCatalogId is the
     * current label id or null. It returns only once exactly rows children are attached.
     */
    private LabelActivity picker(String memoCatalogId, int rows) throws Exception {
        Intent intent = new Intent().putExtra("come", "detail").putExtra("memoCatalogId", memoCatalogId);
        LabelActivity picker = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.label_list_recycler);
        // Labels arrive from the server asynchronously. Returning before the count matches would
        // make later getChildAt lookups return null.
        waitFor(() -> list.getChildCount() == rows);
        return picker;
    }

    /**
     * Returns the attached child at that index. This equals the adapter position only while the
     * list is unscrolled, which holds for every caller here.
     */
    private static View row(android.app.Activity activity, int recycler, int row) {
        return ((RecyclerView) activity.findViewById(recycler)).getChildAt(row);
    }

    /**
     * The mark view doubles as the picker's "current label" indicator, so its visibility is what
     * the assertions check.
     */
    private static boolean marked(LabelActivity picker, int row) {
        return row(picker, R.id.label_list_recycler, row).findViewById(R.id.item_label_mark).getVisibility() == View.VISIBLE;
    }

    /**
     * Waits until the editor has labels entries and its adapter has one more item: the trailing
     * add row. With 5 labels, the add row is row 5.
     */
    private AtyLabelEdit editor(int labels) throws Exception {
        AtyLabelEdit editor = Robolectric.buildActivity(AtyLabelEdit.class).setup().get();
        waitFor(() -> editor.labels.size() == labels && editor.labelAdapter.getItemCount() == labels + 1);
        RecyclerView list = editor.findViewById(R.id.le_recycler);
        // A height spec of 0 means UNSPECIFIED. This measure and layout pass at 480×2000 attaches
        // the rows as children, so the tests can find them by index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 2000);
        return editor;
    }

    /**
     * names and colors are comma-separated and paired by position, so "读书,运动" with "112233,445566"
     * adds two labels. onError is ignored, so a failed save leaves saved empty and is only noticed
     * when the waitFor below never succeeds.
     */
    private void saveCustomLabels(String names, String colors) throws Exception {
        ArrayList<Label> saved = new ArrayList<>();
        new MobileCredentialLoginTask(null, server.serviceUrl, USER, names, colors, new CatalogListCallback() {
            public void onLabelsLoaded(ArrayList<Label> ls) { saved.addAll(ls); }
            public void onError(String message) { }
        });
        waitFor(() -> !saved.isEmpty());
    }

    @Test
    public void pickerMarksTheCurrentLabelAndReturnsTheTappedOne() throws Exception {
        // Current label id "3" marks row 2, and no other row is marked.
        LabelActivity picker = picker("3", 5);
        assertTrue(marked(picker, 2));
        assertFalse(marked(picker, 0));
        // A second picker with no current id marks the first row by default.
        assertTrue(marked(picker(null, 5), 0));
        // Row 4 is the last default label. Tapping it finishes the picker, sets the tapped
        // position as the result code and puts the Label under "label".
        row(picker, R.id.label_list_recycler, 4).performClick();
        assertEquals(4, shadowOf(picker).getResultCode());
        Label label = (Label) shadowOf(picker).getResultIntent().getSerializableExtra("label");
        assertEquals("其他", label.name);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerShowsNoDataWhenTheLoadFails() throws Exception {
        // With the server down before launch, the load fails. The picker must show its no-data
        // view and toast the no_data string rather than an empty list.
        server.server.stop();
        LabelActivity picker = Robolectric.buildActivity(LabelActivity.class, new Intent().putExtra("come", "add")).setup().get();
        waitFor(() -> picker.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
        assertEquals(picker.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        // The edit link needs no data, so it still starts AtyLabelEdit after a failed load.
        picker.findViewById(R.id.minuts_edit_tv).performClick();
        assertEquals(AtyLabelEdit.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteACustomLabelButNotADefaultOne() throws Exception {
        // Five defaults plus two custom labels give seven, with "读书" at row 5 and "运动" at row 6.
        saveCustomLabels("读书,运动", "112233,445566");
        AtyLabelEdit editor = editor(7);
        // Row 1 is a default label. Its mark only toasts and must not create a popup menu, hence
        // the null check below.
        row(editor, R.id.le_recycler, 1).findViewById(R.id.item_label_mark).performClick();
        assertEquals("默认标签不能删除！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowPopupMenu.getLatestPopupMenu());
        // Row 5 is the custom "读书". Its menu's first item deletes it, after which "运动" moves up to
        // index 5.
        row(editor, R.id.le_recycler, 5).findViewById(R.id.item_label_mark).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        waitFor(() -> editor.labels.size() == 6 && "运动".equals(editor.labels.get(5).name));
        // A fresh picker showing six rows shows the delete reached the server, not only the
        // editor's list.
        picker(null, 6);
        // With the server stopped, deleting "运动" the same way must end in a network-failure toast.
        server.server.stop();
        row(editor, R.id.le_recycler, 5).findViewById(R.id.item_label_mark).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
    }

    @Test
    public void addALabelWithAColour() throws Exception {
        AtyLabelEdit editor = editor(5);
        View add = row(editor, R.id.le_recycler, 5);
        // Validation checks the empty name first and the missing colour second, so each click
        // yields exactly one toast.
        add.findViewById(R.id.item_label_add).performClick();
        assertEquals("便签名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.item_label_name)).setText("运动");
        add.findViewById(R.id.item_label_add).performClick();
        assertEquals("请选择颜色!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.item_label_color).performClick();
        PopupWindow popup = shadowOf(editor.getApplication()).getLatestPopupWindow();
        ViewGroup colors = popup.getContentView().findViewById(R.id.color_popu);
        // Choosing the fourth swatch in color_popu both sets the colour checked below and
        // dismisses the popup.
        colors.getChildAt(3).performClick();
        assertFalse(popup.isShowing());
        add.findViewById(R.id.item_label_add).performClick();
        waitFor(() -> editor.labels.size() == 6);
        assertEquals("运动", editor.labels.get(5).name);
        assertEquals("4CD964", editor.labels.get(5).color);
        // Seeds a memo filed under the new label's id, so the memo list must resolve that id to
        // the name "运动".
        server.seed("跑步", "跑步", editor.labels.get(5).id);
        LabelActivity picker = picker(null, 6);
        assertEquals("运动", ((TextView) row(picker, R.id.label_list_recycler, 5).findViewById(R.id.item_label_name)).getText().toString());
        MinutsListActivity list = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
        waitFor(() -> list.minutsList != null);
        assertEquals("运动", list.minutsList.get(0).catalogName);
    }

    @Test
    public void colourPopupClosesOnATouchAboveIt() throws Exception {
        AtyLabelEdit editor = editor(5);
        row(editor, R.id.le_recycler, 5).findViewById(R.id.item_label_color).performClick();
        PopupWindow popup = shadowOf(editor.getApplication()).getLatestPopupWindow();
        // Running the main looper lets the popup lay out, so color_popu gets the positive top
        // asserted next.
        shadowOf(editor.getMainLooper()).idle();
        View content = popup.getContentView();
        int top = content.findViewById(R.id.color_popu).getTop();
        assertTrue(top > 0);
        long t = SystemClock.uptimeMillis();
        // A tap one pixel inside the colour panel leaves the popup open. An ACTION_UP one pixel
        // above it, with no preceding down, closes it.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, top + 1, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, top + 1, 0));
        assertTrue(popup.isShowing());
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, top - 1, 0));
        assertFalse(popup.isShowing());
    }
}
