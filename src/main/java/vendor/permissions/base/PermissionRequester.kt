package vendor.permissions.base

/**
 * The obfuscated names under which the translation album imports the RxPermissions wrapper and its
 * combined answer (the same classes the scan camera's album uses).
 */
typealias PermissionRequester = permissions.request.core.PermissionRequester

typealias PermissionResult = permissions.request.result.PermissionResult
