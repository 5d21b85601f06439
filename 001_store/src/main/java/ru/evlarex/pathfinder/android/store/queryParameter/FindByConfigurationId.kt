/*
 * Holds a query parameter's name and value alone, without any configuration id, compared field by
 * field.
 */
package ru.evlarex.pathfinder.android.store.queryParameter

data class FindByConfigurationId(
  public val name: String,
  public val value_: String
)
