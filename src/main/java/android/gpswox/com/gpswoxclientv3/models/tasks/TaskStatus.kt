package android.gpswox.com.gpswoxclientv3.models.tasks

import com.google.gson.annotations.SerializedName

/**
 * A task status or priority, by its title.
 */
data class TaskStatus(
    @SerializedName("title") val title: String = ""
)
