/*
 * MyBatis mapper running two queries on the same EvaluateParamDto, one yielding EvaluateEntity
 * rows and one AdjustEntity rows. Both expose the argument to their SQL as evaluateParamDto.
 */
package cn.tellera.tools.mapper;

import cn.tellera.tools.pojo.dto.EvaluateParamDto;
import cn.tellera.tools.pojo.entity.AdjustEntity;
import cn.tellera.tools.pojo.entity.EvaluateEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface EvaluateMapper {

    List<EvaluateEntity> selectEvaluate(@Param("evaluateParamDto") EvaluateParamDto evaluateParamDto);

    List<AdjustEntity> selectAdjust(@Param("evaluateParamDto") EvaluateParamDto evaluateParamDto);
}
