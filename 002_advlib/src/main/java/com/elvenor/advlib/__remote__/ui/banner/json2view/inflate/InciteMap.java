/*
 * Keeps a static map from search id to AddCoinMessage. A message is stored with addCallback and
 * read back with getCallback, and it records the outcome once its callback is called, so readers
 * can tell whether a result has arrived.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.inflate;

import java.util.HashMap;
import java.util.Map;

/** The coin claim of each incite video ad (by search id) and its result once it came. */
public class InciteMap {
    private static final Map<String, AddCoinMessage> sCallbacks = new HashMap<>();

    public interface AddCoinCallback {
        void callback(boolean success, int coin);
    }

    /** Keeps the result: success null until it came, then 1 paid or 0 refused, with the coins. */
    public static class AddCoinMessage implements AddCoinCallback {
        /**
         * This is boxed so that null can mean no result yet.
         */
        private Integer success;
        private int coin;

        @Override
        public void callback(boolean success, int coin) {
            this.success = success ? 1 : 0;
            this.coin = coin;
        }

        public Integer getSuccess() {
            return success;
        }

        public int getCoin() {
            return coin;
        }
    }

    public static synchronized void addCallback(String searchId, AddCoinMessage message) {
        // A second message stored for the same search id replaces the first.
        sCallbacks.put(searchId, message);
    }

    public static synchronized AddCoinMessage getCallback(String searchId) {
        return sCallbacks.get(searchId);
    }
}
