package com.taldatec.visual.data.pojo;


/**
 * Posted form of a CSV/Excel file data source (its title, and the file settings of a file data set, with which its preview reads it).
 */
public class DDataDsFilePo extends DDataSetFilePo {

    /**
     * The only field added here; every file setting is inherited from DDataSetFilePo.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
