/*
 * Models an environment row; Adapter carries the ColumnAdapter converting queryParameters between
 * a string list and one stored string.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.ColumnAdapter

data class Environment (
        val id: String,
        val name: String,
        val baseUrl: String,
        val queryParameters: List<String>?,
        val createdAt: Long,
        val updatedAt: Long
) {
    class Adapter(
            val queryParametersAdapter: ColumnAdapter<List<String>, String>
    )
}
