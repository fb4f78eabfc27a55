/*
 * Holds one processing chain sized from num: a moving-average filter, a sample buffer, an
 * EcgWaveGenerator as detector and a peak detector. A waveform buffer is added only when
 * rawDataFlag is set; otherwise extractor stays null.
 */
package unnamed;

import java.util.Date;

public class ProcessorConfig{
	
	public int droppedPeaks=0;
	
	public int size;
	public Date startTime;
	public ExtremesTracker sourceInfo;
	public MovingAverageFilter filter;
	public SampleBuffer transform;
	public KeyframeSource detector;
	public PeakDetector buffer;
	public float lastRate = 0.0f;
	public boolean flag=false;
	public WaveformBuffer extractor;

	public ProcessorConfig(int num, ExtremesTracker sourceInfoTemp, Date startTimeTemp, boolean rawDataFlag) {
		this.size = num;
		this.sourceInfo = sourceInfoTemp;
		this.startTime = startTimeTemp;
		this.flag = rawDataFlag;

		// Example with num 200: transform gets 100, detector and extractor get 24000, and buffer
		// gets 25.
		this.filter = new MovingAverageFilter(this.size, 4.0f, true, 1);
		this.transform = new SampleBuffer(this.size/2, 4);
		this.detector = new EcgWaveGenerator(this.size, this.size * 60 *2);
		if (this.flag){
			this.extractor = new WaveformBuffer((byte)0x66, this.size * 60 *2);
		}
		this.buffer = new PeakDetector(this.size/8);
	}
}
