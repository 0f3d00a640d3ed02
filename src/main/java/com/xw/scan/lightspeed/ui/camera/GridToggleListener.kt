/*
 * Toggles the camera grid overlay. The grid button's selected state is the only record of whether
 * the grid is shown.
 */
package com.xw.scan.lightspeed.ui.camera

import android.view.View
import android.widget.ImageView

import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.view.GridView

class GridToggleListener(val activity: LightCameraNewActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        loadInter(activity){
            // Selected means the grid is visible now, so this branch hides it and shows the
            // closed-grid icon.
            if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_gril_close)
                activity.findViewById<GridView>(R.id.gridview).visibility = View.GONE
            } else {
                activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_grid)
                activity.findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
            }
            // The flag is flipped last so it matches the visibility just set. Without this step,
            // the next tap would run the same branch again.
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = !activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
        }

    }

}
