-- tools库：日志节点、服务器、数据源、评价与加减分、代码生成模版
CREATE DATABASE IF NOT EXISTS tools DEFAULT CHARACTER SET utf8mb4;
USE tools;

DROP TABLE IF EXISTS easy_log_nodes;
CREATE TABLE easy_log_nodes (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ip VARCHAR(64) NOT NULL COMMENT '节点ip',
  port INT NOT NULL DEFAULT 22 COMMENT 'ssh端口',
  login_name VARCHAR(64) NOT NULL COMMENT '登录用户',
  login_passwd VARCHAR(128) NOT NULL COMMENT '登录密码',
  base_log_path VARCHAR(255) NOT NULL COMMENT '日志根目录',
  `desc` VARCHAR(128) NOT NULL COMMENT '所属项目',
  UNIQUE KEY uk_ip (ip)
) COMMENT '日志节点';
-- 本机sshd（.ci/services.d/tools.sh）
INSERT INTO easy_log_nodes (ip, port, login_name, login_passwd, base_log_path, `desc`) VALUES
('127.0.0.1', 2222, 'toolslog', 'toolslog123', '/var/tmp/ci-services/tools-logs', 'zlf-tools');

DROP TABLE IF EXISTS server_info;
CREATE TABLE server_info (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL COMMENT '服务器名称',
  url VARCHAR(255) NOT NULL COMMENT '服务器地址',
  env VARCHAR(32) COMMENT '环境',
  remark VARCHAR(255) COMMENT '备注'
) COMMENT '服务器';
INSERT INTO server_info (name, url, env, remark) VALUES
('工具服务', 'http://127.0.0.1:8080/server/list', 'dev', '本机ZlfToolsApplication'),
('日志节点', 'http://127.0.0.1:2222', 'dev', '本机sshd');

DROP TABLE IF EXISTS data_source;
CREATE TABLE data_source (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ds_name VARCHAR(64) NOT NULL COMMENT '数据源名称，与配置中的数据源同名',
  ds_ip VARCHAR(64) NOT NULL COMMENT '数据源ip',
  ds_port VARCHAR(8) NOT NULL COMMENT '数据源端口',
  ds_comment VARCHAR(255) COMMENT '数据源备注'
) COMMENT '数据源';
INSERT INTO data_source (ds_name, ds_ip, ds_port, ds_comment) VALUES
('tools', '127.0.0.1', '3306', '本机MariaDB');

DROP TABLE IF EXISTS `database`;
CREATE TABLE `database` (
  id INT AUTO_INCREMENT PRIMARY KEY,
  db_name VARCHAR(64) NOT NULL COMMENT '数据库名称',
  db_alias VARCHAR(128) COMMENT '数据库别名',
  db_ip VARCHAR(64) COMMENT '数据库ip',
  db_port VARCHAR(8) COMMENT '数据库端口',
  db_username VARCHAR(64),
  db_password VARCHAR(128),
  db_comment VARCHAR(255) COMMENT '数据库注释',
  db_type VARCHAR(16),
  db_env VARCHAR(16)
) COMMENT '数据库';
INSERT INTO `database` (db_name, db_alias, db_ip, db_port, db_comment, db_type, db_env) VALUES
('code_generate', '1-code_generate', '127.0.0.1', '3306', '代码生成库', 'mysql', 'dev');

DROP TABLE IF EXISTS db_easy;
CREATE TABLE db_easy (
  id INT AUTO_INCREMENT PRIMARY KEY,
  db_url VARCHAR(255),
  db_port INT,
  db_username VARCHAR(64),
  db_passwd VARCHAR(128),
  db_env VARCHAR(16)
) COMMENT '数据库连接';
INSERT INTO db_easy (db_url, db_port, db_username, db_passwd, db_env) VALUES
('jdbc:mysql://127.0.0.1:3306/tools', 3306, 'app', 'app123', 'dev');

