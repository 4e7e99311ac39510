/*
 * Receives loaded labels; the protocol package's LabelWebService passes null on failure.
 */
package com.belsario.minuts.bussiness.minuts.protocol;

import com.belsario.minuts.bussiness.minuts.bean.Label;

import java.util.ArrayList;

public interface CatalogListCallback {
    void onCatalogsLoaded(ArrayList<Label> catalogs);
}
