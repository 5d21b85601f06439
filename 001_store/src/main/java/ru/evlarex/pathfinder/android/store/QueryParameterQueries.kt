/*
 * Reads and writes QueryParameter rows through a SqlDriver, returning reads as observable Query
 * objects. Each read has a generic form that maps columns by position into a caller's lambda, plus
 * a form that builds FindAll or FindByConfigurationId. Each write runs a statement and then
 * notifies listeners on the "QueryParameter" table, so live queries built here re-run.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import ru.evlarex.pathfinder.android.store.queryParameter.FindAll
import ru.evlarex.pathfinder.android.store.queryParameter.FindByConfigurationId

public class QueryParameterQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by index in SELECT order and forced non-null with !!, so a NULL value throws
   * during mapping. Rows come back oldest first by createdAt.
   */
  public fun <T : Any> findAll(mapper: (
    urlConfigurationId: String,
    name: String,
    value_: String
  ) -> T): Query<T> = Query(877028860, arrayOf("QueryParameter"), driver, "QueryParameter.sq",
      "findAll",
      """
      |SELECT urlConfigurationId, name, value
      |FROM QueryParameter
      |ORDER BY createdAt ASC
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public fun findAll(): Query<FindAll> = findAll { urlConfigurationId, name, value_ ->
    FindAll(
      urlConfigurationId,
      name,
      value_
    )
  }

  /**
   * Uses its own Query subclass to bind the urlConfigurationId argument. The mapper gets name at
   * index 0 and value at index 1.
   */
  public fun <T : Any> findByConfigurationId(urlConfigurationId: String,
      mapper: (name: String, value_: String) -> T): Query<T> =
      FindByConfigurationIdQuery(urlConfigurationId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun findByConfigurationId(urlConfigurationId: String): Query<FindByConfigurationId> =
      findByConfigurationId(urlConfigurationId) { name, value_ ->
    FindByConfigurationId(
      name,
      value_
    )
  }

  /**
   * Bind indices are zero-based and must stay aligned with the column list of the INSERT.
   */
  public fun insertOne(QueryParameter: QueryParameter): Unit {
    driver.execute(224512193, """
        |INSERT INTO QueryParameter (urlConfigurationId, name, value, createdAt, updatedAt)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, QueryParameter.urlConfigurationId)
          bindString(1, QueryParameter.name)
          bindString(2, QueryParameter.value_)
          bindLong(3, QueryParameter.createdAt)
          bindLong(4, QueryParameter.updatedAt)
        }
    notifyQueries(224512193) { emit ->
      emit("QueryParameter")
    }
  }

  public fun updateOne(
    value: String,
    updatedAt: Long,
    urlConfigurationId: String,
    name: String,
  ): Unit {
    // Matches rows on the pair of urlConfigurationId and name. When no row matches, nothing
    // changes, yet listeners are still notified.
    driver.execute(-1340221263, """
        |UPDATE QueryParameter
        |SET value = ?, updatedAt = ?
        |WHERE urlConfigurationId = ? AND name = ?
        """.trimMargin(), 4) {
          // Binds follow the placeholder order in the SQL, not the order of the method's
          // parameters.
          bindString(0, value)
          bindLong(1, updatedAt)
          bindString(2, urlConfigurationId)
          bindString(3, name)
        }
    notifyQueries(-1340221263) { emit ->
      emit("QueryParameter")
    }
  }

  private inner class FindByConfigurationIdQuery<out T : Any>(
    public val urlConfigurationId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are registered per table, so a write for any urlConfigurationId notifies this
     * query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("QueryParameter", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("QueryParameter", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1542216821, """
    |SELECT name, value
    |FROM QueryParameter
    |WHERE urlConfigurationId = ?
    |ORDER BY createdAt ASC
    """.trimMargin(), mapper, 1) {
      // The captured id fills the single placeholder on every execution, including re-runs after a
      // notification.
      bindString(0, urlConfigurationId)
    }

    override fun toString(): String = "QueryParameter.sq:findByConfigurationId"
  }
}
