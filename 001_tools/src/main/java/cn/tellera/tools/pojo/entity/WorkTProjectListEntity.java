package cn.tellera.tools.pojo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * One project of the project list, for example 运维工具.
 */
@Data
@ApiModel(value = "项目")
public class WorkTProjectListEntity {

    @ApiModelProperty(value = "项目id")
    private Integer id;

    @ApiModelProperty(value = "项目名称")
    private String name;
}
