/*
 * Declares playing one song, or a list from a position, each reporting an Int status to a
 * callback.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.interfaces

import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data

interface IInfoFlowApi {
     fun playSingSong(mixId: String, hash: String, block: (status: Int) -> Boolean)
     fun playList(sourceId: String, songsList: List<Data.Song>, pos: Int,  block: (status: Int) -> Boolean)

}
