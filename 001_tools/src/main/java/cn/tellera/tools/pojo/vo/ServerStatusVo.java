package cn.tellera.tools.pojo.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "服务器响应")
@Data
public class ServerStatusVo {

    @ApiModelProperty(value = "地址")
    private String url;

    /**
     * 999999 marks a failed call, not a measured time. msg is then filled.
     */
    @ApiModelProperty(value = "响应时间(毫秒)，失败为999999")
    private Long time;

    @ApiModelProperty(value = "失败信息")
    private String msg;
}
