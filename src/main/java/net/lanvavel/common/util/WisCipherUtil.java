/*
 * Provides symmetric and RSA encryption plus iterated SHA-256 hashing through a shared instance
 * that get() creates lazily. The DES, TripleDES, DESede and AES helpers all take their key from
 * one fixed field, hashed by getSHA256Hash. They pass that key to encrypt or decrypt and exchange
 * ciphertext as hex text. encrypt and decrypt rebuild a SecretKey through generateSecretKey on
 * each call and run the cipher as algorithm/ECB/PKCS5Padding, so a hex string from an encrypt
 * helper is read back by the matching decrypt helper. The RSA methods rebuild keys from their
 * encoded bytes on every call.
 */
package net.lanvavel.common.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class WisCipherUtil {
	
	/**
	 * Created on the first call to get() and returned unchanged by every later call.
	 */
	private static WisCipherUtil instance = null;
	
	public static WisCipherUtil get() {
		
		if (instance == null) {
			instance = new WisCipherUtil();
		}
		
		return instance;
	}
	
	/**
	 * Every fixed-key helper hashes this value to get its key bytes, so changing it makes all hex
	 * ciphertext produced earlier undecryptable.
	 */
	private final String defaultHashData = "DES_KEY_PLACEHOLDER"; 
	
	private WisCipherUtil() {
		
	}
	
	/**
	 * Passes null as the salt, so the default salt applies, then appends each of the 32 hash bytes
	 * as lower-case hex text via Integer.toHexString.
	 */
	public String getSHA256Hash(String plainText) throws NoSuchAlgorithmException, UnsupportedEncodingException {

		byte[] hashText = this.getSHA256Hash(plainText.getBytes("UTF-8"), null);
		
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hashText.length; i++) {
			sb.append(Integer.toHexString(0xFF & hashText[i]));
		}
		
		return sb.toString();
	}
	
	/**
	 * The salt is fed into the digest first, or the default salt when salt is null or empty, and
	 * then the value is digested 1000 times in a row. MessageDigest.digest resets the digest after
	 * each call, so the salt enters only the first round and each later round hashes the previous
	 * 32-byte result. The output is 32 bytes whatever the length of plain.
	 */
	public byte[] getSHA256Hash(byte[] plain, byte[] salt) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		
		byte[] defaultSalt = "SALT_PLACEHOLDER".getBytes("UTF-8");
		
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.reset();
		md.update((salt != null && salt.length > 0) ? salt : defaultSalt);
		
		byte[] hashValue = plain;
		
		//key-stretching 
		for (int i = 0 ; i < 1000 ; i++) {
			hashValue = md.digest(hashValue);
		}
		
		return hashValue;
	}
	
	/**
	 * Produces a random key with the provider's default size; nothing else in this class calls
	 * this overload.
	 */
	public SecretKey generateSecretKey(String algorithm) throws NoSuchAlgorithmException {
		
		KeyGenerator gen = KeyGenerator.getInstance(algorithm);
		
		SecretKey secretKey = gen.generateKey();
		
		return secretKey;
	}
	
	// DES, DESede(TripleDES)인 경우에는 별도의 Factory로 사용
	public SecretKey generateSecretKey(String algorithm, byte[] keyData) throws NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException {
		SecretKey secretKey = null;

		// DESKeySpec reads only the first 8 bytes of keyData and DESedeKeySpec reads the first 24,
		// so the 32-byte hashes passed by the helpers are accepted and their tail is ignored;
		// shorter keyData makes the spec constructor throw InvalidKeyException.
		if ("DES".equalsIgnoreCase(algorithm)) {

			KeySpec keySpec = new DESKeySpec(keyData);
			
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(algorithm);
			
			secretKey = secretKeyFactory.generateSecret(keySpec);

		} else if ("DESede".equalsIgnoreCase(algorithm) || "TripleDES".equalsIgnoreCase(algorithm)) {

			KeySpec keySpec = new DESedeKeySpec(keyData);
			
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(algorithm);
			
			secretKey = secretKeyFactory.generateSecret(keySpec);

		} else {
			// Any other algorithm wraps keyData as it is, so its length must already suit that
			// cipher, e.g. 16 bytes for AES-128; the length is only checked when Cipher.init runs.
			secretKey = new SecretKeySpec(keyData, algorithm);
		}
		
		return secretKey;
	}

	/**
	 * The output length is the input rounded up to the next full block. 5 plain bytes under DES,
	 * with its 8-byte block, give 8 bytes. 16 bytes under AES, with its 16-byte block, give 32,
	 * because a whole padding block is added.
	 */
	public byte[] encrypt(String algorithm, byte[] plain, byte[] keyData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		
		SecretKey secretKey = generateSecretKey(algorithm, keyData);
		
		String transformation = algorithm + "/ECB/PKCS5Padding";
		
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		
		byte[] encrypted = cipher.doFinal(plain);
		
		return encrypted;
	}
	
	/**
	 * Uses the same key derivation and transformation as encrypt. Input whose length isn't a block
	 * multiple raises IllegalBlockSizeException, and a wrong key usually surfaces as
	 * BadPaddingException when the padding check fails.
	 */
	public byte[] decrypt(String algorithm, byte[] encrypted, byte[] keyData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		
		SecretKey secretKey = generateSecretKey(algorithm, keyData);
		
		String transformation = algorithm + "/ECB/PKCS5Padding";
		
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		
		byte[] decrypted = cipher.doFinal(encrypted);
		
		return decrypted;
	}
	
	public String encryptDES(String plainText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		
		// Hashing the fixed field yields the same 32 bytes on every call, and DESKeySpec uses the
		// first 8 of them.
		byte[] keyData = this.getSHA256Hash(defaultHashData.getBytes("UTF-8"), null);
		
		byte[] encrypted = this.encrypt("DES", plainText.getBytes("UTF-8"), keyData);
		
		// A 5-character ASCII input gives 8 cipher bytes, returned as 16 hex characters.
		return Hex.encodeHexString(encrypted);
	}
	
	public String decryptDES(String encryptedHexText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException, DecoderException {
		
		byte[] keyData = this.getSHA256Hash(defaultHashData.getBytes("UTF-8"), null);
		
		// Hex.decodeHex throws DecoderException on an odd length or a non-hex character before any
		// decryption is tried.
		byte[] encrypted = Hex.decodeHex(encryptedHexText.toCharArray());
		
		byte[] decrypted = this.decrypt("DES", encrypted, keyData);
		
		return new String(decrypted, "UTF-8");
	}

	public String encryptTripleDES(String plainText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		
		byte[] keyData = this.getSHA256Hash(defaultHashData.getBytes("UTF-8"), null);
		
		// TripleDES goes through the same DESedeKeySpec branch of generateSecretKey as DESede,
		// using the first 24 hash bytes.
		byte[] encrypted = this.encrypt("TripleDES", plainText.getBytes("UTF-8"), keyData);
		
		return Hex.encodeHexString(encrypted);
	}
	
	public String decryptTripleDES(String encryptedHexText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException, DecoderException {
		
		byte[] keyData = this.getSHA256Hash(defaultHashData.getBytes("UTF-8"), null);
		
		byte[] encrypted = Hex.decodeHex(encryptedHexText.toCharArray());
		
		byte[] decrypted = this.decrypt("TripleDES", encrypted, keyData);
		
		return new String(decrypted, "UTF-8");
	}
	
	public String encryptDESede(String plainText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		
		byte[] keyData = this.getSHA256Hash(defaultHashData.getBytes("UTF-8"), null);
		
		byte[] encrypted = this.encrypt("DESede", plainText.getBytes("UTF-8"), keyData);
		
		return Hex.encodeHexString(encrypted);
	}
	
	public String decryptDESede(String encryptedHexText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException, DecoderException {
		
		byte[] keyData = this.getSHA256Hash(defaultHashData.getBytes("UTF-8"), null);
		
		byte[] encrypted = Hex.decodeHex(encryptedHexText.toCharArray());
		
		byte[] decrypted = this.decrypt("DESede", encrypted, keyData);
		
		return new String(decrypted, "UTF-8");
	}

	public String encryptAES(String plainText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		
		// Comes from the same hash as the DES keys, so the AES key and the DES key share their
		// first 8 bytes.
		byte[] keyData = this.getAESDefaultKeyData();
		
		byte[] encrypted = this.encrypt("AES", plainText.getBytes("UTF-8"), keyData);
		
		return Hex.encodeHexString(encrypted);
	}
	
	public String decryptAES(String encryptedHexText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException, DecoderException {
		
		byte[] keyData = this.getAESDefaultKeyData();
		
		byte[] encrypted = Hex.decodeHex(encryptedHexText.toCharArray());
		
		byte[] decrypted = this.decrypt("AES", encrypted, keyData);
		
		return new String(decrypted, "UTF-8");	
	}
	
	// AES-128 키: 기본 해시값의 앞 16바이트
	private byte[] getAESDefaultKeyData() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] baseData = this.getSHA256Hash(defaultHashData.getBytes("UTF-8"), null);
		
		byte[] keyData = new byte[16];
		
		System.arraycopy(baseData, 0, keyData, 0, keyData.length);
		
		return keyData;
	}
	
	/**
	 * Expects the X.509 SubjectPublicKeyInfo encoding that PublicKey.getEncoded returns for RSA;
	 * malformed bytes give InvalidKeySpecException.
	 */
	public PublicKey genPublicKeyRSA(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		
		KeyFactory fac = KeyFactory.getInstance("RSA");
		
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
		
		return fac.generatePublic(keySpec);
	}

	/**
	 * Expects the PKCS#8 encoding that PrivateKey.getEncoded returns for RSA.
	 */
	public PrivateKey genPrivateKeyRSA(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		
		KeyFactory fac = KeyFactory.getInstance("RSA");
		
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
		
		return fac.generatePrivate(keySpec);
	}
	
	/**
	 * With the bare "RSA" transformation the provider chooses the mode and padding; plain must fit
	 * in one RSA block, otherwise doFinal throws IllegalBlockSizeException.
	 */
	public byte[] encryptRSA(byte[] plain, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException {
		
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, genPublicKeyRSA(key));
		byte[] encrypted = cipher.doFinal(plain);
		
		return encrypted;
	}
	
	/**
	 * Ciphertext is as long as the key modulus, so a 2048-bit key gives 256 bytes, i.e. 512 hex
	 * characters.
	 */
	public String encryptRSA(String plainText, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException {
		
		byte[] encrypted = this.encryptRSA(plainText.getBytes(StandardCharsets.UTF_8), key);

		return Hex.encodeHexString(encrypted);
	}

	public byte[] decryptRSA(byte[] encrypted, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException {
		
		Cipher cipher = Cipher.getInstance("RSA");
		// Decryption needs the PKCS#8 private key that pairs with the public key used by
		// encryptRSA.
		cipher.init(Cipher.DECRYPT_MODE, genPrivateKeyRSA(key));
		
		byte[] decrypted = cipher.doFinal(encrypted);
		
		return decrypted;
	}
	
	/**
	 * Inverse of the String overload of encryptRSA: hex is decoded, decrypted with the private key
	 * and read back as UTF-8.
	 */
	public String decryptRSA(String encryptedHex, byte[] key) throws DecoderException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		
		byte[] encrypted = Hex.decodeHex(encryptedHex.toCharArray());
		
		byte[] decrypted = this.decryptRSA(encrypted, key);
		
		return new String(decrypted, "UTF-8");
	}
	
	// 테스트 키생성
	public void testRSA() throws Exception {

		// A fresh 2048-bit pair is generated and its public modulus and exponent and private
		// modulus and exponent are printed to stdout; the pair is neither returned nor stored.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		
		gen.initialize(2048);
		
		KeyPair keyPair = gen.generateKeyPair();
		
		PublicKey publicKey = keyPair.getPublic();
		PrivateKey privateKey = keyPair.getPrivate();
		
		KeyFactory fac = KeyFactory.getInstance("RSA");
		
		RSAPublicKeySpec publicKeySpec = fac.getKeySpec(publicKey, RSAPublicKeySpec.class);
		RSAPrivateKeySpec privateKeySpec = fac.getKeySpec(privateKey, RSAPrivateKeySpec.class);
		
		System.out.println("public key modulus("+publicKeySpec.getModulus()+") exponent("+publicKeySpec.getPublicExponent()+")");
		System.out.println("private key modulus("+privateKeySpec.getModulus()+") exponent("+privateKeySpec.getPrivateExponent()+")");
		
	}
	
}
