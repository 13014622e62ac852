/*
 * Reads employee-related documents from the local Couchbase Lite database and hands the results to
 * callers, mostly through QueryCallback and once as a suspending return value. Each method builds
 * a query against the shared cbHelper. Most use DeQuery's fluent where/and builder, filtered by
 * document "type" and team id, while the certificate count uses a raw QueryBuilder. The
 * isSupervisor and readOnly flags narrow results to what the logged-in user may see, reading that
 * user through CTLoginRepo. In every callback method, query errors are reduced to a bare
 * onFailure, and the error code and message are dropped.
 */
package com.torrivo.core.dataSources.impl.local.employee

import com.couchbase.lite.DataSource
import com.couchbase.lite.Expression
import com.couchbase.lite.Function
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.dataSources.definitions.local.EmployeeDataSource
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployee
import com.torrivo.core.models.CTEmployeeList
import com.torrivo.core.models.CTEmployeeWithCertificatesFhRE
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.data_engine.sources.databases.DbQuery
import com.torrivo.data_engine.sources.databases.couchbase.CbHelper
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Keeps no state besides the database helper, so every query in an instance runs against the same
 * database.
 */
class CTEmployeeDataSource : EmployeeDataSource {
    /**
     * Read once when the instance is built, so a later change to ReplicationManager.cbHelper does
     * not reach an existing instance.
     */
    private val cbHelper: CbHelper = ReplicationManager.cbHelper;


    override fun getCertificatesByEmployee(
        teamId: String,
        callback: QueryCallback<EmpCertGroupByEmployee>
    ) {
        // Needs COUNT and GROUP BY, so this uses a hand-built QueryBuilder; each row holds an
        // employee id and "count". For example, three active, undeleted certificates of one team
        // employee give one row with count 3.
        DeQuery.from<EmpCertGroupByEmployee>(cbHelper).runCustomQuery({
            // Counts the team's active certificates, grouped by employee id.
            QueryBuilder.select(
                SelectResult.property("employee._id"),
                SelectResult.expression(Function.count(Expression.string("*"))).`as`("count")
            )
                .from(DataSource.database(cbHelper.db))
                .where(
                    Expression.property("type")
                        .equalTo(Expression.value("_fh_employee_certificate"))
                        .and(
                            Expression.property("team._id").equalTo(Expression.value(teamId))
                                .and(
                                    Expression.property("status")
                                        .equalTo(Expression.value("ACTIVE"))
                                        .and(
                                            Expression.property("isDeleted")
                                                .equalTo(Expression.booleanValue(false))))
                        )
                ).groupBy(Expression.property("employee._id"))
        }, false, EmpCertGroupByEmployee::class.java, DbQuery.SELECT.PROPERTIES,
            object : DeQuery.CbQueryCallback<EmpCertGroupByEmployee> {
                override fun onResponse(responseList: List<EmpCertGroupByEmployee>) {
                    callback.onSuccess(responseList)
                }

                // Only the fact of failure reaches the caller; errorCode and errorMessage are
                // discarded here and in every other error callback.
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

            })
    }

