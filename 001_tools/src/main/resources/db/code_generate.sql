-- code_generate库：代码生成读取其表结构
CREATE DATABASE IF NOT EXISTS code_generate DEFAULT CHARACTER SET utf8mb4;
USE code_generate;

DROP TABLE IF EXISTS sys_user;
CREATE TABLE sys_user (
  user_id BIGINT AUTO_INCREMENT PRIMARY KEY COMMENT '用户id',
  user_name VARCHAR(64) NOT NULL COMMENT '用户名',
  salary DECIMAL(10, 2) COMMENT '工资',
  birthday DATE COMMENT '生日',
  status TINYINT(1) UNSIGNED NOT NULL DEFAULT 0 COMMENT '状态',
  create_time DATETIME COMMENT '创建时间',
  update_time TIMESTAMP NULL COMMENT '更新时间'
) COMMENT '系统用户';

DROP TABLE IF EXISTS sys_dept;
CREATE TABLE sys_dept (
  dept_id INT AUTO_INCREMENT PRIMARY KEY COMMENT '部门id',
  dept_name VARCHAR(64) NOT NULL COMMENT '部门名称'
) COMMENT '部门';
