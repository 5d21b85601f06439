/*
 * Holds one environment row as read by findAll: id, name, base URL and nullable query-parameter
 * list.
 */
package ru.evlarex.pathfinder.android.store.environment

public data class FindAll(
  public val id: String,
  public val name: String,
  public val baseUrl: String,
  public val queryParameters: List<String>?,
)
