/*
 * Holds the options of a JSON text data set, a start row and a text separator, in the same shape
 * as the CSV text entity. The dsId key is marked for core_seq and the simple generator and is
 * required only under UPDATE validation. Both options are unchecked nullable values.
 */
package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;

import javax.validation.constraints.NotNull;

import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * 数据源与Json 连接的处理
 */
public class DDataSetJsonTxt extends BaseTenantEntity {
	@NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long    dsId;
	
	private Integer startRow;
	
	/**
	 * Txt 分隔符
	 */
	private String txt;

	public Long getDsId() {
		return dsId;
	}

	public void setDsId(Long dsId) {
		this.dsId = dsId;
	}

	public Integer getStartRow() {
		return startRow;
	}

	public void setStartRow(Integer startRow) {
		this.startRow = startRow;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
	
	
	
}
