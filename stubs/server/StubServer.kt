// Stand-in for the shop's search server, which cannot be had here: a JDK-only HTTP server that
// searches the products of shop.txt beside it and serves its categories, pay and shipping types.
// shop.txt's texts hold no quotes, so they go into the JSON as they are.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

object StubServer {
    private class Product(f: List<String>) {
        val id = f[0].toInt()
        val title = f[1]
        val price = f[2].toDouble()
        val category = f[3].toInt()
        val payTypes = f[4].split(",")
        val shippingTypes = f[5].split(",")
        val tags = f[6].split(",").filter { it.isNotEmpty() }
    }

    private val rows = File("stubs/server/shop.txt").readLines().filter { !it.startsWith("#") }.map { it.split("|") }
    private val categories = rows.filter { it[0] == "C" }
    private val parentOf = categories.associate { it[1].toInt() to it[3].toInt() }
    private val products = rows.filter { it[0][0].isDigit() }.map(::Product)

    /** Serves /search and /filters on localhost at [port] until the JVM ends. */
    fun start(port: Int) = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val body = (if (exchange.requestURI.path == "/search") search(query) else filters()).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    private fun search(q: Map<String, String>): String {
        val keyword = q["keyword"].orEmpty().lowercase()
        val category = q["categoryId"]?.toInt() ?: 0
        fun anyOf(name: String, have: List<String>) = q[name].orEmpty().split(", ").filter { it.isNotEmpty() }
            .let { wanted -> wanted.isEmpty() || wanted.any { it in have } }
        val found = products.filter { p ->
            val title = p.title.lowercase()
            (if (q["preciseSearch"] == "true") title == keyword else title.split(" ").containsAll(keyword.split(" "))) &&
                (category == 0 || p.category == category || parentOf[p.category] == category) &&
                p.price >= (q["minPrice"]?.toDouble() ?: 0.0) && p.price <= (q["maxPrice"]?.toDouble() ?: Double.MAX_VALUE) &&
                anyOf("payType", p.payTypes) && anyOf("shippingType", p.shippingTypes) && anyOf("tags", p.tags)
        }
        val matches = when (q["order"]) {
            "PriceLow" -> found.sortedBy { it.price }
            "PriceHigh" -> found.sortedByDescending { it.price }
            else -> found
        }
        val offset = q["offset"]?.toInt() ?: 0
        val page = matches.drop(offset).take(q["limit"]?.toInt() ?: 50)
        val nextOffset = if (offset + page.size < matches.size) offset + page.size else -1
        val items = page.joinToString(",") { """{"id":${it.id},"title":"${it.title}","price":${it.price}}""" }
        val tags = matches.flatMap { it.tags }.distinct().joinToString(",") { "\"$it\"" }
        return """{"paging":{"count":${page.size},"totalCount":${matches.size},"nextOffset":$nextOffset},""" +
            """"priceRange":{"min":${matches.minOfOrNull { it.price } ?: 0},"max":${matches.maxOfOrNull { it.price } ?: 0}},""" +
            """"provider":"stub","tags":[$tags],"items":[$items]}"""
    }

    private fun filters(): String {
        fun tree(parent: String): String = categories.filter { it[3] == parent }
            .joinToString(",") { """{"id":${it[1]},"name":"${it[2]}","children":[${tree(it[1])}]}""" }
        fun types(kind: String) = rows.filter { it[0] == kind }
            .joinToString(",") { """{"key":"${it[1]}","name":"${it[2]}","isDefault":${it[3] == "1"}}""" }
        return """{"categories":[${tree("0")}],"payTypes":[${types("P")}],"shippingTypes":[${types("S")}]}"""
    }
}
