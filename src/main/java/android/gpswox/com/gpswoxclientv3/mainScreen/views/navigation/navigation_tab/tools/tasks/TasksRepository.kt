/*
 * Loads task lists from the server page by page through Retrofit and hands each result or error to
 * TasksSharedViewModel. allTaskPages and nextTaskPage are shared by both request methods:
 * fetchTasks continues from the current page, while filterTask restarts at page 1. Both use the
 * same callback logic. A successful response records the server's last page, advances the page
 * counter and appends the page's tasks through setAllTaskList. Any failure goes to setGlobalError
 * instead.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskParameters
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTasksResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.wrap
import com.lantedex.android.api.API
import com.lantedex.android.utils.DataSaver
import com.lantedex.android.utils.LanguageHelper
import com.smartlocalizav2.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TasksRepository(private val viewModel: TasksSharedViewModel, private val app: Application) {

    /**
     * Starts above nextTaskPage so the first fetchTasks call passes the check; each response then
     * replaces it with items.lastPage.
     */
    private var allTaskPages = 2
    /**
     * The page number sent with the next request, counted from 1. It moves forward only after a
     * successful response with a body.
     */
    private var nextTaskPage = 1

    fun getAllDevicesList() {
    }

    /**
     * Requests page nextTaskPage with the stored API key and current language; does nothing once
     * nextTaskPage is past allTaskPages.
     */
    fun fetchTasks(taskParameters: GetTaskParameters) {

        // Only request another page while more pages remain
        if (allTaskPages >= nextTaskPage ) {

            // The stored API key, the current language, the page number and the wrapped filter
            // parameters make up one request. enqueue runs it asynchronously and reports back
            // through the callback below.
            val request = API.get(app).getTasks(
                DataSaver.getInstance(app).load("api_key") as String,
                LanguageHelper.getLanguage(app),
                nextTaskPage,
                taskParameters.wrap()
            )


            request.enqueue(object : Callback<GetTasksResponse> {
                override fun onFailure(call: Call<GetTasksResponse>, t: Throwable) {
                    // Uses the generic errorHappened string when the throwable has no message.
                    // setGlobalError also clears isLoading.
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(
                    call: Call<GetTasksResponse>,
                    response: Response<GetTasksResponse>
                ) {
                    // A non-2xx status reports the generic error. A 2xx status with no body
                    // reports the HTTP status message.
                    if (response.isSuccessful) {
                        if (response.body() != null) {

                            // The limit becomes the last page the server reports
                            allTaskPages =response.body()!!.items.lastPage
                            // Example: the first call runs with allTaskPages 2 and nextTaskPage 1.
                            // If the server reports lastPage 3, the limit becomes 3 and the next
                            // page becomes 2. Once page 3 has arrived, nextTaskPage is 4, and
                            // later fetchTasks calls send nothing.
                            nextTaskPage += 1

                            // setAllTaskList appends to the list the view model already holds, so
                            // successive pages accumulate.
                            viewModel.setAllTaskList(response.body()!!.items.data )
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            })
        }
    }

    fun filterTask(taskParameters: GetTaskParameters) {
        // Restarting at page 1 makes the filtered result begin from its first page. The caller
        // empties the task list before this runs, so this page replaces the old contents.
        nextTaskPage =1
        val request = API.get(app).getTasks(
            DataSaver.getInstance(app).load("api_key") as String,
            LanguageHelper.getLanguage(app),
            nextTaskPage,
            taskParameters.wrap()
        )
        request.enqueue(object : Callback<GetTasksResponse> {
            override fun onFailure(call: Call<GetTasksResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<GetTasksResponse>,
                response: Response<GetTasksResponse>
            ) {
                if (response.isSuccessful) {
                    if (response.body() != null) {

                        allTaskPages =response.body()!!.items.lastPage
                        // After page 1 arrives, the counter becomes 2. A later fetchTasks then
                        // continues the filtered result, bounded by this response's lastPage.
                        nextTaskPage += 1

                        viewModel.setAllTaskList(response.body()!!.items.data )
                    } else {
                        viewModel.setGlobalError(response.message())
                    }
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }
}
