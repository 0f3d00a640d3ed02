/*
 * Runs a three-tab mortgage input screen for a commercial loan, a provident-fund loan and a
 * combination of both, and opens a result screen with the entered values. initView builds
 * everything: the header, the tab radio group, three inflated page views with their own
 * repayment-method radios and start buttons, and a ViewPager adapter over those views. The tab
 * radios and the pager drive each other: checking a radio moves the pager, and a page change calls
 * the matching updateMortgageRadio* method to restyle the tabs. Each start button checks its
 * page's fields in a fixed order and, if they pass, wraps them in a LightMortgage for
 * LightMortgageResultActivity.
 */
package com.xw.scan.lightspeed.ui.mortgage

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil


class LightMortgageActivity : BaseLightActivity() {
    lateinit var tab01: View
    lateinit var tab02: View
    lateinit var tab03: View
    /**
     * Holds the three page views in pager order (business, provident fund, combination). The
     * adapter indexes it by position, so its order must match the radio-to-page mapping in
     * initView.
     */
    val mViews: MutableList<View> = ArrayList()
    /**
     * Built in initView over mViews. It stays null until initView runs.
     */
    var mAdapter: PagerAdapter? = null

    /**
     * Repayment method for each page, changed only by that page's rb_way radio group. Each starts
     * as 等额本息 and switches to 等额本金 when rb_way_two is checked. The value goes into LightMortgage
     * as its first argument.
     */
    var way1 = "等额本息"
    var way2 = "等额本息"
    var way3 = "等额本息"
    /**
     * Underline-style indicator shared by the three tab buttons. Each updateMortgageRadio* call
     * attaches it to exactly one button and clears it from the other two.
     */
    var drawable: Drawable? = null

    override fun setLayoutId(): Int {
        return R.layout.fragment_mortgage
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Writes the flag "isFirst2" as true through LightMmkvUtil each time this screen is
        // created. The key is read elsewhere, not here.
        LightMmkvUtil.set("isFirst2", true);
        // Pads the top bar by the status bar height through LightStatusBarUtil, and darkMode asks
        // for dark status bar icons over the light header.
        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        LightStatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text="房贷计算"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        drawable = resources.getDrawable(R.drawable.bt_mortgage_tab, null)
        // The drawable gets bounds from (0,0) to its minimum width and height.
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with whatever bounds
        // are set, so a drawable without bounds would not show.
        if (drawable != null) {
            // setCompoundDrawables需要先设置图片的大小
            drawable!!.setBounds(
                0,
                0,
                drawable!!.minimumWidth,
                drawable!!.minimumHeight
            )
        }

        //单选框点击事件
        findViewById<RadioGroup>(R.id.mortgage_radio_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Selecting a tab radio moves the pager to the same index. The pager then fires
                // onPageSelected, which calls the same update method again. The setChecked(true)
                // inside it hits a radio that is already checked, so the two listeners do not
                // loop.
                R.id.mortgage_radio_one -> {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    updateMortgageRadioOne()
                }

                R.id.mortgage_radio_two -> {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                    updateMortgageRadioTwo()
                }

                R.id.mortgage_radio_three -> {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 2
                    updateMortgageRadioThree()
                }
            }
        }
        //初始化view
        val inflater = LayoutInflater.from(this)
        // Inflated with a null parent, so the layout_ attributes on each root are not applied
        // here. The ViewPager sets the views' layout when the adapter adds them. These three views
        // are created once and reused for the activity's lifetime.
        tab01 = inflater.inflate(R.layout.layout_mortgage_business, null)
        tab02 = inflater.inflate(R.layout.layout_mortgage_provident_fund, null)
        tab03 = inflater.inflate(R.layout.layout_mortgage_combination, null)

