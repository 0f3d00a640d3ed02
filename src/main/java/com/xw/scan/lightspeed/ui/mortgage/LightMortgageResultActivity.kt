/*
 * Reads a LightMortgage from the intent and works out each given part separately as a Triple of
 * first-month payment, monthly fall and total interest, then sums the parts for the figures shown.
 * The loan and repaid totals come from the raw amounts, so they count every non-null amount.
 */
package com.xw.scan.lightspeed.ui.mortgage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightSpanUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import kotlin.math.pow

/**
 * Repayment of a loan by the standard formulas, month rate = year rate / 12, n = years × 12:
 * 等额本息 pays P·r·(1+r)^n / ((1+r)^n − 1) each month; 等额本金 pays P/n plus the interest on what is
 * left, so the first month is P/n + P·r and each month falls by P/n·r. A combined loan adds both parts.
 */
class LightMortgageResultActivity : BaseLightActivity() {

    override fun setLayoutId(): Int = R.layout.activity_mortgage_result

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        LightStatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "计算结果"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // Without a LightMortgage extra the screen closes at once.
        val mortgage = intent.getSerializableExtra(EXTRA_MORTGAGE) as? LightMortgage ?: return finish()
        // Years may be fractional and are truncated to whole months: "20" gives 240, "1.5" gives
        // 18, and text that is not a number gives 0.
        val months = ((mortgage.years.toDoubleOrNull() ?: 0.0) * 12).toInt()
        val equalPrincipal = mortgage.way == "等额本金"
        // monthly (first month), monthly fall, total interest for each part given
        val parts = listOf(mortgage.businessAmount to mortgage.businessRate, mortgage.fundAmount to mortgage.fundRate)
            .filter { it.first != null }
            .map { (amount, rate) ->
                val p = (amount?.toDoubleOrNull() ?: 0.0) * 10000
                // Amounts are in 万元 and rates in percent a year, so "12" and "6" give p = 120000
                // and r = 0.06 / 12 = 0.005.
                val r = (rate?.toDoubleOrNull() ?: 0.0) / 100 / 12
                if (equalPrincipal) {
                    // For that loan over 1 year: P/n = 10000, the first month is 10000 + 600 =
                    // 10600, the fall is 10000 × 0.005 = 50, and the interest is 600 × 13 / 2 =
                    // 3900.
                    Triple(p / months + p * r, p / months * r, p * r * (months + 1) / 2)
                } else {
                    // With r = 0 the formula would give 0/0, so the payment is then just P/n. For
                    // the same loan (1.005)^12 ≈ 1.0617, so the payment comes to about 10328.
                    val monthly = if (r == 0.0) p / months else p * r * (1 + r).pow(months) / ((1 + r).pow(months) - 1)
                    // Payments stay level, so the fall is 0 and the interest is what is paid
                    // beyond P, about 3936 here.
                    Triple(monthly, 0.0, monthly * months - p)
                }
            }
        val loan = listOf(mortgage.businessAmount, mortgage.fundAmount).sumOf { it?.toDoubleOrNull() ?: 0.0 } * 10000
        val interest = parts.sumOf { it.third }
        // For 等额本金 the monthly figure is the first month's and the fall line is shown; otherwise
        // the fall line is hidden.
        findViewById<TextView>(R.id.tv_monthly_label).text = if (equalPrincipal) "首月月供(元)" else "每月月供(元)"
        LightSpanUtils.with(findViewById(R.id.tv_monthly))
            .append(money(parts.sumOf { it.first })).setForegroundColor(Color.parseColor("#3B7CFF"))
            .create()
        findViewById<View>(R.id.ll_decrease).visibility = if (equalPrincipal) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_decrease).text = money(parts.sumOf { it.second })
        findViewById<TextView>(R.id.tv_way).text = mortgage.way
        findViewById<TextView>(R.id.tv_loan).text = money(loan)
        findViewById<TextView>(R.id.tv_months).text = months.toString()
        findViewById<TextView>(R.id.tv_interest).text = money(interest)
        findViewById<TextView>(R.id.tv_total).text = money(loan + interest)
    }

    /**
     * Formats with two decimals, rounding half up.
     */
    private fun money(value: Double) = String.format("%.2f", value)

    companion object {
        private const val EXTRA_MORTGAGE = "mortgage"

        // The mortgage travels as a Serializable extra, which initData reads back under the same
        // key.
        fun actionStart(context: Context, mortgage: LightMortgage) {
            context.startActivity(Intent(context, LightMortgageResultActivity::class.java).putExtra(EXTRA_MORTGAGE, mortgage))
        }
    }
}
