package com.lantedex.android.Tasks

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.smartlocalizav2.R

/**
 * Takes its rows through submitList; DIFF_CALLBACK decides which rows are moved, kept or rebound.
 */
class TaskAdapter : ListAdapter<TaskData, TaskAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TaskData>() {
            /**
             * Checks if two items represent the same object.
             *
             * @param oldItem The old task item.
             * @param newItem The new task item.
             * @return True if the items represent the same object, false otherwise.
             */
            override fun areItemsTheSame(oldItem: TaskData, newItem: TaskData): Boolean {
                // Items are identified by their title
                return oldItem.title == newItem.title
            }

            /**
             * Checks if the contents of two items are the same.
             *
             * @param oldItem The old task item.
             * @param newItem The new task item.
             * @return True if every field of the items is the same, false otherwise.
             */
            override fun areContentsTheSame(oldItem: TaskData, newItem: TaskData): Boolean {
                return oldItem == newItem
            }
        }
    }
    /**
     * Creates a new instance of ViewHolder by inflating the layout for the individual item.
     *
     * @param parent The parent ViewGroup in which the new ViewHolder will be placed.
     * @param viewType The view type of the new ViewHolder. (Not used in this code)
     * @return A new instance of ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout params are applied.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_task, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binds the data of a specific position to the RecyclerView item.
     *
     * @param holder The ViewHolder instance whose contents need to be updated.
     * @param position The position of the item within the RecyclerView.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bindData(currentItem)
    }
    /**
     * ViewHolder class to hold the views for individual items in the RecyclerView.
     *
     * @param itemView The root view of the item's layout.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds the data of a specific task item to the views in the ViewHolder.
         *
         * @param taskData The task item containing the data to bind to the views.
         */
        fun bindData(taskData: TaskData) {
            // Each field is looked up by id on every bind, and every view gets a value so that a
            // recycled row never shows text from a previous task.
            itemView.findViewById<TextView>(R.id.tvTitleSelf).text =
                taskData.title

            itemView.findViewById<TextView>(R.id.tvInvoiceNumberSelf).text =
                taskData.invoiceNumber

            itemView.findViewById<TextView>(R.id.textView_device_identifier_status).text =
                taskData.comment

            itemView.findViewById<TextView>(R.id.textView_details_pick_up_time_content_from_text).text =
                taskData.pickupTimeFrom

            itemView.findViewById<TextView>(R.id.textView_details_pick_up_time_to_content_to_text).text =
                taskData.pickupTimeTo

            itemView.findViewById<TextView>(R.id.textView_details_delivery_time_content_from_text).text =
                taskData.deliveryTimeFrom

            itemView.findViewById<TextView>(R.id.textView_details_delivery_time_content_to_text).text =
                taskData.deliveryTimeTo

            // Addresses go in as given, with no formatting or fallback for a missing value.
            itemView.findViewById<TextView>(R.id.textView_details_pick_up_location_content_text).text =
                taskData.pickupAddress
            itemView.findViewById<TextView>(R.id.textView_details_delivery_location_content_text).text =
                taskData.deliveryAddress
        }
    }

}
