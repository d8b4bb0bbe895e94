/*
 * Search parameters for registered databases by alias, with name, address and port fields hidden
 * from the Swagger docs; Lombok adds chained accessors.
 */
package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import javax.validation.Valid;

@Valid
@ApiModel("数据库关键词搜索")
@Data
@Accessors(chain = true)
public class DBParamDto {
    /**
     * Primitive int, so an absent id reads as 0.
     */
    @ApiModelProperty("自增主键")
    private int id;
    @ApiModelProperty(value = "数据库名称，创建时的名称", hidden = true)
    private String dbName;
    @ApiModelProperty(value = "数据库别名，多用于查询")
    private String dbAlias;
    @ApiModelProperty(value = "数据库ip地址", hidden = true)
    private String dbIp;
    @ApiModelProperty(value = "数据库端口号", hidden = true)
    private String dbPort;
}
