/*
 * Drives RealtimeDataProcessor directly, with no screen: each test writes bytes into the
 * processor's BufferPair, runs doLoopBody one pass at a time through pass(), and checks the
 * broadcasts the application recorded or the bed-state detector's state. frame() builds protocol
 * frames with a trailing XOR byte, and signal() builds bedside waveforms whose rates are known, so
 * each asserted rate or state traces back to its input. AppConfig2.selectedIndex is static: the
 * rate and bed-state tests set it to 2 and the @After method puts it back to -1. The last test
 * runs PeriodicTask on real threads with sleeps.
 */
package igs.android.healthsleep;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.*;

/** The rules the Device tab's live data rests on: RealtimeDataProcessor's frames, bed state and rates. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    /**
     * JUnit makes a new test instance per method, so each test gets an empty processor; its buffer
     * is the only input any test here uses.
     */
    final RealtimeDataProcessor processor = new RealtimeDataProcessor(new BufferPair(), 0);

    @After
    public void realtimeOff() {
        // A static value outlives the test, so without this reset the next test's processor would
        // start with the index set.
        AppConfig2.selectedIndex = -1;
    }

    /** One pass of the processor; the interrupt skips its pause at the end of a pass. */
    void pass() {
        // With the flag already set, a pause that honours interrupts throws at once instead of
        // waiting, so a pass costs no wall time.
        Thread.currentThread().interrupt();
        try {
            processor.doLoopBody();
        } catch (InterruptedException e) {
            // the pause skipped
        } finally {
            // Clears the flag whether or not the pause was reached, so it cannot leak into the
            // next pass's body or into later test code.
            Thread.interrupted();
        }
    }

    /** Raw samples at 256 a second, a second at a time, each taken before the next comes. */
    void feed(byte[] samples) {
        // Works in 256-byte steps, so lengths should be whole seconds: copyOfRange pads a short
        // last step with zeros. Eight seconds is 2048 bytes, written as 8 chunks.
        for (int i = 0; i < samples.length; i += 256) {
            processor.buffer.write(Arrays.copyOfRange(samples, i, i + 256), 256);
            // Keeps passing until the outer buffer is read up to its write position and the inner
            // first buffer has fewer than 64 unread bytes, so each second is used up before the
            // next is written.
            while (processor.buffer.getWritePosition() > processor.buffer.getReadPosition()
                    || processor.buffer.first.getWritePosition() - processor.buffer.first.getReadPosition() >= 64) {
                pass();
            }
        }
    }

    /** Seconds of a bedside signal around 120: breathing and a heartbeat at the given rates a minute, with their sizes. */
    static byte[] signal(int seconds, double breathRate, double heartRate, double breath, double pulse) {
        // One byte per sample at 256 samples a second, so signal(8, …) is 2048 bytes.
        byte[] samples = new byte[seconds * 256];
        for (int i = 0; i < samples.length; i++) {
            // t is the time in seconds, and beat is the phase within the current heartbeat minus
            // 0.5, from -0.5 to just under 0.5. At 60 a minute and t = 0.5, beat is 0, the top of
            // the pulse.
            double t = i / 256.0, beat = (t * heartRate / 60) % 1 - 0.5;
            // Baseline 120, a sine of height breath, and a bell-shaped pulse of height pulse at
            // mid-beat. The cast keeps the low 8 bits, so a peak of 120 + 40 + 25 = 185 is stored
            // as the bit pattern of unsigned 185.
            samples[i] = (byte) Math.round(120 + breath * Math.sin(2 * Math.PI * t * breathRate / 60)
                    + pulse * Math.exp(-beat * beat * 1250 * (heartRate / 60) * (heartRate / 60)));
        }
        return samples;
    }

    /**
     * Layout: bytes 0–1 are the header, byte 3 the whole frame's length, byte 5 the command, the
     * data from byte 6, and a final XOR byte; bytes 2 and 4 stay 0. Sixteen data bytes give a
     * 23-byte frame with byte 3 = 23.
     */
    static byte[] frame(int command, byte... data) {
        byte[] frame = new byte[data.length + 7];
        frame[0] = (byte) 0xEB;
        frame[1] = (byte) 0x90;
        frame[3] = (byte) frame.length;
        frame[5] = (byte) command;
        System.arraycopy(data, 0, frame, 6, data.length);
        for (int i = 2; i < frame.length - 1; i++) {
            // The last byte starts at 0 and collects the XOR of bytes 2 through length-2.
            frame[frame.length - 1] ^= frame[i];
        }
        return frame;
    }

    /**
     * Robolectric records every broadcast the application sent during the test; this keeps those
     * with the given action, in the order they were sent.
     */
    List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void framesAreTakenWholeAndBrokenOnesDropped() {
        // device state: net state 1, temperature 8450 (24.5 ℃), humidity 4500 (45 %)
        byte[] state = frame(8, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0x21, 0x02, 0x11, (byte) 0x94});
        // Flipping the lowest bit of the XOR byte leaves a frame that fails only its check.
        byte[] badXor = state.clone();
        badXor[badXor.length - 1] ^= 1;
        // Eight leading bytes, then the bad frame, then the good one: 8 + 2 × 23 = 54 bytes.
        byte[] bytes = new byte[8 + 2 * state.length];
        // Bytes 0–3 are a header whose length byte (index 3) is 0; bytes 4–7 are a header whose
        // length byte (index 7) is 255, far longer than the data held.
        System.arraycopy(new byte[]{(byte) 0xEB, (byte) 0x90, 0, 0, (byte) 0xEB, (byte) 0x90, (byte) 0xFF, (byte) 0xFF}, 0, bytes, 0, 8);
        System.arraycopy(badXor, 0, bytes, 8, state.length);
        System.arraycopy(state, 0, bytes, 8 + state.length, state.length);
        // Ten bytes are held back, so the good frame, which starts at 31, has only 13 of its 23
        // bytes in the buffer.
        processor.buffer.write(bytes, bytes.length - 10);

        // The read position after each pass, with state.length = 23: 4, 6, 8, then 31 once the bad
        // frame is dropped, and 31 again on each pass while the good frame is incomplete.
        int[] readAfterPass = new int[6];
        for (int i = 0; i < readAfterPass.length; i++) {
            pass();
            readAfterPass[i] = processor.buffer.getReadPosition();
        }
        // zero length: the header goes; over-long: the sync bytes, then the bytes up to the next
        // frame; bad XOR: the whole frame; short: nothing, until the rest comes
        assertArrayEquals(new int[]{4, 6, 8, 8 + state.length, 8 + state.length, 8 + state.length}, readAfterPass);
        assertTrue(broadcasts("igs.android.healthsleep.Action_DeviceState").isEmpty());

        // The held-back bytes finish the good frame, and one pass turns it into exactly one state
        // broadcast.
        processor.buffer.write(Arrays.copyOfRange(bytes, bytes.length - 10, bytes.length), 10);
        pass();
        List<Intent> states = broadcasts("igs.android.healthsleep.Action_DeviceState");
        assertEquals(1, states.size());
        assertEquals(1, states.get(0).getIntExtra("Device_NetState", -1));
        assertEquals(24.5f, states.get(0).getFloatExtra("Temperature_Indoor", 0), 0.001f);
        assertEquals(45.0f, states.get(0).getFloatExtra("Humidity_Indoor", 0), 0.001f);
    }

    @Test
    public void bedStateFollowsTheThresholds() {
        AppConfig2.selectedIndex = 2;
        // The empty signal is flat at the baseline of 120 for 30 s, with no breathing or pulse.
        byte[] lying = signal(8, 15, 60, 40, 25), empty = new byte[256 * 30];
        Arrays.fill(empty, (byte) 120);
        feed(lying);
        assertEquals(SleepState.OnBed, processor.sleepSession.bedStateDetector.state);
        feed(empty);
        assertEquals("quiet for 30 s", SleepState.OnBed, processor.sleepSession.bedStateDetector.state);
        // Six more flat seconds, 36 in all, are enough to leave the bed, where 30 were not.
        feed(Arrays.copyOf(empty, 256 * 6));
        assertEquals(SleepState.LeftBed, processor.sleepSession.bedStateDetector.state);
        feed(lying);
        assertEquals("back for 8 s", SleepState.LeftBed, processor.sleepSession.bedStateDetector.state);
        // A second 8 s of lying, 16 s back in all, returns the state to OnBed.
        feed(lying);
        assertEquals(SleepState.OnBed, processor.sleepSession.bedStateDetector.state);
        // Two seconds of large, fast breathing (amplitude 100 at 30 a minute) with no pulse count
        // as body movement.
        feed(signal(2, 30, 60, 100, 0));
        assertEquals(SleepState.BodyMovement, processor.sleepSession.bedStateDetector.state);
        // The newest ShowData broadcast's activity array ends in 1 once movement is seen.
        float[] shown = broadcasts("igs.android.healthsleep.Action_ShowData").get(broadcasts("igs.android.healthsleep.Action_ShowData").size() - 1)
                .getFloatArrayExtra("ActivityFloatArray");
        assertEquals(1f, shown[shown.length - 1], 0f);
    }

    @Test
    public void heartAndBreathRatesComeFromAKnownSignal() {
        AppConfig2.selectedIndex = 2;
        // Forty seconds at 12 breaths and 75 beats a minute; the last ShowData broadcast must give
        // back exactly those rates.
        feed(signal(40, 12, 75, 40, 25));
        List<Intent> shown = broadcasts("igs.android.healthsleep.Action_ShowData");
        assertEquals(75, shown.get(shown.size() - 1).getIntExtra("HeartRate", 0));
        assertEquals(12, shown.get(shown.size() - 1).getIntExtra("BreathRate", 0));
    }

    @Test
    public void aTaskStoppedInItsStartDelayNeverRuns() throws Exception {
        // A one-element array lets the anonymous class change a count held in a captured variable,
        // which Java requires to be effectively final.
        int[] passes = {0};
        PeriodicTask task = new PeriodicTask() {
            @Override
            public void doLoopBody() {
                passes[0]++;
            }

            @Override
            public void onStopped() {
            }
        };
        task.period = 100;
        task.delay = 300;
        // With a 300 ms delay, the first pass would come at about 300 ms and later ones every 100
        // ms. Stopping at 100 ms and then waiting until about 600 ms leaves time for several
        // passes, yet none may run.
        task.startTask();
        Thread.sleep(100);
        // as cancelling the Wi-Fi progress stops DeviceNetStateManager within its 20 s delay
        task.stopTask();
        Thread.sleep(500);
        assertEquals(0, passes[0]);
        assertFalse(task.isRunning());
    }
}
