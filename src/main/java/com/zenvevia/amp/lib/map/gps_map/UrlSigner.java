package com.zenvevia.amp.lib.map.gps_map;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Appends an HMAC-SHA1 signature of "api?query" to the request URL, using a key supplied in
 * URL-safe Base64.
 */
public class UrlSigner {
	   
    /**
     * The key is static, so constructing any UrlSigner replaces the key used by every instance.
     */
    private static byte[] key;
    
    public UrlSigner(String keyString) throws IOException {
         // Convert the key from 'web safe' base 64 to binary
         keyString = keyString.replace('-', '+');
         keyString = keyString.replace('_', '/');
         
         key = Base64.decode(keyString, Base64.DEFAULT);
    }

    public String signRequest(String api, String pathQueryString) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, URISyntaxException {

        String urlString = api + "?" + pathQueryString;

        // Get an HMAC-SHA1 signing key from the raw key bytes
        SecretKeySpec sha1Key = new SecretKeySpec(key, "HmacSHA1");

        // Get an HMAC-SHA1 Mac instance and initialize it with the HMAC-SHA1 key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(sha1Key);

        // compute the binary signature for the request
        byte[] sigBytes = mac.doFinal(urlString.getBytes());

        //base 64 encode the binary signature
        String signature = Base64.encodeToString(sigBytes, Base64.DEFAULT);

        // convert the signature to 'web safe' base 64
        signature = signature.replace('+', '-');
        signature = signature.replace('/', '_');
        
        // Base64.DEFAULT ends its output with a line break, which trim removes before the
        // signature is appended.
        String signatureString = signature.trim();

        return urlString + "&signature=" + signatureString;
    }
}
