package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.HealthService_DataBean;

import java.util.List;

/**
 * 用于Gson解析的健康服务数据列表类型
 */
public final class HealthDataListToken extends TypeToken<GenericBean<List<HealthService_DataBean>>> {
}
