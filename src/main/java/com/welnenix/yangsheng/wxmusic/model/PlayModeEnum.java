package com.welnenix.yangsheng.wxmusic.model;

/** 播放模式: 列表循环 (默认, 0)、单曲循环、随机. */
public enum PlayModeEnum {
    LOOP(0),
    ONE(1),
    RANDOM(2);

    private final int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static PlayModeEnum valueOf(int value) {
        for (PlayModeEnum mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return LOOP;
    }
}
