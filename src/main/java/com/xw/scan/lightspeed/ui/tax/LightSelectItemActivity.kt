/*
 * Lets the user tick items from a fixed list of six and returns the count and total of the ticked
 * amounts to the starting activity. initView builds the list and its adapter, then initData fills
 * the adapter and toggles an item's check flag on each tap. The adapter's text watcher writes
 * typed amounts into the bound SpecialItem objects. The back icon and the system back key both end
 * the screen through finishItem, so either way it returns RESULT_OK.
 */
package com.xw.scan.lightspeed.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil

import org.jetbrains.anko.startActivity

class LightSelectItemActivity : BaseLightActivity() {
private var specialItemAdapter: LightSpecialItemAdapter? = null
    /**
     * All items start unchecked; taps flip isCheck and typing in a row replaces the starting
     * account.
     */
    private var itemList = arrayListOf(
        SpecialItem("子女教育", 1000, false),
        SpecialItem("继续教育", 400, false),
        SpecialItem("大病医疗", 0, false),
        SpecialItem("住房贷款利息", 1000, false),
        SpecialItem("住房租金", 1500, false),
        SpecialItem("赡养老人", 2000, false)
    )

    // Returns the number of checked items and the sum of their amounts to the caller
    private fun finishItem() {
        // One pass over itemList; if only the 1000 and 400 items are checked, count is 2 and sum
        // is 1400.
        var num = 0
        var res = 0
        for (item in itemList) {
            if (item.isCheck) {
                ++num
                res += item.account
            }
        }
        val resIntent = Intent()
        resIntent.putExtra("count", num)
        resIntent.putExtra("sum", res)
        setResult(Activity.RESULT_OK, resIntent)
        finish()
    }

    override fun initData() {
        // Needs the adapter created in initView; because of the safe calls, a null adapter would
        // silently get neither data nor listener.
        specialItemAdapter?.setNewInstance(itemList)
        specialItemAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Flips the flag in place; the full refresh then rebinds every row, redrawing its
                // checkbox and the amount field's border.
                itemList[i].isCheck = !itemList[i].isCheck
                this@LightSelectItemActivity.specialItemAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun initView(bundle: Bundle?) {

        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_tax_top))
        LightStatusBarUtil.darkMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finishItem() }
        val tvItemExplain = findViewById<TextView>(R.id.tv_item_explain)
        LightRxUtils.doubleClick(tvItemExplain, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                this@LightSelectItemActivity.startActivity<LightItemExplainActivity>()
            }
        })
        // Turns off the list's own vertical scrolling, so its rows stay laid out in place.
        val linearLayoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_special_item).layoutManager = linearLayoutManager
        specialItemAdapter = LightSpecialItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_special_item).adapter = specialItemAdapter
    }

    /**
     * Overrides the default back handling so the result is set before the screen closes.
     */
    override fun onBackPressed() {
        finishItem()
    }
    override fun setLayoutId(): Int = R.layout.activity_select_item

}
