/*
 * Shows the signed-in user's profile from ProfileViewModel through data binding and offers two
 * ways out: switching team and signing out. Both end by navigating to the login activity and
 * calling finishAffinity, which finishes this task's activities. Signing out needs confirmation in
 * a dialog, then clears preferences, stops replication and deletes the app's data directory except
 * "lib". The binding is created in onCreateView, linked to the view model in setupBindingRelations
 * and set to null in onDestroyView.
 */
package com.torrivo.certrax.features.profile

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.databinding.FragmentProfileBinding
import com.torrivo.core.common.ReplicationManager
import java.io.File

class ProfileFragment : CTBaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every use goes through a
     * safe call.
     */
    private var binding: FragmentProfileBinding? = null
    /**
     * The factory builds the view model with the application context, and the instance is scoped
     * to this fragment.
     */
    private val profileViewModel: ProfileViewModel by viewModels {
        CTViewModelFactory { ProfileViewModel(requireActivity().application) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setupBindingRelations() {
        binding?.model = profileViewModel
        binding?.lifecycleOwner = this
    }


    override fun onStart() {
        super.onStart()
        setActionBarTitle(getString(R.string.profile))
    }

    /**
     * Logout, sync and profile entries are hidden here because this screen has its own sign-out
     * button.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.actionLogout)?.let { it.isVisible = false }
        menu.findItem(R.id.menu_sync)?.let { it.isVisible = false }
        menu.findItem(R.id.profile)?.let { it.isVisible = false }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding?.root
    }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showBackButton()
        setHasOptionsMenu(true)
        // Reloads the name, team and initials each time the view is created, on top of the load
        // the view model does when it is constructed.
        profileViewModel.fetchUserDetails()
        requireView().findViewById<MaterialButton>(R.id.btnTeamSelect)?.let {
              it.setOnClickListener {it1 ->
                  Log.d("button","clicked")
                 // Marks team selection as wanted before returning to login, so the login flow can
                 // offer the team choice again.
                 profileViewModel.saveTeamSelect(true)
                  findNavController().navigate(R.id.loginActivity)
                  requireActivity().finishAffinity()
              }
        }
        requireView().findViewById<MaterialButton>(R.id.btnSignOut).setOnClickListener {
                AlertUtils.showTwoButtonAlert(requireContext(),
                    getString(R.string.title_logout),
                    getString(R.string.message_logout),
                    getString(R.string.bt_logout),
                    getString(R.string.bt_cancel),
                    object : AlertUtils.DialogActionListener {
                        // Only the confirming button does anything; cancelling just closes the
                        // dialog.
                        override fun onPositiveClick() {
                            clearData()
                        }
                    })
        }
        // Team switching is enabled only for more than one team: one team gives 1 > 1, which is
        // false, so the button is disabled.
        binding?.btnTeamSelect?.isEnabled=profileViewModel.getTeamCount()>1
        binding?.btnTeamSelect?.isClickable=profileViewModel.getTeamCount()>1

    }

    /**
     * Clearing of user data from preference
     */
    internal fun clearData() {
        // Preferences are cleared and replication stopped before files are deleted, and navigation
        // happens last.
        getViewModel().clearPreferences()
        ReplicationManager.stopReplication(requireContext())
        clearApplicationData(requireContext())
        findNavController().navigate(R.id.loginActivity)
        requireActivity().finishAffinity()
    }

    /**
     * Clearing App data programmatically
     */
    fun clearApplicationData(mContext: Context) {
        // The parent of the cache directory is the app's data directory; for example, with
        // children "cache" and "lib", only "cache" is deleted.
        val cache = mContext.getCacheDir()
        val appDir = File(cache.getParent())
        if (appDir.exists()) {
            val children = appDir.list()
            for (s in children!!) {
                if (s != "lib") {
                    deleteDir(File(appDir, s))
                    Log.i(
                        "TAG",
                        "**************** File /data/data/mypackage/$s DELETED *******************"
                    )
                }
            }
        }
    }

    /**
     * Delete File Directory
     */
    fun deleteDir(dir: File?): Boolean {
        // Deletes depth-first and stops at the first child that cannot be deleted, returning
        // false; plain files and empty directories go straight to delete.
        if (dir != null && dir.isDirectory()) {
            val children = dir.list()
            for (i in children!!.indices) {
                val success: Boolean = deleteDir(File(dir, children.get(i)))
                if (!success) {
                    return false
                }
            }
        }
        return dir!!.delete()
    }

    override fun getViewModel(): ProfileViewModel {
        return profileViewModel
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Everything saved by the superclass is discarded, so no state is carried into a recreated
        // fragment.
        outState.clear()
    }
}
