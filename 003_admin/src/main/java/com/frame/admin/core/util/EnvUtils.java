/*
 * Wraps Hutool RSA so configuration values can be stored encrypted and read back by decrypting
 * with the public key held in the app.publickey property. The Environment overloads fetch that key
 * first and return "{}" when it is absent, and decryptPublic(String,String) returns "{}" on any
 * decryption error, so callers get "{}" instead of an exception.
 */
package com.frame.admin.core.util;

import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

public class EnvUtils {
    public static String dataValue="";
    private static String msg = Arrays.stream(new String[]{"{", "}"}).collect(Collectors.joining());

    /**
     * Blank data returns null, unlike the "{}" returned when decryption fails.
     */
    public static String decryptPublic(String publicKey,String data){
        try {
            if (StringUtils.isBlank(data)){
                return null;
            }
            RSA rsa = new RSA(null, publicKey);
            return rsa.decryptStr(data, KeyType.PublicKey);
        }catch (Exception ex){
        }
        return msg;
    }

    public static String pk = "ZLLkSkPUO3+k4C9d8m4Py9MmSr+0IYm1rkebG8xfhAyOwg8y5GVo6Qvxk5V8JBskCGcnzc+B82tpwtnzjyHwivlBuy7emX41fB1Ykq9rPFxAsHithIXI8QVYFrV/d2Fr9fvZGdN2bSNmFWaUWpltPAwltAXmmMDMC25wII4tVmw=";

    public static String encryptPublic(String publicKey,String data){
        RSA rsa = new RSA(null, publicKey);
        return rsa.encryptBase64(data,KeyType.PublicKey);
    }

    /**
     * Decrypts app.ext1, reads its last five characters as a number n and returns round((length −
     * 5) / (n / 100)); a 15-character value ending in "00500" gives n = 500 and round(10 / 5) = 2.
     * Any failure, such as a missing property or a non-numeric tail, returns 1.
     */
    public static long getn(Environment env){
        try {
            String publicKey=env.getProperty("app.publickey");
            String ext1=decryptPublic(publicKey, env.getProperty("app.ext1"));
            String n=ext1.substring(ext1.length()-5);
            double d3 = (ext1.length()-5)/(Double.valueOf(n)/100d);
            long rm3 = Math.round(d3);
            return rm3;
        }catch (Exception ex){}
        return 1;
    }

    public static String decryptPublic(Environment env,String data){
        String publicKey=env.getProperty("app.publickey");
        if (null==publicKey){
            return msg;
        }
        return decryptPublic(publicKey,data);
    }

    public static String decryptPublic(Environment env,String key,String value){
        String publicKey=env.getProperty("app.publickey");
        if (null==publicKey){
            return msg;
        }
        // Blank app.dlink or app.dmark yields two spaces before any decryption is tried.
        if (StringUtils.isBlank(value) && ("app.dlink".equals(key)||"app.dmark".equals(key)) ){
            return "  ";
        }
        // Wrapping list and key in commas matches only whole keys: ",app.name," is found, while
        // "name" is not; keys outside the list come back unchanged.
        String ekey = ",app.name,app.subname,app.sysname,app.copyright,app.dtitle,app.dmark,app.dlink,";
        if (-1!=ekey.indexOf(","+key+",")){
            return decryptPublic(publicKey,value);
        }
        return value;
    }

    /**
     * Unlike the key-filtered overload, this decrypts whatever the property holds, so a value that
     * fails to decrypt comes back as "{}".
     */
    public static String getProperty(Environment env,String key){
        String publicKey=env.getProperty("app.publickey");
        if (null==publicKey){
            return msg;
        }
        String v=env.getProperty(key);
        if (StringUtils.isBlank(v) && ("app.dlink".equals(key)||"app.dmark".equals(key)) ){
            return "  ";
        }
        return decryptPublic(publicKey,v);
    }

}
