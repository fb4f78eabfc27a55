/*
 * Serializable box for a FloatPoint list, which stays null until assigned.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 健康记录列表的持有器
 */
public class RecordListHolder implements Serializable
{
	public List<FloatPoint> records = null;
}
