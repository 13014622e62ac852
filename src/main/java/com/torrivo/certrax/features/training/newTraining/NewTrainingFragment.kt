/*
 * Runs the screen where a training is started. The user picks a training template, then a
 * certificate category and certificate where the template calls for them, and a list of trainees;
 * the start button checks these and opens the training program screen with them in a bundle.
 * Templates, categories and certificates arrive as LiveData from NewTrainingViewModel, and each
 * emission rebuilds a CustomArrayAdapter dropdown with its own click listener. The trainees and
 * the chosen template are also kept in SharedTrainingViewModel, which is scoped to the
 * startTraining nav graph, so they persist while the user visits the trainee chooser and comes
 * back.
 */
package com.torrivo.certrax.features.training.newTraining

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.button.MaterialButton
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.show
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.customViews.CustomArrayAdapter
import com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView
import com.torrivo.certrax.databinding.FragmentNewTrainingBinding
import com.torrivo.certrax.features.training.newTraining.chooseTrainee.SharedTrainingViewModel
import com.torrivo.core.models.CTCategoryList
import com.torrivo.core.models.CTTrainingTemplateList
import com.torrivo.core.models.definitions.CTCertificateDefinition

class NewTrainingFragment : CTBaseFragment() {

    /**
     * Scoped to this fragment; the factory builds the view model with the application context.
     */
    private val newTrainingViewModel by viewModels<NewTrainingViewModel> {
        CTViewModelFactory {
            NewTrainingViewModel(requireActivity().application)
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment never holds a binding for
     * a destroyed view; every use goes through ?. for that reason.
     */
    private var binding: FragmentNewTrainingBinding? = null
    /**
     * One instance is shared by every destination inside the startTraining graph, so the selected
     * employees and template written elsewhere in that graph are read here.
     */
    private val sharedTrainingViewModel: SharedTrainingViewModel by navGraphViewModels(
        R.id.startTraining
    ) {
        CTViewModelFactory {
            SharedTrainingViewModel(requireActivity().application)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewTrainingBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
        showBackButton()
        setActionBarTitle(getString(R.string.btn_start_training))

        // Only starts the load; the result is handled by the trainingTemplates observer in
        // setupObservers.
        newTrainingViewModel.getTrainingTemplates()
        setupSelectedTraineeList()

        // Checks run in order, and the first one that fails shows a snackbar and returns without
        // navigating.
        requireView().findViewById<MaterialButton>(R.id.btnStartTraining).setOnClickListener {
            if (newTrainingViewModel.selectedTemplate == null) {
                binding?.also { binding ->
                    AlertUtils.showSnackbar(
                        binding.root,
                        getString(R.string.error_pick_training)
                    )
                }
                return@setOnClickListener
            }

            // Both a null and an empty employee list block the start.
            if (sharedTrainingViewModel.selectedEmployees.value.isNullOrEmpty()) {
                binding?.also { binding ->
                    AlertUtils.showSnackbar(binding.root, getString(R.string.error_add_trainee))
                }
                return@setOnClickListener
            }
            val certificateList = newTrainingViewModel.certificateCategories.value
            // A certificate is required when categories are loaded and not empty, unless the
            // clicked category is "Not Applicable". selectedCategory is set only by a click on a
            // category, not by the observer's auto-fill, so with categories [X, Y] shown and none
            // clicked, its name is null, the test holds and a certificate must be chosen.
            if (certificateList.isNullOrEmpty().not() && newTrainingViewModel.selectedCategory?.name != "Not Applicable") {
                if (newTrainingViewModel.selectedCertificate == null) {
                    binding?.also { binding ->
                        AlertUtils.showSnackbar(
                            binding.root,
                            getString(R.string.error_select_certificate)
                        )
                    }
                    return@setOnClickListener
                }

            } else if (certificateList == null && newTrainingViewModel.selectedCertificate == null) {
                // Reached when categories were never loaded (null) and no certificate is set. An
                // empty category list with no certificate passes, and so does a clicked "Not
                // Applicable" category.
                binding?.also { binding ->
                    AlertUtils.showSnackbar(
                        binding.root,
                        getString(R.string.error_select_certificate)
                    )
                }
                return@setOnClickListener
            }
            findNavController().navigate(
                R.id.trainingProgram, Bundle().apply {
                    // Taken from the category field's text, compared ignoring case, rather than
                    // from selectedCategory, so it is also true when the template handler writes
                    // "Not Applicable" into that field.
                    putBoolean("notApplicabe", requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificateCategories).text.toString().equals("Not Applicable", true))
                    putString("bunTemplateId", newTrainingViewModel.selectedTemplate?._id)
                    // putParcelableArrayList needs an ArrayList; a null employee list is sent as
                    // an empty one.
                    putParcelableArrayList("bunTrainees", ArrayList(sharedTrainingViewModel.selectedEmployees.value ?: emptyList()))
                    // May be null when the template generates no certificate.
                    putParcelable("bunCertificate", newTrainingViewModel.selectedCertificate)
                }
            )
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // ?. leaves the menu unchanged when an item is not present.
        menu.findItem(R.id.actionLogout)?.isVisible = false
        menu.findItem(R.id.menu_sync)?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Created once per fragment instance and reused by both setupSelectedTraineeList and the
     * selectedEmployees observer.
     */
    private val selectedAdapter = SelectedTraineeAdapter()

    private fun setupSelectedTraineeList() {
        // Flexbox in ROW direction lays trainee items side by side and wraps them onto new lines.
        val layoutManager = FlexboxLayoutManager(requireContext())
        layoutManager.flexDirection = FlexDirection.ROW
        requireView().findViewById<RecyclerView>(R.id.rvTrainees).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvTrainees).adapter = selectedAdapter
        selectedAdapter.setAddTraineeListener(object : SelectedTraineeAdapter.AddTraineeListener {
            override fun onAddTraineeClicked() {
                // Sends the selected template's classroom type under BUN_CLASS_TYPE; the value is
                // null when no template has been picked.
                findNavController().navigate(
                    R.id.chooseTraineeFragment,
                    Bundle().apply {
                        newTrainingViewModel.selectedTemplate?.metaData?.classRoomType?.let {
                            putString(BUN_CLASS_TYPE, it)
                        }
                        putString(BUN_CLASS_TYPE, newTrainingViewModel.selectedTemplate?.metaData?.classRoomType)
                    }

                )
            }
        })

        // view type 1 is the "add trainee" entry, always placed first
        sharedTrainingViewModel.selectedEmployees.value?.also { employeeList ->
            val list = ArrayList<ItemEmployee>()
            list.add(ItemEmployee(itemType = 1))
            // Builds the same shape as the selectedEmployees observer: the add entry, then one
            // item per employee, or only the add entry when there is no value.
            list.addAll(employeeList.map {
                ItemEmployee(
                    employee = it
                )
            })
            selectedAdapter.submitList(list)
        } ?: selectedAdapter.submitList(
            listOf(
                ItemEmployee(
                    itemType = 1
                )
            )
        )
    }

    companion object {
        /**
         * Bundle key for the classroom type passed to the trainee chooser.
         */
        const val BUN_CLASS_TYPE = "bunClassType"
    }

    /**
     * Hands this screen's view model to CTBaseFragment.
     */
    override fun getViewModel(): CTBaseViewModel = newTrainingViewModel

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setupBindingRelations() {
        // Gives the layout's binding expressions the view model; the lifecycleOwner lets LiveData
        // used in the layout update the views.
        binding?.model = newTrainingViewModel
        binding?.lifecycleOwner = this
    }

    override fun syncCompleted() {
    }

    private var adapter: CustomArrayAdapter<CTTrainingTemplateList>? = null
    private var certificateCategoryAdapter: CustomArrayAdapter<CTCategoryList>? = null
    private var certificatesListTemp: List<CTCertificateDefinition> = emptyList()

    override fun setupObservers() {
        newTrainingViewModel.trainingTemplates.observe(this) {
            if (it == null) return@observe
            // Each emission replaces the adapter, with items keyed by template name; every
            // template must have a non-null name, or the !! throws.
            adapter = CustomArrayAdapter(
                requireContext(),
                R.layout.item_dropdown,
                R.id.tvItemName,
                it.map { item -> item.name!! to item }
            )
            // A template already held in the shared view model takes precedence, so a choice made
            // before visiting the trainee chooser is shown again as selected.
            sharedTrainingViewModel.selectedTemplate?.also { selectedTemplate ->
                newTrainingViewModel.selectedTemplate = selectedTemplate
            }
            adapter?.selectedItem = newTrainingViewModel.selectedTemplate
            adapter?.setItemClickListener(object :
                CustomArrayAdapter.ItemClickListener<CTTrainingTemplateList> {
                // Writes the picked template into both view models and pushes its classroom type,
                // when present, into the shared view model's LiveData.
                override fun onItemClicked(item: CTTrainingTemplateList) {
                    requireView().findViewById<CustomAutoCompleteTextView>(R.id.actTrainingProgram)
                        .setText(item.name)
                    requireView().findViewById<CustomAutoCompleteTextView>(R.id.actTrainingProgram)
                        .dismissDropDown()
                    adapter?.selectedItem = item
                    newTrainingViewModel.selectedTemplate = item
                    sharedTrainingViewModel.selectedTemplate = item
                    item.metaData?.also { metaData ->
                        metaData.classRoomType?.also { sharedTrainingViewModel.classRoomType.value = it }
                    }
                    // Three cases follow. Certificates generated, but the template lists none:
                    // clear the certificate field and load categories. Certificates generated and
                    // listed: offer the template's own certificates and drop categories. No
                    // certificates generated: clear both and show "Not Applicable".
                    item.metaData?.also { metaData ->
                        if (metaData.generateCertificate == true) {
                            if (item.certificates.isNullOrEmpty()) {
                                // An empty list makes setupCertificates call resetSelectedCert.
                                setupCertificates(emptyList())
                                newTrainingViewModel.getCertificateCategories()
                            } else {
                                // Clearing first makes setupCertificates default to the template's
                                // first certificate instead of keeping a match by name from an
                                // earlier template.
                                newTrainingViewModel.selectedCertificate = null
                                item.certificates?.also { setupCertificates(it) }
                                newTrainingViewModel.resetCertificateCategories()
                            }
                        } else {
                            setupCertificates(emptyList())
                            newTrainingViewModel.resetCertificateCategories()
                            // This text is what the start button reads to set the "notApplicabe"
                            // flag.
                            requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificateCategories)
                                .setText("Not Applicable")
                            requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificates)
                                .setText("Not Applicable")
                        }
                    }
                }

            })
            requireView().findViewById<CustomAutoCompleteTextView>(R.id.actTrainingProgram)
                .setAdapter(adapter)
        }
        newTrainingViewModel.certificateCategories.observe(this) {
            if (it == null) return@observe
            // Category names must be non-null for the same !! reason as the templates.
            certificateCategoryAdapter = CustomArrayAdapter(
                requireContext(),
                R.layout.item_dropdown,
                R.id.tvItemName,
                it.map { item -> item.name!! to item }
            )
            // Auto-fills the first category and loads its certificates, but leaves
            // selectedCategory unchanged; only a click sets it.
            if (it.isNotEmpty()) {
                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificateCategories)
                    .setText(it[0].name)
                // The category name is what getCertificatesByCategory receives.
                it[0].name?.let { categoryId ->
                    newTrainingViewModel.getCertificatesByCategory(categoryId)
                }
            } else {
                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificateCategories)
                    .setText("")
            }
            certificateCategoryAdapter?.setItemClickListener(object :
                CustomArrayAdapter.ItemClickListener<CTCategoryList> {
                override fun onItemClicked(item: CTCategoryList) {
                    requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificateCategories)
                        .setText(item.name)
                    requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificateCategories)
                        .dismissDropDown()
                    certificateCategoryAdapter?.selectedItem = item
                    newTrainingViewModel.selectedCategory = item
                    item.name?.also { categoryId ->
                        newTrainingViewModel.getCertificatesByCategory(categoryId)
                    }
                }
            })
            requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificateCategories)
                .setAdapter(certificateCategoryAdapter)
        }
        // Null emissions are ignored; any list, empty included, rebuilds the certificate dropdown.
        newTrainingViewModel.certificates.observe(this) {
            it?.also { setupCertificates(it) }
        }
        // Keeps the trainee list in step with the shared selection each time the chooser changes
        // it.
        sharedTrainingViewModel.selectedEmployees.observe(this) {
            if (null != it) {
                val list = ArrayList<ItemEmployee>()
                list.add(ItemEmployee(itemType = 1))
                list.addAll(it.map { item ->
                    ItemEmployee(
                        employee = item
                    )
                })
                selectedAdapter.submitList(list)
            } else {
                selectedAdapter.submitList(
                    listOf(
                        ItemEmployee(
                            itemType = 1
                        )
                    )
                )
            }
        }
        newTrainingViewModel.isLoading.observe(this) {
            // Null and false both hide the progress bar.
            if (it == true) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).show()
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
            }
        }
    }

    private var certificatesAdapter: CustomArrayAdapter<CTCertificateDefinition>? = null
    /**
     * Rebuilds the certificate dropdown for a new list and decides which certificate stays
     * selected.
     */
    private fun setupCertificates(item: List<CTCertificateDefinition>) {
        certificatesListTemp = item
        certificatesAdapter = CustomArrayAdapter(
            requireContext(),
            R.layout.item_dropdown,
            R.id.tvItemName,
            item.map { it.name!! to it }
        )
        // Keeps the current selection only if the new list holds a certificate with the same name,
        // and swaps in that list's instance. With "A" selected, [B, A] keeps the new A; [B, C]
        // gives null here, so B is picked next.
        newTrainingViewModel.selectedCertificate = newTrainingViewModel.selectedCertificate?.let { selected ->
            item.firstOrNull { it.name == selected.name }
        }
        certificatesAdapter?.selectedItem = newTrainingViewModel.selectedCertificate
        newTrainingViewModel.selectedCertificate?.also { selectedCert ->
            requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificates)
                .setText(selectedCert.name)
        } ?: run {
            // With no surviving selection, the first certificate becomes the default; an empty
            // list clears the selection and the field.
            if (item.isNotEmpty()) {
                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificates)
                    .setText(item[0].name)
                newTrainingViewModel.selectedCertificate = item[0]
            } else {
                resetSelectedCert()
            }
        }
        certificatesAdapter?.setItemClickListener(object :
            CustomArrayAdapter.ItemClickListener<CTCertificateDefinition> {
            override fun onItemClicked(item: CTCertificateDefinition) {
                newTrainingViewModel.selectedCertificate = item
                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificates)
                    .setText(item.name)
                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificates)
                    .dismissDropDown()
                certificatesAdapter?.selectedItem = item
            }
        })
        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificates)
            .setAdapter(certificatesAdapter)
    }

    /**
     * Clears both the view model's certificate and the field's text so they stay consistent.
     */
    fun resetSelectedCert() {
        newTrainingViewModel.selectedCertificate = null
        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actCertificates).setText("")
    }
}
