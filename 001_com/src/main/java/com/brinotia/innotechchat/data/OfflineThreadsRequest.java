/*
 * Wraps a single since value; there is no empty constructor, so it must be given when the request
 * is created.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class OfflineThreadsRequest implements Serializable {
    private long since;

    public OfflineThreadsRequest(long since) {
        this.since = since;
    }

    public long getSince() {
        return since;
    }

    public void setSince(long since) {
        this.since = since;
    }
}
