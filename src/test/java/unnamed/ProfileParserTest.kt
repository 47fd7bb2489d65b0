/*
 * Gives ProfileParser subscription text in TOML form and checks which exception each invalid
 * document raises. It also checks how values, comments, quotes, subnets, relays and reality
 * outbounds are read or dropped. Other tests check that a parsed catalog survives a save and load
 * through TrackService's cache file. A fetch from an HTTPS server on loopback shows that the home
 * node with this device's id is removed, and that an empty result becomes NoLocations.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

/** The rules of the subscription document parser. */
class ProfileParserTest {
    /**
     * Builds one xhttp outbound section; the address is varied to make the outbound unusable or to
     * surround it with spaces.
     */
    private fun xhttp(address: String = "203.0.113.1") =
        "[[servers.outbounds]]\nkind = \"vless_xhttp\"\naddress = \"$address\"\nport = 443\nuuid = \"u\"\nhost = \"h.example\"\n"

    @Test
    fun aBadLineOrAMissingServerFailsTheWholeDocument() {
        // A line without "=" fails even inside a section the parser ignores.
        assertSame(ConfigSyntaxException, assertThrows(Exception::class.java) {
            // The exceptions are compared with assertSame, so each is a single object rather than
            // a new instance per failure.
            ProfileParser.parse("[[servers]]\nid = \"a\"\n" + xhttp() + "[other]\nnot a pair\n")
        })
        // An outbounds section with no [[servers]] before it is also a syntax error.
        assertSame(ConfigSyntaxException, assertThrows(Exception::class.java) { ProfileParser.parse(xhttp()) })
        // A document with no [[servers]] at all raises NoServersException, which differs from the
        // NoNodesException below.
        assertSame(NoServersException, assertThrows(Exception::class.java) { ProfileParser.parse("[account]\nexpiry_date = \"x\"\n") })
        // Servers without an id or without a usable outbound leave none.
        assertSame(NoNodesException, assertThrows(Exception::class.java) {
            // The first server has no id, and the second server's only outbound has the address
            // "a:b", so neither server survives.
            ProfileParser.parse("[[servers]]\n" + xhttp() + "[[servers]]\nid = \"b\"\n" + xhttp("a:b"))
        })
    }

    @Test
    fun valuesCommentsAndQuotesAreReadAsTomlWrites() {
        // The text starts with a byte order mark, which must not spoil the first section header.
        val catalog = ProfileParser.parse(
            "\uFEFF[[servers]]\nid = 'lit#1' # a comment\nname = \"Say \\\"hi\\\" # not a comment\"\n" +
                "lat = 1_2.5\nhome_node = true\nlan_subnets = [\"192.168.1.7/24\", '192.168.1.0/24', \"bad\"]\n" +
                "download_limit = 0\n" + xhttp(" 203.0.113.2 ") +
                "[support.nostr]\nrelays = [\"wss://b.example\", \"ws://plain.example\", \"wss://a.example\", \"wss://u@c.example\",]\n" +
                "[support]\nemail = \"no-at-sign\"\n",
        )
        val server = catalog.servers.single()
        assertEquals("lit#1", server.id)
        assertEquals("Say \"hi\" # not a comment", server.name)
        // "1_2.5" reads as 12.5, with the underscore between digits ignored.
        assertEquals(12.5, server.latitude, 0.0)
        // Subnets are masked and deduplicated; an invalid one is dropped.
        assertEquals(listOf("192.168.1.0/24"), server.lanSubnets)
        // A download_limit of 0 comes back as null.
        assertNull(server.downloadLimit)
        // The spaces around the address are trimmed.
        assertEquals("203.0.113.2", server.outbounds.single().address)
        // Only wss relays with a host and no user info, sorted; an address without "@" is no email.
        assertEquals(listOf("wss://a.example", "wss://b.example"), catalog.support.relays)
        // An email without "@" comes back as "", not null.
        assertEquals("", catalog.support.email)
    }

