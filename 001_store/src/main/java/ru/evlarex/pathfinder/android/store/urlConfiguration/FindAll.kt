/*
 * Holds one URL configuration's path template, name and HTTP method as plain strings, compared
 * field by field.
 */
package ru.evlarex.pathfinder.android.store.urlConfiguration

data class FindAll(
  public val pathTemplate: String,
  public val name: String,
  public val httpMethod: String
)
