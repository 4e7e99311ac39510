package com.belsario.minuts.bussiness.minuts.view.custom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an EditOperation back from a Parcel, so that the undo history survives a recreated screen.
 */
class EditOperationCreator implements Parcelable.Creator<OperationManager.EditOperation> {

    @Override
    public OperationManager.EditOperation createFromParcel(Parcel in) {
        return new OperationManager.EditOperation(in);
    }

    @Override
    public OperationManager.EditOperation[] newArray(int size) {
        return new OperationManager.EditOperation[size];
    }
}
