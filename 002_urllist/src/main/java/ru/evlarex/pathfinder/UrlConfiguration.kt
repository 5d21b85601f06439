package ru.evlarex.pathfinder

/**
 * One URL of the list as the screen shows it: HTTP method, path template and name, with the values
 * of its path variables and query parameters by name, in stored order.
 */
data class UrlConfiguration(
    val id: String,
    val httpMethod: HttpMethod,
    val pathTemplate: String,
    val name: String,
    val pathVariableValues: Map<String, String>,
    val queryParameterValues: Map<String, String>
) {
    enum class HttpMethod { GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE }
}
