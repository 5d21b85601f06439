/*
 * Holds one stored query parameter row: configuration id, name, value and timestamps.
 */
package ru.evlarex.pathfinder.android.store

public data class QueryParameter(
  public val urlConfigurationId: String,
  public val name: String,
  public val value_: String,
  public val createdAt: Long,
  public val updatedAt: Long,
)
