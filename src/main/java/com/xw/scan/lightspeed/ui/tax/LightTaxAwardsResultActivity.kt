/*
 * Reads the bonus and the month's salary from string extras and taxes the bonus through the salary
 * screen's threshold and bracket table, then shows bonus, tax and net amount with two decimals. A
 * missing extra, or text that does not parse, counts as 0, so a missing salary uses the whole 5000
 * shortfall.
 */
package com.xw.scan.lightspeed.ui.tax

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightStatusBarUtil

/**
 * Year-end bonus taxed on its own: the rate and quick deduction are chosen by bonus ÷ 12 from the
 * monthly table. When the month's salary is below the 5000 threshold, the shortfall is taken off
 * the bonus first.
 */
class LightTaxAwardsResultActivity : BaseLightActivity() {

    override fun setLayoutId(): Int = R.layout.activity_tax_awards_result

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        LightStatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "计算结果"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val awards = intent.getStringExtra("preTaxIncome")?.toDoubleOrNull() ?: 0.0
        val monthSalary = intent.getStringExtra("monthSalary")?.toDoubleOrNull() ?: 0.0
        // For example, a 3000 salary leaves 2000 of the threshold unused, and a salary of 5000 or
        // more gives 0.
        val shortfall = maxOf(0.0, LightTaxSalaryResultActivity.THRESHOLD - monthSalary)
        // For example, a bonus of 36000 with a 3000 salary gives 34000 taxable. 34000 / 12 ≈ 2833
        // lands in the 3% bracket, so the tax is 1020.
        val taxable = maxOf(0.0, awards - shortfall)
        // The bracket found from taxable / 12 applies to the whole bonus, with one quick deduction.
        val (rate, deduction) = LightTaxSalaryResultActivity.bracket(taxable / 12)
        val tax = maxOf(0.0, taxable * rate - deduction)
        findViewById<TextView>(R.id.tv_awards).text = String.format("%.2f", awards)
        findViewById<TextView>(R.id.tv_tax).text = String.format("%.2f", tax)
        // The net amount is taken from the full bonus, not from the taxable part.
        findViewById<TextView>(R.id.tv_after_tax).text = String.format("%.2f", awards - tax)
    }
}
