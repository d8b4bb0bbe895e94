/*
 * MyBatis-Plus entity for table database, whose columns follow the default field-name mapping.
 */
package cn.tellera.tools.pojo.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained accessors make each setter return this.
 */
@Accessors(chain = true)
@Data
@TableName("database")
public class DBEntity {
    private String dbName;
    private String dbAlias;
    private String dbIp;
    private String dbPort;
    private String dbUsername;
    private String dbPassword;
    private String dbComment;
    private String dbType;
    private String dbEnv;
}
