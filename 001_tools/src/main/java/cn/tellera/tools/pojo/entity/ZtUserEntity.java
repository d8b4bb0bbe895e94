package cn.tellera.tools.pojo.entity;

import lombok.Data;

/**
 * 禅道用户：真实姓名与岗位（禅道role键）
 */
@Data
public class ZtUserEntity {

    private String realName;

    /**
     * Holds the role key as stored, which can differ from the job title shown.
     */
    private String job;
}
