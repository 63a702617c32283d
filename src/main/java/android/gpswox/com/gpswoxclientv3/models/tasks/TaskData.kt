package android.gpswox.com.gpswoxclientv3.models.tasks

import com.google.gson.annotations.SerializedName

/**
 * One task as the server sends it. Every property has a default, so a missing key reads as "".
 */
data class TaskData(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("invoice_number") val invoiceNumber: String = "",
    @SerializedName("comment") val comment: String = "",
    @SerializedName("pickup_address") val pickupAddress: String = "",
    @SerializedName("pickup_time_from") val pickupTimeFrom: String = "",
    @SerializedName("pickup_time_to") val pickupTimeTo: String = "",
    @SerializedName("delivery_address") val deliveryAddress: String = "",
    @SerializedName("delivery_time_from") val deliveryTimeFrom: String = "",
    @SerializedName("delivery_time_to") val deliveryTimeTo: String = "",
    @SerializedName("updated_at") val updatedAt: String = ""
)
