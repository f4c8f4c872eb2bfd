/*
 * Keeps a byte array with a read/write position and a high-water size, and reads or writes single
 * bytes, 16-bit values, 32-bit values and byte runs at that position. Buffers from createWithSize
 * start empty and may grow through Resize. Buffers from createWithData start full at position 0
 * and never grow, so writes past their end return 0. Every read and write moves the shared
 * position, and writes raise the size through RecordSize. Seek, Skip and Rewind move the position
 * with no bounds check, and multi-byte values pass through ICCommon endian conversion whenever the
 * little-endian flag is false, which is its initial state.
 */
package cn.galvilio.icdevicemanager.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 输入输出缓冲区类，提供缓冲区相关操作
 */
public class ICStreamBuffer {

    /**
     * 输入输出缓冲区读取参照枚举类
     */
    public enum ICStreamBufferSeek {
        IC_STREAM_BUFFER_SEEK_BEGIN, ///从起始位置计算读取偏移
        IC_STREAM_BUFFER_SEEK_CUR, ///从当前位置计算读取偏移
        IC_STREAM_BUFFER_SEEK_END ///从末尾位置计算读取偏移
    }

    private Integer m_nPos; ///当前缓冲区指针
    private byte[] m_pCur; ///缓冲区数据
    private boolean m_bCanFree; ///是否可以扩容
    private boolean m_bLittle; ///是否是小端类型
    private Integer m_nCapacity; ///总的容量
    private Integer m_nSize; ///当前尺寸

    /**
     * 根据容量创建输入输出缓冲区
     *
     * @param nSize 缓冲区分配空间，单位为字节（byte）
     * @return 返回输入输出缓冲区实例对象
     */
    public static ICStreamBuffer createWithSize(Integer nSize) {
        // The new buffer has capacity nSize but size 0, so reads return 0 until something is
        // written.
        ICStreamBuffer buff = new ICStreamBuffer();
        buff.initWithSize(nSize);
        return buff;
    }

    /**
     * 根据数据段创建输入输出缓冲区
     *
     * @param data 用于初始化缓冲区的数据
     * @return 输入输出缓冲区
     */
    public static ICStreamBuffer createWithData(byte[] data) {
        // The buffer starts at position 0 with size equal to data.length, ready for reading, and
        // cannot grow.
        ICStreamBuffer buff = new ICStreamBuffer();
        buff.initWithData(data);
        return buff;
    }

    /**
     * 内部初始化数据
     */
    private void innerInit() {
        // Both init methods call this first and then set their own capacity, size and grow flag
        // over these zeros.
        m_nPos = 0;
        m_nCapacity = 0;
        m_bCanFree = false;
        m_nSize = 0;
        m_bLittle = false;
    }

    /**
     * 根据大小初始化输入输出缓冲区
     *
     * @param nSize 需要申请缓冲区大小，单位字节
     */
    private void initWithSize(Integer nSize) {
        innerInit();
        m_bCanFree = true;
        m_nCapacity = nSize;
        // Writes can grow this array only because m_bCanFree was set to true just above.
        m_pCur = new byte[nSize];
    }

