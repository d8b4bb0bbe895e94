package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import java.util.Date;
import javax.validation.constraints.NotNull;
import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

@ApiModel("工时统计请求参数")
@Data
public class WorkStatisticParamDto {

    /**
     * Only yyyy-MM-dd binds. Any day selects its month, so 2024-03-15 means March 2024.
     */
    @NotNull(message = "日期不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty(value = "统计月份中的任一日期", example = "2024-03-01")
    private Date date;
}
