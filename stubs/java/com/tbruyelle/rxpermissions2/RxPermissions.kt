// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2, not served). Permissions already
// held (ContextCompat.checkSelfPermission) are answered at once; the others are asked for through
// the activity (a headless fragment's permission launcher), and the answers come back as
// Permission values. request() emits one combined Permission (granted only when all are), as the
// callers read .granted from it; requestEach() emits one per permission.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * With no permissions, this and request() complete without an item, where RxPermissions throws
     * IllegalArgumentException asking for at least one permission.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.defer { ask(permissions.toList()) }

    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().filter { it.isNotEmpty() }.map { list ->
            Permission(
                list.joinToString { it.name },
                list.all { it.granted },
                list.any { !it.granted && it.shouldShowRequestPermissionRationale }
            )
        }.toObservable()

    /**
     * RxPermissions' request emits a single Boolean; here it emits the combined Permission, whose
     * granted field carries that answer.
     */
    fun request(vararg permissions: String): Observable<Permission> = requestEachCombined(*permissions)

    private fun ask(permissions: List<String>): Observable<Permission> {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) return Observable.fromIterable(permissions.map { Permission(it, true) })
        return fragment().request(missing.toTypedArray()).flatMapIterable { answers ->
            permissions.map {
                if (it !in missing) Permission(it, true)
                else Permission(
                    it, answers[it] == true,
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                )
            }
        }
    }

    private fun fragment(): RxPermissionsFragment {
        val fm = activity.supportFragmentManager
        (fm.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        return RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}

/** The headless fragment that holds the permission launcher and hands on the answers. */
class RxPermissionsFragment : Fragment() {
    private val pending = ArrayDeque<PublishSubject<Map<String, Boolean>>>()
    private val launcher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { answers ->
            pending.removeFirstOrNull()?.apply {
                onNext(answers)
                onComplete()
            }
        }

    fun request(permissions: Array<String>): Observable<Map<String, Boolean>> {
        val subject = PublishSubject.create<Map<String, Boolean>>()
        pending.addLast(subject)
        launcher.launch(permissions)
        return subject
    }
}
