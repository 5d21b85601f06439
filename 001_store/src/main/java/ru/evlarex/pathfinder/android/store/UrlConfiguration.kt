package ru.evlarex.pathfinder.android.store

/**
 * Конфигурация URL — пара (путь + HTTP метод).
 */
public data class UrlConfiguration(
  public val id: String,
  public val specId: String,
  public val environmentId: String,
  public val pathTemplate: String,
  public val name: String,
  public val httpMethod: String,
  public val createdAt: Long,
  public val updatedAt: Long,
)
