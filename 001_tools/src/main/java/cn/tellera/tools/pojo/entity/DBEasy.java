/*
 * MyBatis-Plus entity for table db_easy, with each field bound to a named column, holding one
 * database's connection details and environment.
 */
package cn.tellera.tools.pojo.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@TableName("db_easy")
@Data
public class DBEasy {
    /**
     * IdType.AUTO leaves key generation to the database auto-increment, so id stays null on
     * insert.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    @TableField("db_url")
    private String dbUrl;
    @TableField("db_port")
    private Integer dbPort;
    @TableField("db_username")
    private String dbUsername;
    @TableField("db_passwd")
    private String dbPasswd;
    @TableField("db_env")
    private String dbEnv;
}
