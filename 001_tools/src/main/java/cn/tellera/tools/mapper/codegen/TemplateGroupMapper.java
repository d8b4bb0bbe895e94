/*
 * MyBatis mapper for template groups; each method binds its TemplateGroupParamDto under the name
 * "param", so the mapping statements reach its properties through that prefix.
 */
package cn.tellera.tools.mapper.codegen;

import cn.tellera.tools.pojo.codegen.dto.TemplateGroupParamDto;
import cn.tellera.tools.pojo.codegen.entity.TemplateGroupEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TemplateGroupMapper {

  List<TemplateGroupEntity> selectList(@Param("param") TemplateGroupParamDto paramDto);

  int insert(@Param("param") TemplateGroupParamDto paramDto);

  int update(@Param("param") TemplateGroupParamDto paramDto);
}
