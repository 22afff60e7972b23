/*
 * Declares the Retrofit suspend calls the app makes to its backend, with every path under
 * api/mobile, for sign-in, feeding, history, timesheets, tasks, admin setup, shopping, categories,
 * expenses and timesheet reports. Each resource keeps one path, and the HTTP verb picks the
 * action: GET reads, POST creates or acts, PATCH edits, and DELETE removes by an id query
 * parameter. Apart from sign-in and feeding, write bodies are untyped JsonObject values that the
 * caller must shape to match the server.
 */
package com.tormerix.data.api

import com.tormerix.data.model.AdminTimesheetResponse
import com.tormerix.data.model.AllowedEmailData
import com.tormerix.data.model.AuthRequest
import com.tormerix.data.model.AuthResponse
import com.tormerix.data.model.CategoryInfo
import com.tormerix.data.model.ClockActionResponse
import com.tormerix.data.model.ExpenseData
import com.tormerix.data.model.FeedingLogResponse
import com.tormerix.data.model.FeedingRequest
import com.tormerix.data.model.HistoryEntry
import com.tormerix.data.model.IdResponse
import com.tormerix.data.model.PenData
import com.tormerix.data.model.ShoppingItem
import com.tormerix.data.model.SimpleUser
import com.tormerix.data.model.SuccessResponse
import com.tormerix.data.model.TaskData
import com.tormerix.data.model.TimesheetResponse
import com.tormerix.data.model.UnpaidReportResponse
import com.tormerix.data.model.WeeklyReportResponse
import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface TormeRixApi {

    /**
     * This is one of only two calls with a typed request model; the other is logFeeding.
     */
    @POST("api/mobile/auth")
    suspend fun authenticate(@Body body: AuthRequest): AuthResponse

    // Feeding
    @GET("api/mobile/feeding")
    suspend fun getFeeding(): List<PenData>

    @POST("api/mobile/feeding")
    suspend fun logFeeding(@Body body: FeedingRequest): FeedingLogResponse

    /**
     * Kotlin fills in the default, so callers that omit days still send days=30.
     */
    @GET("api/mobile/history")
    suspend fun getHistory(@Query("days") days: Int = 30): List<HistoryEntry>

    // Timesheet
    @GET("api/mobile/timesheet")
    suspend fun getTimesheet(): TimesheetResponse

    /**
     * The body alone must say which clock action to run, since the call takes no other parameter.
     */
    @POST("api/mobile/timesheet")
    suspend fun timesheetAction(@Body body: JsonObject): ClockActionResponse

    @PATCH("api/mobile/timesheet")
    suspend fun editTimeEntry(@Body body: JsonObject): SuccessResponse

    /**
     * Shares the timesheet path with the calls above; only the DELETE verb and the id query mark
     * it as a removal.
     */
    @DELETE("api/mobile/timesheet")
    suspend fun deleteTimeEntry(@Query("id") id: String): SuccessResponse

    // Tasks
    @GET("api/mobile/tasks")
    suspend fun getTasks(
        @Query("status") status: String? = null,
        @Query("assigneeId") assigneeId: String? = null
    ): List<TaskData>

    /**
     * Returns only the new task's id, wrapped in an IdResponse.
     */
    @POST("api/mobile/tasks")
    suspend fun createTask(@Body body: JsonObject): IdResponse

    @PATCH("api/mobile/tasks")
    suspend fun updateTask(@Body body: JsonObject): SuccessResponse

    /**
     * Uses the admin users path even though it sits among the task calls. It is the only PATCH
     * here that returns the changed record instead of SuccessResponse.
     */
    @PATCH("api/mobile/admin/users")
    suspend fun updateUser(@Body body: JsonObject): AllowedEmailData

    // Admin
    @GET("api/mobile/users")
    suspend fun getUsers(): List<SimpleUser>

    /**
     * Returns the same PenData model as getFeeding, but from the admin path.
     */
    @GET("api/mobile/admin/pens")
    suspend fun getAdminPens(): List<PenData>

    /**
     * Unlike createTask and submitExpense, this returns the whole created object rather than an
     * id.
     */
    @POST("api/mobile/admin/pens")
    suspend fun createPen(@Body body: JsonObject): PenData

    @PATCH("api/mobile/admin/pens")
    suspend fun updatePen(@Body body: JsonObject): SuccessResponse

    @DELETE("api/mobile/admin/pens")
    suspend fun deletePen(@Query("id") id: String): SuccessResponse

    @GET("api/mobile/admin/categories")
    suspend fun getAdminCategories(): List<CategoryInfo>

    @POST("api/mobile/admin/categories")
    suspend fun createCategory(@Body body: JsonObject): CategoryInfo

    @PATCH("api/mobile/admin/categories")
    suspend fun updateCategory(@Body body: JsonObject): SuccessResponse

    @DELETE("api/mobile/admin/categories")
    suspend fun deleteCategory(@Query("id") id: String): SuccessResponse

    @GET("api/mobile/admin/users")
    suspend fun getAdminUsers(): List<AllowedEmailData>

    @POST("api/mobile/admin/users")
    suspend fun addUser(@Body body: JsonObject): AllowedEmailData

    @DELETE("api/mobile/admin/users")
    suspend fun deleteUser(@Query("id") id: String): SuccessResponse

    // Shopping
    @GET("api/mobile/admin/shopping")
    suspend fun getShoppingList(): List<ShoppingItem>

    /**
     * The shopping list has only read and edit calls; no create or delete is declared for it.
     */
    @PATCH("api/mobile/admin/shopping")
    suspend fun updateShoppingItem(@Body body: JsonObject): SuccessResponse

    // Categories
    @GET("api/mobile/categories")
    suspend fun getCategories(): List<CategoryInfo>

    // Expenses
    @GET("api/mobile/expenses")
    suspend fun getExpenses(): List<ExpenseData>

    @POST("api/mobile/expenses")
    suspend fun submitExpense(@Body body: JsonObject): IdResponse

    @PATCH("api/mobile/expenses")
    suspend fun editExpense(@Body body: JsonObject): SuccessResponse

    @DELETE("api/mobile/expenses")
    suspend fun deleteExpense(@Query("id") id: String): SuccessResponse

    // Timesheet Reports
    @GET("api/mobile/timesheet/report")
    suspend fun getWeeklyReport(
        @Query("week") week: String? = null,
        @Query("user") user: String? = null
    ): WeeklyReportResponse

    /**
     * timezone has no default, so every caller must pass it. A null user is left out of the query
     * string by Retrofit.
     */
    @GET("api/mobile/timesheet/report/unpaid")
    suspend fun getUnpaidReport(
        @Query("user") user: String? = null,
        @Query("tz") timezone: String
    ): UnpaidReportResponse

    // Admin Timesheets
    @GET("api/mobile/admin/timesheets")
    suspend fun getAdminTimesheets(
        @Query("week") week: String? = null
    ): AdminTimesheetResponse

    /**
     * Posts an admin action on timesheets that is described wholly by the JSON body, and returns
     * SuccessResponse.
     */
    @POST("api/mobile/admin/timesheets")
    suspend fun adminTimesheetAction(@Body body: JsonObject): SuccessResponse
}
