/*
 * Stores a string list in one column as its items joined by commas; the empty string stands for
 * the empty list. Items must not hold commas.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.ColumnAdapter

public object StringListAdapter : ColumnAdapter<List<String>, String> {
  override fun decode(databaseValue: String): List<String> =
      if (databaseValue.isEmpty()) emptyList() else databaseValue.split(",")

  override fun encode(value: List<String>): String = value.joinToString(",")
}
