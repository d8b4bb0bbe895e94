/*
 * Catalogue versions keyed by number, with a lookup that never returns null.
 */
package com.obvivia.facturable.toolkit.enums;

public enum  VersionCatalogo {

    V_0_9(1),
    V_1_0(2);

    private int version;

    private VersionCatalogo(int version){
        this.version=version;
    }

    public int getVersion(){
        return version;
    }

    /**
     * 2 gives V_1_0; 1 and every unmatched number give V_0_9.
     */
    public static VersionCatalogo getVersionCatalogo(int version){
        if(V_0_9.getVersion() == version)return V_0_9;
        else if(V_1_0.getVersion() == version)return V_1_0;
        return V_0_9;
    }

}
