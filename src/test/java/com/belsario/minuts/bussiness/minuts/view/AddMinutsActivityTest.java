package com.belsario.minuts.bussiness.minuts.view;

import static com.belsario.minuts.bussiness.minuts.MemoServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.belsario.core.util.PrefsHelper;
import com.belsario.minuts.bussiness.minuts.MemoServerRule;
import com.belsario.minuts.bussiness.minuts.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddMinutsActivityTest {
    @Rule
    public MemoServerRule server = new MemoServerRule();

    /** The editor as the list's insert button opens it. */
    private AddMinutsActivity openEditor() throws Exception {
        MinutsListActivity list = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
        waitFor(() -> PrefsHelper.getString(list, "memoCatalogId", "memoCatalogId") != null);
        list.findViewById(R.id.insert_iv).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(AddMinutsActivity.class, intent).setup().get();
    }

    static void type(android.widget.EditText editText, String text) {
        for (char c : text.toCharArray()) {
            editText.getText().insert(editText.getSelectionStart(), String.valueOf(c));
        }
    }

    /** Waits for the editor to finish and opens the list it starts; returns it once loaded. */
    static MinutsListActivity listAfterSave(Activity editor) throws Exception {
        waitFor(editor::isFinishing);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MinutsListActivity.class.getName(), next.getComponent().getClassName());
        MinutsListActivity list = Robolectric.buildActivity(MinutsListActivity.class, next).setup().get();
        waitFor(() -> list.minutsList != null && list.recyclerView.getChildCount() > 0);
        return list;
    }

    @Test
    public void writeAndSave() throws Exception {
        AddMinutsActivity activity = openEditor();
        type(activity.editText, "Hello");
        activity.findViewById(R.id.edit_finish_tv).performClick();
        MinutsListActivity list = listAfterSave(activity);
        assertEquals("Hello", list.minutsList.get(0).memoTitle);
        assertEquals("工作", list.minutsList.get(0).catalogName);
        assertEquals("1", list.minutsList.get(0).memoType);
    }

    @Test
    public void aMemoOfDigitsIsSavedAsText() throws Exception {
        AddMinutsActivity activity = openEditor();
        type(activity.editText, "2024");
        activity.findViewById(R.id.edit_finish_tv).performClick();
        MinutsListActivity list = listAfterSave(activity);
        assertEquals("2024", list.minutsList.get(0).memoTitle);
        assertEquals("1", list.minutsList.get(0).memoType);
    }

    @Test
    public void saveWithoutContentOrLabelToasts() throws Exception {
        AddMinutsActivity unlabelled = Robolectric.buildActivity(AddMinutsActivity.class).setup().get();
        type(unlabelled.editText, "x");
        unlabelled.findViewById(R.id.edit_finish_tv).performClick();
        waitFor(() -> ShadowToast.showedToast("请选择标签类别！"));
        assertTrue(!unlabelled.isFinishing());
        AddMinutsActivity activity = openEditor();
        activity.findViewById(R.id.edit_finish_tv).performClick();
        waitFor(() -> ShadowToast.showedToast("内容不能为空"));
    }

    /** A picture file as the gallery or the camera leaves it. */
    static File picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the dialog's button with this text. */
    static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.alert_positive, R.id.alert_negative}) {
            Button button = dialog.findViewById(id);
            if (button.getText().toString().equals(text)) button.performClick();
        }
        assertTrue(!dialog.isShowing());
    }

    static int pictures(android.widget.EditText editText) {
        return editText.getText().getSpans(0, editText.length(), ImageSpan.class).length;
    }

    @Test
    public void insertPicturesFromGalleryAndCameraAndSaveThem() throws Exception {
        AddMinutsActivity activity = openEditor();
        type(activity.editText, "Trip");
        activity.findViewById(R.id.add_pic_iv).performClick();
        tapDialogButton("相册");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.fromFile(picture(File.createTempFile("gallery", ".png")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, pictures(activity.editText));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.add_pic_iv).performClick();
        tapDialogButton("拍照");
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, pictures(activity.editText));
        type(activity.editText, "end");
        activity.findViewById(R.id.edit_finish_tv).performClick();
        MinutsListActivity list = listAfterSave(activity);
        assertEquals("Trip", list.minutsList.get(0).memoTitle);
        assertEquals("3", list.minutsList.get(0).memoType);
        list.recyclerView.getChildAt(0).performClick();
        MinutsDetailActivity detail = Robolectric.buildActivity(MinutsDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.editText.getVisibility() == View.VISIBLE);
        assertEquals(2, pictures(detail.editText));
        assertTrue(detail.editText.getText().toString().startsWith("Trip"));
        assertTrue(detail.editText.getText().toString().endsWith("end"));
    }

    @Test
    public void undoAndClearSurviveRecreation() throws Exception {
        ActivityController<AddMinutsActivity> controller = Robolectric.buildActivity(AddMinutsActivity.class).setup();
        AddMinutsActivity activity = controller.get();
        type(activity.editText, "abc");
        activity.findViewById(R.id.minuts_repeal_iv).performClick();
        assertEquals("ab", activity.editText.getText().toString());
        activity.insertImage(BitmapFactory.decodeFile(picture(File.createTempFile("pic", ".png")).getPath()));
        activity.findViewById(R.id.minuts_repeal_iv).performClick();
        activity.findViewById(R.id.minuts_repeal_iv).performClick();
        assertEquals(0, pictures(activity.editText));
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        controller.pause().stop().destroy();
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        AddMinutsActivity again = Robolectric.buildActivity(AddMinutsActivity.class).setup(restored).get();
        again.findViewById(R.id.minuts_repeal_iv).performClick();
        again.findViewById(R.id.minuts_repeal_iv).performClick();
        assertEquals("a", again.editText.getText().toString());
        again.findViewById(R.id.minuts_delete_iv).performClick();
        assertEquals("", again.editText.getText().toString());
        again.findViewById(R.id.minuts_repeal_iv).performClick();
        assertEquals("内容已删除", ShadowToast.getTextOfLatestToast());
    }

    /** Width over height of the picture that this span shows. */
    static double aspect(ImageSpan span) {
        return (double) span.getDrawable().getBounds().width() / span.getDrawable().getBounds().height();
    }

    @Test
    public void undoPutsDeletedTextAndPicturesBackWhereTheyStood() throws Exception {
        AddMinutsActivity activity = Robolectric.buildActivity(AddMinutsActivity.class).setup().get();
        type(activity.editText, "in 2024 we");
        activity.editText.getText().delete(3, 7);
        activity.findViewById(R.id.minuts_repeal_iv).performClick();
        assertEquals("in 2024 we", activity.editText.getText().toString());
        assertEquals(0, pictures(activity.editText));
        activity.editText.setSelection(2);
        activity.insertImage(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        ImageSpan[] spans = activity.editText.getText().getSpans(0, activity.editText.length(), ImageSpan.class);
        assertEquals(4.0 / 3, aspect(spans[0]), 0.02);
        String text = activity.editText.getText().toString();
        activity.editText.getText().delete(1, text.length() - 1);
        activity.findViewById(R.id.minuts_repeal_iv).performClick();
        assertEquals(text, activity.editText.getText().toString());
        spans = activity.editText.getText().getSpans(0, activity.editText.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(text.indexOf(AddMinutsActivity.STAR_SEPARATOR), activity.editText.getText().getSpanStart(spans[0]));
        assertEquals(4.0 / 3, aspect(spans[0]), 0.02);
    }

    /** Picks the label in this row of the picker that the activity opened, and hands it back. */
    static void chooseLabel(Activity activity, int row) throws Exception {
        activity.findViewById(R.id.add_label_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        LabelActivity picker = Robolectric.buildActivity(LabelActivity.class, pick).setup().get();
        RecyclerView labels = picker.findViewById(R.id.label_list_recycler);
        waitFor(() -> labels.getChildCount() > row);
        labels.getChildAt(row).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void chooseALabelAndSaveUnderIt() throws Exception {
        AddMinutsActivity activity = openEditor();
        chooseLabel(activity, 2);
        assertEquals("学习", ((TextView) activity.findViewById(R.id.label_name_tv)).getText().toString());
        type(activity.editText, "Exam");
        activity.findViewById(R.id.edit_finish_tv).performClick();
        assertEquals("学习", listAfterSave(activity).minutsList.get(0).catalogName);
    }

    @Test
    public void shareCapturesTheMemo() throws Exception {
        AddMinutsActivity activity = openEditor();
        type(activity.editText, "Share me");
        activity.findViewById(R.id.edit_share_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ShadowToast.showedToast(" 分享成功"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "share/shareImg.png").length() > 0);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
