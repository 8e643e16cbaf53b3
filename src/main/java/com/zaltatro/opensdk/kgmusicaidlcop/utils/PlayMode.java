/*
 * Ordinals run CYCLE 0, SINGLE 1, RANDOM 2; reordering the constants changes them.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.utils;

/**
 * 播放模式：列表循环、单曲循环、随机
 */
public enum PlayMode {
    CYCLE, SINGLE, RANDOM
}
