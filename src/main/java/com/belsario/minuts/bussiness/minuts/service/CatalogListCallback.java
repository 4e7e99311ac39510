/*
 * Receives the label list, or an error message, for the label edit screen's calls.
 */
package com.belsario.minuts.bussiness.minuts.service;

import com.belsario.minuts.bussiness.minuts.bean.Label;

import java.util.ArrayList;

public interface CatalogListCallback {
    void onLabelsLoaded(ArrayList<Label> ls);

    void onError(String message);
}
