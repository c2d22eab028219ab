/*
 * Holds a loading state for observing screens, plus coroutine jobs that cancelAllRequest cancels
 * together.
 */
package com.valrato.hole.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

open class BaseViewModel : ViewModel() {
    val loading = MutableLiveData<Int>()

    val jobList: MutableList<Job> = ArrayList()

    fun cancelAllRequest() {
        jobList.forEach {
            it.cancel()
        }
    }
}
