/*
 * Drives UrlListActivity against the same named database file it opens, fills it before each test,
 * and then checks what the screen shows and what the tables hold after taps and edits. The fill
 * gives dev two URLs and prod one, with users created last, so the list shows orders before users
 * and never admin. Expected texts such as id=5 or no values are what the list item is expected to
 * render for the filled rows.
 */
package ru.evlarex.pathfinder.android.ui.compose.screen.urllist

import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import ru.evlarex.pathfinder.android.store.Environment
import ru.evlarex.pathfinder.android.store.PathFinderDatabase
import ru.evlarex.pathfinder.android.store.PathVariable
import ru.evlarex.pathfinder.android.store.QueryParameter
import ru.evlarex.pathfinder.android.store.StringListAdapter
import ru.evlarex.pathfinder.android.store.UrlConfiguration
import ru.evlarex.pathfinder.android.ui.compose.screen.urllist.component.UrlListItemPreview

@RunWith(AndroidJUnit4::class)
class UrlListActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Uses UrlListActivity.DATABASE_NAME so that the activity, which opens its own driver, reads
     * the rows written here.
     */
    private val database = PathFinderDatabase(
        AndroidSqliteDriver(PathFinderDatabase.Schema, ApplicationProvider.getApplicationContext(), UrlListActivity.DATABASE_NAME),
        Environment.Adapter(StringListAdapter)
    )

    @Before
    fun fill() {
        database.environmentQueries.insertOne(Environment("dev", "Dev", "https://dev.test", null, 1, 1))
        database.configurationQueries.upsertActiveEnvironmentId("dev")
        listOf("users" to "dev", "orders" to "dev", "admin" to "prod").forEachIndexed { index, (id, environmentId) ->
            val method = if (id == "users") "POST" else "GET"
            // createdAt is 30 minus ten per index: users 30, orders 20 and admin 10. admin would
            // sort first, but it is a prod row and is left out.
            database.urlConfigurationQueries.insertOne(UrlConfiguration(id, "spec", environmentId, "/$id", "name $id", method, 30L - index * 10, 0))
        }
        database.pathVariableQueries.insertOne(PathVariable("users", "id", "5", 1, 1))
        // The test expects empty values such as slug and page to be left out of the shown text,
        // which leaves users' query parameters showing no values.
        database.pathVariableQueries.insertOne(PathVariable("users", "slug", "", 2, 2))
        database.queryParameterQueries.insertOne(QueryParameter("users", "page", "", 1, 1))
        database.queryParameterQueries.insertOne(QueryParameter("orders", "q", "x", 1, 1))
        database.queryParameterQueries.insertOne(QueryParameter("orders", "lang", "ru", 2, 2))
    }

    /**
     * Reads the text of every clickable node joined by spaces; for a header that is method, path
     * and name, as in GET /orders name orders.
     */
    private fun headers() = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString(" ") }

    /**
     * Presses the index-th Edit button, replaces the text of the field labelled with name, then
     * presses Save or Cancel by its text.
     */
    private fun edit(index: Int, name: String, value: String, button: String) {
        compose.onAllNodesWithText("Edit")[index].performClick()
        compose.onNode(hasSetTextAction() and hasText(name)).performTextReplacement(value)
        compose.onNodeWithText(button).performClick()
    }

    @Test
    fun startListsActiveEnvironmentUrlsOldestFirst() {
        ActivityScenario.launch(UrlListActivity::class.java)
        assertEquals(listOf("GET /orders name orders", "POST /users name users"), headers())
    }

    @Test
    fun startWithNoActiveEnvironmentListsNothing() {
        database.environmentQueries.deleteAll()
        // Points the active id at gone, which has no URL rows, so the empty list comes from the
        // URL query rather than from a missing Configuration row.
        database.configurationQueries.upsertVersion(null, "gone")
        ActivityScenario.launch(UrlListActivity::class.java)
        assertEquals(emptyList<String>(), headers())
    }

    @Test
    fun tappingHeaderShowsAndHidesValues() {
        ActivityScenario.launch(UrlListActivity::class.java)
        compose.onNodeWithText("/users").performClick()
        compose.onNodeWithText("id=5").assertIsDisplayed()
        compose.onNodeWithText("no values").assertIsDisplayed()
        compose.onNodeWithText("/orders").performClick()
        compose.onNodeWithText("q=x, lang=ru").assertIsDisplayed()
        // The test expects the Path variables label only on users, the one item with variables,
        // and Query parameters on both.
        compose.onAllNodesWithText("Path variables").assertCountEquals(1)
        compose.onAllNodesWithText("Query parameters").assertCountEquals(2)
        compose.onNodeWithText("/users").performClick()
        compose.onNodeWithText("id=5").assertDoesNotExist()
        compose.onNodeWithText("no values").assertDoesNotExist()
    }

    @Test
    fun editedPathVariableIsStoredAndShown() {
        ActivityScenario.launch(UrlListActivity::class.java)
        compose.onNodeWithText("/users").performClick()
        edit(0, "id", "7", "Save")
        assertEquals(listOf("id" to "7", "slug" to ""),
            database.pathVariableQueries.findByConfigurationId("users").executeAsList().map { it.name to it.value_ })
        compose.onNodeWithText("id=7").assertIsDisplayed()
        // Clearing id leaves users with only empty values, so both of its sections read no values.
        edit(0, "id", "", "Save")
        compose.onAllNodesWithText("no values").assertCountEquals(2)
    }

    @Test
    fun editedQueryParameterIsStoredAndShownAndCancelWritesNothing() {
        ActivityScenario.launch(UrlListActivity::class.java)
        compose.onNodeWithText("/orders").performClick()
        edit(0, "lang", "en", "Save")
        compose.onNodeWithText("q=x, lang=en").assertIsDisplayed()
        // Cancel closes the dialog without a write, so both the shown text and the stored rows
        // keep x and en.
        edit(0, "q", "y", "Cancel")
        compose.onNodeWithText("q=x, lang=en").assertIsDisplayed()
        assertEquals(listOf("q" to "x", "lang" to "en"),
            database.queryParameterQueries.findByConfigurationId("orders").executeAsList().map { it.name to it.value_ })
    }

    @Test
    fun previewShowsItsSampleItemExpanded() {
        // Swaps the activity's content for the preview, so these texts come from its sample item,
        // which is shown already expanded.
        ActivityScenario.launch(UrlListActivity::class.java).onActivity { it.setContent { UrlListItemPreview() } }
        compose.onNodeWithText("/users/{id}").assertIsDisplayed()
        compose.onNodeWithText("id=42").assertIsDisplayed()
        compose.onNodeWithText("lang=en").assertIsDisplayed()
    }
}
