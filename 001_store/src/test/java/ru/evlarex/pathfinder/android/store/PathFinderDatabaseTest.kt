/*
 * Runs each query group against an in-memory SQLite database whose tables Schema.create made, and
 * checks what each write leaves behind and the order in which reads return rows. JUnit builds a
 * new instance for each test, so the field initialisers give every test its own empty database.
 * The environment and url helpers set both timestamps to createdAt, so that one number sets the
 * read order.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PathFinderDatabaseTest {
  private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { PathFinderDatabase.Schema.create(it) }
  /**
   * The adapter wraps StringListAdapter, so environment query parameters are stored as
   * comma-joined text and read back as lists.
   */
  private val database = PathFinderDatabase(driver, Environment.Adapter(StringListAdapter))

  private fun environment(id: String, createdAt: Long, queryParameters: List<String>? = null) =
      Environment(id, "name $id", "https://$id.test", queryParameters, createdAt, createdAt)

  private fun url(id: String, environmentId: String, specId: String, createdAt: Long) =
      UrlConfiguration(id, specId, environmentId, "/$id", "name $id", "GET", createdAt, createdAt)

  @Test
  fun openCreatesTablesThatEveryQueryGroupRuns() {
    // A missing table would make these reads throw, so empty lists show that every table exists.
    assertEquals(emptyList<String>(), database.configurationQueries.findActiveEnvironment().executeAsList())
    assertEquals(emptyList<Any>(), database.environmentQueries.findAll().executeAsList())
    assertEquals(emptyList<Any>(), database.pathVariableQueries.findAll().executeAsList())
    assertEquals(emptyList<Any>(), database.queryParameterQueries.findAll().executeAsList())
    assertEquals(emptyList<Any>(), database.urlConfigurationQueries.findAll().executeAsList())
  }

  @Test
  fun activeEnvironmentIsStoredOnNewDatabaseAndReplaced() {
    // executeAsOne fails when more than one row comes back, so the second read shows that the
    // upsert replaced the row rather than adding one.
    database.configurationQueries.upsertActiveEnvironmentId("dev")
    assertEquals("dev", database.configurationQueries.findActiveEnvironment().executeAsOne())
    database.configurationQueries.upsertActiveEnvironmentId("prod")
    assertEquals("prod", database.configurationQueries.findActiveEnvironment().executeAsOne())
  }

  @Test
  fun versionIsStoredWithActiveEnvironmentNullIncluded() {
    // upsertVersion takes the version first and the active environment second and writes both;
    // null stores a null version and still moves the environment to prod.
    database.configurationQueries.upsertVersion("1.2", "dev")
    assertEquals(FindVersion("1.2"), database.configurationQueries.findVersion().executeAsOne())
    assertEquals("dev", database.configurationQueries.findActiveEnvironment().executeAsOne())
    database.configurationQueries.upsertVersion(null, "prod")
    assertNull(database.configurationQueries.findVersion().executeAsOne().version)
    assertEquals("prod", database.configurationQueries.findActiveEnvironment().executeAsOne())
  }

  @Test
  fun environmentsAreReplacedByIdListedOldestFirstWithQueryParametersKept() {
    val queries = database.environmentQueries
    // Worked order: b at 20, a at 10, c at 30, then c again at 5. The second c replaces the first
    // and takes createdAt 5 and the new name, so findAll lists c, a, b. Query parameters
    // round-trip: two items through "token,lang", the empty list through the empty string, and
    // null as null.
    queries.insertOne(environment("b", 20, listOf("token", "lang")))
    queries.insertOne(environment("a", 10, emptyList()))
    queries.insertOne(environment("c", 30))
    queries.insertOne(environment("c", 5).copy(name = "renamed"))
    assertEquals(listOf("c", "a", "b"), queries.findAll().executeAsList().map { it.id })
    assertEquals(FindById("b", "name b", "https://b.test", listOf("token", "lang")), queries.findById("b").executeAsOne())
    assertEquals(emptyList<String>(), queries.findById("a").executeAsOne().queryParameters)
    assertEquals(FindById("c", "renamed", "https://c.test", null), queries.findById("c").executeAsOne())
  }

  @Test
  fun deleteAllEmptiesTheFourTables() {
    database.environmentQueries.insertOne(environment("dev", 1))
    database.urlConfigurationQueries.insertOne(url("u", "dev", "s", 1))
    database.pathVariableQueries.insertOne(PathVariable("u", "id", "1", 1, 1))
    database.queryParameterQueries.insertOne(QueryParameter("u", "page", "2", 1, 1))
    // One deleteAll on the environment queries also clears the URL configuration, path variable
    // and query parameter rows.
    database.environmentQueries.deleteAll()
    assertEquals(0, database.environmentQueries.findAll().executeAsList().size)
    assertEquals(0, database.urlConfigurationQueries.findAll().executeAsList().size)
    assertEquals(0, database.pathVariableQueries.findAll().executeAsList().size)
    assertEquals(0, database.queryParameterQueries.findAll().executeAsList().size)
  }

  @Test
  fun urlConfigurationsAreReplacedByIdAndFilteredByEnvironmentAndSpec() {
    val queries = database.urlConfigurationQueries
    // u4 goes in at 40 and is replaced at 5 with POST, so it sorts first in findAll.
    // findByEnvironmentId drops u4 as a prod row, and findByEnvironmentAndSpecId also drops u3 for
    // spec s2, which leaves u1 then u2 by createdAt.
    queries.insertOne(url("u2", "dev", "s1", 20))
    queries.insertOne(url("u1", "dev", "s1", 10))
    queries.insertOne(url("u3", "dev", "s2", 30))
    queries.insertOne(url("u4", "prod", "s1", 40))
    queries.insertOne(url("u4", "prod", "s1", 5).copy(httpMethod = "POST"))
    assertEquals(listOf("/u4", "/u1", "/u2", "/u3"), queries.findAll().executeAsList().map { it.pathTemplate })
    assertEquals("POST", queries.findAll().executeAsList().first().httpMethod)
    assertEquals(listOf("u1", "u2", "u3"), queries.findByEnvironmentId("dev").executeAsList().map { it.id })
    assertEquals(
        listOf(FindByEnvironmentAndSpecId("u1", "s1", "/u1", "name u1", "GET"), FindByEnvironmentAndSpecId("u2", "s1", "/u2", "name u2", "GET")),
        queries.findByEnvironmentAndSpecId("dev", "s1").executeAsList())
  }

  @Test
  fun pathVariablesUpdateOnlyTheRowOfThatConfigurationAndName() {
    val queries = database.pathVariableQueries
    queries.insertOne(PathVariable("u1", "id", "1", 10, 10))
    queries.insertOne(PathVariable("u1", "slug", "a", 20, 20))
    queries.insertOne(PathVariable("u2", "id", "1", 30, 30))
    // The arguments are the new value, then updatedAt, then the configuration id and name that
    // pick the row; u2's row with the same name stays at 1.
    queries.updateOne("7", 40, "u1", "id")
    assertEquals(listOf("u1 id 7", "u1 slug a", "u2 id 1"), queries.findAll().executeAsList().map { "${it.urlConfigurationId} ${it.name} ${it.value_}" })
    assertEquals(listOf("id" to "7", "slug" to "a"), queries.findByConfigurationId("u1").executeAsList().map { it.name to it.value_ })
  }

  @Test
  fun queryParametersUpdateOnlyTheRowOfThatConfigurationAndName() {
    val queries = database.queryParameterQueries
    queries.insertOne(QueryParameter("u1", "page", "1", 10, 10))
    queries.insertOne(QueryParameter("u1", "size", "20", 20, 20))
    queries.insertOne(QueryParameter("u2", "page", "1", 30, 30))
    // An empty string is stored as a value like any other, not turned into null or removed.
    queries.updateOne("", 40, "u1", "page")
    assertEquals(listOf("u1 page ", "u1 size 20", "u2 page 1"), queries.findAll().executeAsList().map { "${it.urlConfigurationId} ${it.name} ${it.value_}" })
    assertEquals(listOf("page" to "", "size" to "20"), queries.findByConfigurationId("u1").executeAsList().map { it.name to it.value_ })
  }

  @Test
  fun listenerIsToldAfterWriteToItsTable() {
    var told = 0
    val query = database.pathVariableQueries.findByConfigurationId("u1")
    // Counts notifications for a query on the PathVariable table. A QueryParameter insert leaves
    // the count at 0, a PathVariable insert makes it 1, and deleteAll, which clears PathVariable
    // among other tables, adds exactly one more.
    query.addListener(Query.Listener { told++ })
    database.queryParameterQueries.insertOne(QueryParameter("u1", "page", "1", 1, 1))
    assertEquals(0, told)
    database.pathVariableQueries.insertOne(PathVariable("u1", "id", "1", 1, 1))
    assertEquals(1, told)
    database.environmentQueries.deleteAll()
    assertEquals(2, told)
  }
}
