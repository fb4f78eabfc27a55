/*
 * Serializable record of one sleep entry. It holds times, user, kind, quality and sleep statistics
 * as public fields, most of them strings.
 */
package unnamed;

import java.io.Serializable;

public class SleepRecord implements Serializable {
    public String beginTime;
    public String finishTime;
    public String startTime;
    public String endTime;
    /**
     * Stays -1 unless the three-argument constructor sets it, so records built with the other
     * constructors keep -1.
     */
    public int userId = -1;
    public String timeZone;

    public int kind;
    public int quality;
    public String comment;
    public String label;
    public String location;

    public String score;
    public String duration;
    public String sleepDate;
    public String remark;
    public String awakeCount;
    public String lightSleep;
    public String deepSleep;
    public String device;

    public SleepRecord() {

    }

    /**
     * Fills only the entry fields; userId keeps -1, and the score, duration and other statistic
     * fields stay null.
     */
    public SleepRecord(int kind, String label, String beginTime, String finishTime,
                       String timeZone, String comment, String location, int quality) {
        super();
        this.kind = kind;
        this.label = label;
        this.beginTime = beginTime;
        this.finishTime = finishTime;
        this.timeZone = timeZone;
        this.comment = comment;
        this.location = location;
        this.quality = quality;
    }

    public SleepRecord(int kind, String label, int userId) {
        super();
        this.kind = kind;
        this.label = label;
        this.userId = userId;
    }
}
