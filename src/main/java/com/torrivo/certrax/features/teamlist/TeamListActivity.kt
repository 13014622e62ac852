/*
 * Shows a list of teams, lets the user pick one and sends that choice to the view model.
 * onCreateView inflates the binding. onViewCreated then creates the view model, attaches observers
 * to its LiveData and fills the list, in that order, because the later steps read mViewModel
 * through safe calls. The list is a two-column grid on tablets and a vertical list otherwise, and
 * the first team whose name matches mTeamName is dropped before the list is submitted. The select
 * button stays disabled until the adapter reports a selection. A click disables it again and calls
 * getUpdateUserDetails, and an error message enables it once more.
 */
package com.torrivo.certrax.features.teamlist

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.SpacesItemDecoration
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.databinding.ActivityTeamListBinding
import com.torrivo.lavasa.RFDialogUtils
import kotlinx.coroutines.launch

class TeamListActivity : CTBaseFragment() {
    /**
     * Set in onCreateView and read everywhere else through safe calls, so any call made before
     * inflation does nothing.
     */
    private var mBinding: ActivityTeamListBinding? = null
    var mAdapter: TeamListAdapter? =null
    private var mViewModel: TeamListViewModel? = null
    private var mTeamName: String? = null
    private var mItemPosition: Int? = null

    companion object {
        val TAG: String = TeamListActivity::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.activity_team_list, container, false
        )
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the next two calls; with mViewModel still null, no observer would attach
        // and no teams would be submitted.
        initBinding()
        setupObservers()

        initializeList()
    }

    override fun getViewModel(): CTBaseViewModel? {
        return mViewModel
    }

    fun initBinding() {
        mBinding?.lifecycleOwner = this
        val application = requireActivity().application
        val viewModelFactory = TeamListViewModel.Factory(application)
        // The factory hands the application to the view model, and ViewModelProviders returns the
        // same instance for this fragment across configuration changes.
        mViewModel = ViewModelProviders.of(this, viewModelFactory).get(TeamListViewModel::class.java)
        mBinding?.viewModel = mViewModel
    }

    override fun setupObservers() {
        // Returns quietly only for a true value while mTeamName is null and a team is selected;
        // every other case just logs.
        mViewModel?.navigateToHome?.observe(viewLifecycleOwner) { loginSuccess ->
            if (loginSuccess == true && mTeamName == null && mAdapter?.selectedTeam != null) {
                return@observe
            }
            Log.d(TAG, "Invalid team")
        }

        mViewModel?.isEnterPrise?.observe(viewLifecycleOwner) {
            // Dialog alert telling the user to download the enterprise version from the Play Store
            RFDialogUtils.showSingleButtonDialog(requireContext(), getString(R.string.alert), getString(R.string.please_download_enterprise_version_from_playstore), null)
        }

        mViewModel?.errorMessage?.observe(viewLifecycleOwner) {
            // A click disables the button, so re-enabling it here lets the user retry after a
            // failed update.
            setEnableButton(true)
            mBinding?.root?.let { root -> AlertUtils.showSnackbar(root, it) }
        }

        mViewModel?.isDataSyncComplete?.observe(viewLifecycleOwner) {
            mViewModel?.isDataSyncComplete?.removeObservers(this)
            // Only a true value starts syncCompleted, run in the fragment's lifecycleScope so it
            // is cancelled when the fragment is destroyed.
            if (it == true) {
                lifecycleScope.launch {
                    syncCompleted()
                    mAdapter?.selectedTeam
                }
            }
        }

        mViewModel?.isCorrectPass?.observe(viewLifecycleOwner) {
            // Navigates once on a true value, then clears it so a recreated view does not navigate again.
            if (it == true) {
                mViewModel?.isCorrectPass?.value = false
                findNavController().navigate(R.id.downloadFragment)
            }
        }

        mViewModel?.isSyncUnauthorized?.observe(viewLifecycleOwner) {
        }
    }

    private fun initializeList() {
        val smoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
        // Removes the first existing decoration so that running this setup again does not stack a
        // second spacing decoration.
        with(requireView()) {
            val rvTeamList = findViewById<RecyclerView>(R.id.rvTeamList)
            if (rvTeamList.itemDecorationCount > 0)
                rvTeamList.removeItemDecorationAt(0)
        }

        // The isTablet resource picks the layout: two columns with 25 spacing on tablets, one
        // vertical column otherwise.
        if (resources.getBoolean(R.bool.isTablet)) {
            mBinding?.rvTeamList.apply {
                this?.layoutManager = GridLayoutManager(context, 2)
            }
            requireView().findViewById<RecyclerView>(R.id.rvTeamList).addItemDecoration(SpacesItemDecoration(25))
        } else {
            mBinding?.rvTeamList.apply {
                this?.layoutManager = LinearLayoutManager(
                    context, RecyclerView.VERTICAL, false
                )
            }
        }
        // The button starts disabled; onTeamSelected in the adapter callback is the only path here
        // that enables it.
        setEnableButton(false)
        mAdapter = TeamListAdapter(object :
            TeamListAdapter.TeamSelectionCallback {
            override fun onTeamSelected(isSelected: Boolean) {
                setEnableButton(true)
            }

            // SNAP_TO_START scrolls the reported item to the top, so position 7 becomes the first
            // visible row.
            override fun getItemPosition(position: Int) {
                mItemPosition = position
                mItemPosition?.let {
                    smoothScroller.targetPosition = it
                    mBinding?.rvTeamList?.layoutManager?.startSmoothScroll(smoothScroller)
                }
            }
        })
        mBinding?.rvTeamList?.adapter = mAdapter

        val teams = mViewModel?.teams
        // Maps teams to names and finds mTeamName; for names [A, B, C] and mTeamName B the index
        // is 1 and B is removed, while -1 means no match and the list stays unchanged.
        val teamsWithoutSelfTeam = teams?.map {
            it.teamDetails?.name
        }?.indexOf(mTeamName)
        if (teamsWithoutSelfTeam != null && teamsWithoutSelfTeam >= 0) {
            teams?.removeAt(teamsWithoutSelfTeam)
        }

        mAdapter?.submitList(teams)
    }

    /**
     *  Enables or disables the select button and sets its click listener
     */
    private fun setEnableButton(isEnabled: Boolean) {
        // Updates both the view model flag and the button itself, and registers a new click
        // listener on every call.
        mViewModel?.isBtnEnabled?.value = isEnabled
        mBinding?.btSelectTeam?.isEnabled = isEnabled
        // Disables the button before sending the selected team, so repeated taps cannot send it
        // twice while the update is pending.
        mBinding?.btSelectTeam?.setOnClickListener {
            mViewModel?.isBtnEnabled?.value = false
            mBinding?.btSelectTeam?.isEnabled = false
            val selectedTeam = mAdapter?.selectedTeam

            if (selectedTeam != null && mViewModel != null) {
                mViewModel?.getUpdateUserDetails(selectedTeam)
            } else {
                if (mBinding?.root == null) {
                    Toast.makeText(context, getString(R.string.please_select_team), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
