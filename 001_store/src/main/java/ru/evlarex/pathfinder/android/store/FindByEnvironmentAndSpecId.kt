/*
 * Immutable row of the id, specId, pathTemplate, name and httpMethod strings.
 */
package ru.evlarex.pathfinder.android.store

public data class FindByEnvironmentAndSpecId(
  public val id: String,
  public val specId: String,
  public val pathTemplate: String,
  public val name: String,
  public val httpMethod: String,
)
