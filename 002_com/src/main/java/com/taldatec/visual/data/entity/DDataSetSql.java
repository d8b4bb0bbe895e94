package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * D_DATA_SET_SQL: the SQL text of a SQL data set (dsId = data set id) and its schema.
 */
public class DDataSetSql extends BaseTenantEntity {

    /**
     * The validation and key annotations sit on dsId, making the data set id this row's key, so
     * there is one SQL row per data set.
     */
    @NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long dsId;

    /**
     * This value is kept apart from DDataSet.schemaId and is not synchronised with it.
     */
    private Long schemaId;

    private String sqlText;

    public Long getDsId() {
        return dsId;
    }

    public void setDsId(Long dsId) {
        this.dsId = dsId;
    }

    public Long getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(Long schemaId) {
        this.schemaId = schemaId;
    }

    public String getSqlText() {
        return sqlText;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }
}