DROP TABLE IF EXISTS evaluate;
CREATE TABLE evaluate (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL COMMENT '被评价人（禅道真实姓名）',
  attitude VARCHAR(16) NOT NULL COMMENT '工作态度：满意/一般/无合作',
  communicate VARCHAR(16) NOT NULL COMMENT '沟通理解',
  technology VARCHAR(16) NOT NULL COMMENT '技术能力',
  post VARCHAR(32) COMMENT '部门',
  adjust FLOAT DEFAULT 0 COMMENT '加减分',
  current_year INT NOT NULL,
  current_month INT NOT NULL
) COMMENT '部门环评';
INSERT INTO evaluate (username, attitude, communicate, technology, post, current_year, current_month) VALUES
('张三', '满意', '满意', '一般', '研发部', 2024, 3),
('张三', '满意', '一般', '一般', '研发部', 2024, 3),
('李四', '一般', '满意', '满意', '研发部', 2024, 3),
('李四', '无合作', '满意', '满意', '研发部', 2024, 3),
('王五', '满意', '满意', '满意', '测试部', 2024, 3);

DROP TABLE IF EXISTS adjust;
CREATE TABLE adjust (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  number DECIMAL(6, 2) NOT NULL COMMENT '加减分',
  current_year INT NOT NULL,
  current_month INT NOT NULL
) COMMENT '加减分';
INSERT INTO adjust (username, number, current_year, current_month) VALUES
('李四', 2.00, 2024, 3);

DROP TABLE IF EXISTS code_template_group;
CREATE TABLE code_template_group (
  id INT AUTO_INCREMENT PRIMARY KEY,
  group_name VARCHAR(64) NOT NULL COMMENT '分组名称',
  del_flag INT NOT NULL DEFAULT 0 COMMENT '1为已删除'
) COMMENT '代码生成模版分组';
INSERT INTO code_template_group (id, group_name, del_flag) VALUES
(1, 'Java基础', 0),
(2, 'MyBatis', 0),
(3, '旧分组', 1);

DROP TABLE IF EXISTS code_template;
CREATE TABLE code_template (
  id INT AUTO_INCREMENT PRIMARY KEY,
  tpl_name VARCHAR(64) NOT NULL COMMENT '模版名称',
  tpl_content TEXT COMMENT 'Beetl模版内容，占位符为^{...}',
  file_name VARCHAR(128) COMMENT '文件名，可含占位符',
  group_id INT NOT NULL COMMENT '分组id',
  del_flag INT NOT NULL DEFAULT 0 COMMENT '1为已删除'
) COMMENT '代码生成模版';
INSERT INTO code_template (id, tpl_name, tpl_content, file_name, group_id, del_flag) VALUES
(1, 'entity', '<% if(table.hasBigDecimalField){ %>import java.math.BigDecimal;\n<% } %><% if(table.hasLocalDateField){ %>import java.time.LocalDate;\n<% } %><% if(table.hasLocalDateTimeField){ %>import java.time.LocalDateTime;\n<% } %><% if(table.hasDateField){ %>import java.util.Date;\n<% } %>\n/** ^{table.tableComment} */\npublic class ^{common.className} {\n<% for(col in columnList){ %>    /** ^{col.columnComment} */\n    private ^{col.javaTypeBox} ^{col.javaFieldName};\n<% } %>}\n', '^{common.className}.java', 1, 0),
(2, 'mapper', 'public interface ^{common.className}Mapper {\n    ^{common.className} selectById(^{table.pkJavaTypeBox} ^{table.pkJavaName});\n}\n', '^{common.className}Mapper.java', 2, 0),
(3, 'broken', 'public class ^{common.className} {\n<% for(col in columnList){ %>\n}\n', 'Broken.java', 1, 0),
(4, 'dto', 'public class ^{common.className}Dto {}\n', '^{common.className}Dto.java', 1, 1);
