/*
 * The presenter reads ids, coins and URLs from the Task that each entry hands over.
 */
package com.elvenor.advlib.__remote__.ui.incite;

/** An entry of a task list; getApps gives the task behind it. */
public interface IAppStore {
    Task getApps();
}
