/*
 * Receives either the loaded label list or a failure message from the callback package's
 * LabelWebService.
 */
package com.belsario.minuts.bussiness.minuts.callback;

import com.belsario.minuts.bussiness.minuts.bean.Label;

import java.util.ArrayList;

public interface LabelsLoadListener {
    void onLabelsLoaded(ArrayList<Label> labelList);

    void onLoadFailed(String s);
}
