package cn.tellera.tools.pojo.codegen.entity;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TemplateGroupEntity {
  /**
   * Primitive ints, so an unset id or delFlag reads 0, not null.
   */
  private int id;

  private String groupName;

  private int delFlag;
}
