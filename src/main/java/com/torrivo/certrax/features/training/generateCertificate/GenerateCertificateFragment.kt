/*
 * Collects what a training certificate needs and writes each choice into a view model shared
 * across the navigation graph: the trainees, a certificate definition, a preview template, the
 * mine where training took place, and valid-from and valid-to dates. Trainees and a training id
 * arrive as fragment arguments. init first fills a trainee summary. It then starts one coroutine
 * that loads, in order, the training program, its certificate definitions, the certificate
 * templates and the team's mine list, building a dropdown adapter for each. The valid-to date is
 * derived from a base date plus the certificate's "defaultExpiry" preference counted in years, and
 * this happens at initial load, on a certificate click and on a from-date pick. When
 * shouldCreateCertificate becomes true, navigation moves on to the certificate format screen.
 */
package com.torrivo.certrax.features.training.generateCertificate

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.material.textfield.TextInputEditText
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.convertStringToDate
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.common.toFormat
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.customViews.CustomArrayAdapter
import com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView
import com.torrivo.certrax.databinding.GenerateCertificateFragmentBinding
import com.torrivo.core.models.CTTeamTrainingConfig
import com.torrivo.core.models.CTTrainingCertificateTemplate
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class GenerateCertificateFragment : CTBaseFragment() {
    /**
     * Set only between onCreateView and onDestroyView, so every use goes through a safe call
     * because the field is null outside that span.
     */
    private var binding: GenerateCertificateFragmentBinding? = null
    /**
     * navGraphViewModels scopes this to the R.id.generateCertificate graph. The selections, dates
     * and loaded data therefore outlive this fragment's view and are shared with other
     * destinations of that graph while it stays on the back stack.
     */
    private val certificateViewModel: GenerateCertificateViewModel by navGraphViewModels(
        R.id.generateCertificate,
        factoryProducer = { CTViewModelFactory { GenerateCertificateViewModel(requireActivity().application) } }
    )

    /**
     * Built in init from the training template's certificate definitions. Its own click listener
     * reads and writes selectedItem through this field, and it stays null until that lookup
     * returns a list.
     */
    var certificatesAdapter: CustomArrayAdapter<CTCertificateDefinition>? = null
    /**
     * Built from the team's training config once it loads, and the first mine in it is
     * preselected.
     */
    var mineInfoAdapter: CustomArrayAdapter<CTTeamTrainingConfig.MineInfo>? = null
    /**
     * Holds only templates whose _id equals the held certificate's preview template id, not the
     * full template list.
     */
    var templatesAdapter: CustomArrayAdapter<CTTrainingCertificateTemplate>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses attachToRoot false because the fragment manager attaches the returned root itself.
        binding = GenerateCertificateFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the old view hierarchy while the fragment instance
        // stays alive, for example on the back stack.
        binding = null
    }

    override fun setupBindingRelations() {
        // The layout binds straight to the view model, and lifecycleOwner lets its LiveData
        // expressions refresh the views.
        binding?.model = certificateViewModel
        binding?.lifecycleOwner = this
    }

    override fun getViewModel(): CTBaseViewModel {
        return certificateViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showBackButton()
        setActionBarTitle(getString(R.string.btn_generate_certificate))

        // Runs after onViewCreated has the view, because init calls requireView() when it attaches
        // the date-field listeners.
        init()
    }

    override fun setupObservers() {
        certificateViewModel.shouldCreateCertificate.observe(this) { nextScreen ->
            if (nextScreen == true) {
                this.findNavController().navigate(R.id.certificateFormatFragment)
            }
        }
    }
    /**
     * The two date-field listeners are attached synchronously here. The dropdowns are filled
     * later, when the loading coroutine reaches each step.
     */
    private fun init() {
        // Nothing happens when the "bunTrainees" argument is absent, and the trainee summary then
        // stays as the view model holds it.
        arguments?.getParcelableArrayList<CTEmployeeDefinition>("bunTrainees")?.let {
            certificateViewModel.selectedTrainees.value = it

            var count: String? = ""
            // Example: three trainees with the first named Ana give "Ana & 2 more", and a single
            // trainee gives just the name. An empty list makes first() throw
            // NoSuchElementException.
            if (it.size > 1) {
                count = it.first().name + " & " + (it.size - 1) + " more"
            } else {
                count = it.first().name
            }
            certificateViewModel.traineeNames.value = count
        }

        arguments?.getString("bunTrainingId")?.let {
            // The steps run in a fixed order. The training program comes first because both the
            // certificate name and the template id are read from it, and the template step reads
            // whatever selectedCertificate is held at that moment.
            viewLifecycleOwner.lifecycleScope.launch {
                // isLoading stays true across all three lookups below and is set back to false
                // only at the end of this block.
                certificateViewModel.isLoading.value = true


                certificateViewModel.validFrom.value = certificateViewModel.validFromDate.clone().let { date ->
                    (date as Date).toFormat("yyyy-MM-dd")
                }
                certificateViewModel.trainingProgram.value = certificateViewModel.getTrainingById(it)
                // A lookup resumes even after the view is gone, so the cancelled coroutine stops here.
                ensureActive()

                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificate).setText(certificateViewModel.trainingProgram.value?.certificate?.name)
                // The !! throws NullPointerException when the training program or its template is
                // missing. ensureActive runs right after the suspend call, before any view is
                // touched.
                certificateViewModel.getTrainingTemplates(certificateViewModel.trainingProgram.value?.template?.id!!).also { ensureActive() }.let {
                    if (it != null) {
                        // Each entry pairs the label shown with its definition, and item.name!!
                        // throws for a definition without a name.
                        certificatesAdapter =
                            CustomArrayAdapter(
                                requireContext(),
                                R.layout.item_dropdown,
                                R.id.tvItemName,
                                ArrayList<Pair<String, CTCertificateDefinition>>().let { certificates ->
                                    it.forEach { item ->
                                        certificates.add(Pair(item.name!!, item))
                                    }
                                    certificates
                                },
                            )
                        // The definition matching the id already held in the view model is selected.
                        // A certificate picked through its category is not among the template's, and
                        // then nothing is selected.
                        certificatesAdapter?.selectedItem = ArrayList<CTCertificateDefinition>().let { certificates ->
                            it.forEach { cert ->
                                if (cert.id == certificateViewModel.selectedCertificateDefinition?.id) {
                                    certificates.add(cert)
                                }
                            }
                            certificates.firstOrNull()
                        }
                        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificate).setAdapter(certificatesAdapter)
                        // This snapshot is taken before the derivations below overwrite validTo,
                        // so it can be put back afterwards.
                        val heldValidTo = certificateViewModel.validTo.value
                        // With a from-date held, the to-date comes from the held certificate's
                        // preferences. Example: from 2024-03-15, no preferences gives 2025-03-15,
                        // and a defaultExpiry of "3" gives 2027-03-15.
                        if (certificateViewModel.validFromDate != null) {
                            // A copy is needed because its year is changed in place, and without
                            // it validFromDate itself would shift.
                            val c = certificateViewModel.validFromDate!!.clone() as Date

                            // Without expiry preferences the certificate is valid for one year
                            if (certificateViewModel.selectedCertificate?.preferences == null || certificateViewModel.selectedCertificate?.preferences.isNullOrEmpty()) {
                                // Date.year counts years from 1900, so adding 1 moves the calendar
                                // year by one and keeps the month and day.
                                c.year = c.year + 1
                                certificateViewModel.validTo.value = c.toFormat("yyyy-MM-dd")
                            } else {
                                // An expiry of -1 is shown as 31 Dec 2099
                                if (certificateViewModel.selectedCertificate?.preferences?.get("defaultExpiry") == "-1") {
                                    val cl: Calendar = Calendar.getInstance()
                                    cl.set(Calendar.YEAR, 2099)
                                    // Calendar months are zero-based, so 11 is December. The
                                    // time-of-day fields keep their current values, but only the
                                    // date part is formatted.
                                    cl.set(Calendar.MONTH, 11)
                                    cl.set(Calendar.DAY_OF_MONTH, 31)

                                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                                    certificateViewModel.validTo.value = sdf.format(cl.time)
                                } else {
                                    // Logs the parsed expiry at error level. toInt throws
                                    // NumberFormatException here, before the year is changed, when
                                    // defaultExpiry is not an integer string.
                                    Log.e(
                                        "date_value_updated", "date_value_updated  " + certificateViewModel.selectedCertificate?.preferences!!.get(
                                            "defaultExpiry"
                                        )?.toInt()
                                    )
                                    // The expiry counts whole years. Example: "2" from 2024-06-01
                                    // gives 2026-06-01.
                                    c.year = c.year.plus(
                                        certificateViewModel.selectedCertificate?.preferences?.get(
                                            "defaultExpiry"
                                        )!!.toInt()
                                    )
                                    certificateViewModel.validTo.value = c.toFormat("yyyy-MM-dd")
                                }
                            }
                        }
                        // This runs after the from-date block, so when a to-date is already held,
                        // this result overwrites the one above. A to-date already held from before the
                        // view was rebuilt is then restored, so the user's choice is kept.
                        if (certificateViewModel.validToDate != null) {
                            // Same three rules, applied to a copy of validToDate. Example: a held
                            // to-date of 2025-01-10 with defaultExpiry "1" gives 2026-01-10 here.
                            val c = certificateViewModel.validToDate!!.clone() as Date
                            if (certificateViewModel.selectedCertificate?.preferences == null || certificateViewModel.selectedCertificate?.preferences.isNullOrEmpty()) {
                                c.year = c.year + 1
                                certificateViewModel.validTo.value = c.toFormat("yyyy-MM-dd")
                            } else {
                                if (certificateViewModel.selectedCertificate?.preferences?.get("defaultExpiry") == "-1") {
                                    val cl: Calendar = Calendar.getInstance()
                                    cl.set(Calendar.YEAR, 2099)
                                    cl.set(Calendar.MONTH, 11)
                                    cl.set(Calendar.DAY_OF_MONTH, 31)

                                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                                    certificateViewModel.validTo.value = sdf.format(cl.time)
                                } else {
                                    c.year = c.year.plus(
                                        certificateViewModel.selectedCertificate?.preferences?.get(
                                            "defaultExpiry"
                                        )!!.toInt()
                                    )
                                    certificateViewModel.validTo.value = c.toFormat("yyyy-MM-dd")
                                }
                            }
                        }
                        // Only a non-null snapshot is restored. On a first load it is null, so the
                        // derived value stands.
                        heldValidTo?.let { certificateViewModel.validTo.value = it }
                        certificatesAdapter?.setItemClickListener(object :
                            CustomArrayAdapter.ItemClickListener<CTCertificateDefinition> {
                            // Records the picked definition, shows its name and closes the
                            // dropdown. It then fetches the full certificate so the to-date
                            // follows that certificate's preferences.
                            override fun onItemClicked(item: CTCertificateDefinition) {
                                certificateViewModel.selectedCertificateDefinition = item
                                certificatesAdapter?.selectedItem = item
                                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificate).setText(item.name)
                                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificate)
                                    .dismissDropDown()
                                // Launched in the fragment's lifecycleScope, not the view's.
                                // item.id!! throws for a definition without an id, and a null
                                // lookup result leaves selectedCertificate and validTo unchanged.
                                lifecycleScope.launch { certificateViewModel.getCertificateByID(item.id!!)
                                    ?.let { cert ->
                                        certificateViewModel.selectedCertificate = cert
                                        // With no from-date held, only selectedCertificate is
                                        // updated and validTo keeps its value.
                                        if (certificateViewModel.validFromDate != null) {
                                            val c =
                                                certificateViewModel.validFromDate!!.clone() as Date
                                            // Same rules as the initial load: empty preferences
                                            // add one year, "-1" gives 2099-12-31, and any other
                                            // value adds that many years.
                                            if (cert.preferences.isEmpty()) {
                                                c.year = c.year + 1
                                                certificateViewModel.validTo.value = c.toFormat("yyyy-MM-dd")
                                            } else {
                                                if (cert.preferences["defaultExpiry"] == "-1") {
                                                    val cl: Calendar = Calendar.getInstance()
                                                    cl.set(Calendar.YEAR, 2099)
                                                    cl.set(Calendar.MONTH, 11)
                                                    cl.set(Calendar.DAY_OF_MONTH, 31)

                                                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                                                    certificateViewModel.validTo.value = sdf.format(cl.time)
                                                } else {
                                                    c.year = c.year.plus(
                                                        cert.preferences["defaultExpiry"]!!.toInt()
                                                    )
                                                    certificateViewModel.validTo.value = c.toFormat("yyyy-MM-dd")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        })
                    }
                }

                // This runs after the certificate step and filters on the certificate held then.
                // Picking another certificate later does not rebuild this list.
                certificateViewModel.getCertificateTemplates().also { ensureActive() }.let {
                    if (it != null) {
                        templatesAdapter =
                            CustomArrayAdapter(
                                requireContext(),
                                R.layout.item_dropdown,
                                R.id.tvItemName,
                                ArrayList<Pair<String, CTTrainingCertificateTemplate>>().let { formats ->
                                    it.filter { template ->
                                        template._id == certificateViewModel.selectedCertificate?.metaData?.previewTemplate?.id
                                    }.forEach { item ->
                                        formats.add(Pair(item.name!!, item))
                                    }
                                    formats
                                },
                            )
                        // find returns the first matching template, or null when none matches, and
                        // that value is shown and preselected below.
                        certificateViewModel.selectedFormat =
                            it.find { template -> template._id == certificateViewModel.selectedCertificate?.metaData?.previewTemplate?.id }
                        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificateTemplates).setText(certificateViewModel.selectedFormat?.name)

                        templatesAdapter?.selectedItem = certificateViewModel.selectedFormat
                        templatesAdapter?.setItemClickListener(object :
                            CustomArrayAdapter.ItemClickListener<CTTrainingCertificateTemplate> {
                            // Updates the shown name, closes the dropdown and makes the clicked
                            // template the format used later.
                            override fun onItemClicked(item: CTTrainingCertificateTemplate) {
                                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificateTemplates).setText(item.name)
                                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificateTemplates)
                                    .dismissDropDown()
                                templatesAdapter?.selectedItem = item
                                certificateViewModel.selectedFormat = item
                            }
                        })

                        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificateTemplates).setAdapter(templatesAdapter)
                    }
                }

                // The last lookup fills the list of mines where the training can be recorded as
                // conducted.
                certificateViewModel.getTrainingConfigOfTeam().also { ensureActive() }.let {
                    if (it != null) {
                        mineInfoAdapter =
                            CustomArrayAdapter(
                                requireContext(),
                                R.layout.item_dropdown,
                                R.id.tvItemName,
                                ArrayList<Pair<String, CTTeamTrainingConfig.MineInfo>>().let { mines ->
                                    it.forEach { item ->
                                        mines.add(Pair(item.mineName!!, item))
                                    }
                                    mines
                                },
                            )

                        // first() throws NoSuchElementException on an empty but non-null list.
                        // Otherwise the first mine is the default until the user picks another.
                        certificateViewModel.selectedMine = it.first()
                        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actTrainingConductedAt).setText(certificateViewModel.selectedMine?.mineName.toString())

                        mineInfoAdapter?.selectedItem = certificateViewModel.selectedMine
                        mineInfoAdapter?.setItemClickListener(object :
                            CustomArrayAdapter.ItemClickListener<CTTeamTrainingConfig.MineInfo> {
                            override fun onItemClicked(item: CTTeamTrainingConfig.MineInfo) {
                                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actTrainingConductedAt).setText(item.mineName)
                                requireView().findViewById<CustomAutoCompleteTextView>(R.id.actTrainingConductedAt)
                                    .dismissDropDown()
                                mineInfoAdapter?.selectedItem = item
                                certificateViewModel.selectedMine = item
                            }
                        })

                        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actTrainingConductedAt).setAdapter(mineInfoAdapter)
                    }
                }
                // Reached after all three lookups, whether or not each of them returned data.
                certificateViewModel.isLoading.value = false
            }
        }


        // A picked from-date is accepted only when a full certificate is held, because the to-date
        // is derived from that certificate's preferences.
        requireView().findViewById<TextInputEditText>(R.id.tlValidFrom).setOnClickListener {
            AlertUtils.showDatePicker(requireContext(), object : AlertUtils.DatePickerListener {
                override fun onDatePicked(date: Date) {
                    if (certificateViewModel.selectedCertificate != null) {
                        certificateViewModel.validFrom.value = date.toFormat("yyyy-MM-dd")
                        // The copy keeps the picked day, since date itself is shifted below.
                        // Example: picking 2024-05-20 with defaultExpiry "5" stores 2024-05-20 as
                        // the from-date and 2029-05-20 as the to-date.
                        certificateViewModel.validFromDate = date.clone() as Date

                        if (certificateViewModel.selectedCertificate?.preferences == null || certificateViewModel.selectedCertificate?.preferences.isNullOrEmpty()) {
                            date.year = date.year + 1
                            certificateViewModel.validTo.value = date.toFormat("yyyy-MM-dd")
                        } else {
                            if (certificateViewModel.selectedCertificate?.preferences?.get("defaultExpiry") == "-1") {
                                val cl: Calendar = Calendar.getInstance()
                                cl.set(Calendar.YEAR,2099)
                                cl.set(Calendar.MONTH,11)
                                cl.set(Calendar.DAY_OF_MONTH,31)

                                val sdf = SimpleDateFormat("yyyy-MM-dd")
                                certificateViewModel.validTo.value = sdf.format(cl.time)
                            } else {
                                date.year = date.year.plus(certificateViewModel.selectedCertificate?.preferences?.get("defaultExpiry")!!.toInt())
                                certificateViewModel.validTo.value = date.toFormat("yyyy-MM-dd")
                            }
                        }
                    }else{
                        // Without a certificate, neither date changes and only this message is
                        // shown.
                        Toast.makeText(
                            context,
                            "Please select the certificate first",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }, convertStringToDate(certificateViewModel.validTo.value ?: "", "yyyy-MM-dd"), null)
        }
        // The to-date picker sets validTo and validToDate directly and does not require a
        // certificate.
        requireView().findViewById<TextInputEditText>(R.id.tlValidTo).setOnClickListener {
            AlertUtils.showDatePicker(requireContext(), object : AlertUtils.DatePickerListener {
                override fun onDatePicked(date: Date) {
                    certificateViewModel.validTo.value = date.toFormat("yyyy-MM-dd")
                    // Stores the picker's Date object itself. The initial load clones it before
                    // shifting, so that step leaves this object unchanged.
                    certificateViewModel.validToDate = date
                }
            }, null, convertStringToDate(certificateViewModel.validFrom.value ?: "", "yyyy-MM-dd"))
        }
    }
}
