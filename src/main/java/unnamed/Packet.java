/*
 * Reads integers, floats, strings and raw bytes in sequence from one byte array, moving the public
 * position cursor after each read. Integers use the byte order DensityUtil.getByteOrder() gave at
 * construction, and floats are always little-endian. Every read checks the remaining length first
 * and throws IndexOutOfBoundsException rather than running past the end.
 */
package unnamed;

import java.io.Serializable;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读字节数据包类，与ByteBufferWriter的写法一一对应
 */
public class Packet implements Serializable {
	
	//成员变量
	
	/**
	 * 数据包的全部字节
	 */
	public byte[] buffer = null;
	/**
	 * 当前读取位置
	 */
	public int position = 0;
	/**
	 * 整数按大端字节序读取（与ByteBufferWriter相同，取决于DensityUtil.getByteOrder()）
	 */
	public final boolean bigEndian;


	//构造函数
	
	public Packet(byte[] data) {
		buffer = data;
		position = 0;
		bigEndian = DensityUtil.getByteOrder().equals(ByteOrder.BIG_ENDIAN);
	}

	/**
	 * 按给定的字节序读一个数字.
	 * 
	 * @param count 读取的字节数
	 * @param isBigEndian 字节序为大端
	 * @return 无符号的数值
	 */
	private synchronized long readNumberOrdered(int count, boolean isBigEndian) {
		// The check runs before any byte is read, so a failed read leaves position where it was.
		if (this.position + count > this.buffer.length) {
			throw new IndexOutOfBoundsException("数据包剩余" + (this.buffer.length - this.position) + "字节，不够读取" + count + "字节");
		}
		long value = 0;
		for (int i = 0; i < count; i++) {
			// For bytes 01 02, big-endian takes index 0 then 1 and gives 0x0102 = 258, while
			// little-endian takes them in reverse and gives 0x0201 = 513. The 0xFF mask stops a
			// negative byte from sign-extending over earlier bits.
			int b = this.buffer[this.position + (isBigEndian ? i : count - 1 - i)] & 0xFF;
			value = (value << 8) | b;
		}
		this.position += count;
		return value;
	}

	/**
	 * 读一个无符号8位整数
	 */
	public int readUInt8() {
		return (int) this.readNumberOrdered(1, this.bigEndian);
	}

	/**
	 * 读一个16位整数
	 */
	public int readInt16() {
		// The short cast sign-extends, so bytes that assemble to 0xFFFE give -2 rather than 65534.
		return (short) this.readNumberOrdered(2, this.bigEndian);
	}

	/**
	 * 读一个32位整数
	 */
	public int readInt32() {
		return (int) this.readNumberOrdered(4, this.bigEndian);
	}

	/**
	 * 读一个64位整数
	 */
	public long readInt64() {
		return this.readNumberOrdered(8, this.bigEndian);
	}

	/**
	 * 读一个单精度浮点数（与ByteBufferWriter.writeFloat相同，总是小端字节序）
	 */
	public float readFloat() {
		return Float.intBitsToFloat((int) this.readNumberOrdered(4, false));
	}

	/**
	 * 读字符串：先读UTF-8字节长度（4字节），再读字节内容.
	 */
	public String readString() {
		// The prefix counts UTF-8 bytes, not characters, and readBytes rejects a negative length.
		int length = this.readInt32();
		return new String(this.readBytes(length), StandardCharsets.UTF_8);
	}

	/**
	 * 读取count个字节
	 */
	public synchronized byte[] readBytes(int count) {
		if (count < 0 || this.position + count > this.buffer.length) {
			throw new IndexOutOfBoundsException("数据包剩余" + (this.buffer.length - this.position) + "字节，不够读取" + count + "字节");
		}
		byte[] bytes = new byte[count];
		System.arraycopy(this.buffer, this.position, bytes, 0, count);
		this.position += count;
		return bytes;
	}

	/**
	 * 取回尚未读取的字节
	 */
	public synchronized byte[] getBytes() {
		// Copies the unread tail without moving position; at the end of the data the copy is
		// empty.
		byte[] bytes = new byte[this.buffer.length - this.position];
		System.arraycopy(this.buffer, this.position, bytes, 0, bytes.length);
		return bytes;
	}

	/**
	 * 取回数据包的全部字节
	 */
	public byte[] getData() {
		return this.buffer;
	}

	/**
	 * 释放缓冲
	 */
	public synchronized void release() {
		// After this, any method that reads buffer.length throws NullPointerException.
		this.buffer = null;
	}

	/**
	 * 取回字符串表示整个数据包
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("【Packet的总字节数为：").append(this.buffer.length)
				.append("====已读字节数为：").append(this.position).append("::BEGIN_");
		for (byte b : this.buffer) {
			sb.append(DensityUtil.toHex(b)).append("_");
		}
		return sb.append("END】").toString();
	}
}
