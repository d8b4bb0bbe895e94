package com.taldatec.visual.tools;

/**
 * RSA 密钥对(Base64)
 */
public class RSAKey {

    /**
     * No checks here. Either key may be null or any string until set.
     */
    private String publicKey;
    private String privateKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
