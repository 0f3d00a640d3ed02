package permission.runtime.request

import androidx.fragment.app.FragmentActivity

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable

/**
 * The obfuscated RxPermissions wrapper the format list and the feature intro import: asks for the
 * permissions through RxPermissions and emits one combined [PermissionResult].
 */
class PermissionRequester(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<PermissionResult> =
        RxPermissions(activity).requestEachCombined(*permissions).map {
            PermissionResult(it.granted, it.shouldShowRequestPermissionRationale)
        }
}
