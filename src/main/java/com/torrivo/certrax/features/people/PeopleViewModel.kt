/*
 * Builds the people list from two repository queries keyed by the logged-in user's team id:
 * certificate groups per employee, and team employees with their certificates. Results come back
 * through QueryCallback and are written into LiveData (employeeList, empCount) for observers.
 * certsByEmp is shared between the two paths: when a group for an employee already exists it is
 * reused and updated in place, otherwise a new group is built. For the APP_SUPERVISOR role, the
 * user's own employee id is first looked up by email and then passed to the count and page
 * queries.
 */
package com.torrivo.certrax.features.people

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.getFirstItemIf
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployee
import com.torrivo.core.models.CTEmployeeList
import com.torrivo.core.models.CTEmployeeWithCertificatesFhRE
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.employee.CTEmployeeRepo

class PeopleViewModel(app: Application) : CTBaseViewModel(app) {

    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val employeeRepo = CTEmployeeRepo()
    /**
     * Rows shown to the user, one group per employee; getCertificatesByName appends to the current
     * value while getData replaces it.
     */
    val employeeList = MutableLiveData<List<EmpCertGroupByEmployee>>()
    private var employees: List<CTEmployee>? = null
    /**
     * Lookup source for existing groups by employee id; null until the certificate query succeeds.
     */
    private var certsByEmp: List<EmpCertGroupByEmployee>? = null

    /**
     * Latest result of the page query; cleared and refilled on every success.
     */
    private var employeesNew = mutableListOf<CTEmployeeWithCertificatesFhRE>()

    private var empCount = MutableLiveData<String>()
    /**
     * Read each time getData issues its query and passed as the search filter; null when never
     * set.
     */
    private val searchText = MutableLiveData<String>()
    private val isLoading = MutableLiveData<Boolean>()

    fun getCertsByEmp(): List<EmpCertGroupByEmployee>? {
        return certsByEmp
    }

    fun setCertsByEmp(certsByEmp: List<EmpCertGroupByEmployee>?) {
        this.certsByEmp = certsByEmp
    }

    fun getEmployees(): List<CTEmployee>? {
        return employees
    }

    fun setEmployees(employees: List<CTEmployee>?) {
        this.employees = employees
    }

    fun getEmployeesNew(): MutableList<CTEmployeeWithCertificatesFhRE> {
        return employeesNew
    }

    fun setEmployeesNew(employeesNew: MutableList<CTEmployeeWithCertificatesFhRE>) {
        this.employeesNew = employeesNew
    }

    fun getEmpCount(): MutableLiveData<String> {
        return empCount
    }

    fun setEmpCount(empCount: MutableLiveData<String>) {
        this.empCount = empCount
    }

    fun getSearchText(): MutableLiveData<String> {
        return searchText
    }

    fun isLoading(): MutableLiveData<Boolean> {
        return isLoading
    }

    /**
     * Does nothing unless the user details carry a team id; on success it stores the groups first,
     * so the lookup below sees this result.
     */
    fun getCertificatesByName() {
        loginRepo.getUserDetails()?.team?.id?.let {
            employeeRepo.getCertificatesByEmployee(it, object : QueryCallback<EmpCertGroupByEmployee> {
                override fun onSuccess(items: List<EmpCertGroupByEmployee>) {
                    setCertsByEmp(items)
                    // Skipped while employees is null; within this class only setEmployees assigns
                    // it.
                    employees?.let { EmpCert ->
                        val list = employeeList.value as MutableList<EmpCertGroupByEmployee>? ?: mutableListOf()
                        val data = EmpCert.map { comp ->
                            val existItem = certsByEmp?.getFirstItemIf { it.employeeId == comp._id }
                            (existItem?.run {
                                // Updating the found group in place also changes the same object
                                // inside certsByEmp.
                                this.employeeName = comp.name
                                this.employeeRole = comp.jobRole
                                this
                            } ?: EmpCertGroupByEmployee().run {
                                this.employeeId = comp._id
                                this.employeeName = comp.name
                                this.employeeRole = comp.jobRole
                                this
                            })
                        }
                        list.addAll(data)
                        employeeList.value = list
                    }
                }

                override fun onFailure() {
                }
            })
        }
    }

