package com.zaltatro.opensdk.kgmusicaidlcop.interfaces;

import com.zaltatro.opensdk.kgmusicaidlcop.callback.CallBack;

/**
 * Music Search Api
 */
public interface ISearchApi {
    /**
     * search by keyword
     *
     * @param keyword  Searching Keywords
     * @param callBack callback
     */
    void search(String keyword,CallBack<Integer> callBack);
}
