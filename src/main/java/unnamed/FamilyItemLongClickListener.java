/*
 * Long-press handler for the family member list. Each long press on a row toggles that row's
 * HorizontalScrollView between its rest position and a scrolled-left position that reveals the
 * delete label.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import igs.android.healthsleep.MainActivity;
import igs.android.healthsleep.R;

public class FamilyItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MainActivity activity;

    public FamilyItemLongClickListener(MainActivity activity){ this.activity=activity; }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView,View view,int i,long l){
        // Views are looked up inside the long-pressed row, so only that row changes; position i
        // must follow the same order as activity.familyMembers.
        HorizontalScrollView hsv=(HorizontalScrollView)view.findViewById(R.id.HSV_Operate);
        TextView deleteTextView=(TextView)view.findViewById(R.id.TV_DeleteFamilyRelation);
        // 当有左移动效果时，再次长按解除移动效果到初始状态
        if(hsv.getScrollX()==0){
            // 移动效果
            if(activity.familyMembers.get(i).UserID.equals(AppConfig2.loginUser.UserID)){
                // The row of AppConfig2.loginUser never offers delete.
                deleteTextView.setVisibility(View.INVISIBLE);
            }else{
                deleteTextView.setVisibility(View.VISIBLE);
            }
            // Scrolling by the row width moves as far left as the scroll view allows.
            hsv.smoothScrollTo(view.getWidth(),0);
        }else{
            deleteTextView.setVisibility(View.INVISIBLE);
            hsv.smoothScrollTo(0,0);
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
