/*
 * Shows the outcome of one of six recognition kinds (wine, business licence, vehicle certificate,
 * landmark, car model, seal) as a titled text block. The caller picks the kind with the integer
 * extra "typeResult" and passes the matching result object as a Serializable extra. In initView
 * the first pass reads that extra into the field for its kind and sets the title, and the second
 * pass builds one multi-line string from that same field. The back button and the save button each
 * finish with a different result code, so the calling screen can tell them apart.
 */
package com.xw.scan.lightspeed.ui.camera

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.bean.LocationIdentyResponse
import com.xw.scan.lightspeed.bean.LocationIdentyResult
import com.xw.scan.lightspeed.bean.ResultResponse
import com.xw.scan.lightspeed.bean.ResultsResponse
import com.xw.scan.lightspeed.bean.WordsResult
import com.xw.scan.lightspeed.ext.loadFull
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.scan.recognition.result.bean.SealResult
import com.scan.recognition.result.bean.SealIdentyResponse
import com.scan.recognition.result.bean.SealWord
import com.scan.recognition.result.bean.CarResult
import com.scan.recognition.result.bean.CarIdentyResponse

class LightPhotoResultActivity : BaseLightActivity() {

    /**
     * Selects the kind shown; it is read from "typeResult" and then used again to choose the
     * message branch, so both passes must use the same numbering 0 to 5.
     */
    private var type = 0

    /**
     * Only one of the result fields below is set per launch, the one that matches type; all the
     * others stay null.
     */
    private var redWineResult: ResultResponse? = null

    // 营业执照
    private var businessLicenseResult: ResultsResponse? = null

    // 车辆合格证
    private var carQualityWordsResult: WordsResult? = null

    // 地标识别
    private var locationIdentyResult: LocationIdentyResult? = null

    // 车型识别
    private var carIdentyResponse: CarIdentyResponse? = null
    /**
     * Unlike the other fields, this is not filled in the setup branch for type 4; the message step
     * reads it again from the "carResult" extra.
     */
    private var carResult: List<CarResult>? = null

    /**
     * Optional string given to Glide for the preview; it is read only for types 3, 4 and 5, and
     * the image is not loaded when the extra is absent.
     */
    private var image:String? = null

    // 印章识别
    private var sealResult: List<SealResult>? = null

    /**
     * Layout resource the base activity inflates for this screen.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_photo_result
    }

    /**
     * Nothing to load here; all reading and display happen in initView.
     */
    override fun initData() {

    }

