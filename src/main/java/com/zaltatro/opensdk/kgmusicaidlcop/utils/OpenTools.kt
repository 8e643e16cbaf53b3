/*
 * Builds a Song carrying the given mix ID and hash (as mid), with new default album and singer.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.utils

import com.zaltatro.opensdk.kgmusicaidlcop.entity.Data

fun generateSong(mixId: String, hash: String): Data.Song {
    val song = Data.Song()
    song.mixId = mixId
    song.mid = hash
    song.album = Data.Album()
    song.singer = Data.Singer()
    return song
}
