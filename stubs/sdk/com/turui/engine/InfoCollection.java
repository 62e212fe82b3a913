/*
 * Stand-in for com.turui.engine.InfoCollection of the Turui OCR camera SDK: the result extra "info".
 */
package com.turui.engine;

import com.idcard.TFieldID;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * 识别结果：code 200 表示成功，以及各字段的文字
 */
public class InfoCollection implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int code;
    private final EnumMap<TFieldID, String> fields = new EnumMap<>(TFieldID.class);

    public InfoCollection(int code, Map<TFieldID, String> fields) {
        this.code = code;
        this.fields.putAll(fields);
    }

    public int getCode() {
        return code;
    }

    /** 没有这个字段时为空串 */
    public String getFieldString(TFieldID fieldID) {
        String value = fields.get(fieldID);
        return value == null ? "" : value;
    }

    /** 全部字段的文字，一行一个 */
    public String getAllinfo() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<TFieldID, String> e : fields.entrySet()) {
            sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "InfoCollection{code=" + code + ", fields=" + fields.keySet() + "}";
    }
}
