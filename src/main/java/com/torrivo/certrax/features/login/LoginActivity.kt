package com.torrivo.certrax.features.login

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseActivity
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.features.download.DownLoadViewModel
import com.torrivo.certrax.features.download.DownloadFragment
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.repos.api.CTLoginRepo

/**
 * The launcher. Hosts the login graph (email → password or scan → team select → download → home).
 * A user who is already logged in goes on from where the stored state stands.
 */
class LoginActivity : CTBaseActivity() {

    private lateinit var viewModel: DownLoadViewModel

    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.loginNavHost) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        viewModel = ViewModelProviders.of(this, CTViewModelFactory { DownLoadViewModel(application) })
            .get(DownLoadViewModel::class.java)

        if (viewModel.isLoggedIn()) {
            when {
                // Switch team from the profile: the new team's data is downloaded again.
                viewModel.isTeamSelect() -> {
                    viewModel.saveTeamSelect(false)
                    CTLoginRepo(ConfigProvider.configuration).saveSyncState(false)
                    ReplicationManager.isSyncComplete = false
                    navController.navigate(R.id.teamSelectActivity)
                }
                CTLoginRepo(ConfigProvider.configuration).getSyncState() -> {
                    navController.navigate(R.id.homeActivity)
                    finish()
                }
                else -> if (savedInstanceState == null) navController.navigate(R.id.downloadFragment)
            }
        }
    }

    /** The download screen opened from onCreate starts before this: it stays the sync callback. */
    override fun onStart() {
        super.onStart()
        supportFragmentManager.findFragmentById(R.id.loginNavHost)?.childFragmentManager?.fragments
            ?.filterIsInstance<DownloadFragment>()?.firstOrNull()?.let { ReplicationManager.checkSyncStatus(it) }
    }

    override fun getViewModel(): DownLoadViewModel {
        return viewModel
    }

    override fun getCurrentFragment(): CTBaseFragment? {
        val host = supportFragmentManager.findFragmentById(R.id.loginNavHost) as NavHostFragment
        return host.childFragmentManager.fragments.firstOrNull { it is CTBaseFragment } as CTBaseFragment?
    }
}
