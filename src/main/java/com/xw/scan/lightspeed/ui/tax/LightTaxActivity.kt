/*
 * Builds a two-page tax calculator screen: a ViewPager holds a monthly-salary page and a
 * year-end-bonus page, and two tab buttons above it show which page is selected. Both pages are
 * inflated once in initView, kept in mViews and given to a PagerAdapter that attaches and detaches
 * those same views, so typed values stay while paging. The salary page gets its city rates and
 * chosen deduction items from two picker activities started for result, and onActivityResult
 * copies what they send back into the fields. Each calculate button checks its inputs in a fixed
 * order, toasts and stops at the first failure, and otherwise opens a result activity inside the
 * loadInter callback.
 */
package com.xw.scan.lightspeed.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import kotlinx.android.synthetic.main.fragment_tax.*

class LightTaxActivity : BaseLightActivity() {

    // Assigned only in initView; the click listeners and the adapter read them later, so they must
    // not run before initView.
    lateinit var tab01: View
    lateinit var tab02: View
    private var tv_select_location: TextView? = null
    private var tv_select_item: TextView? = null

    private var et_personal_pension: EditText? = null
    private var et_unit_pension: EditText? = null
    private var et_personal_treatment: EditText? = null
    private var et_unit_treatment: EditText? = null
    private var et_personal_unemployment: EditText? = null
    private var et_unit_unemployment: EditText? = null
    private var et_personal_injury: EditText? = null
    private var et_unit_injury: EditText? = null
    private var et_personal_fertility: EditText? = null
    private var et_unit_fertility: EditText? = null
    private var et_personal_provident_fund: EditText? = null
    private var et_unit_provident_fund: EditText? = null
    // Tracks whether ll_pay_item is currently visible; false matches the first click showing it.
    private var isShowItem = false
    private var mAdapter: PagerAdapter? = null
    private val mViews = ArrayList<View>()
    // Nullable because onActivityResult reads it through data?, so a null Intent stores null here;
    // TaxBean receives sum?:0, so that case reaches it as 0.
    private var sum:Int? = 0

    override fun setLayoutId(): Int {
        return R.layout.fragment_tax
    }


