/*
 * Decides VIP status from bit flags: isVip is true when bit value 1 or 2 is set, so 1, 2 and 3
 * pass while 4 fails.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.utils;

/**
 *  业务相关的工具函数
 */

public class BusinessUtil {
    static int flagA = 1;
    static int flagB = 2;

    /** 是否vip*/
    public static boolean isVip(int vipType){
        if ((vipType & flagA) == flagA || (vipType & flagB) == flagB ){
            return true;
        }
        return false;
    }
}
