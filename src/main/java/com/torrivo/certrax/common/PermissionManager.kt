package com.torrivo.certrax.common

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks the fragment's user for groups of runtime permissions and answers through a listener. The
 * fragment passes its onRequestPermissionsResult on to handleRequestPermissionResult.
 */
class PermissionManager(private val fragment: Fragment) {

    enum class PERMISSION(val manifestPermissions: Array<String>) {
        STORAGE(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    interface PermissionsRequestListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    private var pendingListener: PermissionsRequestListener? = null
    private var pendingPermissions: Array<String> = emptyArray()

    /**
     * Answers at once when every permission is already held; otherwise the system asks and the
     * answer comes through handleRequestPermissionResult.
     */
    fun requestPermissions(permissions: Array<PERMISSION>, listener: PermissionsRequestListener) {
        val names = permissions.flatMap { it.manifestPermissions.asList() }.distinct().toTypedArray()
        if (names.all { isGranted(it) }) {
            listener.onPermissionGranted()
            return
        }
        pendingListener = listener
        pendingPermissions = names
        @Suppress("DEPRECATION")
        fragment.requestPermissions(names, REQUEST_CODE)
    }

    fun handleRequestPermissionResult(requestCode: Int) {
        if (requestCode != REQUEST_CODE) return
        val listener = pendingListener ?: return
        pendingListener = null
        if (pendingPermissions.all { isGranted(it) }) listener.onPermissionGranted()
        else listener.onPermissionDenied()
    }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        const val REQUEST_CODE = 4101
    }
}
