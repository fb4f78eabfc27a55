/*
 * Writers append with write, and readers use the positions and then advanceRead. All three fields
 * change only under lock, so readers take the same lock.
 */
package unnamed;

import java.io.Serializable;

/**
 * 可增长的字节缓冲：未读数据位于readPos与writePos之间（0 <= readPos <= writePos <= bytes.length）。
 * 空间不够时把未读数据移到新数组的开头，仍不够再按growSize增长；已经取走的旧数组不会被改写。
 */
public class ByteRingBuffer implements Serializable {
    /**
     * 同步锁，读取bytes引用时也要持有
     */
    public final byte[] lock = new byte[0];
    public byte[] bytes = null;
    public int growSize = 0;
    public int readPos = 0, writePos = 0;

    public ByteRingBuffer(int capacity, int growSize) {
        this.bytes = new byte[capacity];
        this.growSize = growSize;
    }

    public int getReadPosition() {
        synchronized (lock) {
            return readPos;
        }
    }

    public int getWritePosition() {
        synchronized (lock) {
            return writePos;
        }
    }

    // 丢弃从ReadPoint开始的count个字节
    public void advanceRead(int count) {
        // There is no bound check, so callers must not advance past writePos.
        synchronized (lock) {
            readPos += count;
        }
    }

    // 把data的前count个字节写到WritePoint
    public void write(byte[] data, int count) {
        synchronized (lock) {
            // For example, with length 10, readPos 6 and writePos 9, writing 4 bytes leaves only 1
            // byte of tail space; the 3 unread bytes fit with the new ones in size 10, so they
            // move to the front, giving writePos 3 and then 7.
            if (bytes.length - writePos < count) {
                int unread = writePos - readPos;
                int size = bytes.length;
                while (size < unread + count) {
                    size += growSize;
                }
                // A new array is allocated even when compacting would be enough, so an array a
                // reader already holds keeps its contents.
                byte[] newBytes = new byte[size];
                System.arraycopy(bytes, readPos, newBytes, 0, unread);
                bytes = newBytes;
                readPos = 0;
                writePos = unread;
            }
            System.arraycopy(data, 0, bytes, writePos, count);
            writePos += count;
        }
    }
}
