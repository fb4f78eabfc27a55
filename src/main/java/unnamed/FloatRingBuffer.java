/*
 * Growable float buffer with a read point and a write point; write appends at writePoint. When the
 * tail lacks room, write first shifts out everything before readPoint via discard, or grows the
 * array by growSize if readPoint is 0, then retries. State changes and toString happen under the
 * lock array, and re-entering it during the retry is allowed because Java monitors are reentrant.
 */
package unnamed;

import java.io.Serializable;

public final class FloatRingBuffer implements Serializable {

	public final byte[] lock = new byte[0];
	
	public float[] data = null;
	public int growSize = 0;
	public int readPoint = 0;
	public int writePoint = 0;
	public int frameSize = 0;

	public FloatRingBuffer() {

		this.data = new float[1024 * 20];
		this.growSize = 1024 * 5;
		this.readPoint = this.writePoint = 0;
		
	}

	public void write(float[] srcBuffer, int size) {
		synchronized (this.lock) {
			if (size <= 0) {//有效数据大小不大于0时不做任何处理。
				Logger.logObject("有效数据大小为0，不做任何处理。");
				return;
			}

			if ((this.data.length - this.writePoint) >= size) {
				System.arraycopy(srcBuffer, 0, this.data, this.writePoint, size);
				this.writePoint += size;
			}
			else {
				if (this.readPoint > 0) {
					discard(this.readPoint);
					Logger.logObject("Buffer可用空间不足，ReadPoint重置后__Buffer.length=="+
							this.data.length+"__ReadPoint=="+this.readPoint+"__WritePoint=="+this.writePoint);
				}
				else {
					// Example: length 20480, readPoint 0, writePoint 20000, size 1000; the array
					// grows to 25600, the retry copies at 20000 and writePoint becomes 21000.
					int temp = growSize;
					synchronized (lock) {
						float[] newData = new float[this.data.length + temp];
						System.arraycopy(this.data, 0, newData, 0, this.writePoint);
						this.data = newData;
					}
					Logger.logObject("Buffer可用空间不足，ReadPoint为0，增加空间"+
							this.growSize+"后__Buffer.length=="+this.data.length+"__ReadPoint=="+this.readPoint+"__WritePoint=="+this.writePoint);
				}

				write(srcBuffer, size);
			}
		}
	}

	public final void discard(int size) {
		if (size > 0) {
			synchronized (lock) {
				float[] newData = new float[this.data.length];
				// The first size floats are dropped: both points fall by size, and the
				// writePoint-size live floats slide to index 0 of a fresh array of the same
				// length.
				int n1 = this.readPoint - size;
				int n2 = this.writePoint - size;

				System.arraycopy(this.data, size, newData, 0, n2);
				this.readPoint = n1;
				this.writePoint = n2;
				this.data = newData;
			}
		}
	}

	public void reset() {
		synchronized (lock) {
			this.readPoint = this.writePoint = 0;
		}
	}

	public void setFrameSize(int frameSize) {
		synchronized (lock) {
			this.frameSize = frameSize;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();		
		synchronized(lock) {
			builder.append("Buffer总字节数为：");
			builder.append(this.data.length);
			builder.append("，已写字节数为：");
			builder.append(this.writePoint);
			builder.append("::BEGIN_");
			for(int i = 0; i < this.writePoint; i++) {
				builder.append(this.data[i]);
				builder.append("_");
			}
			builder.append("END");
		}		
		return builder.toString();
	}
}
