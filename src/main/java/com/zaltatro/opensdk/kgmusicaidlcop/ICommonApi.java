package com.zaltatro.opensdk.kgmusicaidlcop;

import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IAccountApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IInfoFlowApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IOpenDataApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IPlayControlApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.IPlayInfoApi;
import com.zaltatro.opensdk.kgmusicaidlcop.interfaces.ISearchApi;

/**
 * @Description: Common SDK接口 分拆
 */
public interface ICommonApi extends IAccountApi, IPlayControlApi, IPlayInfoApi, ISearchApi, IInfoFlowApi, IOpenDataApi {

}