    /**
     * isFetchingCount chooses between the count query and the page query; a null role skips both,
     * since everything runs inside the role let.
     */
    fun getAllEmployeesNew(isFetchingCount: Boolean) {
        Log.d("getAllEmployeesNew", "role: ${loginRepo.getUserDetails()?.role}")
        // String?.equals returns false for a null role, so isReadOnly is false when there are no
        // user details.
        val isReadOnly = loginRepo.getUserDetails()?.role.equals("READ_ONLY")
        var isSupervisor = false
        // Stays empty for non-supervisors; only the supervisor path fills it with the looked-up
        // id.
        var userId = ""
        loginRepo.getUserDetails()?.role?.let {
            if (it == "APP_SUPERVISOR") {
                isSupervisor = true
                // Supervisors need their own employee id before the team can be queried
                loginRepo.getUserDetails()?.email?.let { email ->
                    employeeRepo.getCurrentEmployee(email, object : QueryCallback<CTEmployeeList> {
                        override fun onSuccess(items: List<CTEmployeeList>) {
                            super.onSuccess(items)
                            // Only the first match is used; an empty result or a null id means no
                            // query is started.
                            if (items.isNotEmpty()) {
                                val currentUii = items[0]._id
                                if (currentUii != null) {
                                    userId = currentUii
                                    if (isFetchingCount) getEmployeeCount(isSupervisor, isReadOnly, userId)
                                    else {
                                        // The offset is the number of rows already published, so
                                        // with 20 rows shown the page query starts at 20.
                                        val listData = employeeList.value as MutableList<EmpCertGroupByEmployee>?
                                        getData(isSupervisor, isReadOnly, userId, listData?.size ?: 0)
                                    }
                                }
                            }
                        }

                        override fun onFailure() {
                        }
                    })
                }
            } else {
                if (isFetchingCount) getEmployeeCount(isSupervisor, isReadOnly, userId)
                else {
                    val listData = employeeList.value as MutableList<EmpCertGroupByEmployee>?
                    getData(isSupervisor, isReadOnly, userId, listData?.size ?: 0)
                }
            }
        }
    }


    /**
     * Each success rebuilds every row from the full result, so the published list matches the
     * latest query result rather than growing.
     */
    fun getData(isSupervisor: Boolean, isReadOnly: Boolean, loggedInUserId: String, offsetIndex: Int) {
        Log.d("getEmployeeOffset", "offsetIndex $offsetIndex")

        loginRepo.getUserDetails()?.team?.id?.let {
            employeeRepo.getAllEmployeeOfTeamNew(it, isSupervisor, loggedInUserId, searchText.value, offsetIndex, isReadOnly, object : QueryCallback<CTEmployeeWithCertificatesFhRE> {
                override fun onSuccess(items: List<CTEmployeeWithCertificatesFhRE>) {
                    Log.d("getAllEmployeesNew", "" + items.size)
                    // The live query gives the whole list each time, so the rows are rebuilt from
                    // it.
                    employeesNew.clear()
                    employeesNew.addAll(items)

                    // Rows are published even if the certificate query has not returned yet; each
                    // employee then gets a new group.
                    (certsByEmp ?: emptyList()).let { EmpCert ->
                        val list = mutableListOf<EmpCertGroupByEmployee>()
                        // distinct() compares elements with equals, so an element repeated in the
                        // result gives a single row.
                        val data = employeesNew.distinct().map { comp ->
                            val existItem = certsByEmp?.getFirstItemIf { it.employeeId == comp.employee?.id }
                            (existItem?.run {
                                // Missing name parts become empty strings; firstName "Ana" with a
                                // null lastName gives "Ana " with a trailing space.
                                this.employeeName = (comp.employee?.firstName ?: "") + " " + (comp.employee?.lastName ?: "")
                                this.employeeRole = comp.employee?.jobRole
                                // The count comes from this result's certificate list and
                                // overwrites any count the reused group held.
                                this.count = comp.certificates.size
                                this
                            } ?: EmpCertGroupByEmployee().run {
                                this.employeeId = comp.employee?.id
                                this.employeeName = (comp.employee?.firstName ?: "") + " " + (comp.employee?.lastName ?: "")
                                this.employeeRole = comp.employee?.jobRole
                                this.count = comp.certificates.size
                                this
                            })
                        }
                        list.addAll(data)
                        employeeList.value = list
                    }
                }

                override fun onFailure() {
                    Log.d("getAllEmployeesNew", "Failed")
                }
            })
        }
    }

    /**
     * Only the size of the returned list is used, not its elements.
     */
    fun getEmployeeCount(isSupervisor: Boolean, isReadOnly: Boolean, loggedInUserId: String) {
        loginRepo.getUserDetails()?.team?.id?.let {
            employeeRepo.getEmployeeCount(it, isSupervisor, loggedInUserId, isReadOnly, object : QueryCallback<CTEmployeeWithCertificatesFhRE> {
                override fun onSuccess(items: List<CTEmployeeWithCertificatesFhRE>) {
                    Log.d("getEmployeeCount", "" + items.size)
                    // Stored as text; a result of 12 items publishes "12".
                    empCount.value = "" + items.size
                }

                override fun onFailure() {
                }
            })
        }
    }

    /**
     * Replaces employeesNew with a new empty list, then starts the certificate query, the count
     * query and the page query in that order.
     */
    fun init() {
        isLoading.value = true
        employeesNew = mutableListOf()
        getCertificatesByName()
        getAllEmployeesNew(true)
        // The page query's offset is read from rows already published when the call is made, which
        // may include rows appended by getCertificatesByName.
        getAllEmployeesNew(false)
        isLoading.value = false
    }

    fun getAllEmployees() {
    }
}
