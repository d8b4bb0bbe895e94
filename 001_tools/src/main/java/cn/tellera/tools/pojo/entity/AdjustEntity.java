package cn.tellera.tools.pojo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import java.math.BigDecimal;
import lombok.Data;

@Data
@ApiModel(value = "加减分")
public class AdjustEntity {

    @ApiModelProperty(value = "姓名")
    private String username;

    /**
     * Signed adjustment that is added to the person's score.
     */
    @ApiModelProperty(value = "加减分")
    private BigDecimal number;
}
