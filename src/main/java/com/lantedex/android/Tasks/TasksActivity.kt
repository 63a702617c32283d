/*
 * Shows a paged list of tasks from a shared view model, lets the user filter it by title and
 * invoice number, and opens a screen for adding a task. onCreate wires the buttons, observers,
 * scroll listener and list view, then asks for the first tasks. Each list the view model emits
 * hides the loader and is handed to the adapter. Reaching the bottom of the scroll view asks for
 * more tasks, and a successful return from the add screen reloads the list with empty filters.
 */
package com.lantedex.android.Tasks

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.lantedex.android.Tasks.addTask.AddTaskActivity
import com.smartlocalizav2.R

class TasksActivity : AppCompatActivity() {
    /**
     * Lazy, so the view model is resolved on first use, once the activity exists;
     * ViewModelProviders.of(this) scopes it to this activity.
     */
    val sharedViewModel: TasksSharedViewModel by lazy {
        ViewModelProviders.of(this).get(TasksSharedViewModel::class.java)
    }
    val adapter = TaskAdapter()

    companion object {
        // Links the request started in openAddTask to the check in onActivityResult; both must use
        // this same value.
        const val ADD_EDIT_REQUEST = 34
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)
        setNavigation()
        setObservers()
        setListeners()
        initView()
        // First request; later ones come from the scroll listener, the filter dialog and
        // onActivityResult.
        sharedViewModel.getAllTasks()
    }

    private fun setListeners() {
        val nestedScrollView: NestedScrollView = findViewById(R.id.nsvContainer)

        // Load more tasks once the scroll view reaches its bottom
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            // The last child holds the content, and diff is the gap between its bottom and the
            // visible bottom edge (height plus scrollY); for example, bottom 2000, height 800 and
            // scrollY 1200 give 0, which triggers a load.
            val view =
                findViewById<NestedScrollView>(R.id.nsvContainer).getChildAt(nestedScrollView.childCount - 1)
            val diff: Int =
                (view.bottom - (findViewById<NestedScrollView>(R.id.nsvContainer).height + findViewById<NestedScrollView>(
                    R.id.nsvContainer
                ).scrollY))
            // Only an exact zero counts, so any scroll event that stops short of the bottom does
            // nothing.
            if (diff == 0) {
                // Skips the call while isLoading is true, so repeated scroll events at the bottom
                // do not pile up requests.
                if (sharedViewModel.isLoading.not()) {
                    sharedViewModel.getAllTasks()
                }
            }
        }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rvTasks).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvTasks).adapter = adapter
    }

    private fun setObservers() {
        sharedViewModel.observeErrorMessage().observe(this, Observer<String> {
            Toast.makeText(
                this,
                it.toString(),
                Toast.LENGTH_SHORT
            ).show()
        })

        sharedViewModel.observeAllTaskList().observe(this, Observer<List<TaskData>> {
            // The loader is hidden on the first emitted list and is not shown again here.
            findViewById<ProgressBar>(R.id.pbLoader).visibility = View.GONE
            adapter.submitList(it)
        })

    }

    private fun setNavigation() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabAdd).setOnClickListener {
            openAddTask()
        }
        findViewById<FloatingActionButton>(R.id.fabFilter).setOnClickListener {

            val inflater = LayoutInflater.from(this)
            // Inflated with a null root because the dialog supplies the parent once setView
            // attaches it.
            val view = inflater.inflate(R.layout.dialog_filter_select, null)
            val builder = AlertDialog.Builder(this)
            builder.setView(view)

            val etFilterTitle = view.findViewById<TextInputEditText>(R.id.etFilterTitle)
            val etFilterInvoiceNumber =
                view.findViewById<TextInputEditText>(R.id.etFilterInvoiceNumber)

            // Both fields are read when the button is clicked, so an untouched field is sent as an
            // empty string.
            builder.setCancelable(true)
                .setPositiveButton(R.string.filter) { di, id ->
                    sharedViewModel.getFilteredTasks(
                        etFilterTitle.text.toString(),
                        etFilterInvoiceNumber.text.toString()
                    )
                }.setNegativeButton(R.string.cancel)
                { di, id ->
                    di.cancel()
                }
            val alertDialog: AlertDialog = builder.create()
            alertDialog.show()

        }
    }

    fun openAddTask() {
        startActivityForResult(Intent(this, AddTaskActivity::class.java), ADD_EDIT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == ADD_EDIT_REQUEST) {
            // Runs only for RESULT_OK from this request, passing empty title and invoice number as
            // an empty filter dialog would.
            sharedViewModel.getFilteredTasks("", "")
        }
    }
}
