/*
 * Gives typed read and write access to the UrlConfiguration table through a SqlDriver. Each read
 * has two forms: a generic one that passes the selected columns, in SELECT order, to a caller's
 * mapper, and an overload whose mapper builds a row class. Reads return Query objects that run
 * their SQL only when executed. The two reads that take filters are inner classes that hold their
 * arguments and use the outer driver. insertOne writes a row and then notifies listeners
 * registered under the table name, so live queries over UrlConfiguration are told to run again.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import ru.evlarex.pathfinder.android.store.urlConfiguration.FindAll

class UrlConfigurationQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Lists every row oldest first by createdAt, but selects only pathTemplate, name and
     * httpMethod, not id, specId or environmentId. The table name array lets this query listen for
     * changes to UrlConfiguration.
     */
    fun <T : Any> findAll(mapper: (
        pathTemplate: String,
        name: String,
        httpMethod: String,
    ) -> T,
    ): Query<T> =
        Query(-1_758_914_186, arrayOf("UrlConfiguration"), driver, "UrlConfiguration.sq", "findAll", "SELECT pathTemplate, name, httpMethod\nFROM UrlConfiguration\nORDER BY createdAt ASC") {
            // Cursor columns are zero-based and follow the SELECT list. The !! throws if a column
            // holds NULL, so these three columns must never be NULL.
            mapper(
                it.getString(0)!!,
                it.getString(1)!!,
                it.getString(2)!!,
            )
        }

    /**
     * Builds a FindAll object from each row, keeping the mapper's argument order.
     */
    fun findAll(): Query<FindAll> = findAll { pathTemplate, name, httpMethod ->
        FindAll(
            pathTemplate,
            name,
            httpMethod,
        )
    }

    /**
     * Only rows whose environmentId matches exactly are returned, oldest first. If nothing
     * matches, the result is empty and no error is raised.
     */
    fun <T : Any> findByEnvironmentId(environmentId: String, mapper: (
        id: String,
        specId: String,
        pathTemplate: String,
        name: String,
        httpMethod: String,
    ) -> T,
    ): Query<T> = FindByEnvironmentIdQuery(environmentId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
        )
    }

    /**
     * Same as the generic form, with each row turned into a FindByEnvironmentId object.
     */
    fun findByEnvironmentId(environmentId: String): Query<FindByEnvironmentId> = findByEnvironmentId(environmentId) { id, specId, pathTemplate, name, httpMethod ->
        FindByEnvironmentId(
            id,
            specId,
            pathTemplate,
            name,
            httpMethod,
        )
    }

    /**
     * The mapper parameter is named specId_ so that it does not clash with the specId filter
     * argument. It receives the stored value, which equals the filter.
     */
    fun <T : Any> findByEnvironmentAndSpecId(
        environmentId: String,
        specId: String,
        mapper: (
            id: String,
            specId_: String,
            pathTemplate: String,
            name: String,
            httpMethod: String,
        ) -> T,
    ): Query<T> = FindByEnvironmentAndSpecIdQuery(environmentId, specId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
        )
    }

    fun findByEnvironmentAndSpecId(environmentId: String, specId: String): Query<FindByEnvironmentAndSpecId> = findByEnvironmentAndSpecId(environmentId, specId) { id, specId_, pathTemplate, name, httpMethod ->
        FindByEnvironmentAndSpecId(
            id,
            specId_,
            pathTemplate,
            name,
            httpMethod,
        )
    }

    /**
     * Uses INSERT OR REPLACE, so a row that clashes on a unique key is replaced instead of raising
     * an error.
     */
    fun insertOne(UrlConfiguration: UrlConfiguration) {
        driver.execute(1_113_949_627, """
        |INSERT OR REPLACE INTO UrlConfiguration (id, specId, environmentId, pathTemplate, name, httpMethod, createdAt, updatedAt)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
            // Bind slots are zero-based and must match the order of the INSERT column list. For
            // example, slot 6 is createdAt, the seventh column.
            bindString(0, UrlConfiguration.id)
            bindString(1, UrlConfiguration.specId)
            bindString(2, UrlConfiguration.environmentId)
            bindString(3, UrlConfiguration.pathTemplate)
            bindString(4, UrlConfiguration.name)
            bindString(5, UrlConfiguration.httpMethod)
            // createdAt is the sort key for every read in this class, so the value set here
            // decides list order.
            bindLong(6, UrlConfiguration.createdAt)
            bindLong(7, UrlConfiguration.updatedAt)
        }
        // Runs only after the write. It signals every listener registered under
        // "UrlConfiguration", including those added by the query classes below.
        notifyQueries(1_113_949_627) { emit ->
            emit("UrlConfiguration")
        }
    }

    /**
     * Keeps environmentId so that every run of the query binds the same value.
     */
    private inner class FindByEnvironmentIdQuery<out T : Any>(
        val environmentId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listens at table level, so any write to UrlConfiguration signals this query, even a
         * write for another environment.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("UrlConfiguration", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("UrlConfiguration", listener = listener)
        }

        /**
         * Has one placeholder, so parameters is 1 and environmentId is bound at slot 0.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = 126_137_292,
            sql = """
            |SELECT id, specId, pathTemplate, name, httpMethod
            |FROM UrlConfiguration
            |WHERE UrlConfiguration.environmentId = ?
            |ORDER BY createdAt ASC
            """.trimMargin(),
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, environmentId)
            },
        )

        override fun toString(): String = "UrlConfiguration.sq:findByEnvironmentId"
    }

    /**
     * Filters on environment and spec together. Its listener and SQL follow the same pattern as
     * FindByEnvironmentIdQuery.
     */
    private inner class FindByEnvironmentAndSpecIdQuery<out T : Any>(
        val environmentId: String,
        val specId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("UrlConfiguration", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("UrlConfiguration", listener = listener)
        }

        /**
         * Binds environmentId, then specId, in the order of the two placeholders. Swapping them
         * would match the wrong columns. ORDER BY without a direction sorts ascending, the same as
         * the other reads.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = 543_098_652,
            sql = """
            |SELECT id, specId, pathTemplate, name, httpMethod
            |FROM UrlConfiguration
            |WHERE UrlConfiguration.environmentId = ? AND UrlConfiguration.specId = ?
            |ORDER BY createdAt
            """.trimMargin(),
            mapper = mapper,
            parameters = 2,
            binders = {
                bindString(0, environmentId)
                bindString(1, specId)
            },
        )

        override fun toString(): String = "UrlConfiguration.sq:findByEnvironmentAndSpecId"
    }
}
