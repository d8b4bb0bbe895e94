/*
 * Paged filter for chart categories, with name, code and classify criteria marked by @Query, plus
 * two tenant fields that have no annotation.
 */
package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 图表分类
 * 
 */
public class DDataChartTypeQuery extends PageParam {

  @Query(name = "名称", display = true)
  private String name;  
  
  @Query(name = "编码", display = true)
  private String code;

  @Query(name = "分类", display = true, dict = "SC_DS_CHART_CLASSIFY", type = 5)
  private Long classify;

  private Long tenantId;  
  
  private Long platformTenantId;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public Long getClassify() {
    return classify;
  }

  public void setClassify(Long classify) {
    this.classify = classify;
  }

  public Long getTenantId() {
    return tenantId;
  }

  public void setTenantId(Long tenantId) {
    this.tenantId = tenantId;
  }

  public Long getPlatformTenantId() {
    return platformTenantId;
  }

  public void setPlatformTenantId(Long platformTenantId) {
    this.platformTenantId = platformTenantId;
  }

  
}
