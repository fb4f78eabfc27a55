/*
 * Captures GenericBean<Integer> as a runtime type so Gson can parse responses into it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;

public class IntegerBeanTypeToken extends TypeToken<GenericBean<Integer>>
{
	public IntegerBeanTypeToken(HealthServiceFragment fragment)
	{
	}
}
