/*
 * Takes the two kinds of keep-alive event through overloads chosen by argument type.
 */
package com.norvarel.qu.open.keepalive.strategy.reporter;

/** Reports the keep-alive events. */
public interface ITaskEventReporter {
    void report(TaskEvent taskEvent);

    void report(ProcLifetimeEvent procLifetimeEvent);
}
