/*
 * Describes a page's data as its view sees it: an int status plus observers that are told
 * separately about data changes and status changes. isRestored and markRestored form a flag that
 * implementations keep about restoring from saved state.
 */
package com.norvarel.cydarex.mvp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A page's data: a status (0 closes the page) and observers told of changes. */
public interface Model {
    int getStatus();

    boolean isRestored();

    void markRestored();

    void addObserver(ModelObserver observer);

    void removeObserver(ModelObserver observer);

    /** Status values of a model; see ModelStatus.Constraint. */
    interface ModelStatus {
        /** Marks an int that holds a Model status. */
        @Retention(RetentionPolicy.SOURCE)
        @interface Constraint {
        }
    }

    interface ModelObserver {
        void onModelChanged(ModelChangeEvent event);

        void onModelStatusChanged(ModelStatusChangeEvent event);
    }

    /**
     * A data change: when it happened, a type code and an action string, all fixed at
     * construction.
     */
    class ModelChangeEvent {
        public final long time;
        public final int type;
        public final String action;

        public ModelChangeEvent(long time, int type, String action) {
            this.time = time;
            this.type = type;
            this.action = action;
        }
    }

    /**
     * Carries both the old and the new status so an observer can react to the transition, such as
     * a move to 0.
     */
    class ModelStatusChangeEvent {
        public final int oldStatus;
        public final int newStatus;

        public ModelStatusChangeEvent(int oldStatus, int newStatus) {
            this.oldStatus = oldStatus;
            this.newStatus = newStatus;
        }
    }
}
