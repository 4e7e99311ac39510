/*
 * Delivers a single string message to whoever implements it.
 */
package com.belsario.minuts.bussiness.minuts.callback;

public interface CatalogListCallback {
    void onMessage(String s);
}
