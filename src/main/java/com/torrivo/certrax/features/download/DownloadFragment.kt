/*
 * Runs a blocking download dialog that stops touches on the host activity window and plays a
 * progress animation. Once the view exists, it goes straight home, sends the user back to login,
 * or starts a push-and-pull replication with itself as the SyncCallback. Progress callbacks
 * rewrite the percentage text, and completion clears the touch block, dismisses and navigates
 * home. The touch flag lives on the activity window, so the paths that leave the dialog clear it
 * before dismissing.
 */
package com.torrivo.certrax.features.download

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseDialogFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.features.certificates.issuedCertificates.EmpCertsByCategoryViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.common.SyncCallback
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.data_engine.sources.databases.couchbase.CbReplicationType

class DownloadFragment : CTBaseDialogFragment(), SyncCallback {
    private var mDownloadStatus: DownLoadViewModel.TileDownloadStatus? = null

    override fun getViewModel(): CTBaseViewModel? {
        return null
    }

    override fun setupBindingRelations() {
    }

    override fun setupObservers() {
    }

    /**
     * Created lazily on first access through the factory, scoped to this fragment and given the
     * activity's application.
     */
    private val homeViewModel: DownLoadViewModel by viewModels {
        CTViewModelFactory { DownLoadViewModel(requireActivity().application) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Block touches on the host window while the download runs
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        return inflater.inflate(R.layout.fragment_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the user leave the dialog early; the touch block is cleared first because
        // dismissing the dialog does not reset the activity window's flags.
        requireView().findViewById<MaterialButton>(R.id.btnDownloadInBackground)?.setOnClickListener {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            dismiss()
            findNavController().navigate(R.id.homeActivity)
        }

        val avProgress = requireView().findViewById<LottieAnimationView>(R.id.lavSyncProgress)
        avProgress.playAnimation()
        val pBar = requireView().findViewById<ProgressBar>(R.id.pBar)
        val progress = pBar.progress
        // Shows 0% before any syncStatus callback arrives.
        updateUI(0)
        val loginRepo = CTLoginRepo(ConfigProvider.configuration)
        // When the repo reports the sync state as set, no replication is started and the dialog
        // goes straight home.
        if (loginRepo.getSyncState()) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            dismiss()
            findNavController().navigate(R.id.homeActivity)
        } else {
            // A non-professional team selection ends the session: the login state is stored as
            // false and preferences are cleared before navigating to login.
            if (!homeViewModel.isTeamSelectProfessional()) {
                loginRepo.saveLoginState(false)
                homeViewModel.clearPreferences()
                activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                dismiss()
                findNavController().navigate(R.id.loginActivity)
            } else {
                // Replication starts only when both channel lookups return non-null; only the
                // primary channels are passed, and the secondary ones are just logged. If either
                // lookup is null, nothing starts, so no callback will arrive.
                val primaryChannels = homeViewModel.getChannels()
                if (primaryChannels != null) {
                    val secondaryChannels = homeViewModel.getSecondaryChannels()
                    if (secondaryChannels != null) {
                        Log.d("CbHelper", "primary channels $primaryChannels")
                        Log.d("Cbhelper", "secondary channels $secondaryChannels")
                        ReplicationManager.startReplication(
                            homeViewModel.getSessionToken(),
                            primaryChannels,
                            false,
                            CbReplicationType.PUSH_AND_PULL,
                            this
                        )
                    }
                }
            }
        }

    }

    /**
     * Writes the percentage into the status text, for example syncStatus(42) shows "Please wait.
     * 42% Files downloaded..."; requireView throws if this runs while the fragment has no view.
     */
    private fun updateUI(per: Long) {
        requireView().findViewById<TextView>(R.id.tvLevelProgress)?.run {
            text = "Please wait. $per% Files downloaded..."
        }
    }

    /**
     * Keeps the given status but resets the text to 0% rather than reading its fields.
     */
    fun setData(downloadStatus: DownLoadViewModel.TileDownloadStatus) {
        this.mDownloadStatus = downloadStatus
        updateUI(0)
    }

    override fun onStart() {
        super.onStart()
        setActionBarTitle("Home")
    }

    private fun showCertificatesByState(state: EmpCertsByCategoryViewModel.CertificateState) {
        findNavController().navigate(R.id.empCertsByState, Bundle().apply {
            putSerializable("bunState", state)
        })
    }

    /**
     * Same exit as the background button: clear the touch block, dismiss, then navigate home.
     */
    override fun syncCompleted() {
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        dismiss()
        findNavController().navigate(R.id.homeActivity)
    }

    override fun syncFailed() {
    }

    override fun syncStatus(percentage: Long) {
        updateUI(percentage)
    }
}
