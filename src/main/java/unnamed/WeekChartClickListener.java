/*
 * Handles taps in HistoryFragment. The previous and next containers and buttons move the content
 * pager back or forward by one page. The two tabs switch between the curve and pillar charts and
 * set the static viewMode. Taps on the charts themselves request phase grades or sleep times.
 */
package unnamed;

import android.view.View;

public class WeekChartClickListener implements View.OnClickListener {
    public final HistoryFragment fragment;

    public WeekChartClickListener(HistoryFragment historyFragment) {
        this.fragment = historyFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.fragment.prevContainer) {
            this.fragment.contentPager.setCurrentItem(this.fragment.contentPager.getCurrentItem() - 1);
        } else if (view == this.fragment.prevButton) {
            this.fragment.contentPager.setCurrentItem(this.fragment.contentPager.getCurrentItem() - 1);
        } else if (view == this.fragment.nextContainer) {
            this.fragment.contentPager.setCurrentItem(this.fragment.contentPager.getCurrentItem() + 1);
        } else if (view == this.fragment.nextButton) {
            this.fragment.contentPager.setCurrentItem(this.fragment.contentPager.getCurrentItem() + 1);
        } else if (view == this.fragment.leftTab) {
            // viewMode 1 shows the curve chart and 2 shows the pillar chart.
            HistoryFragment.viewMode = 1;
            this.fragment.leftTab.setSelected(true);
            this.fragment.rightTab.setSelected(false);
            // The other chart is hidden first, so only one chart is visible at a time.
            this.fragment.pillarView.setVisibility(View.GONE);
            this.fragment.curveView.setVisibility(View.VISIBLE);
            // The flag is set before postInvalidate so the redraw that follows sees it.
            this.fragment.curveView.needsViewSizeRecalc = true;
            this.fragment.curveView.postInvalidate();
        } else if (view == this.fragment.rightTab) {
            // viewMode is static, so the chosen chart type is shared by every HistoryFragment
            // instance.
            HistoryFragment.viewMode = 2;
            this.fragment.leftTab.setSelected(false);
            this.fragment.rightTab.setSelected(true);
            this.fragment.curveView.setVisibility(View.GONE);
            this.fragment.pillarView.setVisibility(View.VISIBLE);
            this.fragment.pillarView.needsLayout = true;
            this.fragment.pillarView.postInvalidate();
        } else if (view == this.fragment.curveView) {
            this.fragment.requestPhaseGrades();
        } else if (view == this.fragment.pillarView) {
            this.fragment.requestSleepTimes();
        }
    }
}
