package cn.tellera.tools.pojo.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
* description: 数据源
 */
@ApiModel(value = "数据源")
@Data
@ToString
@EqualsAndHashCode
@Accessors(chain = true)
public class DSVo {
    /**
     * 名称
     */
    @ApiModelProperty(value = "数据源名称")
    private String dsName;

    /**
     * ip
     */
    @JsonIgnore
    @ApiModelProperty(value = "数据源ip地址")
    private String dsIp;

    /**
     * 端口
     */
    @JsonIgnore
    @ApiModelProperty(value = "数据源端口号")
    private String dsPort;

    /**
     * 注释
     */
    @ApiModelProperty(value = "数据源注释")
    private String dsComment;

}
