/*
 * Lombok bean documented with Swagger model annotations; the attitude, communication and
 * technology scores are stored as strings.
 */
package cn.tellera.tools.pojo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "部门环评")
public class EvaluateEntity {
    @ApiModelProperty(value = "姓名")
    private String username;
    @ApiModelProperty(value = "工作态度")
    private String attitude;
    @ApiModelProperty(value = "沟通理解")
    private String communicate;
    @ApiModelProperty(value = "技术能力")
    private String technology;
    @ApiModelProperty(value = "部门")
    private String post;
    /**
     * Defaults to 0 so an unset adjustment reads as zero, though the setter can still store null.
     */
    @ApiModelProperty(value = "加减分")
    private Float adjust=0F;
}
