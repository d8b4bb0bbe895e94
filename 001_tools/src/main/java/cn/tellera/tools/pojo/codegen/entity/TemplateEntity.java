/*
 * Stored code template: its name, content, output file name, owning group id and deletion flag.
 */
package cn.tellera.tools.pojo.codegen.entity;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TemplateEntity {
  private int id;

  private String tplName;

  private String tplContent;

  private String fileName;

  private int groupId;

  private int delFlag;
}
