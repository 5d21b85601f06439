/*
 * Immutable path variable tied to a URL configuration, with Long creation and update timestamps.
 */
package ru.evlarex.pathfinder.android.store

public data class PathVariable(
  public val urlConfigurationId: String,
  public val name: String,
  public val value_: String,
  public val createdAt: Long,
  public val updatedAt: Long,
)
