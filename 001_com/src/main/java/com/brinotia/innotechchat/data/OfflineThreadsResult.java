/*
 * Holds the list of changed threads. Thread here is the chat data class from this package, not
 * java.lang.Thread.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.List;

/**
 * Threads changed since the last update time.
 */
public class OfflineThreadsResult implements Serializable {
    private List<Thread> threads;

    public OfflineThreadsResult(List<Thread> threads) {
        this.threads = threads;
    }

    public List<Thread> getThreads() {
        return threads;
    }
}
