/*
 * Wraps SQL statements on the Environment table in typed Kotlin calls. findAll and findById build
 * listenable Query objects that map each cursor row through a caller lambda, decoding the
 * queryParameters column with the adapter. insertOne and deleteAll write through the driver and
 * then notify listeners registered on the table names they touched, so live queries run again. The
 * adapter's encode on insert and decode on read must round-trip, or stored lists come back
 * changed.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import ru.evlarex.pathfinder.android.store.environment.FindAll

public class EnvironmentQueries(
  driver: SqlDriver,
  private val EnvironmentAdapter: Environment.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns 0 to 2 are read with !!, so a NULL in id, name or baseUrl throws here. A NULL
   * queryParameters column stays null; any other value is decoded into a list before the mapper
   * sees it.
   */
  public fun <T : Any> findAll(mapper: (
    id: String,
    name: String,
    baseUrl: String,
    queryParameters: List<String>?,
  ) -> T): Query<T> = Query(255850500, arrayOf("Environment"), driver, "Environment.sq",
      "findAll", """
  |SELECT id, name, baseUrl, queryParameters
  |FROM Environment
  |ORDER BY createdAt ASC
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)?.let { EnvironmentAdapter.queryParametersAdapter.decode(it) }
    )
  }

  public fun findAll(): Query<FindAll> = findAll { id, name, baseUrl, queryParameters ->
    FindAll(
      id,
      name,
      baseUrl,
      queryParameters
    )
  }

  public fun <T : Any> findById(id: String, mapper: (
    id: String,
    name: String,
    baseUrl: String,
    queryParameters: List<String>?,
  ) -> T): Query<T> = FindByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)?.let { EnvironmentAdapter.queryParametersAdapter.decode(it) }
    )
  }

  public fun findById(id: String): Query<FindById> = findById(id) { id_, name, baseUrl,
      queryParameters ->
    FindById(
      id_,
      name,
      baseUrl,
      queryParameters
    )
  }

  /**
   * The row is replaced rather than failing on a conflict. A null queryParameters list is bound as
   * SQL NULL instead of being encoded.
   */
  public fun insertOne(Environment: Environment) {
    driver.execute(272562377, """
    |INSERT OR REPLACE
    |INTO Environment (id, name, baseUrl, queryParameters, createdAt, updatedAt)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(0, Environment.id)
      bindString(1, Environment.name)
      bindString(2, Environment.baseUrl)
      bindString(3, Environment.queryParameters?.let { EnvironmentAdapter.queryParametersAdapter.encode(it) })
      bindLong(4, Environment.createdAt)
      bindLong(5, Environment.updatedAt)
    }
    notifyQueries(272562377) { emit ->
      emit("Environment")
    }
  }

  public fun deleteAll() {
    // All four deletes run in one transaction, so the tables are cleared together or not at all.
    // Listeners on every table are told only after it ends.
    transaction {
      driver.execute(-1092214013, """DELETE FROM Environment""", 0)
      driver.execute(-1092214012, """DELETE FROM PathVariable""", 0)
      driver.execute(-1092214011, """DELETE FROM QueryParameter""", 0)
      driver.execute(-1092214010, """DELETE FROM UrlConfiguration""", 0)
    }
    notifyQueries(298304466) { emit ->
      emit("Environment")
      emit("PathVariable")
      emit("QueryParameter")
      emit("UrlConfiguration")
    }
  }

  /**
   * Uses a dedicated Query subclass so the id is bound on each execute. Its listener is keyed to
   * "Environment", so any insert or deleteAll re-runs it.
   */
  private inner class FindByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Environment", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Environment", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-658527793, """
    |SELECT id, name, baseUrl, queryParameters
    |FROM Environment
    |WHERE id = ?
    |ORDER BY createdAt ASC
    """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    public override fun toString(): String = "Environment.sq:findById"
  }
}
