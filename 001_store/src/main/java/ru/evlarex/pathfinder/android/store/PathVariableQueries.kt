/*
 * Runs SQL on the PathVariable table through a SqlDriver: two reads return Query objects whose
 * rows a caller lambda maps, and two writes insert or update single rows. Each write runs on the
 * driver and then notifies listeners keyed to "PathVariable", so any live read of that table is
 * re-run. Both reads sort rows by createdAt, oldest first.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import ru.evlarex.pathfinder.android.store.pathVariable.FindAll
import ru.evlarex.pathfinder.android.store.pathVariable.FindByConfigurationId

public class PathVariableQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper gets columns in SELECT order; each !! throws a NullPointerException if a column
   * comes back null.
   */
  public fun <T : Any> findAll(mapper: (
    urlConfigurationId: String,
    name: String,
    value_: String,
  ) -> T): Query<T> = Query(110405820, arrayOf("PathVariable"), driver, "PathVariable.sq",
      "findAll", """
  |SELECT urlConfigurationId, name, value
  |FROM PathVariable
  |ORDER BY createdAt ASC
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  /**
   * Default mapping packs each row's three columns into a FindAll in the same order.
   */
  public fun findAll(): Query<FindAll> = findAll { urlConfigurationId, name, value_
      ->
    FindAll(
      urlConfigurationId,
      name,
      value_
    )
  }

  /**
   * A dedicated inner query class is used because this read has a bound parameter: the id is
   * captured once and bound again on every execution.
   */
  public fun <T : Any> findByConfigurationId(urlConfigurationId: String, mapper: (
    name: String,
    value_: String,
  ) -> T): Query<T> = FindByConfigurationIdQuery(urlConfigurationId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun findByConfigurationId(urlConfigurationId: String): Query<FindByConfigurationId> = findByConfigurationId(urlConfigurationId) { name, value_ ->
    FindByConfigurationId(
      name,
      value_
    )
  }

  /**
   * The count of 5 must match the placeholders, and bind indexes are zero-based in column-list
   * order.
   */
  public fun insertOne(PathVariable: PathVariable) {
    driver.execute(-2060821631, """
        |INSERT INTO PathVariable (urlConfigurationId, name, value, createdAt, updatedAt)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, PathVariable.urlConfigurationId)
          bindString(1, PathVariable.name)
          bindString(2, PathVariable.value_)
          bindLong(3, PathVariable.createdAt)
          bindLong(4, PathVariable.updatedAt)
        }
    // Notifying after the execute makes re-run listeners see the inserted row.
    notifyQueries(-2060821631) { emit ->
      emit("PathVariable")
    }
  }

  /**
   * Rows are matched by urlConfigurationId and name; if none match, SQL changes nothing, yet
   * listeners are still notified.
   */
  public fun updateOne(
    value: String,
    updatedAt: Long,
    urlConfigurationId: String,
    name: String,
  ) {
    driver.execute(669412209, """
        |UPDATE PathVariable
        |SET value = ?, updatedAt = ?
        |WHERE urlConfigurationId = ? AND name = ?
        """.trimMargin(), 4) {
          bindString(0, value)
          bindLong(1, updatedAt)
          bindString(2, urlConfigurationId)
          bindString(3, name)
        }
    notifyQueries(669412209) { emit ->
      emit("PathVariable")
    }
  }

  /**
   * Listeners attach to the whole table name, so any write to PathVariable re-runs this query
   * whatever configuration id it holds.
   */
  private inner class FindByConfigurationIdQuery<out T : Any>(
    public val urlConfigurationId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PathVariable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PathVariable", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(61787957, """
    |SELECT name, value
    |FROM PathVariable
    |WHERE urlConfigurationId = ?
    |ORDER BY createdAt ASC
    """.trimMargin(), mapper, 1) {
      // Index 0 fills the single placeholder in the WHERE clause.
      bindString(0, urlConfigurationId)
    }

    override fun toString(): String = "PathVariable.sq:findByConfigurationId"
  }
}
