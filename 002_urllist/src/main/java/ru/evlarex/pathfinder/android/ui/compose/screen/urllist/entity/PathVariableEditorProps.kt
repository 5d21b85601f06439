/*
 * Holds path variables as a list of name and value string pairs, kept in list order.
 */
package ru.evlarex.pathfinder.android.ui.compose.screen.urllist.entity

data class PathVariableEditorProps(val variables: List<Variable>) {

    data class Variable(val name: String, val value: String)
}
