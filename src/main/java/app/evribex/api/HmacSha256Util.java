/*
 * Computes an HMAC-SHA256 of a string under a string key and returns the digest as lowercase hex.
 * Any failure is logged and yields an empty string rather than an exception.
 */
package app.evribex.api;

import app.log.LogManager;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha256Util {
    public static final String TAG = "a";

    public static String hmacSha256(String plaintext, String key) {
        String signStr = "";
        try{
            Mac sha256HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256HMAC.init(secret_key);
            signStr = toHex(sha256HMAC.doFinal(plaintext.getBytes()));
        }catch (Exception e){
            //获取错误原因
           LogManager.warn(TAG, "Error HmacSHA256 ===========" +e.getMessage());
        }
        return signStr;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff" and byte
            // 10 gives "a", which is padded below to "0a". A null array yields an empty string.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString().toLowerCase();
    }
}
