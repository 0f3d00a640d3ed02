/*
 * Runs the home screen: each tile is tied to a screen, and most taps open that screen from inside
 * a loadInter callback. The scanning tiles go through toCamera, which passes a numeric contentType
 * to the camera screen. The restore tile opens the album with request code 700, and
 * onActivityResult only acts when the result code is 701, then forwards the returned Photo. A
 * ViewPager shows banners through an inner adapter that reports a huge page count and wraps each
 * position over bannerList. initView and initData use views from the fragment_home_sup binding,
 * which matches the layout returned by setLayoutResId.
 */
package com.xw.scan.lightspeed.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.umeng.analytics.MobclickAgent
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.base.BaseLightFragment
import com.xw.scan.lightspeed.ui.camera.LightCameraNewActivity
import com.xw.scan.lightspeed.ui.camera.LightPhotoAlbumActivity
import com.xw.scan.lightspeed.ui.huoshan.page.LightFunctionalDisplayActivity
import com.xw.scan.lightspeed.ui.mine.LightProtectActivity
import com.xw.scan.lightspeed.ui.mortgage.LightMortgageActivity
import com.xw.scan.lightspeed.ui.tax.LightTaxActivity
import com.xw.scan.lightspeed.ui.translate.LightCameraTranslateActivity
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import kotlinx.android.synthetic.main.fragment_home_sup.*

class LightHomeFragment : BaseLightFragment() {

    // Holds drawable resource ids; with one entry, every page shows the same image because
    // position % 1 is always 0.
    val bannerList = arrayListOf<Int>(R.mipmap.ic_banner_one)

    // The activity starts only inside the loadInter callback, and type travels as the
    // "contentType" extra, for example 9 from the iv_cxsb tile.
    private fun toCamera(type: Int) {
        loadInter(requireActivity()) {
            startActivity(
                Intent(
                    requireContext(),
                    LightCameraNewActivity::class.java
                ).putExtra("contentType", type)
            )
        }

    }

    // Because the count is Int.MAX_VALUE, starting at item 0 leaves no pages to the left, so the
    // banner can only be swiped forward.
    override fun initData() {
        vpager.adapter = Myadapter()
        vpager.currentItem = 0
    }

    override fun initView() {
        LightStatusBarUtil.setMargin(requireActivity(), ll_home_top)

        LightRxUtils.doubleClick(tv_setting, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // The analytics event is sent at tap time, before loadInter runs.
                MobclickAgent.onEvent(requireActivity(), "cssmw_setting")
                loadInter(requireActivity()) {

                    requireActivity().startActivity(
                        Intent(
                            requireActivity(),
                            LightProtectActivity::class.java
                        )
                    )
                }

            }
        })

        // These six tiles differ only in the contentType they send: 7, 9, 8, 10, 3 and 4 in the
        // order shown.
        LightRxUtils.doubleClick(iv_clhgzsb, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(7)
            }
        })
        LightRxUtils.doubleClick(iv_cxsb, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(9)
            }
        })

        LightRxUtils.doubleClick(iv_dbsb, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(8)
            }
        })
        LightRxUtils.doubleClick(iv_yzsb, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(10)
            }
        })
        LightRxUtils.doubleClick(iv_hjsb, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(3)
            }
        })
        LightRxUtils.doubleClick(iv_sjfx, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(4)
            }
        })
        LightRxUtils.doubleClick(iv_gszh, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivity(Intent(requireActivity(), LightPhotoFormatListActivity::class.java))
                }
            }
        })
        LightRxUtils.doubleClick(iv_lsxf, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // The album asks for storage itself; isagin with isSelectorqNumber 1 lets one
                // picture be chosen, and onActivityResult opens it for restoring.
                loadInter(requireActivity()) {
                    // The request code 700 must match the check in onActivityResult, or the picked
                    // photo is never forwarded.
                    startActivityForResult(
                        Intent(requireActivity(), LightPhotoAlbumActivity::class.java)
                            .putExtra("isagin", 1).putExtra("isSelectorqNumber", 1), 700
                    )
                }
            }
        })
        LightRxUtils.doubleClick(iv_pzfy, object : LightRxUtils.OnEvent {
            override fun onEventClick() {

                loadInter(requireActivity()) {
                    startActivity(Intent(requireActivity(), LightCameraTranslateActivity::class.java))
                }

            }
        })
        LightRxUtils.doubleClick(iv_rxmh, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // pos is stored before the call, and only this tap ever changes it from 0.
                pos = 1
                showPopup(pos)
            }
        })
        LightRxUtils.doubleClick(iv_mortgage, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivity(Intent(requireActivity(), LightMortgageActivity::class.java))
                }
            }

        })
        LightRxUtils.doubleClick(iv_tax, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivity(Intent(requireActivity(), LightTaxActivity::class.java))
                }

            }
        })
    }

    var pos: Int = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match; any other result, including a cancelled pick, leaves the
        // "isFirst" flag untouched.
        if (requestCode == 700 && resultCode == 701) {
            LightMmkvUtil.set("isFirst", false)

            if (data != null) {
                // A 701 result that lacks a "photos" Photo parcel throws here; a null data intent
                // skips the launch but the flag is still set.
                val photo = data.getParcelableExtra<Photo>("photos")!!
                startActivity(
                    Intent(
                        requireActivity(),
                        LightTensileActivity::class.java
                    ).putExtra("photos", photo)
                )
            }
        }
    }

    // No popup is shown here; the display activity is started directly with type as its "type"
    // extra.
    fun showPopup(type: Int) {
        toFunctionalDisplayActivity(type)
    }

    private fun toFunctionalDisplayActivity(type: Int) {
        startActivity(
            Intent(requireActivity(), LightFunctionalDisplayActivity::class.java).putExtra(
                "type",
                type
            )
        )
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_sup
    }

    inner class Myadapter : androidx.viewpager.widget.PagerAdapter() {


        // Practically endless paging; positions wrap around the banner list
        override fun getCount(): Int {
            // With this count the scroll range is effectively unbounded, and instantiateItem maps
            // each position back onto bannerList.
            return Int.MAX_VALUE

        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same view that instantiateItem added, keeping the container from growing
            // as pages scroll.
            container.removeView(`object` as View?)
        }

        @SuppressLint("WrongConstant")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // activity!! throws if the pager builds a page while the fragment is detached.
            val view = ImageView(activity!!)
            // Wraps the position over the list: with three banners, position 7 gives 7 % 3 = 1; an
            // empty list would throw ArithmeticException.
            val bean = bannerList[position % bannerList.size]
            view.setImageResource(bean)
            // FIT_XY stretches the image to the page bounds without keeping its aspect ratio.
            view.scaleType = ImageView.ScaleType.FIT_XY;
            container.addView(view)
            return view
        }
    }
}
