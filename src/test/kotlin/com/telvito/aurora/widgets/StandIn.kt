package com.telvito.aurora.widgets

import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

/**
 * Test access to the network stand-in (stubs/net/NetStandIn.java, issue 7): starts it once per test
 * JVM unless it already answers on 127.0.0.1:443, and makes its hosts fail on demand. The JVM reaches
 * it through -Djdk.net.hosts.file=stubs/net/hosts (read once at JVM start, so it must be on the
 * surefire argLine) and the trust store the stand-in writes on first start.
 */
object StandIn {
    private const val TRUST_STORE = "target/net-standin/truststore.p12"

    @Synchronized
    fun start() {
        check(System.getProperty("jdk.net.hosts.file") != null) {
            "the network stand-in needs -Djdk.net.hosts.file=stubs/net/hosts on the test JVM"
        }
        if (!answers()) {
            File("target/net-standin").mkdirs()
            val java = File(System.getProperty("java.home"), "bin/java").path
            val server = ProcessBuilder(java, "stubs/net/NetStandIn.java")
                .redirectErrorStream(true).redirectOutput(File("target/net-standin/standin.log")).start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            val deadline = System.currentTimeMillis() + 60_000
            while (!answers()) {
                check(server.isAlive && System.currentTimeMillis() < deadline) {
                    "the network stand-in did not start: see target/net-standin/standin.log"
                }
                Thread.sleep(200)
            }
        }
        // Read when the first TLS connection is made, so setting it here is early enough.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", File(TRUST_STORE).absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        }
    }

    /** Makes [host] answer 503 ("down") or a 200 with a non-JSON body ("garbage") until [reset]. */
    fun fail(host: String, mode: String = "down") {
        URL("https://$host/__standin/fail?host=$host&mode=$mode").readText()
    }

    fun reset() {
        URL("https://feed.example/__standin/reset").readText()
    }

    private fun answers(): Boolean = File(TRUST_STORE).exists() &&
        runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", 443), 500) } }.isSuccess
}
