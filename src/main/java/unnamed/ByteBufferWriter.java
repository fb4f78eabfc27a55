package unnamed;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

/**
 * 写字节数流缓冲类
 */
public class ByteBufferWriter implements Serializable {
	
	//成员变量
	
	/**
	 * 存放数据的字节数组（缓冲区）
	 */
	public byte[] buffer = null;
	/**
	 * 缓冲区空间动态增长步长
	 */
	public int growSize = 0;
	/**
	 * 缓冲区当前指针位置
	 */
	public int position = 0;
	/**
	 * 标识了缓冲区的字节对齐方式为big-endian（大端字节序）
	 */
	public final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	/**
	 * 默认字节序是否与byteOrder相同
	 */
	public final boolean bigEndian;
	/**
	 * 调试日志StringBuilder对象
	 */
	public StringBuilder debugLog = null;


	//构造函数
	
	/**
	 * 初始化成员变量
	 */
	public ByteBufferWriter() {
		//取得默认字节序
		ByteOrder defaultOrder = DensityUtil.getByteOrder();
		// Starts at 10240 bytes and grows 3072 at a time.
		buffer = new byte[1024*10];
		growSize = 1024*3;
		position = 0;
		// true only when DensityUtil.getByteOrder() is big-endian. writeNumber follows this flag.
		bigEndian = (defaultOrder == null ? DensityUtil.getByteOrder() : defaultOrder).equals(this.byteOrder);
	}

	// ------------------------------实现方法----------------------------------
	/**
	 * 写一个字节数组.<br><br>
	 * @param bytes 欲写入缓冲的字节数组
	 */
	public void writeBytes(byte[] bytes) {
		// A null array writes nothing, whereas writeBytesPadded with null writes maxIndex pad
		// bytes.
		if (bytes != null) {
			this.writeBytesPadded(bytes, bytes.length, (byte) 0);
		}
	}
	
	/**
	 * 按指定的总长度写入字节数组，不足部分用padChar填充.<br><br>
	 * @param bytes 输入源数组，可为null
	 * @param maxIndex 写入的总长度
	 * @param padChar 填充的字节
	 */
	public synchronized void writeBytesPadded(byte[] bytes, int maxIndex, byte padChar) {
		//若此时写入的总长度/字节大于初始源缓冲的字节长度
		while (this.position + maxIndex > this.buffer.length) {
			//增长缓冲区长度（新增一个growSize长度数组）
			this.grow(this.growSize);
		}
		// Writes exactly maxIndex bytes: longer input is cut off and shorter input is padded. 3
		// bytes with maxIndex 5 give b0 b1 b2 pad pad.
		if (bytes != null) {
			final int MIN_MAX_INDEX = bytes.length;
			for (int i = 0; i < maxIndex; i++) {
				if (i < MIN_MAX_INDEX) {
					buffer[this.position + i] = bytes[i];
				} else {
					buffer[this.position + i] = padChar;
				}
			}
		} else {
			//往字节源缓冲填充各个长度的（i），padChar字节
			for (int i = 0; i < maxIndex; i++) {
				buffer[this.position + i] = padChar;
			}
		}
		//前进将改变字节写入缓冲数组的最大位置坐标
		this.position += maxIndex;
	}

	/**
	 * 缓冲区长度动态增长方法<br><br>
	 * @param delta 增长的步长
	 */
	public final synchronized void grow(int delta) {
		// Only the written bytes are copied; the new tail is zero.
		byte[] newBuffer = new byte[this.buffer.length + delta];
		System.arraycopy(this.buffer, 0, newBuffer, 0, this.position);
		this.buffer = newBuffer;
	}

	/**
	 * 以数字的形式写入（多字节写入）.<br>
	 * 
	 * @param value 64位的数字类型
	 * @param count 写入的字节数
	 */
	public final synchronized void writeNumber(long value, int count) {
		this.writeNumberOrdered(value, count, this.bigEndian);
	}
	
	/**
	 * 按给定的字节序写一个数字.
	 * 
	 * @param value 64位的数字类型
	 * @param count 写入的字节数
	 * @param isBigEndian 字节序为大端
	 */
	public final synchronized void writeNumberOrdered(long value, int count, boolean isBigEndian) {
		//若缓冲区的剩余空间小于输入的长度值，就以当前步长值进行缓冲区空间扩充
		while (this.buffer.length - this.position < count) {
			this.grow(this.growSize);
		}
		//根据数字的字节计数的每个字节给出填充
		if (isBigEndian) {
			// The lowest byte lands last. 0x0102 with count 2 is written 01 02; the other branch
			// writes 02 01.
			for (int i = 0; i < count; i++) {
				//高位字节写在前
				buffer[this.position + count - 1 - i] = (byte) ((value >> (i * 8)) & 0xFF);
			}
		} else {
			for (int i = 0; i < count; i++) {
				buffer[this.position + i] = (byte) ((value >> (i * 8)) & 0xFF);
			}
		}
		this.position += count;
	}

