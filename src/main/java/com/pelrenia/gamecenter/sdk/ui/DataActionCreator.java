/*
 * Reads a DataAction field by field in a fixed order: action id, result enum name, extras Bundle,
 * result code. Whatever writes the parcel must use the same order, because Parcel values have no
 * names.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

/**
 * Restores a DataAction from a Parcel.
 */
final class DataActionCreator implements Parcelable.Creator{
    @Override
    public Object createFromParcel(Parcel source) {
        DataAction action = new DataAction();
        action.actionId = source.readString();
        // If the name read is null or is not a constant of ActionResult, valueOf throws, and the
        // action cannot be restored.
        action.result = ActionResult.valueOf(source.readString());
        action.extras = source.readBundle();
        action.resultCode = source.readInt();
        return action;
    }

    @Override
    public Object[] newArray(int size) {
        // Gives Android a typed DataAction array when it unparcels arrays of actions.
        return new DataAction[size];
    }
}
