/*
 * Pairs a server URL with the name listed in the server dropdown.
 */
package com.lantedex.android

data class Server(val url: String, val name: String)
