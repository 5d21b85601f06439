/*
 * Declares the database handle as a Transacter exposing five groups of queries, built from an
 * SQLDelight driver through the companion's invoke, with the schema available for creating or
 * migrating storage.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import ru.evlarex.pathfinder.android.store.pathfinderstoresqldelight.getSchema
import ru.evlarex.pathfinder.android.store.pathfinderstoresqldelight.newInstance

public interface PathFinderDatabase : Transacter {
  public val configurationQueries: ConfigurationQueries

  public val environmentQueries: EnvironmentQueries

  public val pathVariableQueries: PathVariableQueries

  public val queryParameterQueries: QueryParameterQueries

  public val urlConfigurationQueries: UrlConfigurationQueries

  public companion object {
    /**
     * Resolved anew on every access rather than stored in a field.
     */
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = PathFinderDatabase::class.getSchema()

    /**
     * Lets callers write PathFinderDatabase(driver, adapter); the Environment adapter converts
     * that table's custom column types.
     */
    public operator fun invoke(
      driver: SqlDriver,
      EnvironmentAdapter: Environment.Adapter,
    ): PathFinderDatabase = PathFinderDatabase::class.newInstance(driver, EnvironmentAdapter)
  }
}
