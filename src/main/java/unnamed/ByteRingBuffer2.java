/*
 * Collects bytes in one growable array, where the unread data is buffer[readPos, writePos): write
 * appends at writePos, peek copies all unread bytes without consuming them, read copies and
 * consumes an exact count, and discard drops a prefix. When a write does not fit, consumed space
 * before readPos is reclaimed first; only if nothing has been consumed does the array grow by
 * growSize, and the write is retried until it fits. Every change to buffer and the positions
 * happens while holding the monitor of lock, which is reentrant, so write can call discard and
 * itself recursively without deadlocking.
 */
package unnamed;

import java.io.Serializable;

public final class ByteRingBuffer2 implements Serializable {
    /**
     * A zero-length array used only as the monitor; being final, it stays the same lock object
     * even when buffer is replaced.
     */
    public final byte[] lock = new byte[0];
    public byte[] buffer = null;
    public int growSize = 0;
    public int readPos = 0,writePos = 0;

    public ByteRingBuffer2(){
        buffer = new byte[61440]; //    60k 61440b=60k 60*1024=61440
        growSize = 5120; //    5k     5120 b=5 k 5*1024=5120
        readPos = 0;
        writePos = 0;
    }
    // Writes count bytes from datac to the buffer
    public void write(byte[] datac,int count){
        synchronized (lock){
            // A non-positive count is logged and ignored, leaving the buffer unchanged.
            if (count <= 0){
                Logger.logObject("有效数据长度小于等于0，未执行任何操作。");
                return;
            }
            if (buffer.length - writePos >= count){// 缓存够用，拷贝数据并增加WritePoint
                System.arraycopy(datac,0,buffer,writePos,count);
                writePos += count;
            }else{ // 缓存不够用，先检查是否可以通过回收空间解决
                // Consumed bytes are reclaimed first: discard(readPos) moves the data to index 0,
                // so readPos 100 and writePos 61440 become 0 and 61340.
                if (readPos>0){
                    discard(readPos);
                    Logger.logObject("Buffer可用空间不足，ReadPoint重置后"
                            +"__Buffer.length=="+buffer.length
                            +"__ReadPoint=="+readPos
                            +"__WritePoint=="+writePos);
                }else{ // 回收没有用，则增加缓存的大小，然后重新写入一次
                    // Growth happens only when readPos is 0, by growSize each time: 61440 becomes
                    // 66560, then 71680.
                    int newsize = buffer.length + growSize;
                    synchronized (lock) {
                        byte[] temp = new byte[newsize];
                        // Only the first writePos bytes are copied; since readPos is 0 here, that
                        // is all the data.
                        System.arraycopy(buffer,0,temp,0,writePos);
                        buffer = temp;
                    }
                    Logger.logObject("Buffer可用空间不足，增加空间"+growSize
                            +"字节后"
                            +"__Buffer.length=="+buffer.length
                            +"__ReadPoint=="+readPos
                            +"__WritePoint=="+writePos);
                }
                // A large write may take several rounds: 12000 bytes into a full 61440-byte buffer
                // with readPos 0 grows three times, leaving 5120, 10240 and finally 15360 free
                // bytes.
                write(datac,count); // 再执行一次写操作
            }
        }
    }
    // 获取可读部分的数据，不移动ReadPoint
    public byte[] peek(){
        synchronized (lock) {
            byte[] inputData = null; // 默认没有数据可读
            if (writePos - readPos > 0) {
                inputData = new byte[writePos - readPos];
                System.arraycopy(buffer, readPos, inputData, 0, writePos - readPos);
            }
            return inputData;
        }
    }
    // 从开始的地方读取指定数量的字节，并同时将ReadPoint也向后移动相同的字节数
    // 要读取的字节数小于等于0或大于当前缓冲区中有效数据的总字节数时返回null
    public byte[] read(int count){
        synchronized (lock){
            byte[] inputData = null; // 默认没有数据可读
            if (writePos - readPos >= count && count > 0){
                inputData = new byte[count];
                System.arraycopy(buffer,readPos,inputData,0,count);
                readPos += count;
            }
            return inputData;
        }
    }
    // 删除前面指定长度的数据
    public void discard(int count){
        // The bytes from count up to writePos are moved to the start of a new array of the same
        // length, and both positions drop by count; readPos 10 and writePos 50 with discard(10)
        // give 0 and 40. count must not exceed writePos, or np is negative and System.arraycopy
        // throws.
        if (count > 0) {//将buffer中下标count以后的值复制到NewBuffer中，然后移动BufferPoint到新的位置。
            synchronized (lock) {
                byte[] tempb = new byte[buffer.length];
                int sp = readPos - count, dp = 0;
                int np = writePos - count;
                System.arraycopy(buffer, count, tempb, dp, np);
                readPos = sp;
                writePos = np;
                buffer = tempb;
            }
        }
    }
    @Override
    public String toString() {
        StringBuilder content = new StringBuilder();
        byte b;
        synchronized (lock){
            content.append("Buffer总字节数为：")
                    .append(buffer.length)
                    .append( "，已写字节数为：")
                    .append(writePos)
                    .append( "::BEGIN_");
            // Dumps every byte from index 0 up to writePos, including already-read bytes before
            // readPos, each as hex joined by underscores.
            for(int i=0;i<writePos;i++) {
                b=buffer[i];
                content.append(DensityUtil.toHex(b)).append("_");
            }
            content.append("END");
            return content.toString();
        }
    }
}
