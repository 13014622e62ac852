/*
 * Lets the user pick trainees from a searchable employee list and hands the picks back through a
 * view model that the startTraining navigation graph shares. Employees reach the adapter from the
 * view model's employeeList, through the observer and through each search keystroke. The adapter
 * holds the selection. It is restored from saved state on recreation and written to
 * selectedEmployees when the add button is tapped. A classroom type passed in the arguments
 * replaces the shared value before the adapter receives it.
 */
package com.torrivo.certrax.features.training.newTraining.chooseTrainee

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.showBackButton

class ChooseTraineeFragment : CTBaseFragment() {

    // Shared View model
    private val sharedViewModel : SharedTrainingViewModel by navGraphViewModels(R.id.startTraining) {
        CTViewModelFactory {
            SharedTrainingViewModel(requireActivity().application)
        }
    }

    // Employee list adapter
    private val adapter = ChooseTraineeAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.choose_trainee_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showBackButton()
        setActionBarTitle("")

        // After recreation this restores the picks saved in onSaveInstanceState; a first start
        // begins with an empty selection.
        adapter.setSelectedItems(savedInstanceState?.getParcelableArrayList(BUN_SELECTED_TRAINEES) ?: arrayListOf())
        // The argument overwrites the shared value before the next line reads it. Without an
        // argument, the current shared value is used, which is "MULTI" from the view model's init
        // unless another screen changed it.
        arguments?.getString(BUN_CLASS_ROOM_TYPE)?.let { sharedViewModel.classRoomType.value = it }
        sharedViewModel.classRoomType.value?.let { adapter.setClassRoomType(it) }

        requireView().findViewById<RecyclerView>(R.id.rvEmployees).adapter = adapter

        requireView().findViewById<MaterialButton>(R.id.btnAddTrainees).run {
            this.setOnClickListener {
                // The selection is stored before navigating up, so the previous screen in the
                // graph can read selectedEmployees once it resumes.
                sharedViewModel.selectedEmployees.value = adapter.getSelectedItems()
                findNavController().navigateUp()
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.etSearch).run {
            this.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                // Runs on every keystroke and matches a case-insensitive substring of the name, so
                // "an" keeps both "Dana" and "ANNA". Employees with a null name are dropped, and
                // an empty query shows everyone. If employeeList has no value yet, the list is
                // left as it is.
                override fun onTextChanged(str: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    sharedViewModel.employeeList.value?.run {
                        if(str.isNullOrEmpty()){
                            adapter.submitList(this.map { it.getDefinition() })
                        }else{
                            val filterList = this.filter { it.name?.contains(str.toString(), true) ?: false }
                            adapter.submitList(filterList.map {
                                it.getDefinition()
                            })
                        }
                    }
                }

                override fun afterTextChanged(p0: Editable?) {

                }
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // putParcelableArrayList needs an ArrayList, so the adapter's list is copied into one.
        outState.putParcelableArrayList(BUN_SELECTED_TRAINEES, adapter.getSelectedItems().toCollection(ArrayList()))
        super.onSaveInstanceState(outState)
    }

    override fun getViewModel(): CTBaseViewModel {
        return sharedViewModel
    }

    override fun setupObservers() {
        // Each new value replaces the shown list with every employee, whatever text is in the
        // search field.
        sharedViewModel.employeeList.observe(this){
            adapter.submitList(it.map { it.getDefinition() })
        }
    }

    override fun syncCompleted() {

    }

    companion object {
        private const val BUN_CLASS_ROOM_TYPE = "bunClassType"
        private const val BUN_SELECTED_TRAINEES = "bunSelectedTrainee"
    }
}