    /**
     * Has two passes: the first reads the typed extra and sets the title, and the second builds
     * the message from that field, so the first pass must finish before the message code reads the
     * fields.
     */
    override fun initView(savedInstanceState: android.os.Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ll_result_top_title))
        LightStatusBarUtil.darkMode(this, false)

        intent?.let {
            // A missing extra defaults to 0, so a launch without "typeResult" takes the wine path
            // and expects a "redWineResult" extra.
            type = it.getIntExtra("typeResult",0)

            if (type == 0) {
                // A non-nullable cast: if the extra is missing or of another type, it throws here,
                // before any text is set.
                redWineResult = intent.getSerializableExtra("redWineResult") as ResultResponse
                findViewById<TextView>(R.id.tv_title).text = "红酒识别结果"
            } else if (type == 1) {
                businessLicenseResult = intent.getSerializableExtra("businessLicenseResult") as ResultsResponse
                findViewById<TextView>(R.id.tv_title).text = "营业执照核验结果"
            } else if (type == 2) {
                carQualityWordsResult = intent.getSerializableExtra("carQualityResult") as WordsResult
                findViewById<TextView>(R.id.tv_title).text = "车辆合格证识别结果"
            } else if (type == 3) {
                // The image view is made visible only for types 3, 4 and 5; for the other types it
                // keeps whatever visibility the layout gives it.
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                // Only the inner result of the landmark response is kept, because the message step
                // needs only its landmark text.
                locationIdentyResult = (intent.getSerializableExtra("locationResult") as LocationIdentyResponse).result
                image = intent.getStringExtra("image")
                if (image!=null) {
                    Glide.with(this).load(image).into(findViewById<ImageView>(R.id.iv_img))
                }
                findViewById<TextView>(R.id.tv_title).text = "地标识别结果"
            } else if (type == 4) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                // The whole response is kept because the message step uses its top-level color and
                // location as well as the nested result list.
                carIdentyResponse = intent.getSerializableExtra("carResult") as CarIdentyResponse
                image = intent.getStringExtra("image")
                if (image!=null) {
                    Glide.with(this).load(image).into(findViewById<ImageView>(R.id.iv_img))
                }
                findViewById<TextView>(R.id.tv_title).text = "车型识别结果"
            } else if (type == 5) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                // Keeps only the list of seals; the message step later reads just its first entry.
                sealResult = (intent.getSerializableExtra("sealResult") as SealIdentyResponse).result
                image = intent.getStringExtra("image")
                if (image!=null) {
                    Glide.with(this).load(image).into(findViewById<ImageView>(R.id.iv_img))
                }
                findViewById<TextView>(R.id.tv_title).text = "印章识别结果"
            }

        }
        // The right-hand title-bar text becomes the save action whose click handler is set below.
        findViewById<TextView>(R.id.tv_right).text = "保存"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // The back button returns result code 779, while save returns 778; the caller tells
            // the two exits apart only by these codes.
            setResult(779)
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // The toast, result 778 and finish are passed as a block to loadFull, so they happen
            // only when loadFull invokes that block.
            loadFull {
                LightToastUtils.showShort("保存成功")
                setResult(778)
                finish()
            }
        }

        // Built by appending "label：value" lines; a field that is null or empty adds no line, and
        // when nothing qualifies the text view gets an empty string.
        var message = ""
        if (type == 0) {

            // A safe call on a null result or field gives null, and null == true is false, so only
            // non-empty values add a line. Example: if only the name and country are set, the
            // message has exactly two lines, each ending in a newline.
            if (redWineResult?.wineNameCn?.isNotEmpty() == true) {
                message += "红酒名称：${redWineResult?.wineNameCn}" + "\n"
            }
            if (redWineResult?.countryCn?.isNotEmpty() == true) {
                message += "国家：${redWineResult?.countryCn}" + "\n"
            }
            if (redWineResult?.regionCn?.isNotEmpty() == true) {
                message += "产地：${redWineResult?.regionCn}" + "\n"
            }
            if (redWineResult?.subRegionCn?.isNotEmpty() == true) {
                message += "子产地：${redWineResult?.subRegionCn}" + "\n"
            }
            if (redWineResult?.wineryCn?.isNotEmpty() == true) {
                message += "酒庄名：${redWineResult?.wineryCn}" + "\n"
            }
            if (redWineResult?.classifyByColor?.isNotEmpty() == true) {
                message += "酒类型：${redWineResult?.classifyByColor}" + "\n"
            }
            if (redWineResult?.classifyBySugar?.isNotEmpty() == true) {
                message += "糖分类型：${redWineResult?.classifyBySugar}" + "\n"
            }
            if (redWineResult?.color?.isNotEmpty() == true) {
                message += "色泽：${redWineResult?.color}" + "\n"
            }
            if (redWineResult?.grapeCn?.isNotEmpty() == true) {
                message += "葡萄品种：${redWineResult?.grapeCn}" + "\n"
            }
            if (redWineResult?.tasteTemperature?.isNotEmpty() == true) {
                message += "品尝温度：${redWineResult?.tasteTemperature}" + "\n"
            }
            if (redWineResult?.description?.isNotEmpty() == true) {
                message += "酒品描述：${redWineResult?.description}" + "\n"
            }

        } else if (type == 1) {

            // TextUtils.isEmpty is true for null as well as for "", so a missing licence field, or
            // a field whose words is null, is skipped; each licence property holds its text in
            // words.
            if (!TextUtils.isEmpty(businessLicenseResult?.社会信用代码?.words)) {
                message += "社会信用代码：${businessLicenseResult?.社会信用代码?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.组成形式?.words)) {
                message += "组成形式：${businessLicenseResult?.组成形式?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.经营范围?.words)) {
                message += "经营范围：${businessLicenseResult?.经营范围?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.成立日期?.words)) {
                message += "成立日期：${businessLicenseResult?.成立日期?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.法人?.words)) {
                message += "法人：${businessLicenseResult?.法人?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.注册资本?.words)) {
                message += "注册资本：${businessLicenseResult?.注册资本?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.证件编号?.words)) {
                message += "证件编号：${businessLicenseResult?.证件编号?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.地址?.words)) {
                message += "地址：${businessLicenseResult?.地址?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.单位名称?.words)) {
                message += "单位名称：${businessLicenseResult?.单位名称?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.有效期?.words)) {
                message += "有效期：${businessLicenseResult?.有效期?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.核准日期?.words)) {
                message += "核准日期：${businessLicenseResult?.核准日期?.words}" + "\n"
            }
            if (!TextUtils.isEmpty(businessLicenseResult?.类型?.words)) {
                message += "类型：${businessLicenseResult?.类型?.words}" + "\n"
            }

        } else if (type == 2) {

            // Each certificate line repeats the null check on the whole result, then tests one
            // field. The lines appear in the fixed order written here, whatever order the fields
            // have in the data.
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.certificationNo)) {
                    message += "合格证编号：${carQualityWordsResult?.certificationNo}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.manufacturer)) {
                    message += "车辆制造企业名称：${carQualityWordsResult?.manufacturer}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.certificateDate)) {
                    // Some lines pair two values. Only the first value is checked; the second is
                    // inserted as it is, so a null brand shows as the text "null" in the string
                    // template.
                    message += "发证日期：${carQualityWordsResult?.certificateDate}       车辆品牌：${carQualityWordsResult?.carBrand}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.carName)) {
                    message += "车辆名称：${carQualityWordsResult?.carName}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.carModel)) {
                    message += "车辆型号：${carQualityWordsResult?.carModel}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.vinNo)) {
                    message += "车架号：${carQualityWordsResult?.vinNo}       车身颜色：${carQualityWordsResult?.carColor}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.engineType)) {
                    message += "发动机型号：${carQualityWordsResult?.engineType}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.engineNo)) {
                    message += "发动机号：${carQualityWordsResult?.engineNo}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.fuelType)) {
                    message += "燃料种类：${carQualityWordsResult?.fuelType}       排量：${carQualityWordsResult?.displacement}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.emissionStandard)) {
                    message += "排放标准：${carQualityWordsResult?.emissionStandard}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.power)) {
                    message += "功率：${carQualityWordsResult?.power}       轮胎数：${carQualityWordsResult?.tyreNum}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.wheelbase)) {
                    message += "轴距：${carQualityWordsResult?.wheelbase}       轴数：${carQualityWordsResult?.axleNum}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.steeringType)) {
                    message += "转向形式：${carQualityWordsResult?.steeringType}       总质量(kg)：${carQualityWordsResult?.totalWeight}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.saddleMass)) {
                    message += "整备质量(kg)：${carQualityWordsResult?.saddleMass}       驾驶室准乘人数：${carQualityWordsResult?.limitPassenger}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.speedLimit)) {
                    message += "最高设计车速(km/h)：${carQualityWordsResult?.speedLimit}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.manufactureDate)) {
                    message += "车辆制造日期：${carQualityWordsResult?.manufactureDate}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.chassisModel)) {
                    message += "底盘型号：${carQualityWordsResult?.chassisModel}       底盘ID：${carQualityWordsResult?.chassisID}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.seatingCapacity)) {
                    // The seal flag is rendered as present only when qualifySeal equals "1"; any
                    // other value, null included, shows the absent label, and the line depends
                    // only on seatingCapacity being non-empty.
                    message += "额定载客人数：${carQualityWordsResult?.seatingCapacity}       合格印章：${if (carQualityWordsResult?.qualifySeal=="1")"有" else "无"}"+"\n"
                }
            }
            if (carQualityWordsResult!=null) {
                if (!TextUtils.isEmpty(carQualityWordsResult?.CGSSeal)) {
                    // The CGS line appears whenever CGSSeal is non-empty; for example "0" prints
                    // the absent label, and only "1" prints the present one.
                    message += "CGS印章：${if (carQualityWordsResult?.CGSSeal=="1")"有" else "无"}"+"\n"
                }
            }


        } else if (type == 3) {

            if (locationIdentyResult != null) {
                if (!TextUtils.isEmpty(locationIdentyResult?.landmark)) {
                    // The single landmark line has no trailing newline because it is the only line
                    // this branch can add.
                    message += "地点名称：${locationIdentyResult?.landmark}"
                }
            }

        } else if (type == 4) {

            // Reads the "carResult" extra again, because the setup branch stored only the whole
            // response, and takes its result list here.
            carResult = (intent.getSerializableExtra("carResult") as CarIdentyResponse).result
            if (carResult != null) {
                // Only the first recognised car model is reported; any further entries in the list
                // are never shown.
                if (!carResult.isNullOrEmpty() && carResult?.get(0) != null) {
                    message += "车型名称：${carResult?.get(0)?.name}" + "\n"
                }
            }
            if (carIdentyResponse != null) {
                if (!carIdentyResponse?.color.isNullOrEmpty()) {
                    // The confidence comes from the first list entry through firstOrNull; with an
                    // empty list it is null and appears as "null" next to the color.
                    message += "车型颜色：${carIdentyResponse?.color}       置信度：${carResult?.firstOrNull()?.score}" + "\n"
                }
            }

            if (carIdentyResponse != null) {
                if (carIdentyResponse?.location != null) {
                    // The year comes from the first list entry, while the width comes from the
                    // response's location. "cm" is appended as literal text, without any
                    // conversion of the number.
                    message += "年份：${carResult?.firstOrNull()?.year}       车辆宽度：${carIdentyResponse?.location?.width}cm" + "\n"
                }
            }

            if (carIdentyResponse != null) {
                if (carIdentyResponse?.location != null) {
                    message += "车辆高度：${carIdentyResponse?.location?.height}cm" + "\n"
                }
            }

            if (!carResult.isNullOrEmpty() && carResult?.get(0) != null) {
                if (carResult?.get(0)?.detail != null) {
                    // The !! applies to detail, which the enclosing check has just tested for
                    // non-null on the same first entry.
                    message += "车型描述：${carResult?.get(0)?.detail!!.description}" + "\n"
                }
            }


        } else if (type == 5) {

            if (!sealResult.isNullOrEmpty() && sealResult?.get(0) != null) {
                if (!TextUtils.isEmpty(sealResult?.get(0)?.type)) {
                    // Maps the seal type to a label: "circle", "ellipse" and "rectangle" each have
                    // their own label, and any other non-empty value, such as "triangle", falls
                    // through to the circle label.
                    message += "印章类型：" + when (sealResult?.get(0)?.type) {
                        "circle" -> {
                            "圆章"
                        }
                        "ellipse" -> {
                            "椭圆章"
                        }
                        "rectangle" -> {
                            "方章"
                        }
                        else -> {
                            "圆章"
                        }
                    } + "\n"
                }
                if (sealResult?.get(0)?.location != null) {
                    // The width and height are joined on one line with the same wide space
                    // separator as the two-value certificate lines.
                    message += "宽度：" + sealResult?.get(0)?.location?.width + "       高度：" + sealResult?.get(0)?.location?.height + "\n"
                }
                if (sealResult?.get(0)?.mainText != null) {
                    message += "上环主要文字：" + sealResult?.get(0)?.mainText?.text + "\n"
                }
                // The Boolean !! is reached only after otherTexts has been checked for non-null,
                // so isEmpty() has returned a value.
                if (sealResult?.get(0)?.otherTexts != null && !sealResult?.get(0)?.otherTexts?.isEmpty()!!) {
                    // Only the first of the other texts is shown; the entry is cast to SealWord to
                    // read its text.
                    message += "其他位置文字：" + (sealResult?.get(0)?.otherTexts?.get(0) as SealWord).text + "\n"
                }
            }
        }

        // The message is assigned in a single step after every branch; the title and image were
        // already set in the first pass.
        findViewById<TextView>(R.id.tv_photo_result_message).text = message

    }

}
