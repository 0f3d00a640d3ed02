/*
 * Takes a TaxBean from its intent, gets the contribution bases from CalTaxTools and multiplies
 * them by the twelve percent rates. It then writes every figure with two decimals. The companion
 * holds the threshold and bracket table that the bonus screen also uses. actionStart is the way
 * in, because it puts the bean under the key that initData reads.
 */
package com.xw.scan.lightspeed.ui.tax

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightStatusBarUtil

/**
 * Monthly salary result: contributions on the city's bases (CalTaxTools) at the given rates, then
 * the individual income tax on (salary − personal contributions − 5000 − special deduction) by the
 * monthly progressive rates, and the take-home pay.
 */
class LightTaxSalaryResultActivity : BaseLightActivity() {

    override fun setLayoutId(): Int = R.layout.activity_tax_salary_result

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        LightStatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "计算结果"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing or wrong-typed extra closes the screen at once, showing nothing.
        val bean = intent.getSerializableExtra(EXTRA_BEAN) as? TaxBean ?: return finish()
        val salary = bean.salary.toDoubleOrNull() ?: 0.0
        // The rates come raw from the page and may be empty when no city was chosen.
        fun rate(s: String) = (s.toDoubleOrNull() ?: 0.0) / 100
        val insuranceBase = CalTaxTools.getFiveInsurance(salary, bean.location)
        val fundBase = CalTaxTools.getProvidentFund(salary, bean.location)
        // The personal shares are summed as fractions and applied to one base. For example,
        // 8+2+0.5+0+0 percent on a base of 15000 gives 1575.
        val personalInsurance = insuranceBase * (rate(bean.personalPension) + rate(bean.personalTreatment) +
                rate(bean.personalUnemployment) + rate(bean.personalInjury) + rate(bean.personalFertility))
        val personalFund = fundBase * rate(bean.personalProvidentFund)
        val unitInsurance = insuranceBase * (rate(bean.unitPension) + rate(bean.unitTreatment) +
                rate(bean.unitUnemployment) + rate(bean.unitInjury) + rate(bean.unitFertility))
        val unitFund = fundBase * rate(bean.unitProvidentFund)
        // Continuing the example: a 12% fund on 15000 is 1800, and with a 1000 special deduction
        // the taxable amount is 15000 − 1575 − 1800 − 5000 − 1000 = 5625. A negative result is
        // held at 0.
        val taxable = maxOf(0.0, salary - personalInsurance - personalFund - THRESHOLD - bean.specialDeduction)
        // 5625 falls in the 10% bracket, so the tax is 562.5 − 210 = 352.5.
        val tax = monthlyTax(taxable)
        show(R.id.tv_pre_tax, salary)
        show(R.id.tv_personal_insurance, personalInsurance)
        show(R.id.tv_personal_fund, personalFund)
        // Unit shares are only displayed and change neither the taxable amount nor the take-home
        // pay.
        show(R.id.tv_unit_insurance, unitInsurance)
        show(R.id.tv_unit_fund, unitFund)
        show(R.id.tv_special, bean.specialDeduction.toDouble())
        show(R.id.tv_taxable, taxable)
        show(R.id.tv_tax, tax)
        // Take-home pay is 15000 − 1575 − 1800 − 352.5 = 11272.5. The special deduction lowers the
        // tax but is not subtracted here.
        show(R.id.tv_after_tax, salary - personalInsurance - personalFund - tax)
    }

    private fun show(id: Int, value: Double) {
        findViewById<TextView>(id).text = String.format("%.2f", value)
    }

    /**
     * Bracket bounds are inclusive and checked in order. The last bound is Double.MAX_VALUE, so
     * first finds a bracket for any finite amount.
     */
    companion object {
        private const val EXTRA_BEAN = "taxBean"
        const val THRESHOLD = 5000.0

        /** Upper bound of each monthly bracket, its rate and its quick deduction. */
        private val BRACKETS = listOf(
            Triple(3000.0, 0.03, 0.0), Triple(12000.0, 0.10, 210.0), Triple(25000.0, 0.20, 1410.0),
            Triple(35000.0, 0.25, 2660.0), Triple(55000.0, 0.30, 4410.0), Triple(80000.0, 0.35, 7160.0),
            Triple(Double.MAX_VALUE, 0.45, 15160.0)
        )

        /** Rate and quick deduction of the monthly bracket that [monthly] falls in. */
        fun bracket(monthly: Double): Pair<Double, Double> =
            BRACKETS.first { monthly <= it.first }.let { it.second to it.third }

        /** Tax of a monthly amount by the progressive rates: amount × rate − quick deduction. */
        fun monthlyTax(amount: Double): Double {
            // For example, 3000 is still taxed at 3%, giving 90. 3000.01 moves to 10% minus 210,
            // giving 90.001, so the quick deduction keeps the tax continuous across the step.
            val (rate, deduction) = bracket(amount)
            // The result is never below 0, and an amount of 0 gives 0.
            return maxOf(0.0, amount * rate - deduction)
        }

        fun actionStart(context: Context, taxBean: TaxBean) {
            context.startActivity(Intent(context, LightTaxSalaryResultActivity::class.java).putExtra(EXTRA_BEAN, taxBean))
        }
    }
}
