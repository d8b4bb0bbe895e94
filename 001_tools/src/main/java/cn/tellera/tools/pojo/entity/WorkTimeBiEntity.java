package cn.tellera.tools.pojo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.Valid;

import lombok.Data;

/**
 * @ClassName WorkTimeBiEntity
 */
@Valid
@ApiModel("工时统计响应")
@Data
public class WorkTimeBiEntity {

    /** 姓名 */
    @ApiModelProperty("姓名")
    private String realname;

    /** 计划总耗时 */
    @ApiModelProperty("计划总耗时")
    private Float planTime = 0F;

    /** 实际总耗时 */
    @ApiModelProperty("实际总耗时")
    private Float realityTime = 0F;

    /** BUG数量 */
    @ApiModelProperty("BUG数量")
    private Integer bugLen = 0;

    /** 测试BUG数量 */
    @ApiModelProperty("测试BUG数量")
    private Integer testbugLen = 0;

    /** BUG率 */
    @ApiModelProperty("BUG率")
    private BigDecimal bugRate = BigDecimal.ZERO;

    /** roi */
    @ApiModelProperty("roi")
    private Float roi = 0F;

    /** 岗位 */
    @ApiModelProperty("岗位")
    private String post;

    /** 环评 */
    @ApiModelProperty("环评")
    private BigDecimal evaluate = BigDecimal.ZERO;

    /** 工作态度 */
    @ApiModelProperty("工作态度")
    private BigDecimal attitude = BigDecimal.ZERO;

    /** 沟通理解 */
    @ApiModelProperty("沟通理解")
    private BigDecimal communicate = BigDecimal.ZERO;

    /** 技术能力 */
    @ApiModelProperty("技术能力")
    private BigDecimal technology = BigDecimal.ZERO;

    /** 工作态度-平均分 */
    @ApiModelProperty("工作态度-平均分")
    private BigDecimal tempAttitude = BigDecimal.ZERO;

    /** 沟通理解-平均分 */
    @ApiModelProperty("沟通理解-平均分")
    private BigDecimal tempCommunicate = BigDecimal.ZERO;

    /** 技术能力-平均分 */
    @ApiModelProperty("技术能力-平均分")
    private BigDecimal tempTechnology = BigDecimal.ZERO;

    /** 工作时长 */
    @ApiModelProperty("工作时长")
    private BigDecimal planTimeNumber = BigDecimal.ZERO;

    /** 工作质量 */
    @ApiModelProperty("工作质量")
    private BigDecimal bugRateNumber = BigDecimal.ZERO;

    /** 工作效率 */
    @ApiModelProperty("工作效率")
    private BigDecimal roiNumber = BigDecimal.ZERO;

    /** 加减分 */
    @ApiModelProperty("加减分")
    private BigDecimal adjust = BigDecimal.ZERO;

    /** 禅道得分 */
    @ApiModelProperty("禅道得分")
    private BigDecimal ztNumber = BigDecimal.ZERO;

    /** 综合得分 */
    @ApiModelProperty("综合得分")
    private BigDecimal wholeNumber = BigDecimal.ZERO;

}
