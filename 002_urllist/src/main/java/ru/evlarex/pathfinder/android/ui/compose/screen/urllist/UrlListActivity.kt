/*
 * Opens the app's SQLite database and shows the active environment's URL configurations in a lazy
 * list whose items expand on tap. Editing opens a dialog filled from the item's current values.
 * Saving writes each value back by configuration id and name and then reloads the whole list,
 * while dismissing only closes the dialog. The list is read once on first composition and again
 * only after a save, so writes made elsewhere don't appear until then.
 */
package ru.evlarex.pathfinder.android.ui.compose.screen.urllist

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import ru.evlarex.pathfinder.UrlConfiguration
import ru.evlarex.pathfinder.android.store.Environment
import ru.evlarex.pathfinder.android.store.PathFinderDatabase
import ru.evlarex.pathfinder.android.store.StringListAdapter
import ru.evlarex.pathfinder.android.ui.compose.screen.urllist.component.PathVariableEditor
import ru.evlarex.pathfinder.android.ui.compose.screen.urllist.component.QueryParameterEditor
import ru.evlarex.pathfinder.android.ui.compose.screen.urllist.component.UrlListItem
import ru.evlarex.pathfinder.android.ui.compose.screen.urllist.entity.PathVariableEditorProps
import ru.evlarex.pathfinder.android.ui.compose.screen.urllist.entity.QueryParameterEditorProps

/**
 * Lists the URL configurations of the active environment stored in pathfinder.db, and saves the
 * values edited in their editors back to it.
 */
class UrlListActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The driver is given the schema so it can create the tables when the named file is new;
        // the adapter converts environment query parameter lists to and from text.
        val database = PathFinderDatabase(
            AndroidSqliteDriver(PathFinderDatabase.Schema, this, DATABASE_NAME),
            Environment.Adapter(StringListAdapter)
        )
        setContent {
            MaterialTheme {
                Surface {
                    UrlList(database)
                }
            }
        }
    }

    companion object {
        const val DATABASE_NAME = "pathfinder.db"
    }
}

@Composable
private fun UrlList(database: PathFinderDatabase) {
    // remember keeps the list across recompositions, so it changes only where a save assigns it.
    var urls by remember { mutableStateOf(database.activeUrls()) }
    var expandedIds by remember { mutableStateOf(setOf<String>()) }
    // An open editor is held as the URL configuration id it writes to and the values it starts
    // from; null means closed.
    var pathVariableEditor by remember { mutableStateOf<Pair<String, PathVariableEditorProps>?>(null) }
    var queryParameterEditor by remember { mutableStateOf<Pair<String, QueryParameterEditorProps>?>(null) }
    LazyColumn {
        items(urls, key = { it.id }) { url ->
            UrlListItem(
                props = url,
                onClick = { expandedIds = if (url.id in expandedIds) expandedIds - url.id else expandedIds + url.id },
                onEditPathVariablesClick = {
                    pathVariableEditor = url.id to PathVariableEditorProps(
                        url.pathVariableValues.map { PathVariableEditorProps.Variable(it.key, it.value) })
                },
                onEditQueryParametersClick = {
                    queryParameterEditor = url.id to QueryParameterEditorProps(
                        url.queryParameterValues.map { QueryParameterEditorProps.Parameter(it.key, it.value) })
                },
                isExpanded = url.id in expandedIds
            )
        }
    }
    pathVariableEditor?.let { (urlConfigurationId, props) ->
        PathVariableEditor(
            props = props,
            onSave = { saved ->
                saved.variables.forEach {
                    // Updates the row matched by this configuration id and the variable's name,
                    // with the current time as updatedAt. The names come from the loaded map, so
                    // each one points at a stored row.
                    database.pathVariableQueries.updateOne(it.value, System.currentTimeMillis(), urlConfigurationId, it.name)
                }
                pathVariableEditor = null
                urls = database.activeUrls()
            },
            onDismiss = { pathVariableEditor = null }
        )
    }
    queryParameterEditor?.let { (urlConfigurationId, props) ->
        QueryParameterEditor(
            props = props,
            onSave = { saved ->
                saved.parameters.forEach {
                    // Same as the path variable save: one update per parameter, then the dialog
                    // closes and the reload shows the stored values.
                    database.queryParameterQueries.updateOne(it.value, System.currentTimeMillis(), urlConfigurationId, it.name)
                }
                queryParameterEditor = null
                urls = database.activeUrls()
            },
            onDismiss = { queryParameterEditor = null }
        )
    }
}

/**
 * The active environment's URL configurations, oldest first, each with its path variables and
 * query parameters; none when no environment is active.
 */
private fun PathFinderDatabase.activeUrls(): List<UrlConfiguration> {
    // executeAsOneOrNull gives null when Configuration has no row, which ends here with an empty
    // list. An active id with no URL rows gives an empty list below as well.
    val environmentId = configurationQueries.findActiveEnvironment().executeAsOneOrNull() ?: return emptyList()
    // Each URL costs two more queries. valueOf throws unless the stored method text matches an
    // enum name exactly, such as GET. associate keeps row order and, for a repeated name, the last
    // value.
    return urlConfigurationQueries.findByEnvironmentId(environmentId).executeAsList().map { url ->
        UrlConfiguration(
            id = url.id,
            httpMethod = UrlConfiguration.HttpMethod.valueOf(url.httpMethod),
            pathTemplate = url.pathTemplate,
            name = url.name,
            pathVariableValues = pathVariableQueries.findByConfigurationId(url.id).executeAsList()
                .associate { it.name to it.value_ },
            queryParameterValues = queryParameterQueries.findByConfigurationId(url.id).executeAsList()
                .associate { it.name to it.value_ }
        )
    }
}
