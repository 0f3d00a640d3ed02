/*
 * Runs activity.loadInter, and inside it builds a GSShareDialog titled with the activity's photos
 * title, stores it on the activity and shows it. The dialog's save callback chooses an action by
 * index: 0 and 1 call checkAndRequestPermission2 with codes 1 and 2, 2 shares the photo paths as
 * files, and 3 passes the dialog's text to updateNameDao.
 */
package com.xw.scan.lightspeed.ui.home

import com.xw.scan.lightspeed.dialog.GSShareDialog
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.lightscan.LightShareFileScan
import com.xw.scan.lightspeed.util.LightRxUtils
import java.io.File

class ShareClickListener(private val activity: LightComplateActivity) : LightRxUtils.OnEvent {
    override fun onEventClick() {
        activity.loadInter {
            // photos must be non-null by the time loadInter runs this block; otherwise the !!
            // throws.
            val title = activity.photos!!.title

            activity.GXShareDialog = GSShareDialog(
                activity,
                title
            )
            activity.GXShareDialog!!
                .apply {
                    showDialog(activity.supportFragmentManager)
                    setOnSelectSaveListener(object : GSShareDialog.OnSelectSaveListener {
                        override fun save(i: Int, content: String) {
                            when (i) {
                                0 -> {
                                    activity.checkAndRequestPermission2(1)
                                }

                                1 -> {
                                    activity.checkAndRequestPermission2(2)
                                }

                                2 -> { //分享
                                    // Exactly one path uses the single-file call to openFileByApp.
                                    // Any other count, including zero, builds a list with one File
                                    // per path, in path order.
                                    if (activity.photos!!.paths!!.size == 1) {
                                        LightShareFileScan.openFileByApp(
                                            activity,
                                            File(activity.photos!!.paths!![0])
                                        )
                                    } else {
                                        var list = mutableListOf<File>()
                                        for (i in activity.photos!!.paths!!.indices) {
                                            list.add(File(activity.photos!!.paths!![i]))
                                        }
                                        LightShareFileScan.openFileByApp(
                                            activity, list
                                        )
                                    }
                                }

                                3 -> {
                                    // content is the text the dialog hands back with index 3.
                                    activity.updateNameDao(content)
                                }
                            }
                        }

                    })
                }
        }
    }
}
