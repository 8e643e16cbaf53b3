package com.zaltatro.opensdk.miniPlayer.utils;

/**
 * 不希望混淆内部类，实现这个接口，然后在规则里配置
 */
public interface INoProguard {
}
