/*
 * Holds query parameters as a list of name and value string pairs; the list allows repeated names.
 */
package ru.evlarex.pathfinder.android.ui.compose.screen.urllist.entity

data class QueryParameterEditorProps(val parameters: List<Parameter>) {

    data class Parameter(val name: String, val value: String)
}
