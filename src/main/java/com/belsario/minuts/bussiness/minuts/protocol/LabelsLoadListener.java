/*
 * Receives one page of memos, or a failure message, from AddLabelTask.
 */
package com.belsario.minuts.bussiness.minuts.protocol;

import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;

import java.util.ArrayList;

public interface LabelsLoadListener {
    void onMinutsLoaded(ArrayList<MinutsBean> list);

    void onMinutsLoadFailed(String failureString);
}
