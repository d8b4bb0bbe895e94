/*
 * Search parameters for data sources, with every field hidden from the Swagger docs; Lombok
 * generates accessors whose setters return the instance for chaining.
 */
package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

import javax.validation.Valid;

@Valid
@ApiModel("数据源关键词搜索")
@Data
@Accessors(chain = true)
public class DSParamDto {
    @ApiModelProperty(value = "数据源名称", hidden = true)
    private String dsName;
    /**
     * Holds several source names, next to the single dsName.
     */
    @ApiModelProperty(value = "数据源名称", hidden = true)
    private List<String> dsNameList;
    @ApiModelProperty(value = "数据源ip地址", hidden = true)
    private String dsIp;
    /**
     * The port is kept as a String, not a number.
     */
    @ApiModelProperty(value = "数据源端口号", hidden = true)
    private String dsPort;
    @ApiModelProperty(value = "数据源备注", hidden = true)
    private String dsComment;
}
