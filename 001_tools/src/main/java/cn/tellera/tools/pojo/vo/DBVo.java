package cn.tellera.tools.pojo.vo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
* description: 数据库
 */
@ApiModel(value = "数据库")
@Data
@ToString
@EqualsAndHashCode
@Accessors(chain = true)
public class DBVo {
    /**
     * 主键
     */
    @ApiModelProperty(value = "自增主键")
    @TableId(type = IdType.AUTO)
    private String id;

    /**
     * 名称
     */
    @ApiModelProperty(value = "数据库名称")
    private String dbName;

    /**
     * 别名
     */
    @ApiModelProperty(value = "数据库别名")
    private String dbAlias;

    /**
     * ip
     */
    @JsonIgnore
    @ApiModelProperty(value = "数据库ip地址")
    private String dbIp;

    /**
     * 端口
     */
    @JsonIgnore
    @ApiModelProperty(value = "数据库端口号")
    private int dbPort;

    /**
     * 注释
     */
    @ApiModelProperty(value = "数据库注释")
    private String dbComment;

}
