package cn.tellera.tools.pojo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * One server entry as returned by the server list. env and remark are free text.
 */
@Data
@ApiModel(value = "服务器")
public class ServerInfo {

    @ApiModelProperty(value = "主键")
    private Integer id;

    @ApiModelProperty(value = "服务器名称")
    private String name;

    @ApiModelProperty(value = "服务器地址")
    private String url;

    @ApiModelProperty(value = "环境")
    private String env;

    @ApiModelProperty(value = "备注")
    private String remark;
}
