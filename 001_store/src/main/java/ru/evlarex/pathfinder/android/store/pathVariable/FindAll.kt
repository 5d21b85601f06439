/*
 * Holds one path variable row as plain strings: its URL configuration id, name and value,
 * compared field by field.
 */
package ru.evlarex.pathfinder.android.store.pathVariable

data class FindAll(
  public val urlConfigurationId: String,
  public val name: String,
  public val value_: String
)
