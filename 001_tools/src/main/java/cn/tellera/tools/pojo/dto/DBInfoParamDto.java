/*
 * Search parameters for database metadata, matching by data source, table and column names or
 * comments; Lombok supplies accessors and setters that return the instance for chaining.
 */
package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

import javax.validation.Valid;

@Valid
@ApiModel("数据库信息关键词搜索")
@Data
@Accessors(chain = true)
public class DBInfoParamDto {
    /**
     * Primitive boolean, so it defaults to false when the request omits it.
     */
    @ApiModelProperty("是否模糊查询")
    private boolean isLike;
    @ApiModelProperty("数据源名称")
    private String datasourceName;
    /**
     * Hidden from the generated Swagger docs; it sits beside the single datasourceName and holds
     * several names.
     */
    @ApiModelProperty(value = "数据源名称", hidden = true)
    private List<String> datasourceNameList;

    @ApiModelProperty(value = "表名称", example = "db_easy")
    private String tableName;//表名称
    @ApiModelProperty("表注释")
    private String tableComment;//表注释
    @ApiModelProperty("字段名称")
    private String columnName;//字段名称
    @ApiModelProperty("字段注释")
    private String columnComment;//字段注释
    @ApiModelProperty(value = "分表id", hidden = true)
    private String splitId;
}
