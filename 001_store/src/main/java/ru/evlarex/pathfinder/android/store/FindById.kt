/*
 * Immutable record of an id, name, base URL and nullable query-parameter list.
 */
package ru.evlarex.pathfinder.android.store

public data class FindById(
  public val id: String,
  public val name: String,
  public val baseUrl: String,
  public val queryParameters: List<String>?,
)