	/**
	 * Writes a 16-bit int (java short) into this ByteArray using the ByteArray's
	 * current byte order.
	 * 
	 * @param value
	 *            Int to write
	 */
	public void writeInt16(int value) {
		// Only the low 2 bytes are kept: 70000 (0x11170) is written as 0x1170. writeUInt8 likewise
		// turns 300 into 44.
		this.writeNumber(value, 2);
		if (this.debugLog != null) {
			this.debugLog.append("整数int16：");
			this.debugLog.append(value);
			this.debugLog.append("_");
		}
	}
	/**
	 * Writes a 32-bit int (java int) into this ByteArray using the ByteArray's
	 * current byte order.
	 * 
	 * @param value
	 *            Int to write
	 */
	public void writeInt32(int value) {
		this.writeNumber(value, 4);
		if (this.debugLog != null) {
			this.debugLog.append("整数int32：");
			this.debugLog.append(value);
			this.debugLog.append("_");
		}
	}
	/**
	 * Writes a 8-bit int (java byte) into this ByteArray using the ByteArray's
	 * current byte order.
	 * 
	 * @param value
	 *            Int to write
	 */
	public void writeUInt8(int value) {
		this.writeNumber(value, 1);
		if (this.debugLog != null) {
			this.debugLog.append("无符号整数int8：");
			this.debugLog.append(value);
			this.debugLog.append("_");
		}
	}

	/**
	 * Writes a 64-bit int (java long) into this ByteArray using the ByteArray's
	 * current byte order.
	 * 
	 * @param value
	 *            Long to write
	 */
	public void writeInt64(long value) {
		this.writeNumber(value, 8);
		if (this.debugLog != null) {
			this.debugLog.append("长整数long：");
			this.debugLog.append(value);
			this.debugLog.append("_");
		}
	}

	/**
	 * Writes a single precision float into this ByteArray.
	 * 
	 * @param value
	 *            Float to write
	 */
	public void writeFloat(float value) {
		// LITTLE_ENDIAN never equals BIG_ENDIAN, so floats always go lowest byte first, whatever
		// bigEndian is.
		this.writeNumberOrdered(Float.floatToIntBits(value), 4,
				ByteOrder.LITTLE_ENDIAN.equals(this.byteOrder));
		if (this.debugLog != null) {
			this.debugLog.append("单精度浮点数single：");
			this.debugLog.append(value);
			this.debugLog.append("_");
		}
	}

	/**
	 * 写入字符串：先写UTF-8字节长度（4字节），再写字节内容.
	 * 
	 * @param str
	 *            String to write
	 * @throws UnsupportedEncodingException
	 */
	public void writeString(String str) throws UnsupportedEncodingException {
		// null is written like "": a zero length and no bytes.
		if (str == null) {
			str = "";
		}
		byte[] utf8Array = str.getBytes("UTF-8");
		// The length counts UTF-8 bytes, so "中" gives 3.
		this.writeNumber(utf8Array.length, 4);
		this.writeBytes(utf8Array);
		// 调试
		if (str.equals("")) {
			str = "[空]";
		}
		if (this.debugLog != null) {
			this.debugLog.append("字符串【编码：");
			this.debugLog.append("UTF-8");
			this.debugLog.append("】：");
			this.debugLog.append(str);
			this.debugLog.append("_");
		}
	}

	// ------------------------------额外方法----------------------------------
	/**
	 * 释放缓冲
	 */
	public synchronized void reset() {
		// Drops the buffer and log; position is left as it is.
		this.buffer = null;
		this.debugLog = null;
	}

	/**
	 * 取回整个字节数组中从0到当前坐标字节值
	 * 
	 * @return 字节数组
	 */
	public synchronized byte[] toByteArray() {
		// Holds only the written bytes, without spare capacity.
		byte[] b = new byte[this.position];
		System
				.arraycopy(this.buffer, 0, b, 0, this.position);
		return b;
	}

	/**
	 * 取回字符串表示整个缓冲
	 * 
	 * @return String representation of buffer
	 */
	@Override
	public String toString() {
		byte[] data = this.toByteArray();
		StringBuilder sb = new StringBuilder(AppUtils.appendIntAndString(new StringBuilder("【Writer的Buffer总字节数为：")
				.append(this.buffer.length).append("====已写字节数为："), data.length, "::BEGIN_"));
		// A hex dump is produced only when there is no typed debug log.
		if (this.debugLog == null) {
			for (byte b : data) {
				sb.append(DensityUtil.toHex(b)).append("_");
			}
		} else {
			sb.append(this.debugLog);
		}
		return sb.append("END】").toString();
	}
}
