/*
 * Minimal presenter contract with a single start entry point, extended by LifecyclePresenter.
 */
package com.norvarel.cydarex.mvp.base;

public interface BasePresenter {

    void start();
}
