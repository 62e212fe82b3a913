/*
 * Stand-in for com.rennemex.liveness.motion.util.Settings of the motion-liveness SDK: the user's liveness options
 * (a Kotlin-style object, used through INSTANCE).
 */
package com.rennemex.liveness.motion.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 活体检测设置，存在默认 SharedPreferences 里：难度 "liveness_difficulty"（默认 2 普通），
 * 动作序列 "liveness_sequences"（空格分隔的动作号，默认 "0 1 2 3"：眨眼、张嘴、点头、摇头）
 */
public final class Settings {

    public static final Settings INSTANCE = new Settings();

    public static final int DIFFICULTY_NORMAL = 2;
    public static final String DEFAULT_SEQUENCES = "0 1 2 3";

    private Settings() {
    }

    public int getDifficulty(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("liveness_difficulty", DIFFICULTY_NORMAL);
    }

    public int[] getSequencesInt(Context context) {
        String text = PreferenceManager.getDefaultSharedPreferences(context).getString("liveness_sequences", DEFAULT_SEQUENCES);
        String[] parts = text.trim().split("\\s+");
        int[] sequences = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            sequences[i] = Integer.parseInt(parts[i]);
        }
        return sequences;
    }
}