    override fun getAllEmployeeOfTeam(
        teamId: String, isSupervisor: Boolean, loginUserId: String,
        callback: QueryCallback<CTEmployeeList>
    ) {
        // Every employee document of the team matches unless the supervisor condition below
        // narrows it.
        var query = DeQuery.from<CTEmployeeList>(cbHelper)
            .where("type", DbQuery.WHERE.EQUALS, "_fh_employee")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
        // A supervisor sees only employees whose reportingTo id equals loginUserId; anyone else
        // gets the whole team.
        if (isSupervisor) {
            query = query.and("reportingTo._id", DbQuery.WHERE.EQUALS, loginUserId)
        }
        query.run(CTEmployeeList::class.java,
            object : DeQuery.CbQueryCallback<CTEmployeeList> {

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTEmployeeList>) {
                    callback.onSuccess(responseList)
                }
            }
        )

    }

    // Looks up the id of the employee with the given email.
    fun getCurrentEmployee(
        email: String,
        callback: QueryCallback<CTEmployeeList>
    ) {
        // limit(1, 0) keeps at most one match, so if several employee documents share the email,
        // only one id is returned; whatever list DeQuery produces is passed on unchanged.
        DeQuery.from<CTEmployeeList>(cbHelper)
            .select("_id")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_employee")
            .and("email", DbQuery.WHERE.EQUALS, email)
            .limit(1, 0)
            .run(CTEmployeeList::class.java,
                object : DeQuery.CbQueryCallback<CTEmployeeList> {

                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }

                    override fun onResponse(responseList: List<CTEmployeeList>) {
                        callback.onSuccess(responseList)
                    }
                }
            )
    }


    override fun getAllEmployeeOfTeamNew(
        teamId: String, isSupervisor: Boolean, loginUserId: String,
        searchString: String?,
        offsetIndex: Int,
        readOnly: Boolean,
        callback: QueryCallback<CTEmployeeWithCertificatesFhRE>,
    ) {
        // Used only to read the logged-in user; getUserDetails is called again at each use rather
        // than stored once.
        val repo = CTLoginRepo(ConfigProvider.configuration);
        // Matches report-employee documents of the team that are not deleted and whose employee is
        // ACTIVE.
        var query1 = DeQuery.from<CTEmployeeWithCertificatesFhRE>(cbHelper)
            .select("_id", "certificates", "employee")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_report_employee")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("employee.status", DbQuery.WHERE.EQUALS, "ACTIVE")

        // Besides the own-reports condition, adds an or-condition on the logged-in user's email,
        // so a record with the supervisor's own email can also match.
        if (isSupervisor) {
            query1 = query1.and("employee.reportingTo._id", DbQuery.WHERE.EQUALS, loginUserId)
            query1 = query1.or("employee.email", DbQuery.WHERE.EQUALS, repo.getUserDetails()?.email)
        }

        // Read-only access is narrowed to one employee: by email for any account other than
        // "sg_qruser_readonly", which is matched by user id instead. If getUserDetails() is null,
        // equals yields false, so the email branch runs with a null value.
        if (readOnly) {
            if (!repo.getUserDetails()?.email.equals("sg_qruser_readonly")) {
                query1 = query1.and("employee.email", DbQuery.WHERE.EQUALS, repo.getUserDetails()?.email ?: null)
            } else {
                query1 = query1.and("employee._id", DbQuery.WHERE.EQUALS, repo.getUserDetails()?.userId ?: null)
            }
        }
        // Search applies only to non-null, non-empty text and matches first names through
        // full-text search.
        if (!searchString.isNullOrEmpty()) {
            query1.and("employee.firstName", DbQuery.WHERE.FULL_TEXT_SEARCH,
                searchString)
        }
        // The list is sorted by first name in ascending order.
        query1.orderBy("employee.firstName", DbQuery.ORDER.ASC)

        query1.runAsLiveQuery(CTEmployeeWithCertificatesFhRE::class.java,
            object : DeQuery.CbQueryCallback<CTEmployeeWithCertificatesFhRE> {

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                override fun onResponse(responseList: List<CTEmployeeWithCertificatesFhRE>) {
                    // An empty result is reported through onFailure, so callers cannot tell "no
                    // employees" apart from a query error.
                    if (responseList.isNullOrEmpty().not())
                        callback.onSuccess(responseList)
                    else callback.onFailure()
                }
            })
    }

    /**
     * Uses the same base and read-only filters as getAllEmployeeOfTeamNew, but has no search,
     * ordering or own-email or-condition, and selects only _id and employee.
     */
    override fun getEmployeeCount(
        teamId: String, isSupervisor: Boolean,
        loginUserId: String, readOnly: Boolean,
        callback: QueryCallback<CTEmployeeWithCertificatesFhRE>
    ) {
        val repo = CTLoginRepo(ConfigProvider.configuration);
        var query = DeQuery.from<CTEmployeeWithCertificatesFhRE>(cbHelper)
            .select("_id", "employee")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_report_employee")
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("employee.status", DbQuery.WHERE.EQUALS, "ACTIVE")

        if (isSupervisor) {
            query = query.and("employee.reportingTo._id", DbQuery.WHERE.EQUALS, loginUserId)
        }
        if (readOnly) {
            if (!repo.getUserDetails()?.email.equals("sg_qruser_readonly")) {
                query = query.and("employee.email", DbQuery.WHERE.EQUALS, repo.getUserDetails()?.email ?: null)
            } else {
                query = query.and("employee._id", DbQuery.WHERE.EQUALS, repo.getUserDetails()?.userId ?: null)
            }
        }
        query.runAsLiveQuery(CTEmployeeWithCertificatesFhRE::class.java,
            object : DeQuery.CbQueryCallback<CTEmployeeWithCertificatesFhRE> {

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }

                // Unlike the list method, an empty result reaches the caller through onSuccess.
                override fun onResponse(responseList: List<CTEmployeeWithCertificatesFhRE>) {
                    callback.onSuccess(responseList)
                }
            })
    }

    override fun getEmployeeDetails(
        employeeId: String, callback: QueryCallback<CTEmployee>
    ) {
        // Filters by type and _id with no limit, so the match arrives as a list.
        DeQuery.from<CTEmployee>(cbHelper).where("type", DbQuery.WHERE.EQUALS, "_fh_employee")
            .and("_id", DbQuery.WHERE.EQUALS, employeeId)
            .run(CTEmployee::class.java,
                object : DeQuery.CbQueryCallback<CTEmployee> {

                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }

                    override fun onResponse(responseList: List<CTEmployee>) {
                        callback.onSuccess(responseList)
                    }
                }
            )
    }

    /**
     * Turns the callback API into a coroutine: the caller stays suspended until onError or
     * onResponse resumes the continuation.
     */
    override suspend fun getSupervisorUsersId(teamId: String, supervisorId: String): List<String>? {
        return suspendCoroutine { continuation ->
            val query = DeQuery.from<CTEmployee>(cbHelper)
                .select("_id", "reportingTo")
                .where("type", DbQuery.WHERE.EQUALS, "_fh_employee")
                .and("team._id", DbQuery.WHERE.EQUALS, teamId)
                .and("isDeleted", DbQuery.WHERE.EQUALS, false)
                .and("reportingTo", DbQuery.WHERE.NOT_EQUALS, null)
                .and("status", DbQuery.WHERE.EQUALS, "ACTIVE")

          // With an empty supervisorId, every active, undeleted team employee that has a
          // reportingTo value is returned. Otherwise, reportingTo must also match supervisorId by
          // full-text search.
          if(supervisorId.isNotEmpty()){
            query.and("reportingTo", DbQuery.WHERE.FULL_TEXT_SEARCH,
                supervisorId)
          }
            query.run(CTEmployee::class.java,
                object : DeQuery.CbQueryCallback<CTEmployee> {

                    override fun onError(errorCode: Int, errorMessage: String) {
                        // Failure resumes with null instead of throwing, so null signals an error
                        // while no matches gives a list.
                        continuation.resume(null)
                    }

                    override fun onResponse(responseList: List<CTEmployee>) {
                        // Only each employee's _id is kept; for example, two matching employees
                        // become a list of their two ids.
                        val userIdList=(responseList as List<CTEmployee>).map { t->t._id!!}

                        continuation.resume(userIdList)
                    }
                }
            )
        }
    }

}
