/*
 * Generic data holder whose getData and protected loadData both return null here; loadData may
 * throw any Throwable.
 */
package com.norvarel.cydarex.mvp.imp;

public class BaseModel<T> {

    public T getData() {
        return null;
    }

    protected T loadData(String url) throws Throwable {
        return null;
    }

}
