/*
 * Captures the full generic type GenericBean<List<GetNewsHomes_DataBean>> in a Gson TypeToken
 * subclass, so its type arguments survive erasure.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.GetNewsHomes_DataBean;

import java.util.List;

public class NewsHomeListType extends TypeToken<GenericBean<List<GetNewsHomes_DataBean>>> {

    public NewsHomeListType(HealthServiceFragment servicefragment) {

    }
}
