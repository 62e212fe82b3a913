/*
 * Holds the protocol's two-byte tag ids, grouped by feature. Each is an int whose high byte is
 * 0xCF; the low bytes run from 0x00 to 0x70 and no two constants share a value. A new tag must
 * take a free low byte, such as 0x0D, 0x10 to 0x13 or 0x69. Values are grouped by feature rather
 * than sorted, so scan the whole class before picking one.
 */
package com.android.topwise.kayoumposusdk.protocol;

/**
 * The constants are int rather than short because 0xCF00 is 52992, which is above Short.MAX_VALUE
 * (32767); for example, RANDOM 0xCF0A is 53002.
 */
public class ProtocolTagDef {

    //Tag
    public static final int RANDOM = 0xCF0A;
    /**
     * Together with RANDOM above, the tags through INPUT_TIMES use low bytes 0x00 to 0x2B in no
     * numeric order, skipping 0x0D and 0x10 to 0x13; 0x2A belongs to PIN_TYPE below.
     */
    public static final int PINPAD_TYPE = 0xCF0B;
    public static final int ENCRYPT_CARD_BACK_DATA = 0xCF0C;
    public static final int ENCRYPT_FLAG = 0xCF09;
    public static final int KEY_INDEX = 0xCF08;
    public static final int FIRST_TRACK_DATA = 0xCF00;
    public static final int SECOND_TRACK_DATA = 0xCF01;
    public static final int THIRD_TRACK_DATA = 0xCF02;
    public static final int CARD_NO = 0xCF03;
    public static final int EXPERIY_DATE = 0xCF04;
    public static final int SERVICE_CODE = 0xCF05;
    public static final int FORMAT_TRACK_DATA = 0xCF06;
    public static final int TIME_OUT_S = 0xCF07;
    public static final int APDU_INS_DATA = 0xCF0F;
    public static final int REDUCE_DATA = 0xCF16;
    public static final int ADDR_DATA = 0xCF15;
    public static final int DATA_OF_READ = 0xCF17;
    public static final int DATA_OF_WRITE = 0xCF18;
    public static final int BLOCK_ADDR = 0xCF14;
    public static final int CARD_TYPE = 0xCF0E;
    public static final int AUT_TYPE = 0xCF19;
    public static final int KEY_DATA = 0xCF1A;
    public static final int RESET_RES = 0xCF1B;
    public static final int KEY_VALUE = 0xCF1D;
    public static final int CHECK_VALUE = 0xCF1E;
    public static final int CARD_CODE = 0xCF1C;
    public static final int MKEY_ID = 0xCF20;
    public static final int WKEY_ID = 0xCF21;
    public static final int KEY_VALUE_CIP = 0xCF22;
    public static final int KEY_TYPE = 0xCF1F;
    public static final int CHECK_VALUE_LOADWKEY = 0xCF23;
    public static final int MAC_TYPE = 0xCF25;
    public static final int DATA_BEFORE_MAC = 0xCF24;
    public static final int DATA_AFTER_MAC = 0xCF26;
    public static final int TRACK_ENC_MODE = 0xCF27;
    public static final int DATA_BEFORE_ENC = 0xCF28;
    public static final int DATA_AFTER_ENC = 0xCF29;
    public static final int INPUT_TIMES = 0xCF2B;

    /**
     * PIN and display tags take 0x2A and 0x2C to 0x35, so their values interleave with the block
     * above.
     */
    public static final int PIN_TYPE = 0xCF2A;
    public static final int PIN_MIN_LEN = 0xCF2C;
    public static final int PIN_MAX_LEN = 0xCF2D;
    public static final int DISPLAY_TIPS = 0xCF2E;
    public static final int GET_PIN = 0xCF2F;
    public static final int GET_RANDOM = 0xCF30;
    public static final int TEKKEY_ID = 0xCF33;
    public static final int MKEY_INDEX_ID = 0xCF34;
    public static final int PD_DISPLAY_MODE = 0xCF35;
    public static final int DISPLAY_LINE_1 = 0xCF31;
    public static final int DISPLAY_LINE_2 = 0xCF32;


