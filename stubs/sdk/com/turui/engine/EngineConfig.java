/*
 * Stand-in for com.turui.engine.EngineConfig of the Turui OCR camera SDK: the options WCameraActivity gets in the
 * extra named by its simple class name.
 */
package com.turui.engine;

import com.idcard.TRECAPI;
import com.idcard.TengineID;

import java.io.Serializable;

/**
 * 拍照识别的配置。引擎对象不随 Intent 序列化（transient），拍照界面拿不到时自己建一个。
 */
public class EngineConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 采集模式：扫描(自动识别)或拍照 */
    public enum EngingModeType {
        SCAN,
        TAKE
    }

    private final transient TRECAPI engine;
    private final TengineID tengineID;
    private EngingModeType engingModeType = EngingModeType.SCAN;
    private boolean showModeChange;
    private boolean bMattingOfIdcard;
    private boolean checkCopyOfIdcard;
    private boolean openSmallPicture;
    private boolean decodeInRectOfTakeMode;
    private boolean saveToData = true;
    private int resultCode;

    public EngineConfig(TRECAPI engine, TengineID tengineID) {
        this.engine = engine;
        this.tengineID = tengineID;
    }

    public TRECAPI getEngine() {
        return engine;
    }

    public TengineID getTengineID() {
        return tengineID;
    }

    public EngingModeType getEngingModeType() {
        return engingModeType;
    }

    public void setEngingModeType(EngingModeType engingModeType) {
        this.engingModeType = engingModeType;
    }

    public void setShowModeChange(boolean showModeChange) {
        this.showModeChange = showModeChange;
    }

    public void setbMattingOfIdcard(boolean bMattingOfIdcard) {
        this.bMattingOfIdcard = bMattingOfIdcard;
    }

    public void setCheckCopyOfIdcard(boolean checkCopyOfIdcard) {
        this.checkCopyOfIdcard = checkCopyOfIdcard;
    }

    public boolean isOpenSmallPicture() {
        return openSmallPicture;
    }

    public void setOpenSmallPicture(boolean openSmallPicture) {
        this.openSmallPicture = openSmallPicture;
    }

    public void setDecodeInRectOfTakeMode(boolean decodeInRectOfTakeMode) {
        this.decodeInRectOfTakeMode = decodeInRectOfTakeMode;
    }

    /** 识别结果 InfoCollection 是否放进返回的 Intent（"info"） */
    public boolean isSaveToData() {
        return saveToData;
    }

    public void setSaveToData(boolean saveToData) {
        this.saveToData = saveToData;
    }

    /** 拍照界面结束时的结果码，0 表示 RESULT_OK */
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
