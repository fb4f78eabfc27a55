/*
 * Item click listener for the main list. The clicked position selects an entry of the activity's
 * familyMembers, and MainActivity.switchToUser switches to that member, so the list order must
 * match familyMembers.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import igs.android.healthsleep.MainActivity;

public class MainItemClickListener implements AdapterView.OnItemClickListener
{
    public final MainActivity activity;

    public MainItemClickListener(MainActivity parent)
    {
        activity = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MainActivity.switchToUser(activity, activity.familyMembers.get(position));
    }
}
