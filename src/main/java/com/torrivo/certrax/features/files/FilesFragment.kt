/*
 * Screen that lists a team's files and opens a tapped file in a Custom Tab. On view creation it
 * attaches the FilesAdapter and asks FilesViewModel to load files. The results come back through
 * the files and error LiveData observed in setupObservers, which switch between the list, the
 * empty label and the progress bar. A tap first checks the network, then reads the app
 * configuration's fileRepoApi, resolves a URL from the file's fileName, and launches it. Each
 * resume also runs a login check on the activity-scoped HomeViewModel.
 */
package com.torrivo.certrax.features.files

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.show
import com.torrivo.certrax.features.home.HomeViewModel
import com.torrivo.core.common.utlIsNetworkAvailable
import com.torrivo.core.models.CTTeamFile

import kotlinx.coroutines.launch

class FilesFragment : CTBaseFragment() {

    /**
     * Scoped to this fragment, and built through CTViewModelFactory with the application.
     */
    private val filesViewModel: FilesViewModel by viewModels { CTViewModelFactory { FilesViewModel(requireActivity().application) } }

    /**
     * Lazy, so one adapter instance serves this fragment even when its view is inflated again.
     */
    private val adapter: FilesAdapter by lazy { FilesAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.files_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setActionBarTitle(getString(R.string.files))

        requireView().findViewById<RecyclerView>(R.id.rvFiles).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvFiles).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        adapter.setItemClickListener(object : FilesAdapter.ItemClickListener {
            override fun onItemClicked(item: CTTeamFile) {
                openFile(item)
            }
        })

        // Runs each time the view is created; the list only arrives later through the files
        // observer.
        filesViewModel.getFilesOfTeam()
    }

    private fun openFile(file: CTTeamFile) {
        // Checked before the progress bar is shown, so when offline the list stays visible and
        // only a snackbar appears.
        if (!utlIsNetworkAvailable()) {
            AlertUtils.showSnackbar(
                requireView().findViewById<FrameLayout>(R.id.rootView),
                getString(R.string.error_network_connectivity)
            )
            return
        }

        // Runs in the fragment's lifecycle scope, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            requireView().findViewById<ProgressBar>(R.id.progressBar).show()
            // Hiding the list while loading keeps other rows from being tapped until this lookup
            // ends.
            requireView().findViewById<RecyclerView>(R.id.rvFiles).hide()

            // If the configuration or its fileRepoApi is null, the list is restored and a message
            // is shown.
            val config = filesViewModel.getAppConfiguration()
            val fileApiService = config?.fileRepoApi
            if (fileApiService == null) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                requireView().findViewById<RecyclerView>(R.id.rvFiles).show()
                AlertUtils.showSnackbar(
                    requireView().findViewById<FrameLayout>(R.id.rootView),
                    getString(R.string.error_failed_loading_file)
                )
                return@launch
            }

            // Uses fileName, not the name shown in the row; !! throws if fileName is null.
            val url = filesViewModel.getFileByName(file.fileName!!, fileApiService)
            // Both branches restore the list and hide the progress bar first, then either open the
            // URL or show the failure message.
            if (url != null) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                requireView().findViewById<RecyclerView>(R.id.rvFiles).show()

                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                requireView().findViewById<RecyclerView>(R.id.rvFiles).show()
                AlertUtils.showSnackbar(
                    requireView().findViewById<FrameLayout>(R.id.rootView),
                    getString(R.string.error_failed_loading_file)
                )
            }
        }
    }

    override fun getViewModel(): CTBaseViewModel {
        return filesViewModel
    }

    /**
     * Both observers use the fragment itself as lifecycle owner.
     */
    override fun setupObservers() {
        filesViewModel.files.observe(this) { files ->
            adapter.submitList(files)

            // A null or empty list shows tvNoFiles instead of the RecyclerView; the adapter still
            // receives the list.
            if (files.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvNoFiles).show()
                requireView().findViewById<RecyclerView>(R.id.rvFiles).hide()
            } else {
                requireView().findViewById<TextView>(R.id.tvNoFiles).hide()
                requireView().findViewById<RecyclerView>(R.id.rvFiles).show()
            }

            // Hidden whatever the result, which ends the loading state.
            requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
        }
        // An error only hides the progress bar and shows the message; the list and empty label
        // keep their current visibility.
        filesViewModel.error.observe(this) { message ->
            requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
            AlertUtils.showSnackbar(requireView().findViewById<FrameLayout>(R.id.rootView), message)
        }
    }

    /**
     * Nothing is done when a sync completes.
     */
    override fun syncCompleted() {
    }

    override fun onResume() {
        super.onResume()

        // Gets the activity-scoped HomeViewModel, shared with other fragments of that activity;
        // activity!! throws if the fragment is detached.
        val viewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)
        viewModel.loginCheck()
    }
}
