package com.taldatec.visual.data.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted Excel import of online form rows: form id, uploaded file, sheet, column mapping and how existing rows are matched.
 */
public class DFormDataImportParam {

    private Long id;

    private String filePath;

    private String sheetName;

    /**
     * Both importType and existType are free strings; no allowed values are checked here.
     */
    private String importType;

    private String existType;

    /**
     * Getter and setter share the array itself, so writing into the returned array changes this
     * request.
     */
    private String[] existField;

    /**
     * Declared as ArrayList rather than List, so the setter accepts only that type.
     */
    private ArrayList<DFormImportCfg> cfgs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public String getExistType() {
        return existType;
    }

    public void setExistType(String existType) {
        this.existType = existType;
    }

    public String[] getExistField() {
        return existField;
    }

    public void setExistField(String[] existField) {
        this.existField = existField;
    }

    public ArrayList<DFormImportCfg> getCfgs() {
        return cfgs;
    }

    public void setCfgs(ArrayList<DFormImportCfg> cfgs) {
        this.cfgs = cfgs;
    }
}
