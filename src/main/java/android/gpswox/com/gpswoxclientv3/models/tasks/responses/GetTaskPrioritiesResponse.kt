/*
 * Gson reads a status code and a TaskStatus list from the items key; all-default parameters keep
 * both set when absent.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus

import com.google.gson.annotations.SerializedName

data class GetTaskPrioritiesResponse(
                                     @SerializedName("status") val status: Int = 0,
                                     @SerializedName("items") val items: List<TaskStatus> = emptyList()
)
