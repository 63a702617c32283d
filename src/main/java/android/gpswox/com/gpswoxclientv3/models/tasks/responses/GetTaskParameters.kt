/*
 * Bundles search filters; only the invoice number has no default and must be supplied.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

data class GetTaskParameters(
    var search_device_id: Int = 0,
    var search_task_status: Int = 0,
    var search_time_from: String = "",
    var search_time_to: String = "",
    val search_invoice_number: String
)
