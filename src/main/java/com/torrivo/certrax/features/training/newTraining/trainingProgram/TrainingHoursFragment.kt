/*
 * Collects the hours spent on one training, checks them, and then either saves the training or
 * completes it. TrainingProgramViewModel is shared with the other screens of the trainingProgram
 * navigation graph, so the hours, the current training and the trainees set here are visible
 * there. When the view is created, the fragment loads the accumulated hours and, once started, the
 * training whose id is in its arguments. The Next button validates the input, stores the hours on
 * the view model and then branches on the completed flag. Saving or a closing branch finishes the
 * activity; otherwise the user moves on to certificate generation.
 */
package com.torrivo.certrax.features.training.newTraining.trainingProgram

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.enabled
import com.torrivo.certrax.common.show
import com.torrivo.core.models.definitions.CTCertificateDefinition
import kotlinx.coroutines.launch

class TrainingHoursFragment : CTBaseFragment() {
    companion object {
        const val BUN_TRAINING_ID = "bunTrainingId"
        const val BUN_IS_COMPLETED = "bunIsCompleted"
    }

    /**
     * Scoped to the trainingProgram graph, so this instance outlives the fragment and is shared
     * with the other destinations in that graph.
     */
    private val programViewModel by navGraphViewModels<TrainingProgramViewModel>(R.id.trainingProgram) { CTViewModelFactory { TrainingProgramViewModel(requireActivity().application) } }

    /**
     * Read once from the arguments; a missing bundle or key gives false, which sends Next down the
     * save-only path.
     */
    private val isTrainingComplete: Boolean by lazy { arguments?.getBoolean(BUN_IS_COMPLETED, false) ?: false }

    //region Fragment lifecycle callbacks
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_training_hours, container, false)
    }

    override fun getViewModel(): CTBaseViewModel = programViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        programViewModel.getAccumulatedHours()
        // The text uses whatever accumulatedHours holds right after getAccumulatedHours returns,
        // and this code never refreshes it afterwards.
        requireView().findViewById<TextView>(R.id.txtAccumulatedHours).text = "Cumulative training hours so far \n${programViewModel.accumulatedHours}"
        // Loading waits until the lifecycle reaches STARTED; if there is no id in the arguments,
        // no training is requested.
        lifecycleScope.launchWhenStarted {
            arguments?.getString(BUN_TRAINING_ID)?.let {
                programViewModel.getTrainingById(it)
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {
            // Clears an earlier error so that a valid retry does not keep showing the old message.
            requireView().findViewById<TextInputLayout>(R.id.tlTrainingHours).error = null
            val trainingHours = requireView().findViewById<TextInputEditText>(R.id.etTrainingHours).text
            if (trainingHours.isNullOrBlank()) {
                requireView().findViewById<TextInputLayout>(R.id.tlTrainingHours).error = getString(R.string.error_enter_training_hours)
                return@setOnClickListener
            }
            // Text that is not a whole number, such as "2.5", becomes null and gets the same error
            // as blank input.
            val hours = trainingHours.toString().toIntOrNull()
            if (hours == null) {
                requireView().findViewById<TextInputLayout>(R.id.tlTrainingHours).error = getString(R.string.error_enter_training_hours)
                return@setOnClickListener
            }
            // 24 is accepted, while 25 shows the exceeded-hours error.
            if (hours > 24) {
                requireView().findViewById<TextInputLayout>(R.id.tlTrainingHours).error =
                    getString(R.string.error_entered_training_hours_exceeded)
                return@setOnClickListener
            }
            programViewModel.trainingHours = hours
            requireView().findViewById<ProgressBar>(R.id.progressBar).show()
            // Shows progress and disables the input group through enabled(false) while the
            // coroutine below runs.
            requireView().findViewById<Group>(R.id.grpTrainingHours).enabled(false)
            val certificate = arguments?.getParcelable<CTCertificateDefinition>("bunCertificate")
            lifecycleScope.launch {
                // A training that is not complete is only saved under the current training's id,
                // and then the activity closes.
                if (!isTrainingComplete) {
                    programViewModel.saveTraining(programViewModel.currentTraining?._id, certificate)
                    requireActivity().finish()
                    return@launch
                }
                // The notApplicabe flag is passed as a nullable Boolean, so a missing bundle
                // yields null.
                programViewModel.completeTraining(certificate, arguments?.getBoolean("notApplicabe"))
                if (arguments?.getBoolean("notApplicabe") == true) {
                    requireActivity().finish()
                } else if (programViewModel.trainingTemplate?.metaData?.generateCertificate == false) {
                    requireActivity().finish()
                } else {
                    // Popping up to startTraining inclusively removes that destination and
                    // everything above it, so going back from certificate generation does not
                    // return to this screen.
                    findNavController().navigate(
                        R.id.generateCertificate,
                        Bundle().apply {
                            putString(BUN_TRAINING_ID, programViewModel.currentTraining?._id)
                            putParcelableArrayList("bunTrainees", ArrayList(programViewModel.trainees))
                        }, NavOptions.Builder().setPopUpTo(R.id.startTraining, true).build()
                    )
                }
            }
        }
    }
    //endregion
}
