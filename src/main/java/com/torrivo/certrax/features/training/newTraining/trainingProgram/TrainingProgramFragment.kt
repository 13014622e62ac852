/*
 * Renders a training form from a stored template schema, shows the trainees as removable chips and
 * sends the user on to the hours screen or to certificate generation. When the view is created,
 * the button handlers are wired up. A coroutine then waits for the fragment to start, looks up the
 * training, builds the chips and renders the form. The view model is shared across the navigation
 * graph and holds the form response, the trainee list and the current training between screens.
 * Each form edit is copied into that view model, and the current training's status decides which
 * buttons are shown.
 */
package com.torrivo.certrax.features.training.newTraining.trainingProgram

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.PermissionManager
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.show
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.lavasa.Controller.RFBuilder
import com.torrivo.lavasa.Listeners.FoundDataCallback
import com.torrivo.lavasa.Listeners.RFFormListener
import org.json.JSONObject

class TrainingProgramFragment:CTBaseFragment() {


    /**
     * Bundle keys used both to read this fragment's arguments and to pass them on to the next
     * destinations.
     */
    companion object {
        const val BUN_TRAINEES = "bunTrainees"
        const val BUN_CERTIFICATE = "bunCertificate"
        const val BUN_NOT_APPLICABLE = "notApplicabe"
        const val BUN_TEMPLATE_ID = "bunTemplateId"
        const val BUN_TRAINING_ID = "bunTrainingId"
    }

