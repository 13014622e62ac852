/*
 * Summarises the team's safety data sheets by tag. getDataSheetsofTeam counts the records for each
 * tag, sorts the tags, puts an "All Files" entry first and posts the list to datasheets.
 * getDataSafetySheetsForTag runs a single query with a fixed tag and only logs its result.
 */
package com.torrivo.certrax.features.sdsheets

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTSds
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.sds.CTSdsRepo

class SdsViewModel(app: Application) : CTBaseViewModel(app) {

    val datasheets =  MutableLiveData<List<SdsTags>>()
    private val loginRepo: CTLoginRepo
    private val sdsRepo: CTSdsRepo

    val isLoading = MutableLiveData<Boolean>()

    init {
        loginRepo = CTLoginRepo(ConfigProvider.configuration)
        sdsRepo = CTSdsRepo(ConfigProvider.configuration)
    }

    /**
     * Throws when no user details are stored or when the user's team id is null.
     */
    fun getDataSheetsofTeam() {

        val userDetailsP = loginRepo.getUserDetails()
        val userDetails = userDetailsP
            ?: throw IllegalStateException("UserDetails cannot be null")

        sdsRepo.getAllDataSafetySheets(userDetails.team?.id!!, object : QueryCallback<CTSds> {
            override fun onSuccess(items: List<CTSds>) {

                var list: ArrayList<SdsTags> = arrayListOf<SdsTags>()
                // Each occurrence of a tag adds one to that tag's count, and a new entry starts at
                // "1". For example, records tagged [x] and [x, y] give x = "2" and y = "1".
                for(i in items.indices) {
                    var tags=items[i].tags
                    if(tags!=null){


                        for(j in tags!!.indices) {

                            var check: SdsTags?=list.firstOrNull { it.tagName==tags!![j] }
                            if(check!=null){
                                // files is stored as text, so it is parsed, incremented and
                                // written back.
                                check.files= (Integer.parseInt(check.files!!)+1).toString()
                            }else{

                                var model=SdsTags()
                                model.tagName=tags!![j]
                                model.files=1.toString()
                                list.add(model)
                            }
                        }
                    }
                }
              // compareValues orders by tagName with null first. Sorting happens before the total
              // is inserted, which keeps "All Files" at index 0.
              list.sortWith(object : Comparator<SdsTags> {
                        override fun compare(a: SdsTags, b: SdsTags): Int {
                            return compareValues(a.tagName, b.tagName)
                        }
                    })


                var defaultTag= SdsTags()
                defaultTag.tagName="All Files"
                // The total is items.size, not the sum of the tag counts. For the two records
                // above it is 2, while the tag counts sum to 3.
                defaultTag.files= items.size.toString()
                list.add(0,defaultTag)
                datasheets.setValue(list)
            }
            override fun onFailure() {
                Log.d("datasheets","failure")
            }
        })

    }


    fun getDataSafetySheetsForTag() {

        val userDetailsP = loginRepo.getUserDetails()
        val userDetails = userDetailsP
            ?: throw IllegalStateException("UserDetails cannot be null")

        sdsRepo.getDataSafetySheetsForTag(userDetails.team?.id!!,"Dag", object : QueryCallback<CTSds> {
            override fun onSuccess(items: List<CTSds>) {

                // datasheets is not updated from this result.
                Log.d("datasheets","gff "+items)

            }

            override fun onFailure() {
                Log.d("datasheets","failure")
            }
        })

    }

}
