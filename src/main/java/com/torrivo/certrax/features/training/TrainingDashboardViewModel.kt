/*
 * Loads training records for the logged-in user's team and publishes them through LiveData for a
 * dashboard screen, together with counts of completed and active trainings. getAllTrainings reads
 * the user and then does its work in a coroutine on Dispatchers.Default. For the "APP_SUPERVISOR"
 * role that coroutine first resolves the employee id through getCurrentUser and caches the
 * supervisor's user ids. It then fetches the counts once and appends the next page of results. The
 * current list size serves as the offset, and statusFilter and searchText are read as query
 * parameters on each call, so repeated calls page forward. Results are posted rather than set
 * because they arrive off the main thread.
 */
package com.torrivo.certrax.features.training

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployeeList
import com.torrivo.core.models.CTTrainingList
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.employee.CTEmployeeRepo
import com.torrivo.core.repos.training.CTTrainingRepo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrainingDashboardViewModel(app: Application) : CTBaseViewModel(app) {

    val completedTrainingsCount = MutableLiveData<String>()
    val activeTrainingsCount = MutableLiveData<String>()
    val trainings = MutableLiveData<MutableList<CTTrainingList>>()
    /**
     * Filled on the first supervisor lookup and reused afterwards; for other roles it stays null
     * and is passed to the repo as null.
     */
    private var superVisorUserIds: List<String>? = null
    val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Read on every fetch, so changing it affects only pages loaded afterwards.
     */
    val statusFilter: MutableList<String> = mutableListOf("INPROGRESS")
    val searchText: MutableLiveData<String> = MutableLiveData<String>().apply { postValue("") }
    private val trainingRepo = CTTrainingRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val employeeRepo = CTEmployeeRepo()

    init {
        isLoading.value = true
    }

    fun getAllTrainings() {
        // The offset is the number of items already loaded, so with 20 loaded the next query
        // starts at 20; a null list starts at 0.
        val offsetIndex = this.trainings.value?.size ?: 0
        val currentUser = loginRepo.getUserDetails()
        // The loading flag is raised only for the first page, while the list is still null; later
        // pages load without it.
        this.isLoading.value = trainings.value == null
        // With no user or no team id nothing is launched, and isLoading keeps the value set just
        // above.
        currentUser?.let {
            it.team?.id?.let { teamId ->
                viewModelScope.launch(Dispatchers.Default) {
                    // The lookup runs again on any later call if it previously produced an empty
                    // list.
                    if (currentUser.role == "APP_SUPERVISOR" && superVisorUserIds.isNullOrEmpty()) {
                        val employeeId = getCurrentUser()
                        // Without an employee id the load stops here with loading cleared and no
                        // trainings fetched.
                        if (employeeId == null) {
                            isLoading.postValue(false)
                            return@launch
                        }
                        superVisorUserIds = employeeRepo.getSupervisorUsersId(teamId, employeeId)
                    }
                    // Counts are queried only while no count has been published yet.
                    if (completedTrainingsCount.value == null){
                        val allTrainings = trainingRepo.getAllTrainingsOfUsersCount(teamId, superVisorUserIds)
                        allTrainings?.let {
                            // Only status "END" counts as completed and every other status as
                            // active; for example, 5 records with 2 ended publish "2" and "3".
                            val (completedTrainingsCount, activeTrainingsCount) = it.partition { training ->
                                training.status == "END"
                            }
                            this@TrainingDashboardViewModel.completedTrainingsCount.postValue(completedTrainingsCount.size.toString())
                            this@TrainingDashboardViewModel.activeTrainingsCount.postValue(activeTrainingsCount.size.toString())
                        }
                    }
                    val list = trainingRepo.getAllTrainingsOfUsers(
                        teamId,
                        superVisorUserIds,
                        statusFilter,
                        searchText.value,
                        offsetIndex
                    )
                    // Loading is cleared even when the repo returns null and no page is added.
                    isLoading.postValue(false)
                    list?.let {
                        // The new page is appended to the existing list, so trainings accumulates
                        // every page loaded so far.
                        val newList = (this@TrainingDashboardViewModel.trainings.value ?: mutableListOf())
                        newList.addAll(it)
                        this@TrainingDashboardViewModel.trainings.postValue(newList)
                    }
                }

            }
        }

    }

    /**
     * Wraps the callback-based employee lookup as a suspend call that resumes with the first
     * match's _id, or null on failure or an empty result.
     */
    private suspend fun getCurrentUser(): String? = suspendCoroutine {
        employeeRepo.getCurrentEmployee(loginRepo.getUserDetails()?.email!!,
            object : QueryCallback<CTEmployeeList> {
                override fun onFailure() {
                    it.resume(null)
                }

                override fun onSuccess(items: List<CTEmployeeList>) {
                    it.resume(items.firstOrNull()?._id)
                }
            })
    }
}
