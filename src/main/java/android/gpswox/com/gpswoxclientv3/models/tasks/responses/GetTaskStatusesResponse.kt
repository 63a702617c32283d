/*
 * Mirrors GetTaskPrioritiesResponse: Gson fills a status code and a TaskStatus list from the items
 * key, else keeps defaults.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus

import com.google.gson.annotations.SerializedName

data class GetTaskStatusesResponse(
                                @SerializedName("status") val status: Int = 0,
                                @SerializedName("items") val items: List<TaskStatus> = emptyList()
)
