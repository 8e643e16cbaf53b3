package com.zaltatro.opensdk.kgmusicaidlcop.interfaces;

import android.app.Application;

import com.zaltatro.opensdk.kgmusicaidlcop.callback.Connection;
import com.zaltatro.opensdk.kgmusicaidlcop.entity.ClientInfo;

/**
 * account mgmt interface
 */
public interface IAccountApi {

    /**
     * init sdk version
     *
     * @param open_app_id open app id
     * @param secret_key  secret key used for the signature
     * @param application application object
     * @param clientInfo  client info
     * @return result code
     */
    int init(String open_app_id, String secret_key, Application application, ClientInfo clientInfo);

    /**
     * request authorization for the music service
     *
     * @param original_id app_id
     * @param originalToken token
     * @param connection callback
     */
    void askAuthority(String original_id, String originalToken, Connection connection);


}
