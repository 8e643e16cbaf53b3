/*
 * Builds signed form-parameter maps and the shared Retrofit clients used to call the open-platform
 * HTTP gateway. init stores the app id and secret key in static fields. Each getFieldMap* method
 * then fills a fresh map with those values, a random nonce, a millisecond timestamp and the
 * Target's method and version, and adds a signature computed by EncryptUtil over everything
 * already in the map. get and getV2 lazily create two Retrofit instances that share one lazily
 * built OkHttpClient, and HttpService declares the POST endpoints those maps are sent to.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.opensdk.kgmusicaidlcop.encrypt.EncryptUtil;
import com.zaltatro.opensdk.kgmusicaidlcop.utils.Target;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RetrofitUtils {

    /**
     * Each instance is created on first request and then reused; the two differ only in base URL.
     */
    private static Retrofit sRetrofit, sRetrofitV2;
    /**
     * These start empty and are overwritten only by init, so maps built earlier carry these
     * initial values in both openappid and the signing key.
     */
    private static String sOpenAppID = "";
    private static String sSecretKey = "";

    /**
     * Read only when the OkHttpClient is first built, so it must be set before the first get or
     * getV2 call to have any effect.
     */
    private static boolean sAllowCatchHttps;
    private static Gson sGson;

    /**
     * The accessToken argument is not stored; only the app id and secret key are kept. This must
     * run before any getFieldMap* call, or those signatures use the initial field values.
     */
    public static boolean init(String openAppId, String accessToken, String secretKey) {
        sOpenAppID = openAppId;
        sSecretKey = secretKey;
        return true;
    }

    public static void setAllowCatchHttps(boolean allow) {
        sAllowCatchHttps = allow;
    }

    /**
     * @param target       method
     * @param businessData String or json
     * @return field map
     */
    public static Map<String, Object> getFieldMapForOpen(Target target, String businessData,boolean withUser) {
        Map<String, Object> map = new HashMap<>();
        // A UUID with its hyphens removed gives a 32-character hex nonce, so two requests built in
        // the same millisecond still differ.
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        long timestamp = System.currentTimeMillis();
        map.put("openappid", sOpenAppID);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("method", target.getMethod());
        map.put("v", target.getVersion());
        map.put("business_data", businessData);

        // When withUser is set, both user fields are sent as the "-" placeholder, and they are
        // covered by the signature.
        if (withUser) {
            map.put("user_openid", "-");
            map.put("access_token", "-");
        }
        // The signature is added last, so it covers every other entry but not itself; a field put
        // into the map after this line would be sent unsigned.
        map.put("signature", EncryptUtil.sign(map, sSecretKey));
        return map;
    }

    public static Map<String, Object> getFieldMap(Context context, String token, Target target, String businessData) {
        Map<String, Object> map = new HashMap<>();
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        long timestamp = System.currentTimeMillis();
        map.put("openappid", sOpenAppID);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("method", target.getMethod());
        map.put("v", target.getVersion());
        // An empty token or the "-" placeholder leaves access_token out entirely, so it is neither
        // sent nor signed.
        if (!TextUtils.isEmpty(token) && !"-".equals(token)) {
            map.put("access_token", token);
        }
        map.put("business_data", businessData);
        map.put("signature", EncryptUtil.sign(map, sSecretKey));

        return map;
    }

    /**
     * Unlike getFieldMap, this always sends the "-" placeholders for user_openid and access_token,
     * and they are signed; the entries match getFieldMapForOpen with withUser set to true.
     */
    public static Map<String, Object> getFieldMapForGW(Context context, Target target, String businessData) {
        Map<String, Object> map = new HashMap<>();
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        long timestamp = System.currentTimeMillis();
        map.put("openappid", sOpenAppID);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("method", target.getMethod());
        map.put("v", target.getVersion());
        map.put("user_openid", "-");
        map.put("access_token", "-");
        map.put("business_data", businessData);
        map.put("signature", EncryptUtil.sign(map, sSecretKey));

        return map;
    }

    public static Retrofit get() {
        if (sRetrofit == null) {
            // The gateway base URL can be overridden with the opensdk.gateway system property;
            // Retrofit rejects a base URL that does not end in "/".
            sRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("opensdk.gateway", "https://apiopen.zaltatro.com/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
        return sRetrofit;
    }

    public static Retrofit getV2() {
        if (sRetrofitV2 == null) {
            // Appends "v2/" to the same gateway URL, so an overriding property value needs its
            // trailing slash for the result to end in "/v2/".
            sRetrofitV2 = new Retrofit.Builder().baseUrl(System.getProperty("opensdk.gateway", "https://apiopen.zaltatro.com/") + "v2/")
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofitV2;
    }


    private static OkHttpClient okHttpClient;

    /**
     * Built once with 60-second connect, read and write timeouts, and shared by both Retrofit
     * instances.
     */
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS);

            // When enabled, TLS uses a socket factory whose trust manager delegates every check to
            // the platform's default X509 trust manager.
            if (sAllowCatchHttps) {
                SSLSocketFactory sslSocketFactory = createSSLSocketFactory();
                builder.sslSocketFactory(sslSocketFactory);
            }

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Every call carries the KG-TID header and posts the field map as a form body; encryp_type
     * travels as a URL query parameter, not a form field, so it is outside the signed map.
     */
    public interface HttpService {

        /**
         * kugou open receive data
         *
         * @param fieldMap Common Parameter Map
         * @return HTTP 返回
         */
        @Headers({"KG-TID:180"})
        @FormUrlEncoded
        @POST("kggw")
        Call<ResponseBody> getWith256(@FieldMap Map<String, Object> fieldMap, @Query("encryp_type") int encrypType);


        /**
         * kugou open receive data
         *
         * @param fieldMap Common Parameter Map
         * @return HTTP 返回
         */
        @Deprecated
        @Headers({"KG-TID:180"})
        @FormUrlEncoded
        @POST("kggw")
        Call<ResponseBody> getWithAcc(@FieldMap Map<String, Object> fieldMap);


        /**
         * kugou open receive data
         *
         * @param fieldMap Common Parameter Map
         * @return HTTP 返回
         */
        @Deprecated
        @Headers({"KG-TID:180"})
        @FormUrlEncoded
        @POST("gw")
        Call<ResponseBody> getWithoutAcc(@FieldMap Map<String, Object> fieldMap);

        /**
         * kugou open receive data
         *
         * @param fieldMap Common Parameter Map
         * @return HTTP 返回
         */
        @Headers({"KG-TID:180"})
        @FormUrlEncoded
        @POST("gw")
        Call<ResponseBody> getWithoutAccSHA256(@FieldMap Map<String, Object> fieldMap, @Query("encryp_type") int encrypType);


        /**
         * With encoded set to true the path is inserted without percent-encoding, so a value such
         * as "a/b" reaches the server as two path segments.
         */
        @Headers({"KG-TID:180"})
        @FormUrlEncoded
        @POST("{path}")
        Call<ResponseBody> getInfoBySHA256(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> fieldMap,  @Query("encryp_type") int encrypType);




    }

    //platform default verification
    private static SSLSocketFactory createSSLSocketFactory() {
        // Stays null if TLS setup throws, since the exception is only printed and the method still
        // returns.
        SSLSocketFactory ssfFactory = null;
        try {
            TrustManager[] tm = {new MyTrustManager()};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Forwards every check to the default X509 trust manager picked when the instance is
     * constructed; a rejected chain raises CertificateException from that delegate.
     */
    public static class MyTrustManager implements X509TrustManager {

        private final X509TrustManager mDefault = defaultTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            mDefault.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            mDefault.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return mDefault.getAcceptedIssuers();
        }

        /**
         * Initialising the factory with a null KeyStore selects the system's default trusted
         * certificates; the first X509TrustManager it yields is used, and a setup failure or no
         * such manager ends in IllegalStateException.
         */
        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager t : tmf.getTrustManagers()) {
                    if (t instanceof X509TrustManager) {
                        return (X509TrustManager) t;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }
    }

    /**
     * One Gson instance is created on first use and then shared by every caller.
     */
    public static Gson getGson() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }
}
