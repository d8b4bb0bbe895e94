/*
 * Query parameters for listing documents, adding filter fields to the paging fields inherited from
 * PageParam. The fields marked with @Query carry a Chinese label and a display flag.
 */
package com.taldatec.danalysis.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

import java.util.Date;

public class DaDocQuery extends PageParam {

    /**
     * Labelled as the file name and shown (display = true).
     */
    @Query(name = "文件名", display = true)
    private String name;
    /**
     * Labelled as the file description and shown, although the field is named ext1.
     */
    @Query(name = "文件描述", display = true)
    private String ext1;

    /**
     * Labelled as the file type but not shown (display = false). Its getter and setter carry the
     * same Date type.
     */
    @Query(name = "文件类型", display = false)
    private Date fileType;
    private Long id;
    private Long catalog;
    private String catalogSeq;


    public String getName() {
        return this.name;

    }
    public void setName(String name) {
        this.name=name;

    }
    public Date getFileType() {
        return this.fileType;

    }
    public void setFileType(Date fileType) {
        this.fileType=fileType;

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCatalog() {
        return catalog;
    }

    public void setCatalog(Long catalog) {
        this.catalog = catalog;
    }

    public String getCatalogSeq() {
        return catalogSeq;
    }

    public void setCatalogSeq(String catalogSeq) {
        this.catalogSeq = catalogSeq;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }
}
