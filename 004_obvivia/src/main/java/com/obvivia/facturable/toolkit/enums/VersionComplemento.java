/*
 * Complement versions, each with an integer and a text form; the lookup goes from the text form.
 */
package com.obvivia.facturable.toolkit.enums;

public enum VersionComplemento {

    V_1_1(1, "1.1"),
    V_1_2(2, "1.2");

    private Integer versionInt;

    private String version;

    private VersionComplemento(Integer Int, String version) {
        this.versionInt = Int;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public Integer getVersionInt() {
        return versionInt;
    }

    /**
     * Matches exact text, so "1.2" gives V_1_2; the constant's string is the receiver, so null or
     * unknown input returns null without throwing.
     */
    public static VersionComplemento getVersionByString(String version){
        if(V_1_1.version.equals(version))return V_1_1;
        else if(V_1_2.version.equals(version))return V_1_2;
        return null;
    }

}
