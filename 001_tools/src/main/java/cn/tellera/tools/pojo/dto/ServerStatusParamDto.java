package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("服务器响应时间查询")
@Data
public class ServerStatusParamDto {

    /**
     * Full URL that is called and timed. Unreachable addresses give a failure result.
     */
    @ApiModelProperty(value = "服务器地址", example = "http://127.0.0.1:8080/server/list")
    private String server;
}
