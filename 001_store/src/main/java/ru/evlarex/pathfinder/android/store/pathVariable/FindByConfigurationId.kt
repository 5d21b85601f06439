/*
 * Holds a path variable's name and value alone, without any configuration id, compared field by
 * field.
 */
package ru.evlarex.pathfinder.android.store.pathVariable

data class FindByConfigurationId(
  public val name: String,
  public val value_: String
)
