/*
 * Tracks the current value, the largest value and the smallest value, each with the date it was
 * seen, plus a separately supplied latest value. A value of -1 in each slot means it has not been
 * set yet.
 */
package unnamed;

import java.util.Date;

public class ExtremesTracker {
	
	public DatedValue latest = new DatedValue(-1, null);
	public DatedValue current = new DatedValue(-1, null);
	public DatedValue maximum = new DatedValue(-1, null);
	public DatedValue minimum = new DatedValue(-1, null);
	
	
	public void update(float value, Date date, float latestvalue) {
		this.current.value = value;
		this.current.date = date;
		
		// Maximum starts at -1, so the first value above -1 always replaces it. For example,
		// updates 5, 3, 8 leave the maximum at 8 and the minimum at 3.
		if (value > this.maximum.value) {
			this.maximum.value = value;
			this.maximum.date = date;
		}
		
		// 最小值未设置时（小于0）直接取当前值
		if (this.minimum.value < 0) {
			this.minimum.value = this.current.value;
			this.minimum.date = this.current.date;
		} else if (this.current.value < this.minimum.value) {
			this.minimum.value = this.current.value;
			this.minimum.date = this.current.date;
		}
		
		// Only the value of latest is updated here; its date stays as it was.
		this.latest.value = latestvalue;
	}
	
	
}
