/*
 * Reuses every EvaluateEntity field unchanged, adding no members of its own.
 */
package cn.tellera.tools.pojo.dto;

import cn.tellera.tools.pojo.entity.EvaluateEntity;

public class EvaluateDto extends EvaluateEntity {
}