    @Test
    fun aRealityOutboundNeedsAKnownFlowAKeyAndAHexShortId() {
        fun reality(flow: String, key: String, shortId: String) = "[[servers]]\nid = \"r\"\n" +
            "[[servers.outbounds]]\nkind = \"vless_reality\"\naddress = \"r.example\"\nport = 443\nuuid = \"u\"\n" +
            "flow = \"$flow\"\nserver_name = \"sni.example\"\npublic_key = \"$key\"\nshort_id = \"$shortId\"\n" + xhttp()
        // 43 base64url characters hold 32 bytes, with two unused low bits in the last character.
        // "E" leaves them zero; "B", used below, does not.
        val key = "A".repeat(42) + "E"
        // A short id of "0a1B", mixed-case hex of even length, is accepted, so both outbounds are
        // kept.
        assertEquals(2, ProfileParser.parse(reality("xtls-rprx-vision", key, "0a1B")).servers.single().outbounds.size)
        // Each fault drops the reality outbound and leaves the xhttp one.
        for (bad in listOf(reality("other", key, ""), reality("xtls-rprx-vision", "A".repeat(42) + "B", ""),
            reality("xtls-rprx-vision", key, "abc"), reality("xtls-rprx-vision", key, "zz"))) {
            // The cases are, in order: an unknown flow, a key whose trailing bits are set, an
            // odd-length short id, and a non-hex short id.
            assertEquals(SubscriptionOutbound.Kind.VLESS_XHTTP, ProfileParser.parse(bad).servers.single().outbounds.single().kind)
        }
    }

    @Test
    fun theSupportPartComesBackFromTheCacheFile() {
        // Every support field is filled, including registration_path and account_id, so the round
        // trip covers them all.
        val catalog = ProfileParser.parse("[[servers]]\nid = \"a\"\n" + xhttp() + "[support]\nemail = \"help@x\"\naccount_id = \"acct\"\n" +
            "[support.nostr]\nnpub = \"np\"\nrelays = [\"wss://a.example\"]\nregistration_path = \"reg/\"\n")
        val dir = java.nio.file.Files.createTempDirectory("cache").toFile()
        // The store writes its cache to subscription-cache.json in a temporary directory, which is
        // deleted at the end.
        val store = TrackService(dir, java.io.File(dir, "subscription-cache.json"))
        store.saveCachedSubscription("https://s.example/sub", 1L, catalog)
        // The default 65536 is left out of the file and comes back on reading.
        assertEquals(catalog, store.loadCachedSubscription()!!.catalog)
        dir.deleteRecursively()
    }

    @Test
    fun thisDevicesOwnHomeNodeIsLeftOut() {
        // The fetch below runs as device "dev1", and only "home-dev2" is expected to remain.
        val doc = "[[servers]]\nid = \"home-dev1\"\nhome_node = true\n" + xhttp() + "[[servers]]\nid = \"home-dev2\"\nhome_node = true\n" + xhttp()
        // Through the subscription fetch (NetworkJobCoroutine case 4) from a loopback server.
        val server = LoopbackServer()
        // While testTls is set, SafeUrlFetcher uses the loopback server's trust; the finally block
        // clears it even when an assertion fails.
        SafeUrlFetcher.testTls = server.trust.sslSocketFactory() to server.trust.trustManager
        try {
            val fetch = { body: String ->
                server.put("/neo/toml/t", body)
                val job = NetworkJobCoroutine(server.url("/neo/toml/t"), ClientInfo("dev1", "m", "ua"), { _: List<String> -> }, null, 4)
                @Suppress("UNCHECKED_CAST")
                runBlocking { (job as suspend CoroutineScope.() -> FetchedSubscription)(this) }
            }
            // Each call to fetch serves the given body at the path and runs the job to completion
            // in runBlocking.
            assertEquals(listOf("home-dev2"), fetch(doc).catalog.servers.map { it.id })
            // With no server left the fetch reports that no locations were found.
            val alone = doc.substringBefore("[[servers]]\nid = \"home-dev2\"")
            assertEquals("no servers", assertThrows(NoLocations::class.java) { fetch(alone) }.message)
        } finally {
            SafeUrlFetcher.testTls = null
            server.close()
        }
    }
}
