/*
 * Holds a status code and one TaskItem, which Gson reads from the items key rather than item.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskItem

import com.google.gson.annotations.SerializedName

data class GetTasksResponse(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("items") val items: TaskItem = TaskItem()
)
