/*
 * Renders one URL configuration as a Jetpack Compose list row. The row has a tappable header with
 * an HTTP method tag, the path template and the name. While the caller passes isExpanded, a
 * details block below it lists path variables and query parameters, each with an edit button.
 * UrlListItem keeps no state: expansion comes in as a flag, and every tap goes back out through
 * the three callbacks. Details and MethodTag are private helpers used only by UrlListItem, and the
 * preview feeds it sample data with expansion turned on.
 */
package ru.evlarex.pathfinder.android.ui.compose.screen.urllist.component

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ru.evlarex.pathfinder.UrlConfiguration
import ru.evlarex.pathfinder.android.ui.compose.R

@Composable
fun UrlListItem(
    modifier: Modifier = Modifier,
    props: UrlConfiguration,
    onClick: () -> Unit,
    onEditPathVariablesClick: () -> Unit,
    onEditQueryParametersClick: () -> Unit,
    isExpanded: Boolean
) {
    Column(modifier = modifier) {
        // Only this header Row is clickable, so taps inside the expanded details never fire
        // onClick. Because clickable comes before padding, the 16dp and 12dp padding is part of
        // the touch and ripple area.
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tag shows the enum constant's name as written, for example GET.
            MethodTag(name = props.httpMethod.name)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    text = props.pathTemplate,
                    style = MaterialTheme.typography.subtitle1,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = props.name,
                    style = MaterialTheme.typography.caption,
                    color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
                )
            }
        }
        // Details is composed only while isExpanded is true, so collapsing removes it from
        // composition rather than hiding it.
        if (isExpanded) {
            Details(
                pathVariables = props.pathVariableValues,
                queryParameters = props.queryParameterValues,
                onEditPathVariablesClick = onEditPathVariablesClick,
                onEditQueryParametersClick = onEditQueryParametersClick,
            )
        }
    }
}

/**
 * Each section appears only when its map has at least one key, so a map with no keys produces no
 * header, text or edit button for that section.
 */
@Composable
private fun Details(
    pathVariables: Map<String, String>,
    queryParameters: Map<String, String>,
    onEditPathVariablesClick: () -> Unit,
    onEditQueryParametersClick: () -> Unit
) {
    Column(modifier = Modifier.padding(
        horizontal = 16.dp,
        vertical = 8.dp
    )) {
        if (pathVariables.isNotEmpty()) {
            Text(
                text = stringResource(R.string.pathfinder_url_path_variables),
                modifier = Modifier,
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
            )
            Column {
                // Inside this guard the map is non-empty, so all() is true only when every key has
                // an empty value. In that case the "no values" string replaces what would
                // otherwise be a blank line.
                if (pathVariables.all { it.value.isEmpty() }) {
                    Text(
                        text = stringResource(R.string.pathfinder_no_values),
                        modifier = Modifier.padding(start = 16.dp),
                        style = MaterialTheme.typography.body1
                    )
                } else {
                    // Keys with empty values are dropped before joining with the default ", "
                    // separator. For example, {"a" to "1", "b" to "", "c" to "3"} renders as "a=1,
                    // c=3".
                    Text(
                        text = pathVariables
                            .filterValues { it.isNotEmpty() }
                            .entries
                            .joinToString { "${it.key}=${it.value}" },
                        modifier = Modifier.padding(start = 16.dp),
                        style = MaterialTheme.typography.body1
                    )
                }
                // Setting all three elevations to zero and using text button colors makes this
                // Button look like a flat text button. It is shown whether or not any values are
                // set.
                Button(
                    onClick = onEditPathVariablesClick,
                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                    colors = ButtonDefaults.textButtonColors(),
                ) {
                    Text(stringResource(R.string.pathfinder_edit))
                }
            }
        }
        // This section mirrors the path variable one above, using the query parameter map and its
        // own edit callback.
        if (queryParameters.isNotEmpty()) {
            Text(
                text = stringResource(R.string.pathfinder_url_query_parameters),
                modifier = Modifier,
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
            )
            Column {
                if (queryParameters.all { it.value.isEmpty() }) {
                    Text(
                        text = stringResource(R.string.pathfinder_no_values),
                        modifier = Modifier.padding(start = 16.dp),
                        style = MaterialTheme.typography.body1
                    )
                } else {
                    // Query entries use the same filter and join, so the preview's {"fields" to
                    // "", "lang" to "en"} renders as "lang=en".
                    Text(
                        text = queryParameters
                            .filterValues { it.isNotEmpty() }
                            .entries
                            .joinToString { "${it.key}=${it.value}" },
                        modifier = Modifier.padding(start = 16.dp),
                        style = MaterialTheme.typography.body1
                    )
                }
                Button(
                    onClick = onEditQueryParametersClick,
                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                    colors = ButtonDefaults.textButtonColors(),
                ) {
                    Text(stringResource(R.string.pathfinder_edit))
                }
            }
        }
    }
}

/**
 * The border is drawn before the padding, so the 4dp padding sits inside the outline. Text and
 * border both use the theme's secondary color.
 */
@Composable
private fun MethodTag(modifier: Modifier = Modifier, name: String) {
    Text(
        text = name,
        style = MaterialTheme.typography.caption,
        color = MaterialTheme.colors.secondary,
        modifier = modifier
            .border(1.dp, MaterialTheme.colors.secondary)
            .padding(4.dp)
    )
}

/**
 * The empty "fields" value exercises the filtering: the expanded preview shows "id=42" under path
 * variables and only "lang=en" under query parameters.
 */
@Preview(widthDp = 360, showBackground = true)
@Composable
fun UrlListItemPreview() {
    MaterialTheme {
        UrlListItem(
            props = UrlConfiguration(
                id = "1",
                httpMethod = UrlConfiguration.HttpMethod.GET,
                pathTemplate = "/users/{id}",
                name = "Get user",
                pathVariableValues = mapOf("id" to "42"),
                queryParameterValues = mapOf("fields" to "", "lang" to "en")
            ),
            onClick = {},
            onEditPathVariablesClick = {},
            onEditQueryParametersClick = {},
            isExpanded = true
        )
    }
}
