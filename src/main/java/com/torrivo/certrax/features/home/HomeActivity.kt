package com.torrivo.certrax.features.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.base.CTBaseActivity
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.show
import com.torrivo.core.common.ReplicationManager
import com.torrivo.lavasa.RFDialogUtils

/**
 * Home: the main screens of the home graph behind a bottom navigation, an action bar whose title
 * and back button the screens set, and the options menu (profile, sync, logout).
 */
class HomeActivity : CTBaseActivity() {

    private lateinit var homeViewModel: HomeViewModel

    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.homeNavHost) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Activity-scoped: the main screens get the same instance for their role check.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        // The bottom items carry the main screens' destination ids.
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        bottomNavigation.setOnItemSelectedListener { item ->
            openMainScreen(item.itemId)
            true
        }
        navController.addOnDestinationChangedListener { _, destination, _ ->
            bottomNavigation.menu.findItem(destination.id)?.isChecked = true
        }

        // Channels changed on the server since login are saved and replicated.
        homeViewModel.channelsApi()
    }

    private fun openMainScreen(destinationId: Int) {
        if (navController.currentDestination?.id == destinationId) return
        navController.navigate(
            destinationId, null, NavOptions.Builder()
                .setPopUpTo(navController.graph.startDestinationId, false)
                .setLaunchSingleTop(true)
                .build()
        )
    }

    override fun setupObservers() {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        homeViewModel.showProgress.observe(this, Observer { show ->
            if (show == true) progressBar.show() else progressBar.hide()
        })
        // The role check has answered (either way).
        homeViewModel.showStatus.observe(this, Observer { progressBar.hide() })
        homeViewModel.snackError.observe(this, Observer {
            it?.let { message -> AlertUtils.showSnackbar(findViewById<View>(android.R.id.content), message) }
        })
        // The selected team's role differs from the server's: the stored session no longer fits,
        // so the user signs in again.
        homeViewModel.isRoleChange.observe(this, Observer {
            RFDialogUtils.showSingleButtonDialog(
                this,
                getString(R.string.alert),
                getString(R.string.message_role_changed),
                object : RFDialogUtils.OnPositiveClickListener {
                    override fun onClick() {
                        logout()
                    }
                },
                getString(R.string.bt_login_again)
            )
        })
        homeViewModel.channels.observe(this, Observer { channels ->
            ReplicationManager.startReplication(homeViewModel.getSessionToken(), channels, false, callback = this)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.profile -> {
                openMainScreen(R.id.profileFragment)
                true
            }
            R.id.menu_sync -> {
                homeViewModel.getChannels()?.let { channels ->
                    findViewById<ProgressBar>(R.id.progressBar).show()
                    ReplicationManager.startReplication(homeViewModel.getSessionToken(), channels, false, callback = this)
                }
                true
            }
            R.id.actionLogout -> {
                AlertUtils.showTwoButtonAlert(this,
                    getString(R.string.title_logout),
                    getString(R.string.message_logout),
                    getString(R.string.bt_logout),
                    getString(R.string.bt_cancel),
                    object : AlertUtils.DialogActionListener {
                        override fun onPositiveClick() {
                            logout()
                        }
                    })
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * Signs out as the profile does: preferences cleared, replication stopped and the database
     * reset, app data cleared, then back to login.
     */
    private fun logout() {
        homeViewModel.clearPreferences()
        ReplicationManager.stopReplication(this)
        cacheDir.parentFile?.listFiles()?.filter { it.name != "lib" }?.forEach { it.deleteRecursively() }
        navController.navigate(R.id.loginActivity)
        finishAffinity()
    }

    override fun syncCompleted() {
        findViewById<ProgressBar>(R.id.progressBar).hide()
        // The sheets of the team are kept on the device once their documents are here.
        homeViewModel.getDataSheetsofTeam()
    }

    override fun syncFailed() {
        findViewById<ProgressBar>(R.id.progressBar).hide()
    }

    override fun getViewModel(): HomeViewModel {
        return homeViewModel
    }

    override fun getCurrentFragment(): CTBaseFragment? {
        val host = supportFragmentManager.findFragmentById(R.id.homeNavHost) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as? CTBaseFragment
    }
}
