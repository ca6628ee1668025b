/*
 * RSA signature check: SHA1WithRSA over the UTF-8 content, with a base64 signature and a base64
 * X.509 public key (SignUtil's 1024-bit key).
 */
package com.pelleza.net;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {

    /** True only when sign is a valid signature of content under pubKey; false on any error. */
    public static boolean doCheck(String content, String sign, String pubKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(pubKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
