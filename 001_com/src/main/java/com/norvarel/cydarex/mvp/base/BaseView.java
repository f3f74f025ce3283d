/*
 * Minimal view contract that only supplies a Context; the type parameter is not used.
 */
package com.norvarel.cydarex.mvp.base;

import android.content.Context;

public interface BaseView<T> {
    Context getContext();
}
