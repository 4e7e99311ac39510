/*
 * Drives MinutsDetailActivity through opening, editing, saving, pictures, label changes, sharing
 * and failure paths against MemoServerRule's server. openFirstMemo goes through MinutsListActivity
 * and replays the intent its row tap starts, so the detail screen receives exactly what the list
 * sends. open then waits until the editor is visible, which marks the end of the content load.
 * Typing, label choice, picture counting, dialog taps and the post-save list check are helpers
 * shared from AddMinutsActivityTest. Each test seeds its memo with server.seed before opening it.
 */
package com.belsario.minuts.bussiness.minuts.view;

import static com.belsario.minuts.bussiness.minuts.MemoServerRule.waitFor;
import static com.belsario.minuts.bussiness.minuts.view.AddMinutsActivityTest.aspect;
import static com.belsario.minuts.bussiness.minuts.view.AddMinutsActivityTest.chooseLabel;
import static com.belsario.minuts.bussiness.minuts.view.AddMinutsActivityTest.listAfterSave;
import static com.belsario.minuts.bussiness.minuts.view.AddMinutsActivityTest.picture;
import static com.belsario.minuts.bussiness.minuts.view.AddMinutsActivityTest.pictures;
import static com.belsario.minuts.bussiness.minuts.view.AddMinutsActivityTest.tapDialogButton;
import static com.belsario.minuts.bussiness.minuts.view.AddMinutsActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.MemoServerRule;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;
import com.belsario.minuts.bussiness.minuts.protocol.MinutsDeleteCallback;
import com.belsario.minuts.bussiness.minuts.protocol.impl.DeleteMinutsTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MinutsDetailActivityTest {
    /**
     * A fresh server per test, so each starts with only the memos it seeds.
     */
    @Rule
    public MemoServerRule server = new MemoServerRule();

    /** The detail screen of the list's first memo, once its content shows. */
    private MinutsDetailActivity openFirstMemo() throws Exception {
        // The list must have rows attached before its first child can be clicked.
        MinutsListActivity list = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
        waitFor(() -> list.recyclerView.getChildCount() > 0);
        list.recyclerView.getChildAt(0).performClick();
        return open(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Launches the detail screen with the given intent. By the time the editor is visible, the
     * loading layout must already be GONE, so loading and content never show together.
     */
    private static MinutsDetailActivity open(Intent intent) throws Exception {
        MinutsDetailActivity detail = Robolectric.buildActivity(MinutsDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.editText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.loadingLayout.getVisibility());
        return detail;
    }

    /**
     * Reads the fill colour of label_view's background. The cast throws ClassCastException if that
     * background is not a GradientDrawable.
     */
    private static int labelColor(Activity activity) {
        return ((GradientDrawable) activity.findViewById(R.id.label_view).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void opensWithTextAndLabel() throws Exception {
        // Catalog id "2" must show as "生活" with colour #FF9500 on the detail screen.
        server.seed("周报", "周报\n本周完成", "2");
        MinutsDetailActivity detail = openFirstMemo();
        assertEquals("周报\n本周完成", detail.editText.getText().toString());
        assertEquals("生活", ((TextView) detail.findViewById(R.id.label_name_tv)).getText().toString());
        assertEquals(Color.parseColor("#FF9500"), labelColor(detail));
    }

    @Test
    public void aMemoOfDigitsOpensAsText() throws Exception {
        // Content made only of digits must load as plain text, with no picture spans created from
        // it.
        server.seed("2024", "2024", "1");
        MinutsDetailActivity detail = openFirstMemo();
        assertEquals("2024", detail.editText.getText().toString());
        assertEquals(0, pictures(detail.editText));
    }

    @Test
    public void anInvalidLabelColourFallsBack() throws Exception {
        // The bean is built by hand, without the list. The unparseable catalogColor must fall back
        // to #FF3220 instead of failing, and saving then reports empty content.
        MinutsBean bean = new MinutsBean();
        bean.catalogColor = "nonsense";
        bean.memoContent = server.server.url() + "/none";
        MinutsDetailActivity detail = open(new Intent().putExtra("MinutsListBean", bean));
        assertEquals(Color.parseColor("#FF3220"), labelColor(detail));
        detail.findViewById(R.id.edit_finish_tv).performClick();
        waitFor(() -> ShadowToast.showedToast("内容不能为空"));
    }

    @Test
    public void editAndSaveUpdatesTheMemo() throws Exception {
        String id = server.seed("周报", "周报", "1");
        MinutsDetailActivity detail = openFirstMemo();
        // Putting the cursor at 0 makes typing prepend, so "新" plus "周报" becomes "新周报".
        detail.editText.setSelection(0);
        type(detail.editText, "新");
        detail.findViewById(R.id.edit_finish_tv).performClick();
        // The list still holds one memo with the same memoId, so the save updated the memo rather
        // than adding one.
        MinutsListActivity list = listAfterSave(detail);
        assertEquals(1, list.minutsList.size());
        assertEquals(id, list.minutsList.get(0).memoId);
        assertEquals("新周报", list.minutsList.get(0).memoTitle);
    }

    @Test
    public void aFailedSaveToasts() throws Exception {
        String id = server.seed("周报", "周报", "1");
        MinutsDetailActivity detail = openFirstMemo();
        // A one-element array lets the anonymous callback record the result from inside the lambda
        // scope.
        boolean[] deleted = {false};
        // Deletes the memo out from under the open screen. The next save is then refused by the
        // server and toasts "提交失败！".
        new DeleteMinutsTask(detail, server.serviceUrl, MemoServerRule.USER, id, new MinutsDeleteCallback() {
            @Override public void onDeleteSucceeded(String message) { deleted[0] = true; }
            @Override public void onDeleteFailed(String message) { }
        });
        waitFor(() -> deleted[0]);
        detail.findViewById(R.id.edit_finish_tv).performClick();
        waitFor(() -> ShadowToast.showedToast("提交失败！"));
        // With the server stopped, the save fails in transport instead. The toast changes, and the
        // screen stays open.
        server.server.stop();
        detail.findViewById(R.id.edit_finish_tv).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("上传失败"));
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void insertAPictureUndoAndClear() throws Exception {
        server.seed("周报", "周报", "1");
        MinutsDetailActivity detail = openFirstMemo();
        detail.findViewById(R.id.add_pic_iv).performClick();
        tapDialogButton("相册");
        // Choosing the album option starts a picker for a result. Replaying it with a file Uri
        // inserts the picture as an ImageSpan.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        Uri uri = Uri.fromFile(picture(File.createTempFile("gallery", ".png")));
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, pictures(detail.editText));
        ImageSpan span = detail.editText.getText().getSpans(0, detail.editText.length(), ImageSpan.class)[0];
        // The span keeps the picture's 40 by 30 proportion, a ratio of about 1.33, within 0.02.
        assertEquals(40.0 / 30, aspect(span), 0.02);
        // Two undo taps are needed before no picture spans remain.
        detail.findViewById(R.id.minuts_repeal_iv).performClick();
        detail.findViewById(R.id.minuts_repeal_iv).performClick();
        assertEquals(0, pictures(detail.editText));
        detail.findViewById(R.id.minuts_delete_iv).performClick();
        assertEquals("", detail.editText.getText().toString());
    }

    @Test
    public void chooseAnotherLabelAndSave() throws Exception {
        server.seed("周报", "周报", "1");
        MinutsDetailActivity detail = openFirstMemo();
        // Choosing label index 3 both relabels the screen and is saved with the memo.
        chooseLabel(detail, 3);
        assertEquals("旅行", ((TextView) detail.findViewById(R.id.label_name_tv)).getText().toString());
        detail.findViewById(R.id.edit_finish_tv).performClick();
        assertEquals("旅行", listAfterSave(detail).minutsList.get(0).catalogName);
    }

    @Test
    public void shareCapturesTheMemo() throws Exception {
        server.seed("周报", "周报", "1");
        MinutsDetailActivity detail = openFirstMemo();
        detail.findViewById(R.id.edit_share_iv).performClick();
        // The expected toast starts with a space, and showedToast matches it exactly.
        waitFor(() -> ShadowToast.showedToast(" 分享成功"));
    }
}
