/*
 * Creates RSA key pairs and signs and verifies strings with MD5withRSA, passing keys and
 * signatures as Base64 text. generateKeys returns a map that holds both key objects under two
 * fixed names. getPublicKey and getPrivateKey turn those keys into Base64 of the X.509 and PKCS#8
 * encodings, which are the forms verify and sign decode.
 */
package com.fendatro.sdk.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public class RSAUtils {
	/** RSA算法名称 */
	public static final String KEY_ALGORITHM = "RSA";

	public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

	/** 公钥 */
	private static final String PUBLIC_KEY = "RSAPublicKey";

	/** 私钥 */
	private static final String PRIVATE_KEY = "RSAPrivateKey";

	/**
	 * <p>
	 * 生成密钥对(公钥和私钥)
	 * </p>
	 */
	public static Map<String, Object> generateKeys() throws Exception {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		// Uses a 1024-bit modulus.
		keyPairGen.initialize(1024);

		/** 生成密匙对  */
		KeyPair keyPair = keyPairGen.generateKeyPair();

		/** 得到公钥  */
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

		/** 得到私钥  */
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

		/** 
		 * 用于封装随机产生的公钥与私钥
		 */
		Map<String, Object> keyMap = new HashMap<String, Object>(2);

		// These map names are the ones getPublicKey and getPrivateKey look up.
		keyMap.put(PUBLIC_KEY, publicKey);
		keyMap.put(PRIVATE_KEY, privateKey);
		return keyMap;
	}

	/**
	 * <p>
	 * 公钥验签
	 * </p>
	 * 
	 * @param data 待校验数据
	 * @param sign 验签
	 * @param publicKey 公钥
	 * @param charset 解码方式
	 */
	public static boolean verify(String data, String sign, String publicKey, String charset) {
		// Any failure, such as a malformed key or signature or an unknown charset, is printed and
		// returns false. So false does not tell a bad signature apart from bad input.
		try {
			/** 解密由base64编码的公钥  */
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			byte[] encodedKey = Base64.decode(publicKey);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initVerify(pubKey);
			// The signature covers bytes, not the string, so verification succeeds only if data is
			// encoded with the same charset the signer used.
			signature.update(data.getBytes(charset));
			return signature.verify(Base64.decode(sign));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * <p>
	 * 私钥加签
	 * </p>
	 * 
	 * @param data 待签名数据
	 * @param privateKey 私钥
	 * @param charset 编码方式
	 */
	public static String sign(String data, String privateKey, String charset) {
		// Returns null on any failure, so callers must check the result before sending it.
		try {
			//解密由base64编码的私钥
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			//取私钥匙对象
			PrivateKey priKey = keyFactory.generatePrivate(keySpec);
			//用私钥对信息生成数字签名
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(priKey);
			signature.update(data.getBytes(charset));
			return Base64.encode(signature.sign());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * <p>
	 * 取私钥
	 * </p>
	 */
	public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
		// Throws if the map has no private key entry, because the looked-up key is used without a
		// null check.
		Key key = (Key) keyMap.get(PRIVATE_KEY);
		return Base64.encode(key.getEncoded());
	}

	/**
	 * <p>
	 * 取公钥
	 * </p>
	 */
	public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
		Key key = (Key) keyMap.get(PUBLIC_KEY);
		return Base64.encode(key.getEncoded());
	}
}
