package cn.tellera.tools.pojo.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Node list entry without login fields. Its ip is what log searches send back.
 */
@ApiModel(value = "日志节点")
@Data
public class LogNodeListVo {

    @ApiModelProperty(value = "ip")
    private String ip;

    @ApiModelProperty(value = "项目")
    private String desc;

    @ApiModelProperty(value = "日志根目录")
    private String baseLogPath;
}
