/*
 * City picker that lists the cities from CityData below a header view. On a tap it returns the
 * matching CityBean to the caller under the extra key "CityBean" with RESULT_OK, then finishes.
 * The tapped CityItem is mapped back to its CityBean by id through CityData.cityList.
 */
package com.xw.scan.lightspeed.ui.tax

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightStatusBarUtil

class LightSelectCityActivity : BaseLightActivity() {


    override fun setLayoutId(): Int {
        return R.layout.activity_select_city
    }

    var contactList: List<CityItem>? = null
    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        LightStatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "所在地"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val headerView = LayoutInflater.from(this).inflate(R.layout.item_hot_header, null)
        val listView = findViewById<ContactListViewImpl>(R.id.listview)

        // With the header in place, list positions run one ahead of contactList indices, which the
        // click handler undoes with i-1.
        listView.addHeaderView(headerView)

        contactList = CityData.getSampleContactList()
        val adapter = ATCityAdapter(this, R.layout.city_item, contactList)
        listView.isFastScrollEnabled = true
        listView.adapter = adapter
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, i, l ->
                //i 从0开始,0是表头
                if (i == 0) return@OnItemClickListener
                if (contactList == null) return@OnItemClickListener
                val intent = Intent()

                var cityBean : CityBean? = null
                // Tapping position 1 takes contactList[0] with id 0 and picks the first cityList
                // row whose id is 0; if no row matches, cityBean stays null and null is put as the
                // extra.
                for (cityBau in CityData.cityList){
                    if (cityBau.id == contactList!![i-1].id){
                        cityBean = cityBau
                        break
                    }
                }
                intent.putExtra("CityBean", cityBean)
                setResult(RESULT_OK,intent)
                finish()
            }
    }

    override fun initData() {
    }



}
