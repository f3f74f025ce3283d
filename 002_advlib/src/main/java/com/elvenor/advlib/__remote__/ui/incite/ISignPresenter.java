/*
 * One-method contract for getting sign data by task id and type, with a clickSign flag.
 */
package com.elvenor.advlib.__remote__.ui.incite;

public interface ISignPresenter {
    void getSignData(int taskId, int type, boolean clickSign);
}
