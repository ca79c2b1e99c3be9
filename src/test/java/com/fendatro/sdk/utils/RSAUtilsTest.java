/*
 * Round-trips an RSA signature: a key pair from generateKeys signs a query string with the private
 * key, and the public key accepts that same text but refuses one whose money value differs.
 */
package com.fendatro.sdk.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

    @Test
    public void signatureVerifiesAndAChangedTextIsRefused() throws Exception {
        Map<String, Object> keys = RSAUtils.generateKeys();
        String sign = RSAUtils.sign("orderid=42&money=6", RSAUtils.getPrivateKey(keys), "UTF-8");

        assertTrue(RSAUtils.verify("orderid=42&money=6", sign, RSAUtils.getPublicKey(keys), "UTF-8"));
        // The signature, key and charset are unchanged here, so the refusal comes only from the
        // altered money field (6 versus 600).
        assertFalse(RSAUtils.verify("orderid=42&money=600", sign, RSAUtils.getPublicKey(keys), "UTF-8"));
    }
}
