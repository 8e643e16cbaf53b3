/*
 * Lists the SDK's integer result codes: 0 means success, -1 a general failure, and positive values
 * name specific failures in bands. The bands are 1–7 for arguments, network, permission and
 * verification, 11–15 for execution results, 30–32 for internal and Wi-Fi limits, 101–104 for
 * cover, app and queue problems, 201 for privilege, and 1000–1003 for version, authority, storage
 * and empty lists.
 */
package com.zaltatro.opensdk.commomtransformer;

/**
 * 错误码
 */

public class ErrorCodes {

    /**
     * ERROR_OK is the only zero value and ERROR_FAILED the only negative one, so testing against
     * ERROR_OK separates success from every failure listed here.
     */
    public static final int ERROR_OK = 0;
    public static final int ERROR_FAILED = -1;          //通用错误
    public static final int ERROR_API_ILLEGAL_ARGUMENT = 1;  //调用API时传入错误参数
    public static final int ERROR_API_NETWORK = 2;           //Api网络错误

    public static final int ERROR_API_UNSUPPORTED_ACTION = 3; //暂不支持的接口
    public static final int ERROR_API_NO_PERMISSION = 4;     //未获取到权限
    public static final int ERROR_NEED_USER_AUTHENTICATION = 5;   //未用户认证
    public static final int ERROR_PRIVACY_POLICY_NOT_AGREED = 6; //未同意隐私政策
    public static final int ERROR_VERIFY_CODE_FAILED = 7;    //未传入verifyCode或验证失败
    /**
     * The 30–32 band is declared before the 11–15 band, so declaration order is not numeric order,
     * and the gaps between bands mean no single range check covers all failures.
     */
    public static final int ERROR_GET_DATA_INNER = 30;       //内部逻辑问题
    public static final int ERROR_ONLY_WIFI_PLAY = 31;       //app设置非WIFI无法播放
    public static final int ERROR_SHOW_NO_WIFI = 32;       //非WIFI环境播歌提示

    public static final int ERROR_API_EXECUTE_FAILED = 11;   //api执行失败
    public static final int ERROR_API_NEEDLOGIN = 12;   //无登录态，无法提交
    public static final int ERROR_API_SONGCANNOTPLAY = 13;   //该歌曲无法播放
    public static final int ERROR_API_NEEDOPERATE = 14;     //需要其他操作（自己查看返回code判定需要做什么处理）
    public static final int ERROR_API_NOSONG = 15;           //传入的歌曲列表中无法获取到当前歌曲信息

    public static final int ERROR_GET_COVER_FAILED = 101;      //获取不到智能音箱封面
    public static final int ERROR_GET_KUGOUAPP_FAILED = 102;   //获取不到Kugou音乐APP包名
    public static final int ERROR_NO_SONG_IN_QUEUE = 103;   //没有设置接口之前，无法获取到歌曲列表
    public static final int ERROR_QUEUE_CONTAIN_VIP = 104;   //接口传入歌曲中存在vip歌曲

    public static final int ERROR_GET_PRIVILEGE = 201;         //不能获取权限

    public static final int ERROR_KGMUSIC_NEED_UPDATE = 1000;          //酷狗app版本过低或api版本过低
    public static final int ERROR_NEED_AUTHORITY = 1001;               //请先同步设备权限
    public static final int ERROR_NEED_STORAGE = 1002;               //传入参数要求存储格式为EXTERNAL,无法读取到存储设备
    public static final int ERROR_EMPTY_PLAY_LIST = 1003;               //过验证pick的歌中，过滤空值后，列表为空

}
