/*
 * Holds the task screen's state in LiveData: the task list, the selected task, the device list and
 * the latest error. It owns a TasksRepository and passes itself in, so the repository's
 * asynchronous results come back through setAllTaskList and setGlobalError. setAllTaskList always
 * appends and re-sorts by updatedAt. For that reason the update-after-change methods and
 * getFilteredTasks empty the list first whenever they want a replacement. isLoading marks a fetch
 * in progress.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.Application
import com.lantedex.android.models.Device
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskParameters
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class TasksSharedViewModel(app: Application) : AndroidViewModel(app){

    /**
     * The repository keeps a reference to this view model and writes its results back here.
     */
    private val repo = TasksRepository(this, app)

    private val selectedTask = MutableLiveData<TaskData>()
    private val errorMessage = MutableLiveData<String>()
    private val allDevicesList = MutableLiveData<List<Device>>()
    private val allTaskList = MutableLiveData<MutableList<TaskData>>()

    var addTaskItem: AddTaskItem = AddTaskItem()
    /**
     * getAllTasks sends these parameters on every page request. getFilteredTasks replaces them, so
     * later paging stays within the same invoice-number search.
     */
    var taskParameters: GetTaskParameters = GetTaskParameters(search_invoice_number = "")
    /**
     * Set by getAllTasks and cleared in setAllTaskList or setGlobalError, when the fetch ends.
     */
    var isLoading = false;

    fun setTaskStatuses( items: List<TaskStatus>) {
    }
    fun setTaskPriorities( items: List<TaskStatus> ) {
    }

    fun setSelectedTask(taskData: TaskData?) {
        selectedTask.value = taskData
    }

    fun setAllDevicesList(list: List<Device>) {
        allDevicesList.value = list
    }

    fun observeAllTaskList(): MutableLiveData<MutableList<TaskData>> { return allTaskList }
    fun observeSelectedTask(): MutableLiveData<TaskData> { return selectedTask }
    fun observeAllDevicesList(): MutableLiveData<List<Device>> { return allDevicesList }
    fun observeErrorMessage(): MutableLiveData<String> { return errorMessage }

    /**
     * Reports an error only when no task is selected.
     */
    fun deleteSelectedTask() {
        if (selectedTask.value == null) {
            setGlobalError("No id found, try reselect")
        }
    }

    fun setGlobalError(message: String) {
        errorMessage.value = message
        isLoading = false
    }

    fun saveTask() {
        selectedTask.value?.id?.isNotEmpty()?.run {
        } ?: run {
        }
    }

    /**
     * Replaces the task that has the same id, or adds the task if no id matches. For example, with
     * tasks [A, B] and a new B', the list becomes [A, B'].
     */
    fun  updateTaskListAfterCall(taskData: TaskData) {
        val currentTasks = allTaskList.value
        val oldTask = currentTasks?.find { it.id == taskData.id }
        oldTask?.run {
            currentTasks?.remove(this)
        }
        currentTasks?.add(taskData)
        // This pickupTimeTo order does not survive. setAllTaskList re-sorts the merged list by
        // updatedAt.
        val sortedTasks = currentTasks?.sortedByDescending { it.pickupTimeTo }

        // setAllTaskList appends to the current value, so start from an empty list
        allTaskList.value = arrayListOf()
        // Requires allTaskList to already hold a list, because sortedTasks is null otherwise.
        setAllTaskList(sortedTasks!!)
    }

    /**
     * Merges the new data after the current items and sorts newest updatedAt first. For example,
     * current [A updated 5] plus data [B updated 9] gives [B, A]. Entries with duplicate ids are
     * kept.
     */
    fun setAllTaskList(data: List<TaskData>) {
        val currentTasks =ArrayList<TaskData>()
        allTaskList.value?.run { currentTasks.addAll(this) }
        currentTasks.addAll(data)
        allTaskList.value = currentTasks.sortedByDescending { it.updatedAt }.toMutableList()

        isLoading =false
    }

    /**
     * If no task has a matching id, the list is rebuilt unchanged.
     */
    fun updateTaskListAfterDelete(task: TaskData) {
        val currentTasks = allTaskList.value
        currentTasks?.find { it.id == task.id }?.run {
            currentTasks.remove(this)
        }
        val sortedTasks = currentTasks?.sortedByDescending { it.pickupTimeTo }

        // setAllTaskList appends to the current value, so start from an empty list
        allTaskList.value = arrayListOf()
        setAllTaskList(sortedTasks!!)
    }

    fun updateAfterAdd(taskData: TaskData) {
        val currentTasks =ArrayList<TaskData>()
        allTaskList.value?.run { currentTasks.addAll(this) }
        currentTasks.add(taskData)

        // This path sorts by title, descending, and leaves isLoading untouched.
        allTaskList.value = currentTasks.sortedByDescending { it.title }.toMutableList()
    }

    fun getFilteredTasks(title: String, invoiceNumber: String) {
        taskParameters= GetTaskParameters(search_invoice_number = invoiceNumber)
        // The list is emptied here so that the first filtered page, appended by setAllTaskList,
        // becomes the only content.
        allTaskList.value = arrayListOf()
        repo.filterTask(taskParameters)
    }

    fun getAllTasks() {
        // The flag is cleared when the repository reports data or an error.
        isLoading =true
        repo.fetchTasks(taskParameters)
    }
}
