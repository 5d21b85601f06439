/*
 * Implements PathFinderDatabase on one driver, with the five query groups sharing it, and its
 * schema (version 1), whose create makes the five tables that those queries read and write.
 */
package ru.evlarex.pathfinder.android.store.pathfinderstoresqldelight

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass
import ru.evlarex.pathfinder.android.store.ConfigurationQueries
import ru.evlarex.pathfinder.android.store.Environment
import ru.evlarex.pathfinder.android.store.EnvironmentQueries
import ru.evlarex.pathfinder.android.store.PathFinderDatabase
import ru.evlarex.pathfinder.android.store.PathVariableQueries
import ru.evlarex.pathfinder.android.store.QueryParameterQueries
import ru.evlarex.pathfinder.android.store.UrlConfigurationQueries

/**
 * Lets callers reach the schema through the PathFinderDatabase class object; it always hands back
 * the single Schema object below, so every caller shares one version and one create script.
 */
internal fun KClass<PathFinderDatabase>.getSchema(): SqlSchema<QueryResult.Value<Unit>> =
    PathFinderDatabaseImpl.Schema

/**
 * Builds the database on the given driver; the adapter goes only to the environment queries, where
 * it turns the queryParameters column between text and a list of strings.
 */
internal fun KClass<PathFinderDatabase>.newInstance(
  driver: SqlDriver,
  EnvironmentAdapter: Environment.Adapter,
): PathFinderDatabase = PathFinderDatabaseImpl(driver, EnvironmentAdapter)

/**
 * Every query group gets the same driver, and the class takes its transaction handling from
 * TransacterImpl on that driver too, so writes from any group go through one driver.
 */
private class PathFinderDatabaseImpl(
  driver: SqlDriver,
  EnvironmentAdapter: Environment.Adapter,
) : TransacterImpl(driver), PathFinderDatabase {
  override val configurationQueries: ConfigurationQueries = ConfigurationQueries(driver)

  override val environmentQueries: EnvironmentQueries = EnvironmentQueries(driver,
      EnvironmentAdapter)

  override val pathVariableQueries: PathVariableQueries = PathVariableQueries(driver)

  override val queryParameterQueries: QueryParameterQueries = QueryParameterQueries(driver)

  override val urlConfigurationQueries: UrlConfigurationQueries = UrlConfigurationQueries(driver)

  // Runs five CREATE TABLE statements in a row, each with a null identifier and no bind
  // parameters. None of them uses IF NOT EXISTS, so create has to run on a database that doesn't
  // hold these tables yet.
  object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Configuration keys its rows by an integer id. Every row needs activeEnvironmentId, and
      // version is the only column here that can be null.
      driver.execute(null, """
          |CREATE TABLE Configuration (
          |  id INTEGER NOT NULL PRIMARY KEY,
          |  activeEnvironmentId TEXT NOT NULL,
          |  version TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE Environment (
          |  id TEXT NOT NULL PRIMARY KEY,
          |  name TEXT NOT NULL,
          |  baseUrl TEXT NOT NULL,
          |  queryParameters TEXT,
          |  createdAt INTEGER NOT NULL,
          |  updatedAt INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // PathVariable and QueryParameter have no primary key, so nothing in the schema stops two
      // rows with the same urlConfigurationId and name.
      driver.execute(null, """
          |CREATE TABLE PathVariable (
          |  urlConfigurationId TEXT NOT NULL,
          |  name TEXT NOT NULL,
          |  value TEXT NOT NULL,
          |  createdAt INTEGER NOT NULL,
          |  updatedAt INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE QueryParameter (
          |  urlConfigurationId TEXT NOT NULL,
          |  name TEXT NOT NULL,
          |  value TEXT NOT NULL,
          |  createdAt INTEGER NOT NULL,
          |  updatedAt INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE UrlConfiguration (
          |  id TEXT NOT NULL PRIMARY KEY,
          |  specId TEXT NOT NULL,
          |  environmentId TEXT NOT NULL,
          |  pathTemplate TEXT NOT NULL,
          |  name TEXT NOT NULL,
          |  httpMethod TEXT NOT NULL,
          |  createdAt INTEGER NOT NULL,
          |  updatedAt INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // For any pair of versions this executes nothing on the driver and returns QueryResult.Unit.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
