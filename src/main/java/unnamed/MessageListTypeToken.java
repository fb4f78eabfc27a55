/*
 * Captures GenericBean<ArrayList<GetMessages_DataBean>> as a Gson type through this subclass's
 * superclass; the activity argument is never used.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.GetMessages_DataBean;
import igs.android.healthsleep.MainActivity;

import java.util.ArrayList;

public class MessageListTypeToken extends TypeToken<GenericBean<ArrayList<GetMessages_DataBean>>>
{
    public MessageListTypeToken(MainActivity mainActivity)
    {
        super();
    }
}
