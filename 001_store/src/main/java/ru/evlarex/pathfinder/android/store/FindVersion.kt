/*
 * Holds a single version string, which may be null when absent.
 */
package ru.evlarex.pathfinder.android.store

public data class FindVersion(
  public val version: String?,
)
