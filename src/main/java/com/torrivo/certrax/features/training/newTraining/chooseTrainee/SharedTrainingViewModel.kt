/*
 * Holds state shared across the training setup screens: the team's employees, the chosen trainees,
 * the template, the classroom type and a loading flag. Construction sets the classroom type to
 * "MULTI" and starts loading employees at once. For a supervisor, the loader first looks up the
 * user's own employee record by email to get an id. Both paths then query the team's employees and
 * publish them to employeeList. Results arrive through callbacks, and a failure leaves the
 * LiveData unchanged.
 */
package com.torrivo.certrax.features.training.newTraining.chooseTrainee

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployeeList
import com.torrivo.core.models.CTTrainingTemplateList
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.employee.CTEmployeeRepo

class SharedTrainingViewModel(
    app : Application
) : CTBaseViewModel(app) {

    private val employeeRepo = CTEmployeeRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)

    // Options for Trainee selection
    val employeeList = MutableLiveData<List<CTEmployeeList>>()
    val selectedEmployees = MutableLiveData<List<CTEmployeeDefinition>>()
    var selectedTemplate: CTTrainingTemplateList? = null
    val classRoomType = MutableLiveData<String>()

    val isLoading = MutableLiveData<Boolean>()

    init {
        // Default training type of multi person
        classRoomType.value = "MULTI"

        getAllEmployeesInTeam()
    }

    /**
     * Nothing is loaded if the user details or role are null, or if a supervisor has no email. A
     * supervisor's id comes from the first match; an empty result or a null _id leaves
     * loggedInUserId at its initial value.
     */
    fun getAllEmployeesInTeam() {
        var isSupervisor = false
        var loggedInUserId = ""
        loginRepo.getUserDetails()?.role?.run {
            if (this == "APP_SUPERVISOR") {
                isSupervisor = true

                loginRepo.getUserDetails()?.email?.run {
                    employeeRepo.getCurrentEmployee(this, object : QueryCallback<CTEmployeeList> {
                        override fun onSuccess(items: List<CTEmployeeList>) {
                            super.onSuccess(items)

                            if (items.isNotEmpty()) {
                                items[0]._id?.run {
                                    loggedInUserId = this
                                }
                            }

                            // This is called inside the callback so that the id is set before the
                            // team query uses it.
                            getEmployeeData(isSupervisor, loggedInUserId)
                        }

                        override fun onFailure() {

                        }

                    })
                }
            } else {
                getEmployeeData(isSupervisor, loggedInUserId)
            }
        }

    }

    private fun getEmployeeData(isSupervisor: Boolean, loggedInUserId: String) {
        // Without a team id no query runs, and employeeList keeps its earlier value or stays
        // unset.
        loginRepo.getUserDetails()?.team?.id?.run {
            employeeRepo.getAllEmployeeOfTeam(this, isSupervisor, loggedInUserId, object : QueryCallback<CTEmployeeList> {
                override fun onSuccess(items: List<CTEmployeeList>) {
                    // setValue must run on the main thread, so this relies on the repository
                    // calling back there.
                    employeeList.value = items
                }

                override fun onFailure() {

                }

            })
        }
    }

}
