/*
 * Builds one dialog for editing a list of name and value pairs, plus two thin wrappers that turn
 * path variable or query parameter props into pairs and turn the saved pairs back into props. The
 * dialog keeps the edits in its own state and never closes itself, so callers must remove it from
 * composition in both onSave and onDismiss.
 */
package ru.evlarex.pathfinder.android.ui.compose.screen.urllist.component

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import ru.evlarex.pathfinder.android.ui.compose.R
import ru.evlarex.pathfinder.android.ui.compose.screen.urllist.entity.PathVariableEditorProps
import ru.evlarex.pathfinder.android.ui.compose.screen.urllist.entity.QueryParameterEditorProps

/**
 * A dialog with one text field per name, labelled by that name. Save hands back every name with its
 * edited value in the given order; Cancel and a tap outside hand back nothing.
 */
@Composable
private fun ValuesEditor(
    title: String,
    values: List<Pair<String, String>>,
    onSave: (List<Pair<String, String>>) -> Unit,
    onDismiss: () -> Unit
) {
    // The key is compared by equality, so edits survive recomposition while the caller passes an
    // equal list, even the new one each wrapper builds on every call, and start over from the
    // given values when the list differs.
    var edited by remember(values) { mutableStateOf(values) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                // Each change copies the list and replaces the pair at that index, keeping its
                // name. Assigning a new list is what changes the state, and the names and their
                // order never change.
                edited.forEachIndexed { index, (name, value) ->
                    TextField(
                        value = value,
                        onValueChange = { edited = edited.toMutableList().apply { set(index, name to it) } },
                        label = { Text(name) },
                        singleLine = true
                    )
                }
            }
        },
        confirmButton = { Button(onClick = { onSave(edited) }) { Text(stringResource(R.string.pathfinder_save)) } },
        dismissButton = { Button(onClick = onDismiss) { Text(stringResource(R.string.pathfinder_cancel)) } }
    )
}

@Composable
fun PathVariableEditor(
    props: PathVariableEditorProps,
    onSave: (PathVariableEditorProps) -> Unit,
    onDismiss: () -> Unit
) = ValuesEditor(
    title = stringResource(R.string.pathfinder_url_path_variables),
    values = props.variables.map { it.name to it.value },
    onSave = { values -> onSave(PathVariableEditorProps(values.map { PathVariableEditorProps.Variable(it.first, it.second) })) },
    onDismiss = onDismiss
)

@Composable
fun QueryParameterEditor(
    props: QueryParameterEditorProps,
    onSave: (QueryParameterEditorProps) -> Unit,
    onDismiss: () -> Unit
) = ValuesEditor(
    title = stringResource(R.string.pathfinder_url_query_parameters),
    values = props.parameters.map { it.name to it.value },
    onSave = { values -> onSave(QueryParameterEditorProps(values.map { QueryParameterEditorProps.Parameter(it.first, it.second) })) },
    onDismiss = onDismiss
)
