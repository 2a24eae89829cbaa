package fentavio.tbit.com.network.config

/**
 * Server address, taken from the system property "gps.baseUrl" (lower-case host, ending in "/").
 */
val BASE_URL: String = System.getProperty("gps.baseUrl", "http://localhost:8080/")

/**
 * Must equal the login request's URL exactly, so that SaveTokenCookieJar keeps its cookie.
 */
val LOGIN_URL = BASE_URL + "login"
