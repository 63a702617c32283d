/*
 * Fetches the lookup data for adding a task (devices, task statuses, task priorities) and submits
 * a new task, each as an asynchronous Retrofit call. Each public method builds the API client,
 * reads the stored api_key and the current language, enqueues one request and returns at once. The
 * callback later pushes the result into the AddTaskViewModel given to the constructor. Each
 * completed call ends in a single view-model setter: the data when a 2xx reply has a body,
 * setGlobalError otherwise. The methods share no state, so they can be called in any order or
 * together.
 */
package com.lantedex.android.Tasks.addTask

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.wrap

import com.lantedex.android.api.API
import com.lantedex.android.api.responses.GetDevicesItem
import com.lantedex.android.models.Device
import com.lantedex.android.utils.DataSaver
import com.lantedex.android.utils.LanguageHelper
import com.smartlocalizav2.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the application for building the client and reading string resources, and the view model
 * that receives every result; it caches no data of its own.
 */
class AddTaskRepository(private val app: Application, private val viewModel: AddTaskViewModel) {

    fun getDevicesList() {

        val api = API.get(app)

        // Requires an api_key stored as a String; otherwise the cast throws before any request is
        // sent.
        val key = DataSaver.getInstance(app).load("api_key" ) as String
        api.getDevices(key, LanguageHelper.getLanguage(app))
            .enqueue(object : Callback<ArrayList<GetDevicesItem>> {
                // Network or conversion failures arrive here; the exception's message is shown, or
                // the generic localized error when it has none.
                override fun onFailure(call: Call<java.util.ArrayList<GetDevicesItem>>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<java.util.ArrayList<GetDevicesItem>>,
                    response: Response<java.util.ArrayList<GetDevicesItem>>
                ) {
                    // isSuccessful means an HTTP 2xx code; any other status gets the generic
                    // error, not the server's message.
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            val allDevices = java.util.ArrayList<Device>()
                            // The server returns devices in groups; each group's items are
                            // collected and then flattened in order, so groups of 2 and 3 devices
                            // give one list of 5, with the first group's devices first.
                            val items = ArrayList<List<Device>>(body.size)
                            for(item in body) {
                                items.add(item.items)
                            }
                            for (item in items) {
                                allDevices.addAll(item)
                            }
                            viewModel.setDevicesList(allDevices)
                        } else {
                            // A 2xx reply without a body reports the HTTP reason phrase instead.
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            })
    }

    fun getStatuses() {

        val api = API.get(app)

        val api_key = DataSaver.getInstance(app).load("api_key" ) as String
        // Same request shape as the devices call, but the statuses response already holds a flat
        // items list, so it is passed on unchanged.
        val getTasksStatuses = api.getTasksStatuses(api_key, LanguageHelper.getLanguage(app))

        getTasksStatuses.enqueue(object : Callback<GetTaskStatusesResponse> {
            override fun onFailure(call: Call<GetTaskStatusesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<GetTaskStatusesResponse>, response: Response<GetTaskStatusesResponse>) {
                if(response.isSuccessful){
                    val body = response.body()

                    if(body != null){
                        viewModel.setTaskStatuses(body.items)
                    }else{
                        viewModel.setGlobalError(response.message())
                    }
                }else{
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }

    fun getTaskPriorities() {
        val api = API.get(app)

        val api_key = DataSaver.getInstance(app).load("api_key" ) as String

        // Priorities follow the same success, missing-body and failure handling as statuses.
        api.getTaskPriorities(api_key, LanguageHelper.getLanguage(app))
            .enqueue(object : Callback<GetTaskPrioritiesResponse> {
                override fun onFailure(call: Call<GetTaskPrioritiesResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<GetTaskPrioritiesResponse>,
                    response: Response<GetTaskPrioritiesResponse>
                ) {
                    if(response.isSuccessful){
                        val body = response.body()

                        if(body != null){
                            viewModel.setTaskPriorities(body.items)
                        }else{
                            viewModel.setGlobalError(response.message())
                        }
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            })
    }

    fun saveTask(addTaskItem: AddTaskItem) {
        val api = API.get(app)

        val api_key = DataSaver.getInstance(app).load("api_key" ) as String

        // The item goes through wrap() before being sent as the request body; the required-field
        // checks happen earlier, in AddTaskViewModel.saveTask.
        api.addTask(api_key, LanguageHelper.getLanguage(app), addTaskItem.wrap())
            .enqueue(object : Callback<TaskData> {
                override fun onFailure(call: Call<TaskData>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {
                    if(response.isSuccessful){
                        val body = response.body()

                        if(body != null){
                            // The created task from the server is handed to the view model, so
                            // observers of saveObject learn that the save succeeded.
                            viewModel.setSaveObject(body)
                        }else{
                            viewModel.setGlobalError(response.message())
                        }
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            })

    }

}
