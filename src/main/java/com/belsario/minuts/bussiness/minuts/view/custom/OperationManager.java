package com.belsario.minuts.bussiness.minuts.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * TextWatcher that records each text change as one EditOperation on an undo stack and replays
 * operations for undo and redo. Images live in the text as hex codes wrapped in IMAGE_MARKER and
 * shown through ImageSpans.
 */
public class OperationManager implements TextWatcher {
    public static final String IMAGE_MARKER = "☆";

    //定义保存图片的字段列表
    private static List<String> imageCodes = new ArrayList<String>();

    /**
     * One edit. insertedText holds the text beforeTextChanged saw being replaced, and deletedText
     * holds the text onTextChanged saw being added. Undo removes the added range and restores the
     * replaced text; redo removes the replaced range and reinserts the added text. Example: typing
     * "ab" over a selected "x" at index 3 gives insertedText "x" [3,4) and deletedText "ab" [3,5).
     */
    static class EditOperation implements Parcelable, Serializable {
        private static final long serialVersionUID = 1L;

        public static final Creator<EditOperation> CREATOR = new EditOperationCreator();

        private String insertedText;
        private int insertStart;
        private int insertEnd;

        private String deletedText;
        private int deleteStart;
        private int deleteEnd;


        private Context context;


        EditOperation() {

        }

        EditOperation recordInsert(CharSequence text, int start, int end) {
            // A recorded side is never null, because null text becomes "". A side that was never
            // recorded stays null, and applyUndo and applyRedo use that to tell a pure addition
            // from a pure removal.
            this.insertedText = text != null ? text.toString() : "";
            this.insertStart = start;
            this.insertEnd = end;

            return this;
        }

        EditOperation recordDelete(CharSequence text, int start, int end) {
            this.deletedText = text != null ? text.toString() : "";
            this.deleteStart = start;
            this.deleteEnd = end;

            return this;
        }

