package com.zaltatro.opensdk.kgmusicaidlcop.entity;

import com.zaltatro.opensdk.miniPlayer.utils.INoProguard;

/**
 * 歌单类数据的基类
 */
public class MusicListBaseData implements INoProguard {
}
