package android.gpswox.com.gpswoxclientv3.models.tasks

import com.google.gson.annotations.SerializedName

/**
 * A task status or priority: its id and title.
 */
data class TaskStatus(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = ""
)
