package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;

import javax.validation.constraints.NotNull;

import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * Entity linking a chart to a data source; it holds tenant fields inherited from BaseTenantEntity
 * plus the per-chart source configuration strings.
 */
public class DDataChartDs extends BaseTenantEntity {
	/**
	 * The data source id is drawn from core_seq on insert, while the chart id is assigned by the
	 * caller; only the UPDATE validation group rejects a null id.
	 */
	@NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
	private Long dsId;
	@NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @AssignID
	private Long chartId;
    
	/**
	 * Stored as a plain string; nothing here parses or checks its format.
	 */
	private String config;
    
	private String configExt;
    
	private String displayName;
    
	public Long getDsId() {
		return dsId;
	}
	public void setDsId(Long dsId) {
		this.dsId = dsId;
	}
	public Long getChartId() {
		return chartId;
	}
	public void setChartId(Long chartId) {
		this.chartId = chartId;
	}
	public String getConfig() {
		return config;
	}
	public void setConfig(String config) {
		this.config = config;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getConfigExt() {
		return configExt;
	}
	public void setConfigExt(String configExt) {
		this.configExt = configExt;
	}

	
}
