/*
 * Contract for showing sign answers: the sign state with its clickSign flag, and a coin claim's
 * result with the task's coins.
 */
package com.elvenor.advlib.__remote__.ui.incite;

public interface ISignView {
    void updateSign(ResponseBody responseBody, boolean clickSign);

    void addCoinResult(ResponseBody responseBody, int taskCoin);
}
