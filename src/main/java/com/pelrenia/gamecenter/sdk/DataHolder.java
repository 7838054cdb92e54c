/*
 * Holder type built from an arbitrary object, with a getData accessor returning Object.
 */
package com.pelrenia.gamecenter.sdk;

public class DataHolder {

    /** 构造函数 */
    public DataHolder(Object in) {

    }

    public Object getData() {
        return null;
    }

}
