/*
 * Captures the generic type GenericBean<List<BasicReports_DataBean>> as a Gson TypeToken, so JSON
 * can be parsed into that nested type despite erasure.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.basic.BaseActivity;
import igs.android.bean.GenericBean;
import igs.android.bean.data.BasicReports_DataBean;

import java.util.List;

public class BasicReportsListType extends TypeToken<GenericBean<List<BasicReports_DataBean>>> {

	/**
	 * The activity argument is not kept.
	 */
	public BasicReportsListType(BaseActivity paramBaseActivity) {
	}
}
