/*
 * Receives footer-load events for the health list; it keeps no fields and defines no methods.
 */
package unnamed;

import igs.android.healthsleep.HealthListActivity;
import igs.android.view.PullToRefreshView;

/**
 * Footer-load listener built with a HealthListActivity.
 */
public class HealthListLoadListener implements PullToRefreshView.OnFooterLoadListener{
    /**
     * The activity argument is not stored.
     */
    public HealthListLoadListener(HealthListActivity activity){

    }
}
