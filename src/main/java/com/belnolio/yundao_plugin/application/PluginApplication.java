/*
 * Sets up the app's shared services once, when the process starts. It loads a properties file and
 * then, in order, starts crash reporting and upgrades, the face-capture SDK, the face-comparison
 * token request, the music SDK with its floating controls, voice wakeup and the SQLite helper.
 * Results go into static fields of Constant and the public livenessList, which other classes read
 * later. The token request and the face SDK start finish asynchronously, so their results can
 * arrive after onCreate returns.
 */
package com.belnolio.yundao_plugin.application;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.dk.floatingview.DkFloatingView;
import com.dk.floatingview.FloatWindow;
import com.belnolio.yundao_plugin.R;
import com.belnolio.yundao_plugin.common.Constant;
import com.belnolio.yundao_plugin.db.DBHelper;
import com.belnolio.yundao_plugin.entity.MyWakeup;
import com.belnolio.yundao_plugin.listener.MusicListener;
import com.belnolio.yundao_plugin.listener.RecogWakeupListener;
import com.belnolio.yundao_plugin.utils.Utils;
import com.zaltatro.opensdk.kgmusicaidlcop.KGCommonSdk;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.ClientInfo;
import com.lzy.okgo.utils.HttpUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import io.dcloud.application.DCloudApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginApplication extends DCloudApplication {

    /**
     * 活体检测动作列表
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    /**
     * 应用日志标签
     */
    private static final String APPLICATION_TAG = "APPLICATION";

    @Override
    public void onCreate() {
        // The base application is set up first, before any SDK is given this context.
        super.onCreate();
        Log.w(APPLICATION_TAG, "初始化方法执行!");

        /** 加载配置文件 */
        Properties properties = Utils.loadProperties(this);
        /** 初始化BUG组件 */
        initBugLy(properties.getProperty("bugLyId"));
        /** 初始化人像采集 */
        initFaceCollection(properties.getProperty("licenseId"));
        /** 初始化人像对比 */
        initFaceComparison(properties.getProperty("fak"), properties.getProperty("fsk"), properties.getProperty("faceTokenUrl", "http://aip.baidubce.com/oauth/2.0/token"));
        /** 初始化酷狗音乐 */
        initKugou();
        /** 初始化语音唤醒 */
        initWakeUp();
        /** 初始化SQLITE数据库 */
        initDB();

        Log.w(APPLICATION_TAG, "初始化方法完成!");
    }

    /**
     * Requests an access token with the client-credentials grant on a background thread, so the
     * network call stays off the main thread. The token is stored in Constant.FACE_ACCESS_TOKEN.
     */
    private void initFaceComparison(String fak, String fsk, String tokenUrl) {
        Log.i("人像比对", "初始化人像比对开始========================>");

        /** 获取调取接口access_token的报文 */
        JSONObject otherJson = new JSONObject();
        otherJson.put("grant_type", "client_credentials");
        otherJson.put("client_id", fak);
        otherJson.put("client_secret", fsk);

        // A single named thread is enough, since exactly one task is submitted.
        ExecutorService executorService = Executors.newSingleThreadExecutor((r) -> new Thread(r, "http"));
        executorService.submit(() -> {
            try {
                // The JSONObject is passed as a map, so its three entries are sent as form fields,
                // and the reply body is parsed as JSON.
                JSONObject jsonObject = JSONObject.parseObject(HttpUtil.post(tokenUrl, otherJson));
                Constant.FACE_ACCESS_TOKEN = jsonObject.getString("access_token");
                // The field is assigned before this check, so a reply without access_token leaves
                // it null. An exception instead leaves its previous value in place.
                if (Constant.FACE_ACCESS_TOKEN == null) {
                    Log.e("人像比对", "初始化人像比对失败=======================>" + jsonObject);
                    return;
                }

                Log.i("人像比对", "初始化人像比对成功token=======================>");
            } catch (Exception e) {
                Log.e("人像比对", "初始化人像比对失败=======================>", e);
            }
        });
        // Shutdown still lets the submitted task run; the executor takes no new work, and its
        // thread ends when the task ends.
        executorService.shutdown();
    }

    /**
     * Fills the shared liveness list and tunes the detection thresholds. It writes the config
     * back, then starts the licensed SDK, which reports the result through the callback.
     */
    private void initFaceCollection(String licenseId) {
        Log.i("人像采集", "初始化人像采集开始========================>");

        // Clearing first keeps the list at exactly HeadRight then HeadLeft, even if this runs
        // again.
        livenessList.clear();

        /** 需要限定的采集的动作 */
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeft);

        // The config is read, changed below and written back before initialize, so the SDK starts
        // with these settings.
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();

        // 质量设置
        // 可根据具体场景设置
        faceConfig.setMinFaceSize(200); //最小人脸检测阈值200。值越小检测距离越远，值越大检测距离越近。
        faceConfig.setNotFaceValue(0.6f); // 非人脸阈值。值越大越容易被检测为人脸。
        faceConfig.setBlurnessValue(0.3f); // 模糊值阈值。值越小越容易被认为模糊。
        faceConfig.setBrightnessValue(82f); // 亮度阈值。值越高允许的光照强度越大。
        faceConfig.setOcclusionValue(0.5f); // 遮挡阈值。值越小越容易被筛选为遮挡。
        faceConfig.setHeadPitchValue(8); // 摇头角度mPitch。数值越小，要求的角度越正。
        faceConfig.setHeadYawValue(8);  // 摇头角度Yaw。数值越小，要求的角度越正。
        faceConfig.setEyeClosedValue(0.7f); // 眼睛睁开阈值。值越小筛选越容易闭眼的人脸
        faceConfig.setCacheImageNum(3); // 设置缓存图片张数

        // 开启口罩检测
        faceConfig.setOpenMask(true);

        faceConfig.setMaskValue(0.7f);

        // 活体设置

        faceConfig.setLivenessTypeList(livenessList); // 设置活体动作列表

        // 不随机活体动作顺序
        faceConfig.setLivenessRandom(false);

        // 是否开启提示音
        faceConfig.setSound(true);

        // 裁剪原图的缩放系数
        faceConfig.setScale(1);

        // ------- 输出抠图的方式和参数--------------

        // 设置抠图高度
        faceConfig.setCropHeight(640);
        faceConfig.setCropHeight(500);

        // 设置抠图缩放系数
        faceConfig.setEnlargeRatio(1.5f);
        faceConfig.setEnlargeRatio(1.3f);

        // 设置安全类型
        faceConfig.setSecType(0);

        FaceSDKManager.getInstance().setFaceConfig(faceConfig);

        // Both callbacks post their logging to the UI thread through runOnUiThread.
        FaceSDKManager.getInstance().initialize(this, licenseId, "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("人像采集", "初始化人像采集成功========================>");
                    }
                });
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("人像采集", "初始化失败 = " + errCode + " " + errMsg);
                    }
                });
            }
        });
    }

    /**
     * The handler adds nothing to default message handling, so messages sent to it through the
     * listener have no effect here. The wakeup object is kept in Constant.WAKE_UP for later use.
     */
    private void initWakeUp() {
        Log.i("语音唤醒", "初始化开始========================>");

        RecogWakeupListener listener = new RecogWakeupListener(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
        Constant.WAKE_UP = new MyWakeup(this, listener);

        Log.i("语音唤醒", "初始化完成<========================");
    }

    /**
     * Starts the music SDK and, only when that succeeds, asks for authority and registers the
     * play-state listener. It then builds the floating window whose buttons drive playback.
     */
    private void initKugou() {
        Log.i("酷狗音乐", "初始化酷狗音乐开始========================>");

        KGCommonSdk.getInstance(this).setLogEnable(true);

        // A return value of 0 means success. Any other value is only logged, and the shared SDK
        // field, listener and floating window are then left unset by this method.
        int ret = KGCommonSdk.getInstance(this).getAccountApi().init("YOUR_KUGOU_APP_ID", "YOUR_KUGOU_APP_KEY", this, new ClientInfo("com.ddwl.yunshuquan", 1, "这里填入备用信息"));
        if (ret == 0) {
            // An instance that already exists is kept rather than replaced.
            if (Constant.M_OPEN_PLAN_SDK == null) {
                Constant.M_OPEN_PLAN_SDK = KGCommonSdk.getInstance(this);
            }
            //认证回调
            Constant.M_OPEN_PLAN_SDK.getAccountApi().askAuthority("YOUR_KUGOU_APP_ID", "YOUR_KUGOU_APP_KEY", new Connection() {
                @Override
                public void onSuccess(int code) {
                    Log.i("酷狗音乐", "初始化酷狗完成<========================");
                }

                // Lost connection, failure and repeat init are ignored; only success is logged.
                @Override
                public void onLostConn() {
                }

                @Override
                public void onFail(int code) {
                }

                @Override
                public void onRepeatInit() {
                }
            });
            //监听播放状态
            Constant.M_OPEN_PLAN_SDK.getPlayControlApi().registerPlayStateListener(new MusicListener());

            //设置悬浮框信息
            FloatWindow.with(this)
                    .setLayoutId(R.layout.float_layout)//布局
                    .build();

            //设置悬浮框中子控件的单击事件
            FloatWindow.get().setOnClickListener(new DkFloatingView.ViewClickListener() {
                @Override
                public void onClick(int viewId) {
                    // Buttons are matched by view id. Any id other than these three does nothing.
                    if (viewId == R.id.float_previous) {
                        //播放上一首
                        Constant.M_OPEN_PLAN_SDK.getPlayControlApi().previous();
                    } else if (viewId == R.id.float_play) {
                        // The play button chooses pause or play from Constant.IS_PLAY; this
                        // handler only reads that flag and does not change it.
                        if (Constant.IS_PLAY) {
                            //暂停播放
                            Constant.M_OPEN_PLAN_SDK.getPlayControlApi().pause();
                        } else {
                            //开始播放
                            Constant.M_OPEN_PLAN_SDK.getPlayControlApi().play();
                        }
                    } else if (viewId == R.id.float_next) {
                        //播放下一首
                        Constant.M_OPEN_PLAN_SDK.getPlayControlApi().next();
                    }
                }
            });

            Log.i("酷狗音乐", "初始化酷狗音乐成功========================>");
        } else {
            Log.d("酷狗音乐", "初始化，失败：errCode" + ret);
        }
    }

    /**
     * The helper is built with schema version 1 and kept in Constant.DB_HELPER for the rest of the
     * app.
     */
    private void initDB() {
        Log.i("SQLITE数据库", "初始化开始========================>");
        Constant.DB_HELPER = new DBHelper(this, "", null, 1);
        Log.i("SQLITE数据库", "初始化完成<========================");
    }

    private void initBugLy(String bugLyId) {
        Log.i("BUGLY", "初始化开始========================>");

        // The upgrade flags and icons are set before Bugly.init so they are in place when it
        // starts. The final false argument there keeps debug mode off.
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        Beta.largeIconId = R.drawable.icon;
        Beta.smallIconId = R.drawable.icon;
        Bugly.init(this, bugLyId, false);

        Log.i("BUGLY", "初始化完成<========================");
    }
}
