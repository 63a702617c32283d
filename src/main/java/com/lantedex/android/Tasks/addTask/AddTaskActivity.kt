/*
 * Collects a new task on one screen and sends it back to the calling activity as JSON. Text
 * fields, selection dialogs, date-time pickers and address-picker results all write straight into
 * the shared viewModel.addTaskItem as the user works. onCreate wires the close and save buttons,
 * then the field listeners, then the LiveData observers, and only then asks the view model to load
 * devices and priorities. Tapping save hides the save button and calls viewModel.saveTask(). An
 * error message shows the button again, while a saved object is serialized with Gson, put on the
 * activity's intent under DATA_OBJECT and returned with RESULT_OK.
 */
package com.lantedex.android.Tasks.addTask

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.lantedex.android.Tasks.PlacePickerActivity
import com.lantedex.android.Tasks.PlacePickerData
import com.smartlocalizav2.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddTaskActivity : AppCompatActivity() {

    /**
     * Only dateFormatFull is used in the shown code, and it formats using the device's default
     * locale.
     */
    private val dateFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dateFormatTime = SimpleDateFormat("HH:mm", Locale.getDefault())


    /**
     * ViewModelProviders scopes the view model to this activity, so addTaskItem survives
     * configuration changes such as rotation. It is resolved lazily on first access, which happens
     * in onCreate after super.onCreate.
     */
    val viewModel: AddTaskViewModel by lazy {
        ViewModelProviders.of(this).get(AddTaskViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_task_activitty)

        setNavigation()

        setListeners()

        setObservers()

        // This runs after setObservers so that the loaded lists have observers waiting for them.
        loadDevicesAndPriorities()

    }

    private fun setObservers() {

        // Each new devices emission replaces the click listener on cvBtnDevices, so the dialog
        // lists the latest names. The tapped index looks up the same list and stores that device's
        // id as a string in device_id.
        viewModel.observeDevicesList().observe(this, Observer { devices ->

            val devicesList = devices?.map { it.name }

            findViewById<CardView>(R.id.cvBtnDevices).setOnClickListener {
                AlertDialog.Builder(this@AddTaskActivity).setItems(devicesList?.toTypedArray()) { _, which ->
                    viewModel.addTaskItem.device_id = devices[which].id.toString()
                }.show()
            }

        })


        // Any error shows fabSave again, since it was hidden when save was tapped, so the user can
        // retry. A null message is shown as the text "null".
        viewModel.observeErrorMessage().observe(this, Observer { errorMessage ->

            findViewById<FloatingActionButton>(R.id.fabSave).show()

            Toast.makeText(this@AddTaskActivity, "" + errorMessage.toString(), Toast.LENGTH_SHORT).show()

        })

        //task priorities
        viewModel.observeTaskPriorities().observe(this, Observer { taskPriorities ->

            findViewById<CardView>(R.id.cvBtnTaskPriority).setOnClickListener {

                // Priority titles are mapped when the card is tapped, from the list delivered by
                // the latest emission. The chosen index maps back to that list's id.
                val taskPrioritiesList = taskPriorities?.map { it.title }
                AlertDialog.Builder(this@AddTaskActivity).setItems(taskPrioritiesList?.toTypedArray()) { _, which ->
                    viewModel.addTaskItem.priority = taskPriorities[which].id.toString()
                }.show()
            }

        })

        // The activity's own launching intent is reused as the result. The caller reads the JSON
        // under DATA_OBJECT, and finish follows setResult so the result is delivered.
        viewModel.observeSaveObject().observe(this, Observer { saveObject ->

            val taskObjectJson = Gson().toJson(saveObject)
            intent.putExtra(DATA_OBJECT, taskObjectJson)
            setResult(RESULT_OK, intent)
            finish()

        })
    }

    private fun loadDevicesAndPriorities() {

        viewModel.getDevicesList()
        viewModel.getTaskPriorities()
    }


    private fun setListeners() {

        // All four time cards go through showDateTimePicker. The type constant decides which label
        // and which addTaskItem field setDate fills.
        findViewById<CardView>(R.id.cvBtnTaskPickFromTime).setOnClickListener {
            showDateTimePicker(PICKUP_FROM_TIME)
        }

        findViewById<CardView>(R.id.cvBtnTaskPickToTime).setOnClickListener {
            showDateTimePicker(PICKUP_TO_TIME)
        }

        findViewById<CardView>(R.id.cvBtnTaskDeliverFromTime).setOnClickListener {
            showDateTimePicker(DELIVER_FROM_TIME)
        }

        findViewById<CardView>(R.id.cvBtnTaskDeliverToTime).setOnClickListener {
            showDateTimePicker(DELIVER_TO_TIME)
        }

        // Both address cards open the same picker. Only the request code tells onActivityResult
        // whether to fill the pickup fields or the delivery fields.
        findViewById<CardView>(R.id.cvBtnTaskPickupAddress).setOnClickListener {
            val intent = Intent(this@AddTaskActivity, PlacePickerActivity::class.java)
            startActivityForResult(intent, REQUEST_PICKUP_ADDRESS)

        }

        findViewById<CardView>(R.id.cvBtnTaskDeliveryAddress).setOnClickListener {
            val intent = Intent(this@AddTaskActivity, PlacePickerActivity::class.java)
            startActivityForResult(intent, REQUEST_DELIVERY_ADDRESS)
        }

        findViewById<TextInputEditText>(R.id.etTaskComment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The whole text is copied on every change, so addTaskItem always holds the current
            // field content. Clearing the field stores an empty string.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    viewModel.addTaskItem.comment = s.toString()
                }
            }
        })

        findViewById<TextInputEditText>(R.id.etTaskInvoiceNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    viewModel.addTaskItem.invoice_number = s.toString()
                }
            }
        })

        findViewById<TextInputEditText>(R.id.etTaskTitle).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    viewModel.addTaskItem.title = s.toString()
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed picker results are ignored, so any address chosen earlier stays in
        // place.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_PICKUP_ADDRESS) {

                val placeJson = data?.getStringExtra(PlacePickerActivity.ADDRESS_INFO)
                if (placeJson != null) {
                    Log.e("data", placeJson)
                    // The picker's JSON is parsed back into PlacePickerData from the ADDRESS_INFO
                    // extra.
                    val place = Gson().fromJson(placeJson, PlacePickerData::class.java)

                    findViewById<TextView>(R.id.tvSelectedPickUpAddressValue).text = place?.address

                    viewModel.addTaskItem.pickup_address = place.address

                    // Coordinates are stored as strings. If latLng is null, both fields receive
                    // the text "null".
                    viewModel.addTaskItem.pickup_address_lat = place.latLng?.latitude.toString()
                    viewModel.addTaskItem.pickup_address_lng = place.latLng?.longitude.toString()

                }
            } else if (requestCode == REQUEST_DELIVERY_ADDRESS) {

                val placeJson = data?.getStringExtra(PlacePickerActivity.ADDRESS_INFO)
                if (placeJson != null) {
                    Log.e("data", placeJson)
                    val place = Gson().fromJson(placeJson, PlacePickerData::class.java)

                    // This mirrors the pickup branch, but fills the delivery label and the
                    // delivery_* fields.
                    findViewById<TextView>(R.id.tvSelectedDeliveryAddressValue).text = place.address

                    viewModel.addTaskItem.delivery_address = place.address
                    viewModel.addTaskItem.delivery_address_lat = place.latLng?.latitude.toString()
                    viewModel.addTaskItem.delivery_address_lng = place.latLng?.longitude.toString()
                }
            }
        }
    }

    private fun setNavigation() {

        findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener {
            finish()
        }

        // Hiding the button blocks repeated saves until an error shows it again. After a
        // successful save the activity finishes.
        findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            findViewById<FloatingActionButton>(R.id.fabSave).hide()
            viewModel.saveTask()
        }
    }

    /**
     * A date dialog opens first, and choosing a date opens a time dialog. Both start from the
     * current moment, and the one Calendar is changed in place and then passed to setDate.
     */
    fun showDateTimePicker(type: Int) {
        val currentDate = Calendar.getInstance(Locale.getDefault())

        val dateDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                TimePickerDialog(
                    this@AddTaskActivity,
                    TimePickerDialog.OnTimeSetListener { _, hour, min ->
                        currentDate.set(Calendar.YEAR, year)
                        // DatePicker months and Calendar.MONTH are both zero-based, so no
                        // adjustment is needed. Picking March arrives as 2 and is stored as 2.
                        currentDate.set(Calendar.MONTH, month)
                        currentDate.set(Calendar.DAY_OF_MONTH, day)
                        currentDate.set(Calendar.HOUR_OF_DAY, hour)
                        currentDate.set(Calendar.MINUTE, min)


                        // Seconds and milliseconds keep their values from when the picker opened,
                        // but the "yyyy-MM-dd HH:mm" format drops them.
                        setDate(type, currentDate)
                    },
                    currentDate[Calendar.HOUR_OF_DAY],
                    currentDate[Calendar.MINUTE],
                    true
                ).show()
            },
            currentDate[Calendar.YEAR],
            currentDate[Calendar.MONTH],
            currentDate[Calendar.DAY_OF_MONTH]
        )
        // no dates before today
        // minDate comes from "now" at the moment the picker opens, so earlier days are blocked but
        // an earlier hour on today's date can still be chosen in the time dialog that follows.
        dateDialog.datePicker.minDate = currentDate.timeInMillis
        dateDialog.show()
    }

    fun setDate(type: Int, currentDate: Calendar) {

        // All four time fields share the "yyyy-MM-dd HH:mm" form, such as "2024-03-05 14:07", and
        // the same string is shown on screen and stored on addTaskItem.
        val time = dateFormatFull.format(currentDate.time)

        // A type that matches none of the four constants changes nothing.
        if (type == PICKUP_FROM_TIME) {
            findViewById<TextView>(R.id.tvPickFromTimeValue).text = time
            viewModel.addTaskItem.pickup_time_from = time
        } else if (type == PICKUP_TO_TIME) {
            findViewById<TextView>(R.id.tvPickToTimeValue).text = time
            viewModel.addTaskItem.pickup_time_to = time
        } else if (type == DELIVER_FROM_TIME) {
            findViewById<TextView>(R.id.tvDeliverFromTimeValue).text = time
            viewModel.addTaskItem.delivery_time_from = time
        } else if (type == DELIVER_TO_TIME) {
            findViewById<TextView>(R.id.tvDeliverToTimeValue).text = time
            viewModel.addTaskItem.delivery_time_to = time
        }
    }

    companion object {

        /**
         * This is the intent extra key under which the saved task's JSON is returned to the
         * caller.
         */
        const val DATA_OBJECT = "data_object_save"
        /**
         * Request codes used to match results in onActivityResult. Both address results are read
         * from the PlacePickerActivity.ADDRESS_INFO extra.
         */
        const val REQUEST_PICKUP_ADDRESS = 91
        const val REQUEST_DELIVERY_ADDRESS = 92
        /**
         * The four time-type values are compared only for equality in setDate, so all that matters
         * is that they differ from each other.
         */
        const val PICKUP_FROM_TIME = -44
        const val PICKUP_TO_TIME = -2
        const val DELIVER_FROM_TIME = 1
        const val DELIVER_TO_TIME = 2

    }

}
