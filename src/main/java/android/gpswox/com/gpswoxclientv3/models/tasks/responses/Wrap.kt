package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem

/**
 * The task filter as request parameters, one per property, keyed by the property's name.
 */
fun GetTaskParameters.wrap(): Map<String, String> = mapOf(
    "search_device_id" to search_device_id.toString(),
    "search_task_status" to search_task_status.toString(),
    "search_time_from" to search_time_from,
    "search_time_to" to search_time_to,
    "search_invoice_number" to search_invoice_number
)

/**
 * The new task as request parameters, one per property, keyed by the property's name.
 */
fun AddTaskItem.wrap(): Map<String, String> = mapOf(
    "title" to title,
    "comment" to comment,
    "invoice_number" to invoice_number,
    "device_id" to device_id,
    "priority" to priority,
    "pickup_address" to pickup_address,
    "pickup_address_lat" to pickup_address_lat,
    "pickup_address_lng" to pickup_address_lng,
    "pickup_time_from" to pickup_time_from,
    "pickup_time_to" to pickup_time_to,
    "delivery_address" to delivery_address,
    "delivery_address_lat" to delivery_address_lat,
    "delivery_address_lng" to delivery_address_lng,
    "delivery_time_from" to delivery_time_from,
    "delivery_time_to" to delivery_time_to
)
