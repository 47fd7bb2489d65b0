/*
 * Implements secp256k1 scalar multiplication with affine BigInteger arithmetic, giving x-only
 * public keys and the ECDH x-coordinate. On top of that it implements NIP-44 v2: an HMAC-SHA256
 * conversation key, per-message keys expanded from a random 32-byte nonce, ChaCha20 over a
 * length-prefixed padded text, and an HMAC tag over the nonce and ciphertext. reply builds a kind
 * 14 rumor, seals it in a kind 13 event under the sender's key, and wraps that in a kind 1059
 * event under a fresh ephemeral key. open removes both layers with the recipient's secret. Event
 * ids and signatures are random hex.
 */
package unnamed

import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.ChaCha20ParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import unnamed.LoopbackServer.Companion.hex

/** secp256k1 ECDH and NIP-44 v2 for the support's side of the tests (the stand-in relay checks no signature). */
object Nip44 {
    /**
     * p is the secp256k1 field prime, and g is the generator as an (x, y) pair; every coordinate
     * is reduced modulo p.
     */
    private val p = BigInteger("fffffffffffffffffffffffffffffffffffffffffffffffffffffffefffffc2f", 16)
    private val g = BigInteger("79be667ef9dcbbac55a06295ce870b07029bfcdb2dce28d959f2815b16f81798", 16) to
        BigInteger("483ada7726a3c4655da4fbfc0e1108a8fd17b448a68554199c47d08ffb10d4b8", 16)

    /**
     * null is the point at infinity, so adding it returns the other operand. Points with the same
     * x but different y are inverses, and their sum is infinity.
     */
    private fun add(a: Pair<BigInteger, BigInteger>?, b: Pair<BigInteger, BigInteger>?): Pair<BigInteger, BigInteger>? {
        if (a == null || b == null) return a ?: b
        if (a.first == b.first && a.second != b.second) return null
        // Doubling uses the tangent slope 3x²/(2y), since the curve's a is 0; other additions use
        // the chord slope (y2 − y1)/(x2 − x1).
        val l = if (a == b) a.first.pow(2) * BigInteger.valueOf(3) * (a.second * BigInteger.TWO).modInverse(p)
        else (b.second - a.second) * (b.first - a.first).modInverse(p)
        val x = (l * l - a.first - b.first).mod(p)
        return x to (l * (a.first - x) - a.second).mod(p)
    }

    /**
     * This is double-and-add from the top bit. For k = 5 (binary 101), r goes P, 2P, 4P + P = 5P.
     * Only x is returned, and k must be non-zero or r!! throws.
     */
    private fun mul(k: BigInteger, point: Pair<BigInteger, BigInteger>): BigInteger {
        var r: Pair<BigInteger, BigInteger>? = null
        for (i in k.bitLength() - 1 downTo 0) {
            r = add(r, r)
            if (k.testBit(i)) r = add(r, point)
        }
        return r!!.first
    }

    /**
     * Writes x as exactly 32 big-endian bytes; %064x adds leading zeros, and no sign byte is
     * produced.
     */
    private fun bytes(x: BigInteger) = "%064x".format(x).chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    private fun hmac(key: ByteArray, vararg parts: ByteArray) =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")); parts.forEach { update(it) } }.doFinal()

    /**
     * 255 random bits plus one gives a secret from 1 to 2^255, so it is never zero and stays below
     * the curve order.
     */
    fun secretKey() = BigInteger(255, SecureRandom()) + BigInteger.ONE

    fun publicKey(secret: BigInteger) = "%064x".format(mul(secret, g))

    fun conversationKey(secret: BigInteger, publicKey: String): ByteArray {
        val x = BigInteger(publicKey, 16)
        // Recovers y from y² = x³ + 7. Because p ≡ 3 mod 4, raising to (p+1)/4 gives a square
        // root. Either root serves, because only the x of the product is used.
        val y = (x.pow(3) + BigInteger.valueOf(7)).mod(p).modPow((p + BigInteger.ONE) / BigInteger.valueOf(4), p)
        // HMAC keyed with "nip44-v2" over the shared x is the HKDF-extract step.
        return hmac("nip44-v2".toByteArray(), bytes(mul(secret, x to y)))
    }

    /**
     * Texts of 32 bytes or fewer pad to 32. Longer ones round up to chunks of 32 while the next
     * power of two is at most 256, and to one eighth of that power above it. For example, n=33
     * gives 64, and n=300 gives next 512, chunk 64, and a result of 320.
     */
    private fun padded(n: Int): Int {
        if (n <= 32) return 32
        val next = Integer.highestOneBit(n - 1) shl 1
        val chunk = if (next <= 256) 32 else next / 8
        return chunk * ((n - 1) / chunk + 1)
    }

