package unnamed;

import igs.android.healthsleep.HealthListActivity;
import igs.android.view.PullToRefreshView;

/**
 * Footer-load listener built with a HealthListActivity.
 */
public class HealthListRefreshListener2 implements PullToRefreshView.OnFooterLoadListener{
    public HealthListRefreshListener2(HealthListActivity activity){

    }
}
