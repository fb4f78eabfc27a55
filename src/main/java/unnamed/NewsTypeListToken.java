/*
 * Gson type token for GenericBean wrapping a list of GetNewsType_DataBean, keeping the nested
 * generic type for parsing; the fragment argument is unused.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.GetNewsType_DataBean;

import java.util.List;

public class NewsTypeListToken extends TypeToken<GenericBean<List<GetNewsType_DataBean>>> {
    public NewsTypeListToken(HealthServiceFragment healthServiceFragment) {
    }
}
