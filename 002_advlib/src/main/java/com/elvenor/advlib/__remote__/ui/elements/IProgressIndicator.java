/*
 * Lets download code push progress to any view or dialog, as a percentage with or without a state.
 */
package com.elvenor.advlib.__remote__.ui.elements;

/** Something that shows the progress of an ad app's download. */
public interface IProgressIndicator {
    enum ProgressIndicatorState { IDLE, DOWNLOADING, PAUSED, FINISHED, FAILED }

    /** percentage: 0..100 */
    void setProgress(float percentage);

    void setProgressAndState(ProgressIndicatorState state, float percentage);
}
