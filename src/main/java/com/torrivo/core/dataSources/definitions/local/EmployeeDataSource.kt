package com.torrivo.core.dataSources.definitions.local

import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployee
import com.torrivo.core.models.CTEmployeeList
import com.torrivo.core.models.CTEmployeeWithCertificatesFhRE
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee

/**
 * Methods not overridden throw NoDefintionFoundException instead of invoking the callback.
 */
interface EmployeeDataSource {

    /**
     * To get all employees of the team
     * @param teamId: team id against which the data is to be fetched.
     * @param callback: query callback to give the result back
     */
    fun getAllEmployeeOfTeam(teamId: String, isSupervisor: Boolean, loginUserId: String, callback: QueryCallback<CTEmployeeList>) {
        throw NoDefintionFoundException()
    }

    /**
     * searchString may be null, and offsetIndex and readOnly are passed through to the
     * implementation.
     */
    fun getAllEmployeeOfTeamNew(teamId: String, isSupervisor: Boolean, loginUserId: String, searchString: String?, offsetIndex: Int, readOnly: Boolean, callback: QueryCallback<CTEmployeeWithCertificatesFhRE>) {
        throw NoDefintionFoundException()
    }

    /**
     * The count is delivered through the same callback type as getAllEmployeeOfTeamNew, not as a
     * plain number.
     */
    fun getEmployeeCount(teamId: String, isSupervisor: Boolean, loginUserId: String, readOnly: Boolean, callback: QueryCallback<CTEmployeeWithCertificatesFhRE>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get all employees details
     * @param employeeId: employee id against which the data is to be fetched.
     * @param callback: query callback to give the result back
     */
    fun getEmployeeDetails(employeeId: String, callback: QueryCallback<CTEmployee>) {
        throw NoDefintionFoundException()
    }

    /**
     * A suspend function that returns its result directly instead of through a callback, null on
     * error; the default throws inside the coroutine.
     */
    suspend fun getSupervisorUsersId(teamId: String, supervisorId: String): List<String>? {
        throw NoDefintionFoundException()
    }

    /**
     * To get all employee certificates grouped by employee id
     * @param teamId: team id against which the data is to be fetched.
     * @param callback: query callback to give the result back
     */
    fun getCertificatesByEmployee(teamId: String, callback: QueryCallback<EmpCertGroupByEmployee>) {
        throw NoDefintionFoundException()
    }

}
