package permissions.request.core

import androidx.fragment.app.FragmentActivity

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import permissions.request.result.PermissionResult

/**
 * The obfuscated RxPermissions wrapper the camera's album imports: asks for the permissions through
 * RxPermissions and emits one combined [PermissionResult].
 */
class PermissionRequester(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<PermissionResult> =
        RxPermissions(activity).requestEachCombined(*permissions).map {
            PermissionResult(it.granted, it.shouldShowRequestPermissionRationale)
        }
}