        // Each page layout reuses the ids rb_way, rb_way_one and rb_way_two. Looking them up
        // through tab01, tab02 and tab03, not the activity, keeps the three groups apart and lets
        // each one set its own way field.
        tab01.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.rb_way_one->{
                        way1 = "等额本息"
                    }
                    R.id.rb_way_two->{
                        way1 = "等额本金"
                    }
                }
            }
        })
        tab02.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.rb_way_one->{
                        way2 = "等额本息"
                    }
                    R.id.rb_way_two->{
                        way2 = "等额本金"
                    }
                }
            }
        })

        tab03.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.rb_way_one->{
                        way3 = "等额本息"
                    }
                    R.id.rb_way_two->{
                        way3 = "等额本金"
                    }
                }
            }
        })
        //商业贷款计算
        LightRxUtils.doubleClick(tab01.findViewById<TextView>(R.id.bt_start_1), object : LightRxUtils.OnEvent {
            // Validates the business page in this order: empty amount, empty rate, empty or "0"
            // term, numeric check, then range checks. The first failure shows a toast and returns,
            // so no result screen opens.
            override fun onEventClick() {
                var mortgage: LightMortgage

                if (tab01.findViewById<EditText>(R.id.et_mor_amount).text.toString().isEmpty()) {
                    Toast.makeText(this@LightMortgageActivity, "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab01.findViewById<EditText>(R.id.et_mor_rate).text.toString().isEmpty()) {
                    Toast.makeText(this@LightMortgageActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the exact text "0" is caught here. Values such as "0.0" go on to the
                // numeric and range checks below.
                if (tab01.findViewById<EditText>(R.id.et_mor_time).text.toString().let { it.isEmpty() || it == "0" })  {
                    Toast.makeText(this@LightMortgageActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }

                if (LightCheckNum.isNumber(tab01.findViewById<EditText>(R.id.et_mor_amount).text.toString())
                    && LightCheckNum.isNumber(tab01.findViewById<EditText>(R.id.et_mor_rate).text.toString())
                    && LightCheckNum.isNumber(tab01.findViewById<EditText>(R.id.et_mor_time).text.toString())
                ) {
                    // The amount must lie in 1..9999 and the term must not exceed 30, with limits
                    // inclusive. For example, amount 10000 fails the first branch, 0.5 fails the
                    // second, and term 30.5 fails the third, while amount 50 with term 30 reaches
                    // the else. The rate gets no range check.
                    if (tab01.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                            .toDouble() > 9999
                    ) {
                        Toast.makeText(this@LightMortgageActivity, "贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show()
                        return
                    } else if (tab01.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                            .toDouble() < 1
                    ) {
                        Toast.makeText(this@LightMortgageActivity, "贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                        return
                    } else if (tab01.findViewById<EditText>(R.id.et_mor_time).text.toString()
                            .toDouble() > 30
                    ) {
                        Toast.makeText(
                            this@LightMortgageActivity,
                            "贷款期限最高为30年！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    } else {
                        // LightMortgage takes its arguments by position: method, commercial
                        // amount, commercial rate, provident amount, provident rate, term. This
                        // page fills the commercial pair and passes null for the provident pair.
                        // The texts are passed as entered, not as the parsed doubles.
                        mortgage = LightMortgage(
                            way1,
                            tab01.findViewById<EditText>(R.id.et_mor_amount).text.toString(),
                            tab01.findViewById<EditText>(R.id.et_mor_rate).text.toString(),
                            null,
                            null,
                            tab01.findViewById<EditText>(R.id.et_mor_time).text.toString()
                        )
                        toActivityResult(mortgage)
                    }
                } else {//输入的数字不合法
                    Toast.makeText(this@LightMortgageActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        })
        //公积金贷款计算
        LightRxUtils.doubleClick(tab02.findViewById<TextView>(R.id.bt_start_2), object : LightRxUtils.OnEvent {
            // Provident-fund page. It follows the same check order as the business page but reads
            // the et_mor_provident_fund_* fields and uses way2.
            override fun onEventClick() {
                var mortgage: LightMortgage

                if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(this@LightMortgageActivity, "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString().isEmpty()) {
                    Toast.makeText(this@LightMortgageActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                        .let { it.isEmpty() || it == "0" }
                ) {
                    Toast.makeText(this@LightMortgageActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }

                if (LightCheckNum.isNumber(tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString())
                    && LightCheckNum.isNumber(tab02.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString())
                    && LightCheckNum.isNumber(tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString())
                ) {
                    // Provident-fund amounts are capped at 100, not 9999, and must be at least 1.
                    // The term cap is 30 as on the other pages. For example, 120 is rejected here
                    // and 80 passes.
                    if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                            .toDouble() > 100
                    ) {
                        Toast.makeText(
                            this@LightMortgageActivity,
                            "公积金贷款金额最高为100w元！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    } else if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                            .toDouble() < 1
                    ) {
                        Toast.makeText(
                            this@LightMortgageActivity,
                            "公积金贷款金额最低为1w元！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    } else if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                            .toDouble() > 30
                    ) {
                        Toast.makeText(
                            this@LightMortgageActivity,
                            "贷款期限最高为30年！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    } else {
                        // The commercial pair is null and the provident pair holds this page's
                        // texts, the reverse of the business page. This lets the result screen
                        // tell which loan type was entered from which slots are filled.
                        mortgage = LightMortgage(
                            way2,
                            null, null,
                            tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString(),
                            tab02.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString(),
                            tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                        )
                        toActivityResult(mortgage)
                    }
                } else {//输入的数字不合法
                    Toast.makeText(this@LightMortgageActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        })
        //组合贷款计算
        LightRxUtils.doubleClick(tab03.findViewById<TextView>(R.id.bt_start_3), object : LightRxUtils.OnEvent {
            // Combination page. It checks all four amount and rate fields for emptiness before the
            // term, and only then runs LightCheckNum.isNumber on all five texts.
            override fun onEventClick() {
                var mortgage: LightMortgage

                if (tab03.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString().isEmpty()) {
                    Toast.makeText(this@LightMortgageActivity, "请输入商业贷款金额！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString().isEmpty()) {
                    Toast.makeText(this@LightMortgageActivity, "请输入商业贷款利率！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString().isEmpty()) {
                    Toast.makeText(this@LightMortgageActivity, "请输入公积金贷款金额！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString().isEmpty()) {
                    Toast.makeText(this@LightMortgageActivity, "请输入公积金贷款利率！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.et_mor_com_time).text.toString().let { it.isEmpty() || it == "0" }) {
                    Toast.makeText(this@LightMortgageActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (LightCheckNum.isNumber(tab03.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString())
                    && LightCheckNum.isNumber(tab03.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString())
                    && LightCheckNum.isNumber(tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString())
                    && LightCheckNum.isNumber(tab03.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString())
                    && LightCheckNum.isNumber(tab03.findViewById<EditText>(R.id.et_mor_com_time).text.toString())
                ) {
                    // Each loan has its own range check: commercial 1..9999 and provident 1..100.
                    // Both must pass before the term check. For example, commercial 200 with
                    // provident 150 stops at the provident cap even though the commercial amount
                    // is fine.
                    if (tab03.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                            .toDouble() > 9999
                    ) {
                        Toast.makeText(
                            this@LightMortgageActivity,
                            "商业贷款金额最高为9999w元！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    } else if (tab03.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                            .toDouble() < 1
                    ) {
                        Toast.makeText(
                            this@LightMortgageActivity,
                            "商业贷款金额最低为1w元！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    } else if (tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                            .toDouble() > 100
                    ) {
                        Toast.makeText(
                            this@LightMortgageActivity,
                            "公积金贷款金额最高为100w元！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    } else if (tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                            .toDouble() < 1
                    ) {
                        Toast.makeText(
                            this@LightMortgageActivity,
                            "公积金贷款金额最低为1w元！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        return
                    } else if (tab03.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                            .toDouble() > 30
                    ) {
                        Toast.makeText(this@LightMortgageActivity, "贷款期限最多30年！", Toast.LENGTH_SHORT)
                            .show()
                        return
                    } else {
                        // The only page that fills all six LightMortgage slots, with one shared
                        // term for both loans and the method from way3.
                        mortgage = LightMortgage(
                            way3,
                            tab03.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString(),
                            tab03.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString(),
                            tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString(),
                            tab03.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString(),
                            tab03.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                        )
                        toActivityResult(mortgage)
                    }
                } else {//输入的数字不合法
                    Toast.makeText(this@LightMortgageActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        })
        // Added in the same order as the radio ids map to pager items, 0 to 2, so position n
        // always shows page n.
        mViews.add(tab01)
        mViews.add(tab02)
        mViews.add(tab03)

        // 设置ViewPager适配器
        mAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mViews.size
            }

            // instantiateItem returns the page view itself as its key, so identity with the view
            // is the correct match test.
            override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
                return arg0 == arg1
            }

            // Detaches the view from the pager but keeps it in mViews. When the pager brings the
            // page back, instantiateItem adds the same view, with its typed text and radio state
            // intact.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mViews[position])
            }

            // Adds the stored view for this position. A view can only have one parent, so this
            // depends on destroyItem having removed it before the pager asks for it again.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(mViews[position])
                return mViews[position]
            }
        }
        // The adapter is set before initData's setCurrentItem(0), which needs a set adapter to
        // take effect.
        findViewById<ViewPager>(R.id.viewPager).setAdapter(mAdapter)

        //当viewpage切换的时候
        findViewById<ViewPager>(R.id.viewPager).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                arg0: Int, arg1: Float,
                arg2: Int
            ) {
            }

            // Reads currentItem instead of the arg0 parameter. Both hold the new page index when
            // this fires. Swiping and tab taps both end here, which keeps the tab styling in sync
            // with the visible page.
            override fun onPageSelected(arg0: Int) {
                when (findViewById<ViewPager>(R.id.viewPager).currentItem) {
                    0 -> updateMortgageRadioOne()
                    1 -> updateMortgageRadioTwo()
                    2 -> updateMortgageRadioThree()
                }

            }

            override fun onPageScrollStateChanged(arg0: Int) {}
        })
    }

    override fun initData() {
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
        // setCurrentItem(0) on the first page fires no onPageSelected, so the first tab is styled here.
        updateMortgageRadioOne()
    }


    /**
     * Single exit to the result screen shared by all three start buttons. This activity stays open
     * underneath, so the inputs are still there on return.
     */
    private fun toActivityResult(mortgage: LightMortgage) {
        LightMortgageResultActivity.actionStart(this, mortgage)
    }

    /**
     * app顶部tab标签切换
     */
    private fun updateMortgageRadioOne() {
        // Marks tab one as checked and selected. It gives it the dark bold text and the indicator
        // drawable, and resets the other two to grey normal text with no drawable. Calling
        // setChecked here also keeps the radio group in line when the change came from a swipe.
        findViewById<RadioButton>(R.id.mortgage_radio_one).setSelected(true)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setChecked(true)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTextColor(getColor(R.color.color_484848))
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTextColor(getColor(R.color.color_959595))
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTextColor(getColor(R.color.color_959595))
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setCompoundDrawables(null, null, null, drawable)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setCompoundDrawables(null, null, null, null)
    }

    /**
     * Same styling as updateMortgageRadioOne, but with tab two as the active tab. Each of the
     * three methods sets all nine properties, so the end state does not depend on which tab was
     * active before.
     */
    private fun updateMortgageRadioTwo() {
        findViewById<RadioButton>(R.id.mortgage_radio_two).setSelected(true)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setChecked(true)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTextColor(getColor(R.color.color_959595))
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTextColor(getColor(R.color.color_484848))
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTextColor(getColor(R.color.color_959595))
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setCompoundDrawables(null, null, null, drawable)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setCompoundDrawables(null, null, null, null)
    }

    /**
     * Same styling again, with tab three active. A fourth tab would need its own method, and every
     * existing method would need a line to clear the new tab.
     */
    private fun updateMortgageRadioThree() {
        findViewById<RadioButton>(R.id.mortgage_radio_three).setSelected(true)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setChecked(true)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTextColor(getColor(R.color.color_959595))
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTextColor(getColor(R.color.color_959595))
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTextColor(getColor(R.color.color_484848))
        findViewById<RadioButton>(R.id.mortgage_radio_one).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.mortgage_radio_one).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.mortgage_radio_two).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.mortgage_radio_three).setCompoundDrawables(null, null, null, drawable)
    }
}
