/*
 * Reads and writes one Configuration row with id 1 through an SqlDriver. Reads return Query
 * objects that map the first column, and writes use UPDATE-then-INSERT inside one transaction and
 * then notify Configuration listeners.
 */
package ru.evlarex.pathfinder.android.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

class ConfigurationQueries(
        driver: SqlDriver
) : TransacterImpl(driver) {
    /**
     * Throws when the row exists but its activeEnvironmentId column holds null, because of the
     * non-null assertion.
     */
    fun findActiveEnvironment(): Query<String> {
        return Query(-1306986611, arrayOf("Configuration"), driver, "Configuration.sq", "findActiveEnvironment", "SELECT activeEnvironmentId\nFROM Configuration\nWHERE id = 1") { cursor ->
            cursor.getString(0)!!
        }
    }

    /**
     * Passes the nullable version to the caller's mapper, so a missing value reaches the mapper as
     * null.
     */
    fun <T : Any> findVersion(mapper: (version: String?) -> T): Query<T> {
        return Query(1126445368, arrayOf("Configuration"), driver, "Configuration.sq", "findVersion", "SELECT version\nFROM Configuration\nWHERE id = 1") { cursor ->
            mapper(
                    cursor.getString(0)
            )
        }
    }

    fun findVersion(): Query<FindVersion> {
        return findVersion { version ->
            FindVersion(
                    version
            )
        }
    }

    /**
     * When row 1 is absent the UPDATE changes nothing and the INSERT creates it; when present, the
     * INSERT is ignored.
     */
    fun upsertActiveEnvironmentId(activeEnvironmentId: String) {
        transaction {
            driver.execute(-1597433021, """UPDATE Configuration
  |  SET activeEnvironmentId = ?
  |  WHERE id = 1""".trimMargin(), 1) {
                bindString(0, activeEnvironmentId)
            }
            driver.execute(-1597433020, """INSERT OR IGNORE INTO Configuration
  |  VALUES (1, ?, NULL)""".trimMargin(), 1) {
                bindString(0, activeEnvironmentId)
            }
        }
        // Tells listeners on Configuration queries to re-run them.
        notifyQueries(-1802777582) { emit ->
            emit("Configuration")
        }
    }

    fun upsertVersion(version: String?, activeEnvironmentId: String) {
        transaction {
            driver.execute(2118323699, """UPDATE Configuration
  |  SET version = ?, activeEnvironmentId = ?
  |  WHERE id = 1""".trimMargin(), 2) {
                bindString(0, version)
                bindString(1, activeEnvironmentId)
            }
            // Binds activeEnvironmentId before version to follow the column order id,
            // activeEnvironmentId, version.
            driver.execute(2118323700, """INSERT OR IGNORE INTO Configuration
  |  VALUES (1, ?, ?)""".trimMargin(), 2) {
                bindString(0, activeEnvironmentId)
                bindString(1, version)
            }
        }
        notifyQueries(-2076005694) { emit ->
            emit("Configuration")
        }
    }
}
