/*
 * Told which label was tapped in the picker, along with its current row position.
 */
package com.belsario.minuts.bussiness.minuts.callback;

import com.belsario.minuts.bussiness.minuts.bean.Label;

public interface LabelSelectListener {
    void onLabelSelected(int position, Label label);
}
