/*
 * Pull-to-refresh header listener bound to a HealthListActivity; its refresh callback receives the
 * PullToRefreshView that was pulled.
 */
package unnamed;

import igs.android.healthsleep.HealthListActivity;
import igs.android.view.PullToRefreshView;

public class HealthListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener
{
    public final HealthListActivity activity;

    public HealthListRefreshListener(HealthListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
    }
}
