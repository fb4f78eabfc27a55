package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PeakDetectorTest {

    @Test
    public void peaksCountAcrossCallsAndKeepTheirDistance() {
        PeakDetector detector = new PeakDetector(2);
        detector.addSamples(new float[] {1, 3, 2, 4, 1});
        detector.addSamples(new float[] {0, 5, 1});
        // the fall at 4 is too close to the peak stored at 2; the next call's peak counts from the offset
        assertEquals(Arrays.asList(2, 7), detector.peaks);
    }
}
