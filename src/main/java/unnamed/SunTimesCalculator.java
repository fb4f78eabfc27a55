/*
 * Estimates sunrise and sunset as epoch milliseconds for a position. It also records in dayState
 * whether the given moment is daylight (0) or not (1). Each computeSunTimes call overwrites all
 * three fields.
 */
package unnamed;

public class SunTimesCalculator {
	
	public static SunTimesCalculator instance = null;
	
	public long sunriseMillis;
	public long sunsetMillis;
	
	public int dayState;
	
	public void computeSunTimes(long nowMillis, double latitude, double longitude) {
		// days since J2000
		float time = (nowMillis - 946728000000L) / 8.64E07F;
		float  means = 0.01720197f * time +  6.24006f;
		double l = Math.sin(means) * 0.03341960161924362 + means
				+ Math.sin(2.0f * means) * 0.00034906598739326
				+ Math.sin(3.0f * means) * 5.236000106378924e-06 + 1.796593063 + Math.PI;  // Ecl. longitude
		double longitude_ = -longitude;
		double decl = Math.round(time - 0.0009f - longitude_ / 360) + 0.0009f + longitude_ / 360;
		double noon = decl + 0.0053*Math.sin(means) - 0.0069*Math.sin(2*l);
		double y = Math.sin(l);
		double d = Math.asin(Math.sin(0.4092797040939331) * y);    // obliquity 23.44°
		double w0 = 0.01745329238474369* latitude;
		double pp = (Math.sin(-0.10471975803375244) - Math.sin(w0)*Math.sin(d));
		double f =  Math.cos(w0)*Math.cos(d);
		f = pp/f;
		// At f of ±1 or beyond there is no arccosine, so both times become -1 and only dayState
		// tells all-dark from all-light.
		if (f >= 1) {
			//night
			dayState = 1;
			sunsetMillis = -1;
			sunriseMillis = -1;
		} else if (f <= -1) {
			//day all 
			dayState = 0;
			sunsetMillis = -1;
			sunriseMillis = -1;
		} else {
			// f becomes the half-span of daylight in days; f=0 gives π/2/2π=0.25, putting sunrise
			// and sunset six hours either side of noon.
			f = (float)(Math.acos(f) / (2 * Math.PI));
			sunsetMillis = 946728000000L + Math.round(8.64E07 * (noon + f));
			sunriseMillis =  946728000000L + Math.round(8.64E07 * (noon - f));
			// Both bounds are exclusive, so a moment exactly at sunrise or sunset counts as 1.
			if (sunriseMillis < nowMillis && sunsetMillis > nowMillis) {
				dayState = 0;
			} else {
				dayState = 1;
			}
		}
	}
}
