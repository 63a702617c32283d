/*
 * Id and title pair filled by Gson; defaults are 0 and empty.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import com.google.gson.annotations.SerializedName

data class TaskPriorities(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = ""
)
