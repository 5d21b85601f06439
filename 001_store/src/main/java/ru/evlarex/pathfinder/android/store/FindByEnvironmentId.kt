/*
 * Immutable record of an id, spec id, path template, name and HTTP method.
 */
package ru.evlarex.pathfinder.android.store

public data class FindByEnvironmentId(
  public val id: String,
  public val specId: String,
  public val pathTemplate: String,
  public val name: String,
  public val httpMethod: String,
)
