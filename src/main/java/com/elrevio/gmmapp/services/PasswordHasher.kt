package com.elrevio.gmmapp.services

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Member passwords are kept as salted PBKDF2 hashes, written as "pbkdf2$iterations$salt$hash".
 */
object PasswordHasher {
    private const val PREFIX = "pbkdf2"
    private const val ITERATIONS = 100_000

    fun hash(password: String): String {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return listOf(PREFIX, ITERATIONS, encode(salt), encode(derive(password, salt, ITERATIONS))).joinToString("$")
    }

    /**
     * A value that is already a hash is kept as it is, so a record read back from Firebase is not
     * hashed twice.
     */
    fun protect(password: String): String = if (isHash(password)) password else hash(password)

    /**
     * Records written before passwords were hashed still hold the plain password, which is
     * compared as it was.
     */
    fun verify(password: String, stored: String?): Boolean {
        if (stored == null) return false
        if (!isHash(stored)) return stored == password
        val parts = stored.split("$")
        val expected = Base64.decode(parts[3], Base64.NO_WRAP)
        return MessageDigest.isEqual(expected, derive(password, Base64.decode(parts[2], Base64.NO_WRAP), parts[1].toInt()))
    }

    private fun isHash(value: String) = value.startsWith("$PREFIX$") && value.split("$").size == 4

    private fun derive(password: String, salt: ByteArray, iterations: Int): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, iterations, 256))
            .encoded

    private fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