    /**
     * 打印
     */
    public static final int PRINT_TEXT_SPACE_LEFT = 0xCF37;
    /**
     * Print tags fill 0xCF37 to 0xCF49. PRINT_TEXT_ALIGN_MODE is declared after them but holds
     * 0xCF36, so print tags cover 0xCF36 to 0xCF49 with no gap.
     */
    public static final int PRINT_TEXT_SPACE_ROW = 0xCF38;
    public static final int PRINT_TEXT_SPACE_CHAR = 0xCF39;
    public static final int PRINT_TEXT_FONT_SIZE = 0xCF3A;
    public static final int PRINT_TEXT_BOLD_MODE = 0xCF3B;
    public static final int PRINT_TEXT_UNDER_LINE = 0xCF3C;
    public static final int PRINT_TEXT_CONTENT = 0xCF3D;
    public static final int PRINT_ERROR_CODE = 0xCF3E;
    public static final int PRINT_BITMAP_OFFSET_LEFT = 0xCF3F;
    public static final int PRINT_BITMAP_WIDTH = 0xCF40;
    public static final int PRINT_BITMAP_HEIGHT = 0xCF41;
    public static final int PRINT_BITMAP_DATA = 0xCF42;
    public static final int PRINT_BARCOD_WIDTH = 0xCF43;
    public static final int PRINT_BARCODE_HEIGHT = 0xCF44;
    public static final int PRINT_BARCODE_OFFSET_LEFT = 0xCF45;
    public static final int PRINT_BARCODE_MODE = 0xCF46;
    public static final int PRINT_BARCODE_CONTENT = 0xCF47;
    public static final int PRINT_STATUS = 0xCF48;
    public static final int PRINT_GRAY = 0xCF49;

    public static final int PRINT_TEXT_ALIGN_MODE = 0xCF36;

    /**
     * EMV
     */
    public static final int EMV_SUPPORT_MAG = 0xCF4A;
    /**
     * EMV tags fill 0xCF4A to 0xCF62 with no gap but are declared out of order: 0x57 down to 0x4D,
     * then 0x5B to 0x61, then 0x58 to 0x5A, then 0x62.
     */
    public static final int EMV_SUPPORT_IC = 0xCF4B;
    public static final int EMV_SUPPORT_RF = 0xCF4C;
    public static final int EMV_AMT = 0xCF57;
    public static final int EMV_TLV_DATA = 0xCF56;
    public static final int EMV_TAG_LIST = 0xCF55;
    public static final int EMV_SLOT_TYPE = 0xCF54;
    public static final int EMV_EMV_FLOW = 0xCF53;
    public static final int EMV_IS_FORCE_OLINE = 0xCF52;
    public static final int EMV_IS_SM_ENABLE = 0xCF51;
    public static final int EMV_IS_ECASH_ENABLE = 0xCF50;
    public static final int EMV_REQUEST_AMT_POSTION = 0xCF4F;
    public static final int EMV_TRANSTYPE = 0xCF4E;
    public static final int EMV_CARD_INFO = 0xCF4D;
    public static final int EMV_CONFIRM = 0xCF5B;
    public static final int EMV_ONLINE_RES = 0xCF5C;
    public static final int EMV_RESPCODE = 0xCF5D;
    public static final int EMV_ICC55 = 0xCF5E;
    public static final int EMV_OPT_FLAG = 0xCF5F;
    public static final int EMV_AID_REC = 0xCF60;
    public static final int EMV_CAPK = 0xCF61;
    public static final int EMV_APP_INDEX = 0xCF58;
    public static final int EMV_PIN = 0xCF59;
    public static final int EMV_RES = 0xCF5A;
    public static final int EMV_AID_PAR_STATUS = 0xCF62;

    /**
     * 串口操作
     */
    public static final int SERIALPORT_BORDERATE = 0xCF63;
    /**
     * Serial port tags are consecutive, from 0xCF63 to 0xCF67.
     */
    public static final int SERIALPORT_DATABITS = 0xCF64;
    public static final int SERIALPORT_PARTITY = 0xCF65;
    public static final int SERIALPORT_STOPBITS = 0xCF66;
    public static final int SERIALPORT_RW_DATA = 0xCF67;

    /**
     * ETU_DATA and ART_DATA step over 0xCF69, which no tag in this class uses.
     */
    public static final int ETU_DATA = 0xCF68;
    public static final int ART_DATA = 0xCF6A;

    // 安全芯片-修改默认口令
    public static final int OLD_PSW = 0xCF6B;
    /**
     * Password tags continue at 0xCF6B to 0xCF6D, and the read/write tags end the range at 0xCF70,
     * the highest value here.
     */
    public static final int NEW_PSW = 0xCF6C;
    public static final int CARD_TOTAL_PSW = 0xCF6D;

    //安全芯片-带长度的读
    public static final int READ_WRITE_DATA_OFFSET_ADDR = 0xCF6E;
    public static final int READ_DATA_LEN = 0xCF6F;
    public static final int READ_WRITE_DATA = 0xCF70;

}
