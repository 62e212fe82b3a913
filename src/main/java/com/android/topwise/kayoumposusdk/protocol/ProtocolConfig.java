package com.android.topwise.kayoumposusdk.protocol;

/**
 * <pre><br/>
 * 通信协议<br/>
 *
 * 数据结构：                  <br/>
 * +---------+---------+-----------------+------+---------+-----------------+----+----+  <br/>
 * |  STX    |  Flag   |     Length      |Instr |Instr Ver|      Data       |Chk |ETX |  <br/>
 * +---------+---------+-----------------+------+---------+-----------------+----+----+  <br/>
 * |  0x02   |  1 Byte |    2 Bytes      |2Bytes| 1 Byte  |     N Bytes     |1 Byte|0x03|<br/>
 * +---------+---------+-----------------+------+---------+-----------------+----+----+  <br/>
 */
public class ProtocolConfig {
    // STX
    protected static final byte STX = 0x02;
    // ETX
    protected static final byte ETX = 0x03;
    // Flag
    protected static final byte FLAG_INDEX = 1;
    /**
     * 通信协议最小长度<br/>
     * 7=STX+标志+长度H+长度L+指令+校验+ETX <br/>
     */
    protected static final int PROTOCOL_MIN_LEN = 7;
    /**
     * 通讯协议最大长度 请注意此处值
     */
    protected static final int PROTOCOL_MAX_LEN = 65543;

    protected static final byte INS_VERSION = 0x23;
    protected static final byte STX_INDEX = 0;
    /**
     * Length is big-endian, with the high byte at index 2 and the low byte at 3; buildPacket
     * writes 264 as 0x01, 0x08.
     */
    protected static final int LEN_H_INDEX = 2;
    protected static final int LEN_L_INDEX = 3;
    /**
     * The 2-byte instruction starts here, and MposBluetoothSocket keys its reply listeners on
     * bytes 4 and 5.
     */
    protected static final int DATA_START_INDEX = 4;

    protected static final int INS_VERSION_OFFSET = 1;
    protected static final int RESULT_CODE_OFFSET = 3;
    protected static final int INS_NUMBER_OFFSET = 0;
    protected static final int INS_CODE_OFFSET = 2;
    protected static final int INS_DATA_OFFSET = 3;

    protected static final int INS_TPYE = 0;
    protected static final int INS_CMD = 1;
    protected static final int INS_LEN = 2;
    protected static final int INS_DATA = 3;
}
