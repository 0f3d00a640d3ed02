/*
 * Binds each SpecialItem to a row with a checkbox, a name and an editable amount, and keeps the
 * item's account in step with what is typed. Each bind removes the watcher stored in the EditText
 * tag, writes the current values, then attaches a fresh watcher for this item and stores it in the
 * tag. That order keeps the setText during binding from firing a watcher and stops a recycled view
 * from updating the item it showed before.
 */
package com.xw.scan.lightspeed.ui.tax

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R

class LightSpecialItemAdapter : BaseQuickAdapter<SpecialItem, BaseViewHolder>(R.layout.item_tax_special) {
    override fun convert(holder: BaseViewHolder, item: SpecialItem) {
        val etAccount = holder.getView<EditText>(R.id.et_account)
        // Drop the watcher left from the previous binding of this recycled view
        val lastWatcher = etAccount.tag
        if (lastWatcher is TextWatcher) {
            etAccount.removeTextChangedListener(lastWatcher)
        }
        holder.getView<CheckBox>(R.id.cb_selected).isChecked = item.isCheck
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.et_account, item.account.toString())
        // Checked rows get a bordered amount field; resource 0 clears the background on unchecked
        // rows.
        if (item.isCheck) {
            holder.setBackgroundResource(R.id.et_account, R.drawable.shape_c0c3d8_1)
        } else {
            holder.setBackgroundResource(R.id.et_account, 0)
        }
        // Position 5 is the last of the six rows the activity supplies, so only that row hides its
        // divider.
        if (holder.adapterPosition == 5) {
            holder.setGone(R.id.view_line, true)
        } else {
            holder.setVisible(R.id.view_line, true)
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Leading zeros are skipped before parsing: "007" skips indexes 0 and 1, drops them at
            // index 2 and stores 7; "000" reaches the last zero and stores 0; empty text also
            // stores 0.
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                if (content.isEmpty()) {
                    item.account = 0
                } else {
                    for (i in 0..content.length - 1) {
                        if (content[i] == '0') {
                            if (i == content.length - 1 && content[i] == '0') {
                                item.account = 0
                            }
                            if (i == content.length - 1) {
                                break
                            }
                            continue
                        } else if (i == 0) {
                            // Text that is not a whole Int, such as a value past Int.MAX_VALUE,
                            // makes toIntOrNull return null and stores 0.
                            item.account = content.toIntOrNull() ?: 0
                        } else {
                            val tmp = content.removeRange(0, i)
                            if (tmp.isEmpty()) {
                                item.account = 0
                            } else {
                                item.account = tmp.toIntOrNull() ?: 0
                            }
                        }
                        break
                    }
                }
            }
        }
        etAccount.addTextChangedListener(watcher)
        // Kept in the tag so the next bind of this view can remove it.
        etAccount.tag = watcher
    }

}
