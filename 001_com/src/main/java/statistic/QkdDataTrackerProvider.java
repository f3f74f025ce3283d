/*
 * Supplies the tracker strategy to the data-tracker service, building a new DelayTrackerStrategy
 * on each call rather than keeping one.
 */
package statistic;

import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.service.DelayTrackerStrategy;

/** The app's tracker setup: queued events are stored and sent in batches. */
public class QkdDataTrackerProvider implements IDataTrackerProvider {
    @Override
    public IStrategy getTrackerStrategy() {
        return new DelayTrackerStrategy();
    }
}