    /**
     * 使用数据初始化输入输出缓冲区
     *
     * @param buff 输入缓冲区的数据
     */
    private void initWithData(byte[] buff) {
        innerInit();
        m_bCanFree = false;
        m_nCapacity = buff.length;
        m_nSize = m_nCapacity;
        // ByteArrayOutputStream.toByteArray returns a fresh array, so later changes to the
        // caller's array do not show through.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(m_nSize);
        baos.write(buff, 0, buff.length);
        m_pCur = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从输入输出缓冲区读取1个字节
     *
     * @return 如果EOF返回0,否则返回读取的一个字节
     */
    public int ReadByte() {
        // Once position reaches size this returns 0 without moving, so a real 0 byte and end of
        // data look alike; check isEOF when that matters.
        if (isEOF()) {
            return 0;
        }
        byte a = m_pCur[m_nPos];
        m_nPos++;
        // Masking gives 0 to 255 instead of a sign-extended negative, e.g. byte 0xF0 reads as 240.
        return a & 0xFF;
    }

    /**
     * 从输入输出缓冲区读取2个字节
     *
     * @return 返回读取的两个字节组成的整型数据
     */
    public int ReadShort() {
        // Needs two unread bytes: with size 5 and position 4 it returns 0 and leaves the position
        // at 4.
        if (m_nPos + 2 > m_nSize) {
            return 0;
        }
        // Bytes are combined with the first one high, and when the flag is false the value then
        // goes through ICCommon.ConvertShortEndian before the position moves.
        int value = ((m_pCur[m_nPos] & 0xFF) << 8) | (m_pCur[m_nPos + 1] & 0xFF);
        if (!m_bLittle) {
            value = ICCommon.ConvertShortEndian(value);
        }
        m_nPos += 2;
        return value & 0xffff;
    }

    /**
     * 从输入输出缓冲区读取整型数据
     *
     * @return 返回读取到的整型数据
     */
    public int ReadInt() {
        // Same rule as ReadShort with four bytes: a short read returns 0 and does not advance.
        if (m_nPos + 4 > m_nSize) {
            return 0;
        }
        int value = ((m_pCur[m_nPos] & 0xFF) << 24) | ((m_pCur[m_nPos + 1] & 0xFF) << 16) | ((m_pCur[m_nPos + 2] & 0xFF) << 8) | (m_pCur[m_nPos + 3] & 0xFF);
        if (!m_bLittle) {
            value = ICCommon.ConvertIntEndian(value);
        }
        m_nPos += 4;
        return value;
    }

    /**
     * 从输入输出缓冲区读取数据段
     *
     * @param buff 目标容器
     * @param Len  需要读取的数据长度
     * @return 实际拷贝的数据长度,若无数据可读返回0
     */
    public int Read(byte[] buff, Integer Len) {
        // Copies the smaller of the remaining bytes and Len: with size 10, position 7 and Len 5 it
        // fills buff[0..2] and returns 3.
        int r = m_nSize - m_nPos;
        if (r > Len) {
            r = Len;
        }
        // This also covers a position already past size, e.g. after Skip, where r comes out
        // negative.
        if (r <= 0) {
            return 0;
        }
        for (int i = m_nPos; i < m_nPos + r; i++) {
            buff[i - m_nPos] = m_pCur[i];
        }
        m_nPos += r;
        return r;
    }

    /**
     * 写入一个字节进输入输出缓冲区
     *
     * @param buff 需要写入缓冲区的字节
     * @return 实际写入的字节数
     */
    public int WriteByte(byte buff) {
        // Grows when position + 1 reaches capacity, so with capacity 4 and position 3 it adds 128
        // before writing; a fixed buffer returns 0 and writes nothing.
        if (m_nPos + 1 >= m_nCapacity) {
            if (!m_bCanFree || !Resize(128)) {
                return 0;
            }
        }

        m_pCur[m_nPos] = buff;
        m_nPos++;
        // Size rises only when the write went past the old end, so overwriting after a Seek keeps
        // the size.
        RecordSize();
        return 1;
    }

    /**
     * 写入短整型数据进输入输出缓冲区
     *
     * @param buff 需要写入的短整型数据
     * @return 实际写入的字节数
     */
    public int WriteShort(short buff) {
        if (m_nPos + 2 >= m_nCapacity) {
            if (!m_bCanFree || !Resize(128)) {
                return 0;
            }
        }
        // Masking keeps 16 bits, so -1 becomes 0xFFFF; the conversion branch is given the raw
        // short instead.
        int value = buff & 0xffff;
        if (!m_bLittle) {
            value = ICCommon.ConvertShortEndian(buff);
        }
        // The value is stored high byte first after the optional conversion, matching how
        // ReadShort combines bytes.
        m_pCur[m_nPos] = (byte) ((value & 0xff00) >> 8);
        m_pCur[m_nPos + 1] = (byte) (value & 0xff);
        m_nPos += 2;
        RecordSize();
        return 2;
    }

    /**
     * 写入整型数据进输入输出缓冲区
     *
     * @param buff 需要写入整型数据
     * @return 实际写入的字节数
     */
    public int WriteInt(int buff) {
        // Same growth rule as WriteByte with four bytes; one Resize of 128 covers them.
        if (m_nPos + 4 >= m_nCapacity) {
            if (!m_bCanFree || !Resize(128)) {
                return 0;
            }
        }
        int value = buff;
        if (!m_bLittle) {
            value = ICCommon.ConvertIntEndian(buff);
        }

        // The byte cast keeps only the low 8 bits, so sign extension from the shift does not
        // matter.
        m_pCur[m_nPos] = (byte) ((value & 0xff000000) >> 24);
        m_pCur[m_nPos + 1] = (byte) ((value & 0xff0000) >> 16);
        m_pCur[m_nPos + 2] = (byte) ((value & 0xff00) >> 8);
        m_pCur[m_nPos + 3] = (byte) ((value & 0xff));
        m_nPos += 4;
        RecordSize();
        return 4;
    }

    /**
     * 写入数据段进输入输出缓冲区
     *
     * @param buff 需要写入的数据段
     * @return 实际写入的数据长度
     */
    public int WriteData(byte[] buff) {
        int len = buff.length;
        // An empty array also takes this branch: a fixed buffer returns 0, and a growable one
        // grows by 0, copies nothing and returns 0.
        if (len <= 0 || (m_nPos + len >= m_nCapacity)) {
            // Growing by len is enough, because Resize makes the new capacity at least the old
            // capacity + len.
            if (!m_bCanFree || !Resize(len)) {
                return 0;
            }
        }
        for (int i = 0; i < len; i++) {
            m_pCur[m_nPos + i] = buff[i];
        }
        m_nPos += len;
        RecordSize();

        return len;
    }

    /**
     * 跳过指定长度数据
     *
     * @param offset 偏移位置
     */
    public void Skip(int offset) {
        // No range check; a position past size makes later reads return 0.
        m_nPos += offset;
    }

    /**
     * 获取当前解析指针
     *
     * @return 当前分析指针
     */
    public int GetPosition() {
        return m_nPos;
    }

    /**
     * 获取当前输入输出缓冲区容量
     *
     * @return 当前容量
     */
    public int GetCapacity() {
        return m_nCapacity;
    }

    /**
     * 获取当前输入输出缓冲区大小
     *
     * @return 当前占用空间大小
     */
    public int GetSize() {
        return m_nSize;
    }

    /**
     * 根据指定规则重新计算输入输出缓冲区指针位置
     *
     * @param pos     参照位置
     * @param offset  偏移位置
     * @return 新的缓冲区指针位置
     */
    public int Seek(ICStreamBufferSeek pos, int offset) {
        // The result is not clamped: SEEK_END with offset -4 on a 10-byte buffer gives 6, leaving
        // 4 bytes to read.
        switch (pos) {
            case IC_STREAM_BUFFER_SEEK_BEGIN:
                m_nPos = 0;
                m_nPos += offset;
                break;
            case IC_STREAM_BUFFER_SEEK_CUR:
                m_nPos += offset;
                break;
            case IC_STREAM_BUFFER_SEEK_END:
                m_nPos = m_nSize;
                m_nPos += offset;
                break;
            default:
                break;
        }
        return m_nPos;
    }

    /**
     * 关闭缓冲区，属性复位，释放空间
     */
    public void Close() {
        // Afterwards size is 0, so reads hit end at once; the array reference is dropped whether
        // or not the buffer could grow.
        Clear();
        if (m_bCanFree) {
            m_pCur = null;
        }
        m_nPos = 0;
        m_pCur = null;
        m_nCapacity = 0;
        m_nSize = 0;
    }

    /**
     * 缓冲区清除
     */
    public void Clear() {
        // Capacity and array are kept, so later writes overwrite the old bytes from index 0.
        m_nPos = m_nSize = 0;
    }

    /**
     * 获取整个输入输出缓冲区的内容
     *
     * @return 返回缓冲区的全部内容
     */
    public byte[] GetBuffer() {
        // Copies bytes 0 to size - 1, whatever the current position is.
        return GetBuffer(0, m_nSize);
    }

    /**
     * 获取缓冲区指定区段数据
     *
     * @param offset 指定位置
     * @param len    需要提取长度数据
     * @return 返回读取到的区段内容
     */
    public byte[] GetBuffer(int offset, int len) {
        // When the range runs past size it returns null rather than a shorter copy.
        if (offset + len > m_nSize) {
            return null;
        }
        byte[] a = new byte[len];
        System.arraycopy(m_pCur, offset, a, 0, len);
        return a;
    }

    /**
     * 指针复位
     */
    public void Rewind() {
        m_nPos = 0;
    }

    /**
     * 设置输入输出缓冲区字节序
     *
     * @param bLittle true 是小端排列模式
     */
    public void SetLittleEndian(boolean bLittle) {
        m_bLittle = bLittle;
    }

    /**
     * 检查当前输入输出缓冲区的小端排列状态
     *
     * @return true 是小端排列模式
     */
    public boolean IsLittleEndian() {
        return m_bLittle;
    }

    /**
     * 输入输出缓冲区中容量调整
     *
     * @param nNewlen 要添加的新长度
     * @return 是否调整成功
     */
    public boolean Resize(int nNewlen) {
        // New capacity is (old + added) / 4 * 8, but never less than old + added. For example,
        // 20 + 128 = 148 gives 296. Only the first size bytes are copied.
        int n = Math.max((m_nCapacity + nNewlen) / 4 * 8, m_nCapacity + nNewlen);
        byte[] p = new byte[n];
        System.arraycopy(m_pCur, 0, p, 0, m_nSize);
        m_nCapacity = n;
        m_pCur = p;
        return true;
    }

    /**
     * 检查并设置当前数据尺寸
     */
    public void RecordSize() {
        // Size is the highest position reached, so it never shrinks here; only Clear and Close
        // reset it.
        if (m_nPos > m_nSize) {
            m_nSize = m_nPos;
        }
    }

    /**
     * 判断输入输出缓冲区是否读完
     *
     * @return 如果EOF返回true,否则返回false
     */
    public boolean isEOF() {
        // A position past size, as after Skip or Seek, also counts as end.
        return (m_nPos >= m_nSize);
    }
}
