/*
 * Mutable holder; every field starts null and isChoose false until the album adapters flip it.
 */
package com.xw.scan.lightspeed.bean

/** One gallery picture in the album pickers: its path, file name, extension and tick state. */
class GSPhotoAlbumBean {
    var path: String? = null
    var name: String? = null
    var format: String? = null
    var isChoose: Boolean = false
}