    // Puts both tab buttons back to grey text with no background; callers then highlight only the
    // selected one, so exactly one tab looks active.
    private fun updateDefault() {
        findViewById<TextView>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.color_959595))
        findViewById<TextView>(R.id.tax_btn_two).setTextColor(resources.getColor(R.color.color_959595))
        // Resource id 0 clears the background rather than loading a drawable.
        findViewById<TextView>(R.id.tax_btn_one).setBackgroundResource(0)
        findViewById<TextView>(R.id.tax_btn_two).setBackgroundResource(0)

    }

    override fun initData() {
        // Starts on the salary page, which matches tax_btn_one being highlighted in initView.
        viewPager.currentItem = 0
    }
    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, rl_tax_top)
        tax_btn_one.setBackgroundResource(R.drawable.bt_tab)
        tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))
        iv_back.setOnClickListener {
            finish()
        }
        tax_btn_one.setOnClickListener {

            // The callback is empty, so the page switch below runs right after loadInter is
            // called, not from inside its callback.
            loadInter(this) {

            }

            viewPager.currentItem = 0
            updateDefault()
            tax_btn_one.setBackgroundResource(R.drawable.bt_tab)
            tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))
        }

        tax_btn_two.setOnClickListener {
            loadInter(this) {

            }
            viewPager.currentItem = 1
            updateDefault()
            tax_btn_two.setBackgroundResource(R.drawable.bt_tab)
            tax_btn_two.setTextColor(resources.getColor(R.color.color_484848))
        }


        val from = LayoutInflater.from(this)
        // Inflated with no parent; the ViewPager attaches them later in instantiateItem.
        tab01 = from.inflate(R.layout.layout_tax_one,null)
        tab02 = from.inflate(R.layout.layout_tax_two,null)

        val rl_pay_item = tab01.findViewById<RelativeLayout>(R.id.rl_pay_item)
        val iv_arrow = tab01.findViewById<ImageView>(R.id.iv_arrow)
        val ll_pay_item = tab01.findViewById<LinearLayout>(R.id.ll_pay_item)
        tv_select_location = tab01.findViewById<TextView>(R.id.tv_select_location)
        tv_select_item = tab01.findViewById<TextView>(R.id.tv_select_item)
        et_personal_pension = tab01.findViewById<EditText>(R.id.et_personal_pension)
        et_unit_pension = tab01.findViewById<EditText>(R.id.et_unit_pension)
        et_personal_treatment = tab01.findViewById<EditText>(R.id.et_personal_treatment)
        et_unit_treatment = tab01.findViewById<EditText>(R.id.et_unit_treatment)
        et_personal_unemployment = tab01.findViewById<EditText>(R.id.et_personal_unemployment)
        et_unit_unemployment = tab01.findViewById<EditText>(R.id.et_unit_unemployment)
        et_personal_injury = tab01.findViewById<EditText>(R.id.et_personal_injury)
        et_unit_injury = tab01.findViewById<EditText>(R.id.et_unit_injury)
        et_personal_fertility = tab01.findViewById<EditText>(R.id.et_personal_fertility)
        et_unit_fertility = tab01.findViewById<EditText>(R.id.et_unit_fertility)
        et_personal_provident_fund = tab01.findViewById<EditText>(R.id.et_personal_provident_fund)
        et_unit_provident_fund = tab01.findViewById<EditText>(R.id.et_unit_provident_fund)

        // The arrow and visibility are set from the old state, then isShowItem flips to record the
        // new one.
        rl_pay_item.setOnClickListener {
            if(isShowItem){
                iv_arrow.setImageResource(R.mipmap.iv_arrow_gray_down)
                ll_pay_item.visibility = View.GONE
            }else{
                iv_arrow.setImageResource(R.mipmap.iv_arrow_gray_up)
                ll_pay_item.visibility = View.VISIBLE
            }
            isShowItem = !isShowItem
        }


        tv_select_location!!.let {
            LightRxUtils.doubleClick(it,object : LightRxUtils.OnEvent{
                override fun onEventClick() {
                    startActivityForResult(Intent(this@LightTaxActivity, LightSelectCityActivity::class.java),
                        REQUEST_CODE_TAX_SELECT_CITY
                    )
                }
            })
        }

        tv_select_item!!.let {
            LightRxUtils.doubleClick(it,object : LightRxUtils.OnEvent{
                override fun onEventClick() {
                    startActivityForResult(Intent(this@LightTaxActivity, LightSelectItemActivity::class.java),
                        REQUEST_CODE_TAX_SELECT_ITEM
                    )
                }
            })
        }

        tab01.findViewById<View>(R.id.bt_start_1).let {
            LightRxUtils.doubleClick(it,object : LightRxUtils.OnEvent{
                override fun onEventClick() {
                    // The salary text is read fresh from the EditText on every click, not cached.
                    if(tab01.findViewById<EditText>(R.id.et_salary).text.toString().isEmpty()){
                        Toast.makeText(this@LightTaxActivity,"请输入税前工资！",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        // The empty check runs first, then the value must be above zero. Text that
                        // is no number is left to the isNumber check below.
                        if(tab01.findViewById<EditText>(R.id.et_salary).text.toString().toDoubleOrNull()?.let { it<=0 } == true){
                            Toast.makeText(this@LightTaxActivity,"税前工资不能为0！",Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    // Reached only when the text is non-empty and not parsed as a value of zero or
                    // less.
                    if(!CheckNum.isNumber(tab01.findViewById<EditText>(R.id.et_salary).text.toString())){
                        Toast.makeText(this@LightTaxActivity,"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Arguments are the location label, the raw salary text, the item total, then
                    // twelve rate strings in personal/unit pairs. The views looked up by id here
                    // are the same tab01 views held in the et_ fields.
                    val taxBean = TaxBean(
                        tv_select_location?.text.toString(),
                        tab01.findViewById<EditText>(R.id.et_salary).getText().toString(),
                        sum?:0,
                        et_personal_pension?.text.toString(),
                        tab01.findViewById<EditText>(R.id.et_unit_pension).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_personal_treatment).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_unit_treatment).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_personal_unemployment).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_unit_unemployment).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_personal_injury).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_unit_injury).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_personal_fertility).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_unit_fertility).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_personal_provident_fund).getText().toString(),
                        tab01.findViewById<EditText>(R.id.et_unit_provident_fund).getText().toString()
                    )

                    loadInter(this@LightTaxActivity) {

                        // The result screen starts only from inside the loadInter callback, so it
                        // depends on loadInter invoking it.
                        LightTaxSalaryResultActivity.actionStart(this@LightTaxActivity, taxBean)
                    }

                }
            })
        }
        tab02.findViewById<View>(R.id.bt_start_2).let {
            LightRxUtils.doubleClick(it,object : LightRxUtils.OnEvent{
                override fun onEventClick() {
                    // Validation order: award empty, award not above zero, salary empty, salary
                    // not above zero, then both through CheckNum.isNumber. For example, award
                    // "5000" with an empty salary stops at the empty-salary toast and never
                    // reaches isNumber.
                    if(tab02.findViewById<EditText>(R.id.et_awards).text.toString().isEmpty()){
                        Toast.makeText(this@LightTaxActivity,"请输入年终奖！",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        if(tab02.findViewById<EditText>(R.id.et_awards).text.toString().toDoubleOrNull()?.let { it<=0 } == true){
                            Toast.makeText(this@LightTaxActivity,"年终奖不能为0！",Toast.LENGTH_SHORT).show()
                            return
                        }
                    }

                    if(tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().isEmpty()){
                        Toast.makeText(this@LightTaxActivity,"请输入当月工资！",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        if(tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().toDoubleOrNull()?.let { it<=0 } == true){
                            Toast.makeText(this@LightTaxActivity,"当月工资不能为0！",Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    if(!CheckNum.isNumber(tab02.findViewById<EditText>(R.id.et_awards).text.toString())
                        ||!CheckNum.isNumber(tab02.findViewById<EditText>(R.id.et_month_salary).text.toString())){
                        Toast.makeText(this@LightTaxActivity,"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                        return
                    }

                    loadInter(this@LightTaxActivity) {

                        val intent = Intent(this@LightTaxActivity, LightTaxAwardsResultActivity::class.java)
                        // The result activity gets the award under "preTaxIncome" and the salary
                        // under "monthSalary", both as unparsed strings.
                        intent.putExtra("preTaxIncome", tab02.findViewById<EditText>(R.id.et_awards).getText().toString())
                        intent.putExtra("monthSalary", tab02.findViewById<EditText>(R.id.et_month_salary).getText().toString())
                        startActivity(intent)

                    }
                }

            })
        }
        // Order here sets page index: 0 is the salary page, 1 the bonus page, matching the tab
        // buttons and onPageSelected.
        mViews.add(tab01)
        mViews.add(tab02)

        // No views are created here; the two prebuilt views are added to and removed from the
        // container, which keeps their EditText contents across page changes.
        mAdapter = object: PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mViews[position])
            }

            override fun getCount(): Int {
                return mViews.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {

                val view = mViews[position]
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // instantiateItem returns the page view itself, so identity with the view is the
                // right match.
                return view == `object`
            }
        }
        viewPager.adapter = mAdapter
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Reads viewPager.currentItem instead of the position argument; both refer to the
                // newly selected page, and the when covers only pages 0 and 1.
                val item = viewPager.currentItem
                updateDefault()
                when (item) {
                    0 -> {
                        tax_btn_one.setBackgroundResource(R.drawable.bt_tab)
                        tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))
                    }
                    1 -> {
                        tax_btn_two.setBackgroundResource(R.drawable.bt_tab)
                        tax_btn_two.setTextColor(resources.getColor(R.color.color_484848))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAX_SELECT_CITY && resultCode == Activity.RESULT_OK) {
            //选择了城市
            val cityBean = data?.getSerializableExtra("CityBean") as? CityBean ?: return
            // For ids under 8 the first two characters of the title are dropped before display;
            // for example, a six-character title shows only its last four characters.
            if(cityBean.id<8){
                tv_select_location?.text = cityBean.title.substring(2,cityBean.title.length)
            }else{
                tv_select_location?.text = cityBean.title
            }

            // Overwrites all twelve rate fields with the city's values, replacing anything the
            // user typed there.
            et_personal_pension?.setText(cityBean.personalPension)
            et_unit_pension?.setText(cityBean.unitPension)
            et_personal_treatment?.setText(cityBean.personalTreatment)
            et_unit_treatment?.setText(cityBean.unitTreatment)
            et_personal_unemployment?.setText(cityBean.personalUnemployment)
            et_unit_unemployment?.setText(cityBean.unitUnemployment)
            et_personal_injury?.setText(cityBean.personalInjury)
            et_unit_injury?.setText(cityBean.unitInjury)
            et_personal_fertility?.setText(cityBean.personalFertility)
            et_unit_fertility?.setText(cityBean.unitFertility)
            et_personal_provident_fund?.setText(cityBean.personalProvidentFund)
            et_unit_provident_fund?.setText(cityBean.unitProvidentFund)

        }else if (requestCode == REQUEST_CODE_TAX_SELECT_ITEM && resultCode == Activity.RESULT_OK) {
            //选择了项目
            val count = data?.getIntExtra("count",0)
            // With no Intent both count and sum become null, so the label shows null in place of
            // the numbers.
            sum = data?.getIntExtra("sum",0)
            // With count 3 and sum 1200 the label reads "3项(1200元)".
            tv_select_item?.text = "$count"+"项("+sum+"元)"
        }

    }
    // These two codes tell the two picker results apart in onActivityResult.
    private val REQUEST_CODE_TAX_SELECT_CITY : Int = 10000
    private val REQUEST_CODE_TAX_SELECT_ITEM : Int = 10001
}