    private var permissionManager: PermissionManager? = null
    /**
     * Scoped to the trainingProgram navigation graph, so every destination in that graph gets the
     * same instance while the graph is on the back stack; the factory builds it with the
     * application.
     */
    private val trainingViewModel by navGraphViewModels<TrainingProgramViewModel>(R.id.trainingProgram){
        CTViewModelFactory{
            TrainingProgramViewModel(requireActivity().application)
        }
    }
    /**
     * Replaced on every showForm call; the button handlers read this property when clicked, so
     * they act on the most recently rendered form.
     */
    internal var builder: RFBuilder = RFBuilder()
    /**
     * Read from the arguments once, or empty if there are none; chip removal changes this same
     * list, and it is passed to the view model and the next screens, so removals carry over.
     */
    private val trainees: ArrayList<CTEmployeeDefinition> by lazy {
        arguments?.getParcelableArrayList(BUN_TRAINEES)?:ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.training_program_fragment, container, false)
    }

    override fun getViewModel(): CTBaseViewModel {
        return trainingViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saves without checking mandatory fields; the trainees reach the next screen only through
        // the shared view model here, while the training id and certificate are copied only if
        // present.
        requireView().findViewById<MaterialButton>(R.id.btnInProgress).setOnClickListener{
            trainingViewModel.formResponse=builder.getFormResponse()
            trainingViewModel.trainees=trainees
            findNavController().navigate(R.id.trainingHoursFragment, Bundle().apply {
                putBoolean("bunIsCompleted", false)
                arguments?.getString(BUN_TRAINING_ID)?.let {
                    putString(BUN_TRAINING_ID, it)
                }
                arguments?.getParcelable<CTCertificateDefinition>(BUN_CERTIFICATE)?.let {
                    putParcelable(BUN_CERTIFICATE, it)
                }
            })
        }

        requireView().findViewById<MaterialButton>(R.id.btnCompleted).setOnClickListener{
            // Navigation is blocked until every mandatory field is filled, with a snackbar
            // anchored on the root layout.
            if(!builder.areAllMandatoryFieldsFiled()){
                val rootView=requireView().findViewById<ConstraintLayout>(R.id.rootView)
                AlertUtils.showSnackbar(rootView,getString(R.string.error_fill_mandatory))
                return@setOnClickListener
            }
            trainingViewModel.formResponse=builder.getFormResponse()
            trainingViewModel.trainees=trainees
            findNavController().navigate(R.id.trainingHoursFragment, Bundle().apply {
                putParcelableArrayList(BUN_TRAINEES, trainees)
                putBoolean("bunIsCompleted",true)
                arguments?.getString(BUN_TRAINING_ID)?.let {
                    putString(BUN_TRAINING_ID, it)
                }
                arguments?.getParcelable<CTCertificateDefinition>(BUN_CERTIFICATE)?.let {
                    putParcelable(BUN_CERTIFICATE, it)
                }
                // getBoolean returns false when the key is absent, so a missing flag is passed on
                // as false.
                arguments?.let {
                    putBoolean(BUN_NOT_APPLICABLE, it.getBoolean(BUN_NOT_APPLICABLE))
                }
            })
        }

        requireView().findViewById<MaterialButton>(R.id.btnGenerateCertificate).setOnClickListener{
            // The training id comes from the view model's current training rather than the
            // arguments, and is null when no training is loaded.
            findNavController().navigate(R.id.generateCertificate, Bundle().apply {
                putParcelableArrayList(BUN_TRAINEES, trainees)
                putString(BUN_TRAINING_ID, trainingViewModel.currentTraining?._id)
            })
        }
        // launchWhenStarted suspends until the fragment reaches STARTED; the training lookup is
        // awaited before the chips and the form are built.
        lifecycleScope.launchWhenStarted {
            arguments?.getString(BUN_TRAINING_ID)?.let {
               val training= trainingViewModel.getTrainingById(it)
            }
            setupTraineeList()
            showForm()
        }
    }

    /**
     * Chips are added in list order, so a trainee's list index equals its chip's child index,
     * which is what lets removal use one index for both. Example: with [A, B, C], closing B
     * removes index 1 from both and leaves two trainees with close icons. Closing C next removes
     * index 1 again and leaves only A, whose close icon is then hidden, so the last trainee can't
     * be removed.
     */
    private fun setupTraineeList() {
        trainees.forEach { trainee ->
            val chip = Chip(requireContext())
            chip.isCloseIconVisible = trainees.size > 1
            chip.text = trainee.name
            chip.setOnCloseIconClickListener {
                val index = trainees.indexOf(trainee)
                // indexOf returns -1 for a trainee no longer in the list, and nothing is removed
                // in that case.
                if(index<0)
                    return@setOnCloseIconClickListener
                requireView().findViewById<ChipGroup>(R.id.cgTrainees).removeViewAt(index)

                trainees.removeAt(index)
                if (trainees.size == 1) {
                    val chip = requireView().findViewById<ChipGroup>(R.id.cgTrainees).getChildAt(0) as Chip
                    chip.isCloseIconVisible = false
                }
            }
            requireView().findViewById<ChipGroup>(R.id.cgTrainees).addView(chip)
        }
    }

    /**
     * Returns quietly when there are no arguments or no template is found, but throws if the
     * template id is missing. Form data is taken from the first source that exists: the response
     * saved in the view model by earlier edits, then the current training's data converted to JSON
     * through Gson, then an empty object holding empty "data" and "error" objects.
     */
    private suspend fun showForm() {
        builder = RFBuilder()
        builder.registerContext(requireActivity())
        val bundle=arguments?:return
        val trainingTemplateId=bundle.getString(BUN_TEMPLATE_ID)?:throw IllegalStateException("Template ID is null")
        val trainingTemplate=trainingViewModel.getTrainingTemplateById(trainingTemplateId)?:return
        val formResponse= if(trainingViewModel.formResponse!=null){
            JSONObject(trainingViewModel.formResponse!!)
        }else{
            val data=trainingViewModel.currentTraining?.data
            var jsonObject: JSONObject? =null
            if(trainingViewModel.currentTraining!=null&&data!=null){
                val json=Gson().toJson(data)
                jsonObject = JSONObject(json)
            }else{
                jsonObject=JSONObject()
                jsonObject.put("data",JSONObject())
                jsonObject.put("error",JSONObject())
            }
            jsonObject
        }
        builder.generateFormWithJsonObject(
            trainingTemplate.rffSchema,
            requireView().findViewById<LinearLayout>(R.id.formView),
            object : RFFormListener {
                override fun onBeforeFormRender() {

                }

                override fun onLoad() {

                }

                override fun onPageChange() {

                }

                override fun onParseError(error: String?) {

                }

                override fun onSaveClick() {

                }

                // Keeping the view model copy current means a later re-render, such as after
                // returning from the hours screen, starts from these edits.
                override fun onChange(fieldJsonResponse: String?) {
                    trainingViewModel.formResponse=builder.getFormResponse()
                }

                override fun loadDynamicData(
                    jsonFieldKey: String?,
                    filter: String?,
                    callback: FoundDataCallback?
                ) {

                }
            },formResponse)
        // A training with status END is shown read-only with no save buttons. The certificate
        // button is hidden only when template metadata exists and disables certificate generation,
        // so missing metadata still shows it.
        if(trainingViewModel.currentTraining?.status=="END"){
            builder.setViewModeToForm()
            requireView().findViewById<View>(R.id.btnInProgress).hide()
            requireView().findViewById<View>(R.id.btnCompleted).hide()

            Log.d("viewModel",trainingViewModel.trainingTemplate?.metaData?.generateCertificate.toString())
            val metaData=trainingViewModel.trainingTemplate?.metaData
            val btnGenerateCertificate=requireView().findViewById<MaterialButton>(R.id.btnGenerateCertificate)
            if (metaData!=null&&!metaData.generateCertificate)btnGenerateCertificate.hide() else btnGenerateCertificate.show()

        }else{
            // Any other status, including no loaded training, hides certificate generation and
            // offers both save paths.
            requireView().findViewById<View>(R.id.btnGenerateCertificate).hide()
            requireView().findViewById<View>(R.id.btnInProgress).show()
            requireView().findViewById<View>(R.id.btnCompleted).show()
        }
    }
}
