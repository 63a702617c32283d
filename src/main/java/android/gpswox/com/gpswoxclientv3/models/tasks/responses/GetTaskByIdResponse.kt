/*
 * Holds a status code and a single task, which Gson reads from the JSON key item.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskItem

import com.google.gson.annotations.SerializedName

data class GetTaskByIdResponse(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("item") val items: TaskItem = TaskItem()
)
