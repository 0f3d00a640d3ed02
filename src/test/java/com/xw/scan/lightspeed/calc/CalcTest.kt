/*
 * Drives the tax and mortgage calculators through their screens and checks the figures and error
 * toasts they produce. Each step clicks a button and idles the main looper. It then takes the
 * intent the click started and builds that activity from it, so a result screen sees exactly the
 * extras the input screen sent. Pickers are finished by hand, and their result is handed back to
 * the tax screen explicitly. Rejected input shows up as no activity being started, plus the text
 * of the latest toast.
 */
package com.xw.scan.lightspeed.calc

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.mortgage.LightMortgageActivity
import com.xw.scan.lightspeed.ui.mortgage.LightMortgageResultActivity
import com.xw.scan.lightspeed.ui.tax.LightSelectCityActivity
import com.xw.scan.lightspeed.ui.tax.LightSelectItemActivity
import com.xw.scan.lightspeed.ui.tax.LightTaxActivity
import com.xw.scan.lightspeed.ui.tax.LightTaxAwardsResultActivity
import com.xw.scan.lightspeed.ui.tax.LightTaxSalaryResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalcTest {

    /**
     * setup runs create, start, resume and the visible layout; the extra idle runs anything the
     * screen posted while starting.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Clicks [id] in [page], then builds the activity that click started (null when none). */
    private fun <T : Activity> clickFor(from: Activity, page: android.view.View, id: Int, cls: Class<T>): T? {
        page.findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Returns null when the click started nothing, which the input-check test treats as
        // rejected input.
        val next = shadowOf(from).nextStartedActivity ?: return null
        // A click that starts a different screen fails here rather than at a later assertion.
        assertEquals(cls.name, next.component!!.className)
        return start(cls, next)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Returns the picker's result to the tax screen, as the system does on finish. */
    private fun returnResult(tax: LightTaxActivity, picker: Activity, started: Intent) {
        // Robolectric finds the request code by matching the started intent, which is why callers
        // pass the picker's own intent.
        shadowOf(tax).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun salaryOfBeijingWithTwoDeductions() {
        val tax = start(LightTaxActivity::class.java)
        val city = clickFor(tax, tax.tab01, R.id.tv_select_location, LightSelectCityActivity::class.java)!!
        city.findViewById<ListView>(R.id.listview).performItemClick(null, 1, 1) // 北京 under 热门城市
        returnResult(tax, city, city.intent)
        assertEquals("北京", tax.tab01.findViewById<TextView>(R.id.tv_select_location).text.toString())
        // Choosing the city also fills the provident-fund rate; 12 is the percentage the salary
        // figures below rely on.
        assertEquals("12", tax.tab01.findViewById<EditText>(R.id.et_personal_provident_fund).text.toString())

        val items = clickFor(tax, tax.tab01, R.id.tv_select_item, LightSelectItemActivity::class.java)!!
        val list = items.findViewById<RecyclerView>(R.id.rcv_special_item)
        for (i in listOf(0, 5)) { // 子女教育, 赡养老人; each click rebinds the list
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Leaving with back is what produces the picker's result, which is then handed to the tax
        // screen.
        items.onBackPressed()
        returnResult(tax, items, items.intent)
        // Two items totalling 3000, the deduction used in the tax computation below.
        assertEquals("2项(3000元)", tax.tab01.findViewById<TextView>(R.id.tv_select_item).text.toString())

        tax.tab01.findViewById<EditText>(R.id.et_salary).setText("20000")
        val result = clickFor(tax, tax.tab01, R.id.bt_start_1, LightTaxSalaryResultActivity::class.java)!!
        // 20000 × (8+2+0.2)% = 2040 social insurance, × 12% = 2400 fund;
        // taxable 20000 − 4440 − 5000 − 3000 = 7560 → 10% − 210 = 546
        assertEquals("2040.00", text(result, R.id.tv_personal_insurance))
        assertEquals("2400.00", text(result, R.id.tv_personal_fund))
        // Employer-side insurance: 6560 is 32.8% of 20000.
        assertEquals("6560.00", text(result, R.id.tv_unit_insurance))
        assertEquals("546.00", text(result, R.id.tv_tax))
        // After-tax pay is 20000 − 2040 − 2400 − 546 = 15014.
        assertEquals("15014.00", text(result, R.id.tv_after_tax))
    }

    @Test
    fun yearEndBonusTaxedByBonusOverTwelve() {
        // The whole bonus is taxed at the band for bonus/12. For 36000, 36000/12 = 3000 is in the
        // 3% band, so 36000 × 3% = 1080. For 60000, 60000/12 = 5000 is in the 10% band, so 60000 ×
        // 10% − 210 = 5790.
        for ((bonus, tax) in listOf("36000" to "1080.00", "60000" to "5790.00")) {
            // A fresh screen per case, so the first bonus cannot carry over into the second.
            val page = start(LightTaxActivity::class.java)
            page.tab02.findViewById<EditText>(R.id.et_awards).setText(bonus)
            page.tab02.findViewById<EditText>(R.id.et_month_salary).setText("8000")
            val result = clickFor(page, page.tab02, R.id.bt_start_2, LightTaxAwardsResultActivity::class.java)!!
            assertEquals(tax, text(result, R.id.tv_tax))
        }
    }

    @Test
    fun mortgageBothWaysAndCombined() {
        val page = start(LightMortgageActivity::class.java)
        // Amounts are in 万 (10 000): 100 means 1 000 000, borrowed at 4.9% a year over 30 years.
        listOf(R.id.et_mor_amount to "100", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
            .forEach { (id, v) -> page.tab01.findViewById<EditText>(id).setText(v) }
        var result = clickFor(page, page.tab01, R.id.bt_start_1, LightMortgageResultActivity::class.java)!!
        // Equal instalments use r = 0.049/12 and n = 360, so the payment is P·r·(1+r)^n / ((1+r)^n
        // − 1) = 5307.27.
        assertEquals("5307.27", text(result, R.id.tv_monthly))
        // Total interest is 360 payments less the principal; the unrounded payment gives
        // 910616.19, not 360 × 5307.27 − 1000000 = 910617.20.
        assertEquals("910616.19", text(result, R.id.tv_interest))

        page.tab01.findViewById<RadioButton>(R.id.rb_way_two).performClick() // 等额本金
        Thread.sleep(510) // the button lets one click through per 500 ms
        result = clickFor(page, page.tab01, R.id.bt_start_1, LightMortgageResultActivity::class.java)!!
        // Equal principal: the first month is 1000000/360 = 2777.78 of principal plus 1000000 ×
        // 0.049/12 = 4083.33 of interest, giving 6861.11.
        assertEquals("6861.11", text(result, R.id.tv_monthly))
        // Each month's interest falls by 2777.78 × 0.049/12 = 11.34.
        assertEquals("11.34", text(result, R.id.tv_decrease))

        listOf(R.id.et_mor_bus_amount to "100", R.id.et_mor_bus_rate to "4.9", R.id.et_mor_fund_amount to "50",
            R.id.et_mor_fund_rate to "3.1", R.id.et_mor_com_time to "30")
            .forEach { (id, v) -> page.tab03.findViewById<EditText>(id).setText(v) }
        // The commercial and provident-fund parts share the single 30-year term from
        // et_mor_com_time.
        result = clickFor(page, page.tab03, R.id.bt_start_3, LightMortgageResultActivity::class.java)!!
        assertEquals("7442.35", text(result, R.id.tv_monthly)) // 5307.27 + 2135.08 for 50万 at 3.1%
    }

    @Test
    fun inputChecksGiveTheirMessageAndNoResult() {
        // Uses a fresh tax screen per input and returns the result activity, or null when the
        // input was refused.
        fun salary(v: String): Activity? = start(LightTaxActivity::class.java).let {
            it.tab01.findViewById<EditText>(R.id.et_salary).setText(v)
            clickFor(it, it.tab01, R.id.bt_start_1, LightTaxSalaryResultActivity::class.java)
        }
        assertNull(salary(""))
        assertEquals("请输入税前工资！", ShadowToast.getTextOfLatestToast())
        // A lone dot is non-empty but not a number, so it gets the invalid-number message rather
        // than the empty-input one.
        assertNull(salary("."))
        assertEquals("输入的数字不合法！", ShadowToast.getTextOfLatestToast())
        // Accepted input is shown with two decimals, so 8000.5 becomes 8000.50.
        assertEquals("8000.50", text(salary("8000.5")!!, R.id.tv_pre_tax))
        // Each field is checked on its own: an invalid bonus with a valid salary, then a valid
        // bonus with an invalid salary.
        for ((awards, month) in listOf("." to "8000", "36000" to ".")) {
            val page = start(LightTaxActivity::class.java)
            page.tab02.findViewById<EditText>(R.id.et_awards).setText(awards)
            page.tab02.findViewById<EditText>(R.id.et_month_salary).setText(month)
            assertNull(clickFor(page, page.tab02, R.id.bt_start_2, LightTaxAwardsResultActivity::class.java))
            assertEquals("输入的数字不合法！", ShadowToast.getTextOfLatestToast())
        }

        fun loan(amount: String, rate: String, years: String): Activity? = start(LightMortgageActivity::class.java).let {
            listOf(R.id.et_mor_amount to amount, R.id.et_mor_rate to rate, R.id.et_mor_time to years)
                .forEach { (id, v) -> it.tab01.findViewById<EditText>(id).setText(v) }
            clickFor(it, it.tab01, R.id.bt_start_1, LightMortgageResultActivity::class.java)
        }
        // Loan bounds: 0 is under the 1万 minimum, 10000 is over the 9999万 maximum, an empty rate
        // is refused, and 31 years exceeds the 30-year limit.
        for ((input, message) in listOf(
            Triple("0", "4.9", "30") to "贷款金额最低为1w元！",
            Triple("10000", "4.9", "30") to "贷款金额最高为9999w元！",
            Triple("100", "", "30") to "请输入利率！",
            Triple("100", "4.9", "31") to "贷款期限最高为30年！"
        )) {
            assertNull(loan(input.first, input.second, input.third))
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
    }
}
