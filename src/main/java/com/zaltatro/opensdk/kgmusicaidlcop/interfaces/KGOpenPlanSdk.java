package com.zaltatro.opensdk.kgmusicaidlcop.interfaces;

/**
 * Entry point to the KuGou music service functions
 */
public interface KGOpenPlanSdk {

    /**
     * log switch
     *
     * @param debug true: open, otherwise close false
     */
    void setLogEnable(boolean debug);

    /**
     * sdk digital asset identifier function
     */
    IOpenDataApi getOpenDataApi();

    /**
     * sdk play control function
     */
    IPlayControlApi getPlayControlApi();

    /**
     * sdk play info function
     */
    IPlayInfoApi getPlayInfoApi();

    /**
     * sdk info flow function
     */
    IInfoFlowApi getInfoFlowApi();

    /**
     * sdk account mgmt function
     */
    IAccountApi getAccountApi();

    /**
     * sdk music Search Api
     */
    ISearchApi getSearchApi();

    /**
     * release
     */
    void release();
}
