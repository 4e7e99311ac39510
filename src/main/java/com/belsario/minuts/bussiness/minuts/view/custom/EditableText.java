package com.belsario.minuts.bussiness.minuts.view.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * This class encapsulates an {@link EditText} view with an {@link OperationManager} if you not need to
 * check for insert position use this convenience class to avoid much boiled code.
 * <p>
 * Usage is simpler as EditText.
 * <p>
 * <pre>
 * {@code
 * 		...
 * 		EditableText editText = new EditableText(getContext());
 * 		...
 * 		editText.undo();
 * 		...
 * }
 * </pre>
 */
public class EditableText extends EditText {
    /**
     * Keys of the Bundle built in onSaveInstanceState. onRestoreInstanceState expects exactly this
     * layout.
     */
    private static final String SUPER_STATE_KEY = "KEY_SUPER";
    private static final String OPERATIONS_KEY = OperationManager.class
            .getCanonicalName();

    /**
     * Bound to this view and registered as its TextWatcher by init(), which every constructor
     * calls.
     */
    private final OperationManager operationManager = new OperationManager(
            this);

    public EditableText(Context context) {
        super(context);
        init();
    }

    public EditableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditableText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * @see OperationManager#clearHistory()
     */
    public void clearHistory() {
        this.operationManager.clearHistory();
    }

    /**
     * @see OperationManager#clearRedo()
     */
    public void clearRedo() {
        this.operationManager.clearRedo();
    }

    /**
     * @see OperationManager#canUndo()
     */
    public boolean canUndo() {
        return this.operationManager.canUndo();
    }

    /**
     * @see OperationManager#canRedo()
     */
    public boolean canRedo() {
        return this.operationManager.canRedo();
    }

    /**
     * @see OperationManager#undo()
     */
    public boolean undo() {
        return this.operationManager.undo();
    }

    /**
     * @see OperationManager#redo()
     */
    public boolean redo() {
        return this.operationManager.redo();
    }

    private void init() {
        addTextChangedListener(this.operationManager);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle result = new Bundle();
        result.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
        result.putBundle(OPERATIONS_KEY, this.operationManager.saveState());
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state is the Bundle built by onSaveInstanceState above.
        Bundle saved = (Bundle) state;
        Parcelable superState = saved.getParcelable(SUPER_STATE_KEY);
        // Recording is off while the superclass restores the text, so the restore is not pushed as
        // an edit. The saved history is loaded afterwards and replaces whatever the stacks held.
        this.operationManager.suspendRecording();
        super.onRestoreInstanceState(superState);
        this.operationManager.resumeRecording();
        this.operationManager.restoreState(saved.getBundle(OPERATIONS_KEY));
    }
}
