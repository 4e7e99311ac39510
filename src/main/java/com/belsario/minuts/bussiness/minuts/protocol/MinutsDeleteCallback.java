/*
 * Receives the server's reply after a memo delete, or its failure message.
 */
package com.belsario.minuts.bussiness.minuts.protocol;

public interface MinutsDeleteCallback {
    void onDeleteSucceeded(String successString);

    void onDeleteFailed(String failureString);
}
