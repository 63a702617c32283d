package android.gpswox.com.gpswoxclientv3.models.tasks

/**
 * The add-task form as the user fills it in; "" marks a field not filled yet. Times are
 * "yyyy-MM-dd HH:mm", coordinates decimal text.
 */
data class AddTaskItem(
    var title: String = "",
    var comment: String = "",
    var invoice_number: String = "",
    var device_id: String = "",
    var priority: String = "",
    var pickup_address: String = "",
    var pickup_address_lat: String = "",
    var pickup_address_lng: String = "",
    var pickup_time_from: String = "",
    var pickup_time_to: String = "",
    var delivery_address: String = "",
    var delivery_address_lat: String = "",
    var delivery_address_lng: String = "",
    var delivery_time_from: String = "",
    var delivery_time_to: String = ""
)
