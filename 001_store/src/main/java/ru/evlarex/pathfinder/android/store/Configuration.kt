/*
 * Holds the single stored configuration: id, active environment, optional version.
 */
package ru.evlarex.pathfinder.android.store

data class Configuration (
        val id: Long,
        val activeEnvironmentId: String,
        val version: String?
)
