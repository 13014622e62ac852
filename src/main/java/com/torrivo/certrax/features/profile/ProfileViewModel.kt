/*
 * Gives the profile screen the stored user's name, team name and avatar initials as LiveData, all
 * read from the login repository. The values are filled in at construction and again whenever
 * fetchUserDetails is called. The remaining methods pass login state, team selection and the team
 * count straight through to the repository.
 */
package com.torrivo.certrax.features.profile

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.models.common.CTUserDetails
import com.torrivo.core.repos.api.CTLoginRepo

class ProfileViewModel(app: Application) : CTBaseViewModel(app) {

    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)

    val name = MutableLiveData<String?>()
    val team = MutableLiveData<String?>()
    val drawableText = MutableLiveData<String?>()
    init {
        // The result of this call is discarded; the fields are filled by fetchUserDetails.
        getUserDetails()
        fetchUserDetails()
    }

    fun isLoggedIn(): Boolean {
        return loginRepo.isLoggedIn()
    }
    fun isTeamSelect(): Boolean {
        return loginRepo.isTeamSelect()
    }

    fun getUserDetails(): CTUserDetails? {
        return loginRepo.getUserDetails()
    }

    fun getTeamCount():Int{
        return loginRepo.getUserDetails()!!.teams!!.size
    }

    fun saveTeamSelect(select : Boolean){
        loginRepo.saveTeamSelect(select)
    }

    fun fetchUserDetails(){
        val userData = getUserDetails()
        // With no stored user, the existing values are left unchanged.
        if (userData!=null) {
            name.setValue(userData!!.name)
            team.setValue(userData!!.team?.name)
            // Initials for the avatar: first letters of two words, otherwise a prefix of the name
            name.value?.let {
                val split =it.split(" ")
                if (split.size>1 && split[1].isNotEmpty())
                    drawableText.setValue(split[0].take(1)+split[1].take(1))
                else if (it.length>2)
                    drawableText.setValue(it.subSequence(0 , 2).toString())
                else
                    drawableText.setValue(it.take(1))
            }

        }


    }



}
