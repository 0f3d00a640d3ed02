// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2, not served): one permission's
// answer, or several folded into one by RxPermissions.request.
package com.tbruyelle.rxpermissions2

/**
 * Unlike RxPermissions' Permission, this class has no equals or hashCode, so two equal answers
 * still compare unequal.
 */
class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean = false
)