    /** ChaCha20 key, ChaCha20 nonce and HMAC key for a message nonce (HKDF-expand). */
    private fun keys(ck: ByteArray, nonce: ByteArray): ByteArray {
        // The three 32-byte blocks give 96 bytes: 0 to 31 is the ChaCha20 key, 32 to 43 the nonce,
        // and 44 to 75 the HMAC key.
        val t1 = hmac(ck, nonce, byteArrayOf(1))
        val t2 = hmac(ck, t1, nonce, byteArrayOf(2))
        return t1 + t2 + hmac(ck, t2, nonce, byteArrayOf(3))
    }

    // SunJCE by name: the Robolectric sandbox puts another provider first.
    private fun chacha(keys: ByteArray, data: ByteArray) = Cipher.getInstance("ChaCha20", "SunJCE").apply {
        // The counter starts at 0. Because ChaCha20 XORs a keystream, the same call also decrypts.
        init(Cipher.ENCRYPT_MODE, SecretKeySpec(keys.copyOf(32), "ChaCha20"), ChaCha20ParameterSpec(keys.copyOfRange(32, 44), 0))
    }.doFinal(data)

    fun encrypt(ck: ByteArray, text: String): String {
        val plain = text.toByteArray()
        val nonce = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val keys = keys(ck, nonce)
        // The plain length is written as two big-endian bytes, followed by the text zero-padded to
        // padded(size).
        val cipher = chacha(keys, byteArrayOf((plain.size shr 8).toByte(), plain.size.toByte()) + plain.copyOf(padded(plain.size)))
        // The payload is version byte 2, the 32-byte nonce, the ciphertext and the 32-byte HMAC,
        // all Base64-encoded.
        return Base64.getEncoder().encodeToString(byteArrayOf(2) + nonce + cipher + hmac(keys.copyOfRange(44, 76), nonce, cipher))
    }

    fun decrypt(ck: ByteArray, payload: String): String {
        val raw = Base64.getDecoder().decode(payload)
        val nonce = raw.copyOfRange(1, 33)
        val cipher = raw.copyOfRange(33, raw.size - 32)
        val keys = keys(ck, nonce)
        // The version and tag are checked before decrypting; a mismatch throws
        // IllegalStateException.
        check(raw[0] == 2.toByte() && hmac(keys.copyOfRange(44, 76), nonce, cipher).contentEquals(raw.copyOfRange(raw.size - 32, raw.size)))
        val plain = chacha(keys, cipher)
        // Reads the big-endian two-byte length; zero selects the four-byte length at offset 2 and
        // text from offset 6.
        val short = (plain[0].toInt() and 0xff) shl 8 or (plain[1].toInt() and 0xff)
        // Past 65535 bytes the bridge stand-in writes u16 0, then the u32 length.
        return if (short != 0) String(plain, 2, short) else String(plain, 6, ByteBuffer.wrap(plain, 2, 4).int)
    }

    /** An event as published by someone else; the stand-in relay checks no signature. */
    fun event(pubkey: String, kind: Int, tags: List<List<String>>, content: String, createdAt: Long) = buildJsonObject {
        // id and sig are random hex, not derived from the event's content.
        put("id", hex(32))
        put("pubkey", pubkey)
        put("created_at", createdAt)
        put("kind", kind)
        put("tags", buildJsonArray { tags.forEach { t -> add(JsonArray(t.map { JsonPrimitive(it) })) } })
        put("content", content)
        put("sig", hex(64))
    }

    /** A reply from the support (secret key from) to recipient, gift-wrapped (NIP-59, NIP-44 v2). */
    fun reply(from: BigInteger, recipient: String, text: String, createdAt: Long): JsonObject {
        // The rumor has no sig, and its single p tag names the recipient.
        val rumor = buildJsonObject {
            put("id", hex(32))
            put("pubkey", Nip44.publicKey(from))
            put("created_at", createdAt)
            put("kind", 14)
            put("tags", buildJsonArray { add(JsonArray(listOf(JsonPrimitive("p"), JsonPrimitive(recipient)))) })
            put("content", text)
        }
        // The seal's content uses the key shared by the sender and the recipient, so the recipient
        // decrypts it with the seal's pubkey.
        val seal = event(Nip44.publicKey(from), 13, emptyList(),
            Nip44.encrypt(Nip44.conversationKey(from, recipient), rumor.toString()), createdAt)
        // A new key for each wrap means the outer event's pubkey is never the sender's.
        val ephemeral = Nip44.secretKey()
        return event(Nip44.publicKey(ephemeral), 1059, listOf(listOf("p", recipient)),
            Nip44.encrypt(Nip44.conversationKey(ephemeral, recipient), seal.toString()), createdAt)
    }

    /** The rumor of a gift wrap addressed to the holder of secret. */
    fun open(secret: BigInteger, wrap: JsonObject): JsonObject {
        // Each layer is decrypted with the key shared between secret and that layer's pubkey:
        // first the wrap's ephemeral key, then the seal's sender key.
        fun inner(event: JsonObject) = Json.parseToJsonElement(Nip44.decrypt(
            Nip44.conversationKey(secret, event["pubkey"]!!.jsonPrimitive.content), event["content"]!!.jsonPrimitive.content)).jsonObject
        return inner(inner(wrap))
    }
}
