/*
 * MyBatis mapper for templates; the TemplateParamDto is bound under the name "param", and insert
 * and update return the count of affected rows.
 */
package cn.tellera.tools.mapper.codegen;

import cn.tellera.tools.pojo.codegen.dto.TemplateParamDto;
import cn.tellera.tools.pojo.codegen.entity.TemplateEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TemplateMapper {

  List<TemplateEntity> selectList(@Param("param") TemplateParamDto paramDto);

  int insert(@Param("param") TemplateParamDto paramDto);

  int update(@Param("param") TemplateParamDto paramDto);
}