        void applyUndo(EditText editText) {
            Editable text = editText.getText();
            int newInsertPosition = -1;
            // deleteEnd is nonzero only after recordDelete ran, since end = start + count with
            // count > 0.
            if (this.deleteEnd > 0) {
                text.delete(this.deleteStart, this.deleteEnd);
                // The cursor moves to deleteStart only for a pure addition. Otherwise it is set
                // further down.
                newInsertPosition = this.insertedText == null ? this.deleteStart
                        : -1;
            }
            if (this.insertedText != null) {
                // Splits the replaced text into pieces. Each piece is either a hex image code or
                // plain text, e.g. "xy☆0F1E☆zz" gives "xy", "0F1E" and "zz". The pieces go back one
                // after another from insertStart, where the replaced text stood.
                imageCodes = extractImages(this.insertedText);
                int position = this.insertStart;

                if (imageCodes.size() > 0) {
                    for (int i = 0; i < imageCodes.size(); i++) {
                        String code = imageCodes.get(i);
                        // Codes stand between markers, so they are the odd pieces: only an odd
                        // piece made entirely of hex digits becomes an image, and a word such as
                        // "face" or "2024" stays text.
                        if (i % 2 == 1 && code.matches("^[A-Fa-f0-9]+$")) {

                            Bitmap bitmap = BitmapUtil.toBitmap(BitmapUtil.decodeHex(code.replace(OperationManager.IMAGE_MARKER, "")));

                            int screenWidth = editText.getResources().getDisplayMetrics().widthPixels;

                            Drawable drawable = new BitmapDrawable(bitmap);
                            double imageWidth = drawable.getIntrinsicWidth();
                            double imageHeight = drawable.getIntrinsicHeight();
                            double ratio = imageWidth / imageHeight;


                            //设置图片宽高比
                            if (imageWidth < screenWidth) {

                                // Images narrower than the screen get 90% of the screen width and
                                // 1.5x their height. Example: screen 1080 and image 500x300 give
                                // bounds 972x450.
                                drawable.setBounds(0, 0, (int) (screenWidth * 0.9), (int) (imageHeight * 1.5));
                            } else {
                                // Wider images get 95% of the screen width and the height that
                                // keeps their ratio. Example: screen 1080 and image 2000x1000
                                // (ratio 2) give bounds 1026x513.
                                drawable.setBounds(0, 0, (int) (screenWidth * 0.95), (int) (screenWidth * 0.95 / ratio));
                            }

                            //根据Drawable创建ImageSpan
                            ImageSpan imageSpan = new ImageSpan(drawable);


                            //图片代码前后添加标记符
                            final String markedCode = IMAGE_MARKER + code + IMAGE_MARKER;
                            // The span also covers the markers, so the marker-wrapped code is what
                            // stays in the text.
                            SpannableString spanString = new SpannableString(markedCode);


                            spanString.setSpan(imageSpan, 0, markedCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (position >= text.length()) {
                                text.append(spanString);
                            } else {
                                text.insert(position, spanString);
                            }
                            position += markedCode.length();


                        } else {
                            // Plain pieces go back without markers.
                            text.insert(position, new SpannableString(code));
                            position += code.length();
                        }
                    }
                }

                // The cursor then moves to insertStart plus the restored length. Example: "x" at 3
                // puts it at 4.
                newInsertPosition = this.insertStart + this.insertedText.length();
            }
            if (newInsertPosition >= 0) {
                editText.setSelection(newInsertPosition);
            }
        }

        void applyRedo(EditText editText) {
            Editable text = editText.getText();
            int newDeletePosition = -1;
            // Mirrors applyUndo: insertEnd is nonzero only if beforeTextChanged recorded a range.
            // Example: it removes "x" [3,4), reinserts "ab" at 3 and puts the cursor at 5.
            if (this.insertEnd > 0) {
                text.delete(this.insertStart, this.insertEnd);
                newDeletePosition = this.deletedText == null ? this.insertStart
                        : -1;
            }
            if (this.deletedText != null) {
                text.insert(this.deleteStart, this.deletedText);
                newDeletePosition = this.deleteStart + this.deletedText.length();
            }
            if (newDeletePosition >= 0) {
                editText.setSelection(newDeletePosition);
            }
        }


        //提取字段中的图片代码
        public List<String> extractImages(String value) {
            // Newlines stay in the pieces, so undo gives back the text as it was. Text without a
            // marker becomes a single piece, and empty input gives one empty piece.
            if (value.length()>0&&value.contains(IMAGE_MARKER)) {
                String[] split = value.split(IMAGE_MARKER);
                // Fills and returns the shared static list, which is cleared on every call.
                // Callers receive that list itself.
                imageCodes.clear();
                for (String code : split) {
                    imageCodes.add(code);
                }
            }else{
                imageCodes.clear();
                imageCodes.add(value);
            }
            return imageCodes;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order must match EditOperation(Parcel) exactly. context is not written.
            dest.writeString(this.insertedText);
            dest.writeInt(this.insertStart);
            dest.writeInt(this.insertEnd);
            dest.writeString(this.deletedText);
            dest.writeInt(this.deleteStart);
            dest.writeInt(this.deleteEnd);
        }

        /**
         * Reads fields in the same order writeToParcel writes them.
         */
        EditOperation(Parcel in) {
            this.insertedText = in.readString();
            this.insertStart = in.readInt();
            this.insertEnd = in.readInt();
            this.deletedText = in.readString();
            this.deleteStart = in.readInt();
            this.deleteEnd = in.readInt();
        }
    }

    /**
     * Use for internal state management.
     */
    private static final String UNDO_KEY = "KEY_UNDO_OPTS";

    /**
     * Use for internal state management.
     */
    private static final String REDO_KEY = "KEY_REDO_OPTS";

    /**
     * Creates a new instance and attach it to the given {@link EditText}.
     *
     * @return new {@link OperationManager} for convenience if you loose the
     * returned object the manager is already attached to your edit
     * text and works as expected.
     */
    public static OperationManager attach(EditText editText) {
        OperationManager manager = new OperationManager(editText);
        editText.addTextChangedListener(manager);
        return manager;
    }

