/*
 * Dataset payload for SQL-backed datasets, adding dsId and SQL text; its schemaId accessors
 * override the parent's and use this class's own field, so the inherited one stays untouched.
 */
package com.taldatec.visual.data.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetSqlPo extends DDataSetPo{
	
	private Long dsId;
	private Long schemaId;
	private String sqlText;
	
	public Long getDsId() {
		return dsId;
	}
	public void setDsId(Long dsId) {
		this.dsId = dsId;
	}
	@Override
	public Long getSchemaId() {
		return schemaId;
	}
	@Override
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
