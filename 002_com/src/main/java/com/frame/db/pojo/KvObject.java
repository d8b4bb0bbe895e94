package com.frame.db.pojo;

/**
 * A key and a value.
 */
public class KvObject {
    /**
     * Bean property names are k and v, taken from getK and getV.
     */
    private String k;
    private String v;

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