    /**
     * push and pop both work at the head, so the first element is the most recent operation.
     */
    private final LinkedList<EditOperation> undoStack = new LinkedList<EditOperation>();
    private final LinkedList<EditOperation> redoStack = new LinkedList<EditOperation>();

    private final EditText editText;

    /**
     * Turned off while undo, redo or restore change the text, so those changes are not recorded as
     * new edits.
     */
    private boolean recording = true;

    private EditOperation pendingOperation;

    public Context context;


    OperationManager(EditText editText) {
        this.editText = editText;
    }

    OperationManager suspendRecording() {
        this.recording = false;
        return this;
    }

    OperationManager resumeRecording() {
        this.recording = true;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // count is the length being replaced. A pure addition (count 0) records nothing here,
        // which leaves insertedText null.
        if (count > 0) {
            int end = start + count;
            if (this.recording) {
                if (this.pendingOperation == null) {
                    this.pendingOperation = new EditOperation();
                }
                this.pendingOperation.recordInsert(s.subSequence(start, end),
                        start, end);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the length added. A pure removal records nothing here, which leaves deletedText
        // null.
        if (count > 0) {
            int end = start + count;
            if (this.recording) {
                if (this.pendingOperation == null) {
                    this.pendingOperation = new EditOperation();
                }
                this.pendingOperation.recordDelete(s.subSequence(start, end),
                        start, end);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any newly recorded edit empties the redo stack, so redo only works right after undo.
        // pendingOperation is reset even while not recording.
        if (this.recording && this.pendingOperation != null) {
            if (!this.redoStack.isEmpty()) {
                this.redoStack.clear();
            }
            this.undoStack.push(this.pendingOperation);
        }

        this.pendingOperation = null;
    }

    /**
     * Clears both undo stack and redo stack.
     */
    public void clearHistory() {
        this.undoStack.clear();
        this.redoStack.clear();
    }

    /**
     * Clears all operations on the redo stack.
     */
    public void clearRedo() {
        this.redoStack.clear();
    }

    /**
     * Returns true if something to undo exists.
     */
    public boolean canUndo() {
        return !this.undoStack.isEmpty();
    }

    /**
     * Returns true if something is to redo.
     */
    public boolean canRedo() {
        return !this.redoStack.isEmpty();
    }

    /**
     * Undo something is available.
     */
    public boolean undo() {
        if (canUndo()) {
            // Recording is suspended during the apply so the watcher does not push the undo's own
            // changes. The operation then moves to the redo stack.
            EditOperation undo = this.undoStack.pop();
            suspendRecording();
            undo.applyUndo(this.editText);
            resumeRecording();
            this.redoStack.push(undo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Redo is something is available.
     */
    public boolean redo() {
        if (canRedo()) {
            EditOperation redo = this.redoStack.pop();
            suspendRecording();
            redo.applyRedo(this.editText);
            resumeRecording();
            this.undoStack.push(redo);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Saves the state of the manager for later restore. State is also
     * preserved if device is rotated on Android.
     */
    public Bundle saveState() {
        Bundle result = new Bundle();
        result.putSerializable(UNDO_KEY, this.undoStack);
        result.putSerializable(REDO_KEY, this.redoStack);
        return result;
    }

    /**
     * Restores the undo and redo stacks.
     *
     * @param state Bundle from {@link #saveState()}.
     */
    @SuppressWarnings("unchecked")
    public void restoreState(Bundle state) {

        // state must come from saveState(). A missing key yields null, and addAll on null throws.
        Collection<EditOperation> undo = (Collection<EditOperation>) state
                .getSerializable(UNDO_KEY);
        this.undoStack.clear();
        this.undoStack.addAll(undo);
        Collection<EditOperation> redo = (Collection<EditOperation>) state
                .getSerializable(REDO_KEY);
        this.redoStack.clear();
        this.redoStack.addAll(redo);

    }
}
