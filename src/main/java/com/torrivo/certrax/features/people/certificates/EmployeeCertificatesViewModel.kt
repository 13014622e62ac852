/*
 * Loads one employee's record and certificate list through repository callbacks and exposes the
 * results as LiveData for the certificates screen. Both depend on the logged-in user held by
 * loginRepo: its role sets showAddCertificate once at construction, and its team id scopes the
 * certificate query. Failures and an empty employee result surface as the same error string, which
 * the fragment shows and uses to stop loading. employeeDetails is a plain field, not LiveData,
 * filled when the employee load succeeds.
 */
package com.torrivo.certrax.features.people.certificates

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.common.SingleEventMutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployee
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.employee.CTEmployeeRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo

class EmployeeCertificatesViewModel(app: Application) : CTBaseViewModel(app) {

    /**
     * Built from the first employee result and null until then; the fragment reads it directly
     * when the add button is tapped.
     */
    var employeeDetails: CTEmployeeDefinition? = null
    val employeeCertificates = MutableLiveData<List<CTEmployeeCertificate>>()
    val employeeName = MutableLiveData<String>()
    val employeeRole = MutableLiveData<String>()
    val certificateCount = MutableLiveData<Int>()
    val showAddCertificate = MutableLiveData<Boolean>()
    /**
     * Carries the full employee record whose qrCode the fragment decodes.
     */
    val employee = SingleEventMutableLiveData<CTEmployee>()

    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val empCertRepo = CTEmpCertificateRepo()
    private val employeeRepo = CTEmployeeRepo()

    val error = MutableLiveData<String>()
    val isLoading = MutableLiveData<Boolean>()

    init {
        // Set to true only when the user's role is exactly "READ_ONLY"; a null user or role, or
        // any other role, leaves the value unset.
        if (loginRepo.getUserDetails()?.role.equals("READ_ONLY")) {
            showAddCertificate.value = true
        }
    }

    fun getCertificatesOfEmployee(employeeId: String) {
        // Without a team id for the logged-in user, no query is made and no LiveData changes.
        loginRepo.getUserDetails()?.team?.id?.let {
            empCertRepo.getCertificatesOfEmployee(it,
                employeeId,
                object : QueryCallback<CTEmployeeCertificate> {
                    override fun onSuccess(items: List<CTEmployeeCertificate>) {
                        // Both branches store items.size. For example, three certificates give 3
                        // and an empty list gives 0.
                        if (items.size > 0) {
                            certificateCount.value = items.size
                        } else {
                            certificateCount.value = 0
                        }
                        // setValue here requires the callback on the main thread, while onFailure
                        // uses postValue, which works from any thread.
                        employeeCertificates.value = items
                    }

                    override fun onFailure() {
                        error.postValue("Something went wrong")
                    }

                })
        }
    }

    fun getEmployeeDetails(employeeId: String) {
        employeeRepo.getEmployeeDetails(employeeId, object : QueryCallback<CTEmployee> {
            override fun onSuccess(items: List<CTEmployee>) {
                // An empty result is reported as an error, and nothing else is updated.
                if (items.isEmpty()) {
                    error.value = "Something went wrong"
                    return
                }
                // postValue delivers the record later on the main thread, whereas the name and
                // role below are set immediately.
                employee.postValue(items[0])
                // Only id, name and team id are copied; this is the object passed on when adding a
                // certificate.
                employeeDetails = CTEmployeeDefinition().apply {
                    id = items[0]._id
                    name = items[0].name
                    teamId = items[0].teamDetails?.id
                }
                employeeName.value = employeeDetails?.name
                employeeRole.value = items[0].jobRole
            }

            override fun onFailure() {
                error.postValue("Something went wrong")
            }

        })

    }


}
