/*
 * Holds the add-task screen's state as LiveData and forwards load and save requests to an
 * AddTaskRepository, which it creates with itself as the receiver. The get methods start
 * asynchronous fetches, and the repository later calls the matching setter, which updates the
 * LiveData that the screen reads through the observe methods. Errors from validation and from
 * every request share one message stream, so a later error replaces an earlier one.
 */
package com.lantedex.android.Tasks.addTask

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.lantedex.android.models.Device

class AddTaskViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Each stream keeps only its latest value, and its setter uses setValue, so it must be called
     * on the main thread.
     */
    private val devicesListData = MutableLiveData<List<Device>>()
    private val taskStatuses = MutableLiveData<List<TaskStatus>>()
    private val taskPriorities = MutableLiveData<List<TaskStatus>>()
    private val errorMsg = MutableLiveData<String>()
    private val saveObject = MutableLiveData<TaskData>()

    /**
     * The screen fills this in before calling saveTask, which reads it as it stands.
     */
    var addTaskItem : AddTaskItem = AddTaskItem()

    /**
     * The repository is created during construction and only keeps this reference until a request
     * completes.
     */
    private val repo = AddTaskRepository(app, this)

    fun getDevicesList() {
        repo.getDevicesList()
    }

    fun getStatuses() {
        repo.getStatuses()
    }

    fun getTaskPriorities() {
        repo.getTaskPriorities();
    }

    fun setGlobalError(error: String?) {
        errorMsg.value = error
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMsg
    }

    fun setDevicesList(devices: List<Device>) {
        devicesListData.value = devices
    }

    fun observeDevicesList(): MutableLiveData<List<Device>> {
        return devicesListData
    }

    fun setTaskStatuses(statuses: List<TaskStatus>) {
        taskStatuses.value = statuses
    }

    fun observeTaskStatuses(): MutableLiveData<List<TaskStatus>> {
        return taskStatuses
    }

    fun setTaskPriorities(priorities: List<TaskStatus>) {
        taskPriorities.value = priorities
    }

    fun observeTaskPriorities(): MutableLiveData<List<TaskStatus>> {
        return taskPriorities
    }

    fun saveTask() {
        // Checks run in a fixed order and stop at the first field equal to an empty string, so
        // only one message is posted. If both title and priority are missing, the priority error
        // is shown. The request is sent only when all nine fields are non-empty.
        if(addTaskItem.delivery_address == "") {
            errorMsg.value = "Delivery address is required"
        } else if(addTaskItem.delivery_time_from == "") {
            errorMsg.value = "Delivery time from is required"
        } else if(addTaskItem.delivery_time_to == "") {
            errorMsg.value = "Delivery time to is required"
        } else if(addTaskItem.device_id == "") {
            errorMsg.value = "Device is required"
        } else if(addTaskItem.pickup_address == "") {
            errorMsg.value = "Pickup address is required"
        } else if(addTaskItem.pickup_time_from == "") {
            errorMsg.value = "Pickup time from is required"
        } else if(addTaskItem.pickup_time_to == "") {
            errorMsg.value = "Pickup time to is required"
        } else if(addTaskItem.priority == "") {
            errorMsg.value = "Priority is required"
        } else if(addTaskItem.title == "") {
            errorMsg.value = "Title is required"
        } else {
            repo.saveTask(addTaskItem);
        }
    }

    /**
     * The repository calls this only when the server returns a non-null body for the created task.
     */
    fun setSaveObject(data: TaskData) {
        saveObject.value = data
    }

    fun observeSaveObject(): MutableLiveData<TaskData> {
        return saveObject
    }
}
