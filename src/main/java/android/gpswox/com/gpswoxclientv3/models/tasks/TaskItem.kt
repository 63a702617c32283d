package android.gpswox.com.gpswoxclientv3.models.tasks

import com.google.gson.annotations.SerializedName

/**
 * One page of tasks: the page's number, the number of the last page and its tasks.
 */
data class TaskItem(
    @SerializedName("current_page") val currentPage: Int = 0,
    @SerializedName("last_page") val lastPage: Int = 0,
    @SerializedName("data") val data: List<TaskData> = emptyList()
)
