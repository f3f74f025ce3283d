/*
 * Base for a keep-alive strategy; subclasses put their work in run.
 */
package com.norvarel.qu.open.keepalive;

/** One keep-alive strategy; QApp runs it when the strategies are set. */
public abstract class KeepAliveHandler {
    public abstract void run();
}
