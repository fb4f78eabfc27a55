/*
 * Ring buffer that also carries two more ring buffers, all three built with (10240, 1024).
 */
package unnamed;

public class BufferPair extends ByteRingBuffer {

	public ByteRingBuffer first = new ByteRingBuffer(10240, 1024);
	public ByteRingBuffer second = new ByteRingBuffer(10240, 1024);

	public BufferPair() {
		super(10240, 1024);
	}
}
