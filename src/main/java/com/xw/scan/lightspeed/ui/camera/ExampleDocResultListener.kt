/*
 * Handles one page's document-analysis reply. It parses the JSON and appends exactly one text
 * entry per reply to the activity's identifyText, then bumps, on the UI thread, the counter shared
 * through the init listener. When that counter reaches the photo count, the progress dialog closes
 * and result dialog 4 opens, or a toast appears if the list is empty.
 */
package com.xw.scan.lightspeed.ui.camera

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.scan.lightspeed.bean.DocAnalysisBean
import com.xw.scan.lightspeed.bean.WordsResultBean
import com.xw.scan.lightspeed.ui.lightscan.LightRecognizeService
import com.xw.scan.lightspeed.util.LightToastUtils

class ExampleDocResultListener(private val its:ExampleDocInitListener):LightRecognizeService.ServiceListener{
    override fun onResult(s: String) {


        try {
            val type = object : TypeToken<DocAnalysisBean>() {
            }.type
            val supScanBean = Gson().fromJson<DocAnalysisBean>(s, type)


            // Missing or empty results still add an empty entry below, so each page counts once
            // toward completion.
            if (!supScanBean.results.isNullOrEmpty()) {
                val wordstring = StringBuffer("")
                for (j in 0..supScanBean.results!!.size - 1) {
                    wordstring.append("${supScanBean.results!!.get(j).words?.word} \n")
                }

                its.activity.identifyText!!.add(WordsResultBean(wordstring.toString()))
            } else {
                its.activity.identifyText!!.add(WordsResultBean(""))
            }
        } catch (e: Exception) {
            // Malformed JSON, or a null parse result whose field access throws, ends up here, and
            // the page still gets an empty entry.
            its.activity.identifyText!!.add(WordsResultBean(""))
        }
        its.activity.runOnUiThread(Runnable {
            // The counter is pre-incremented before the comparison: with three photos, the third
            // reply makes it 3 and ends the run.
            its.activity.updateProgress(++its.index.element)

            // all pages have been recognized
            if (its.index.element == its.activity.photos!!.paths!!.size) {
                var dialog = its.activity.dialogGX
                if (dialog != null) {
                    dialog.dismiss()
                }
                if (its.activity.identifyText != null && its.activity.identifyText!!.size > 0) {
                    its.activity.showIdentifyTextDialog(4)
                } else {
                    LightToastUtils.showShort("无识别结果")
                }
            }
        })
    }
}
