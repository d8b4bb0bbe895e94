/*
 * Wraps the Hutool RSA class for Base64 encryption and string decryption with either key half,
 * generates new key pairs, and builds a JSON event payload. Each crypto method builds a fresh RSA
 * instance from the key string it is given, so no key state is kept between calls. getn relies on
 * decryptPublic and reads a number out of the decrypted text.
 */
package com.taldatec.visual.tools;

import cn.hutool.core.date.DateTime;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;
import cn.hutool.json.JSONUtil;
import cn.hutool.system.oshi.OshiUtil;

import com.taldatec.visual.cms.pojo.winclient.N;
import com.frame.admin.core.service.CorePlatformService;

import java.util.HashMap;

public class RSATools {
    public static void main(String[] args) {

    }

    /**
     * Decrypts data with the public key, reads the last five characters as a number, divides the
     * length of the text before them by that number over 100, and rounds. Example: 105 characters
     * ending in "00050" gives 100 / 0.5 = 200. Any exception, such as a bad key, text shorter than
     * five characters or a non-numeric suffix, makes it return 1.
     */
    public static long getn(String publicKey,String data) {
        try {
            String u = RSATools.decryptPublic(publicKey, data);
            String d = u.substring(u.length() - 5);
            double d1 = (u.length() - 5) / (Double.valueOf(d) / 100);
            long d2 = Math.round(d1);

            return d2;
        }catch (Exception e) {

        }
        return 1;
    }



    public static String encryptPublic(String publicKey, String data) {
        // Passing null for the private half builds an RSA instance holding only the public key;
        // the other methods do the same for whichever half they use.
        RSA rsa = new RSA(null, publicKey);
        //公钥加密
        return rsa.encryptBase64(data, KeyType.PublicKey);
    }


    public static String encryptPrivate(String privateKey, String data) {
        RSA rsa = new RSA(privateKey, null);
        //私钥加密
        return rsa.encryptBase64(data, KeyType.PrivateKey);
    }

    public static String decryptPublic(String publicKey, String data) {
        RSA rsa = new RSA(null, publicKey);
        //公钥解密
        String temp = rsa.decryptStr(data, KeyType.PublicKey);
        return temp;
    }

    public static String decryptPrivate(String privateKey, String data) {
        RSA rsa = new RSA(privateKey, null);
        //私钥解密
        return rsa.decryptStr(data, KeyType.PrivateKey);
    }

    /**
     * Generates a new key pair with Hutool's default settings and returns both halves
     * Base64-encoded.
     */
    public static RSAKey createRsaKey() {
        RSA rsa = new RSA();
        String publicKey = rsa.getPublicKeyBase64();
        String privateKey = rsa.getPrivateKeyBase64();
        RSAKey rsaKey = new RSAKey();
        rsaKey.setPublicKey(publicKey);
        rsaKey.setPrivateKey(privateKey);
        return rsaKey;
    }

    /**
     * Collects the current time in milliseconds, the values of N.a and N.mb under the keys "ip"
     * and "mac", the OSHI OS description, the event e and the platform version into one JSON
     * string; a HashMap is used, so key order in the output is not fixed.
     */
    public static String getParam(String e) {
        Long ts = DateTime.now().getTime();
        String ip = N.a;
        String mac = N.mb;
        String os = OshiUtil.getOs().toString();

        HashMap<String, Object> map = new HashMap<>();
        map.put("ts", ts);
        map.put("mac", mac);
        map.put("ip", ip);
        map.put("os", os);
        map.put("event", e);
        map.put("ver", CorePlatformService.versionNo);
        return JSONUtil.toJsonStr(map);
    }
}
