/*
 * Lists the built-in spreadsheet templates, one without a logo and one with it, each pairing a
 * file name with a grid index. getSr turns a constant into a storage request for that file.
 */
package com.obvivia.facturable.reportes;

import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

public enum Templates {

    /**
     * The second value is the one getGridIndex returns.
     */
    DEFUALT_SIN_LOGO("ftemplate.xls",3),
    DEFAULT_CON_LOGO("ftemplate_logo.xls",4);

    private final String fileName;
    private final int gridIndex;

    Templates(String fileName, int gridIndex) {
        this.fileName = fileName;
        this.gridIndex = gridIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public StorageRequest getSr(){
        // Builds a new request on every call, pointing at the xls subfolder of the templates
        // repository, remote only, with this constant's file name.
        return new StorageRequest("").setRepository(Repository.TEMPLATES).setSubFolder("xls").setRemoteOnly(true).setFileName(fileName);
    }

    public int getGridIndex() {
        return gridIndex;
    }
}
