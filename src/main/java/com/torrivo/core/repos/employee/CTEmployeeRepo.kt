/*
 * Answers employee queries for a team by forwarding each one, with its arguments in the same
 * order, to a CTEmployeeDataSource the repo builds itself, and returns that call's result. Most
 * methods deliver rows through a QueryCallback. getSupervisorUsersId is instead a suspend call
 * whose result comes back directly, so callers must invoke it from a coroutine.
 */
package com.torrivo.core.repos.employee

import com.torrivo.core.dataSources.definitions.local.EmployeeDataSource
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.dataSources.impl.local.employee.CTEmployeeDataSource
import com.torrivo.core.models.CTEmployee
import com.torrivo.core.models.CTEmployeeList
import com.torrivo.core.models.CTEmployeeWithCertificatesFhRE
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee

class CTEmployeeRepo : EmployeeDataSource {

    private val employeeDs: CTEmployeeDataSource = CTEmployeeDataSource()

    override fun getCertificatesByEmployee(
        teamId: String,
        callback: QueryCallback<EmpCertGroupByEmployee>
    ) = employeeDs.getCertificatesByEmployee(teamId, callback)

    override fun getAllEmployeeOfTeam(
        teamId: String,
        isSupervisor: Boolean,
        loginUserId: String,
        callback: QueryCallback<CTEmployeeList>
    ) = employeeDs.getAllEmployeeOfTeam(teamId, isSupervisor, loginUserId, callback)

    /**
     * Not declared by EmployeeDataSource, so callers that hold the repo only as that interface
     * cannot reach it and need a CTEmployeeRepo reference.
     */
    fun getCurrentEmployee(email: String, callback: QueryCallback<CTEmployeeList>) =
        employeeDs.getCurrentEmployee(email, callback)

    /**
     * searchString may be null. It, offsetIndex and readOnly are passed through untouched, so
     * their meaning is set entirely by the data source.
     */
    override fun getAllEmployeeOfTeamNew(
        teamId: String,
        isSupervisor: Boolean,
        loginUserId: String,
        searchString: String?,
        offsetIndex: Int,
        readOnly: Boolean,
        callback: QueryCallback<CTEmployeeWithCertificatesFhRE>
    ) =
        employeeDs.getAllEmployeeOfTeamNew(
            teamId,
            isSupervisor,
            loginUserId,
            searchString,
            offsetIndex,
            readOnly,
            callback
        )

    /**
     * Takes the same filters as getAllEmployeeOfTeamNew, minus the search string and offset, and
     * reports through the same callback type.
     */
    override fun getEmployeeCount(
        teamId: String,
        isSupervisor: Boolean,
        loginUserId: String,
        readOnly: Boolean,
        callback: QueryCallback<CTEmployeeWithCertificatesFhRE>
    ) = employeeDs.getEmployeeCount(teamId, isSupervisor, loginUserId, readOnly, callback)

    override fun getEmployeeDetails(employeeId: String, callback: QueryCallback<CTEmployee>) =
        employeeDs.getEmployeeDetails(employeeId, callback)

    override suspend fun getSupervisorUsersId(teamId: String, supervisorId: String) =
        employeeDs.getSupervisorUsersId(teamId, supervisorId)
}
