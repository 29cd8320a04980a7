/*
 * Checks WisUtils.CIPHER: SHA-256 hashes with and without salt, and round trips of Korean text
 * through DES, Triple DES, DESede, AES and RSA.
 */
package net.lanvavel.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;

/** U2: hashes and ciphers, Korean text included. */
public class WisCipherUtilTest {

	private static final String TEXT = "암호화 시험 text 123";

	@Test
	public void hashesWithAndWithoutSalt() throws Exception {
		byte[] plain = "password".getBytes(StandardCharsets.UTF_8);
		byte[] unsalted = WisUtils.CIPHER.getSHA256Hash(plain, null);
		// A null salt and an empty salt give the same hash.
		assertArrayEquals(unsalted, WisUtils.CIPHER.getSHA256Hash(plain, new byte[0]));
		byte[] salted = WisUtils.CIPHER.getSHA256Hash(plain, "salt-1".getBytes(StandardCharsets.UTF_8));
		// SHA-256 yields 256 bits, that is 32 bytes.
		assertEquals(32, salted.length);
		assertFalse(java.util.Arrays.equals(unsalted, salted));
		assertFalse(java.util.Arrays.equals(salted, WisUtils.CIPHER.getSHA256Hash(plain, "salt-2".getBytes(StandardCharsets.UTF_8))));
		// The String form is deterministic, so hashing the same text twice compares equal.
		assertEquals(WisUtils.CIPHER.getSHA256Hash("a"), WisUtils.CIPHER.getSHA256Hash("a"));
		assertNotEquals(WisUtils.CIPHER.getSHA256Hash("a"), WisUtils.CIPHER.getSHA256Hash("b"));
	}

	@Test
	public void symmetricCiphersRoundTripKorean() throws Exception {
		WisCipherUtil c = WisUtils.CIPHER;
		assertEquals(TEXT, c.decryptDES(c.encryptDES(TEXT)));
		assertEquals(TEXT, c.decryptTripleDES(c.encryptTripleDES(TEXT)));
		assertEquals(TEXT, c.decryptDESede(c.encryptDESede(TEXT)));
		assertEquals(TEXT, c.decryptAES(c.encryptAES(TEXT)));
		assertNotEquals(c.encryptAES(TEXT), c.encryptDES(TEXT));
	}

	@Test
	public void rsaRoundTripsKorean() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair pair = gen.generateKeyPair();
		// getEncoded gives the public key in X.509 form and the private key in PKCS#8 form, the
		// bytes encryptRSA and decryptRSA take.
		String encrypted = WisUtils.CIPHER.encryptRSA(TEXT, pair.getPublic().getEncoded());
		assertEquals(TEXT, WisUtils.CIPHER.decryptRSA(encrypted, pair.getPrivate().getEncoded()));
	}
}
