package permissions.request.result

/**
 * One answer of [permissions.request.core.PermissionRequester] for all the permissions asked
 * together: granted only if every one was granted; shouldShowRationale if one was refused but may be
 * asked again. Callers read it as `granted` or `isGranted`.
 */
class PermissionResult(val granted: Boolean, val shouldShowRationale: Boolean) {
    val isGranted: Boolean
        get() = granted
}
