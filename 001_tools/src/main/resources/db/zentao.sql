-- 禅道库的子集：用户、项目/迭代、需求、任务、工时、bug（2024年3月的数据）
CREATE DATABASE IF NOT EXISTS zentao DEFAULT CHARACTER SET utf8mb4;
USE zentao;

DROP TABLE IF EXISTS zt_user;
CREATE TABLE zt_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  account CHAR(30) NOT NULL,
  realname VARCHAR(100) NOT NULL,
  role CHAR(10) NOT NULL DEFAULT '',
  deleted ENUM('0', '1') NOT NULL DEFAULT '0',
  UNIQUE KEY account (account)
);
INSERT INTO zt_user (account, realname, role, deleted) VALUES
('zhangsan', '张三', 'dev', '0'),
('lisi', '李四', 'dev', '0'),
('wangwu', '王五', 'test', '0'),
('zhaoliu', '赵六', 'web', '0'),
('sunqi', '孙七', 'dev', '1');

DROP TABLE IF EXISTS zt_project;
CREATE TABLE zt_project (
  id INT AUTO_INCREMENT PRIMARY KEY,
  parent INT NOT NULL DEFAULT 0,
  type CHAR(30) NOT NULL DEFAULT 'project',
  name VARCHAR(90) NOT NULL,
  status VARCHAR(10) NOT NULL DEFAULT 'doing',
  deleted ENUM('0', '1') NOT NULL DEFAULT '0'
);
INSERT INTO zt_project (id, parent, type, name, status, deleted) VALUES
(1, 0, 'project', '运维工具', 'doing', '0'),
(2, 1, 'sprint', '工具一期', 'doing', '0'),
(3, 0, 'project', '数据平台', 'wait', '0'),
(4, 0, 'project', '已删项目', 'closed', '1');

DROP TABLE IF EXISTS zt_story;
CREATE TABLE zt_story (
  id INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255) NOT NULL
);
INSERT INTO zt_story (id, title) VALUES
(1, '按关键词检索服务器日志'),
(2, '统计每月工时');

DROP TABLE IF EXISTS zt_task;
CREATE TABLE zt_task (
  id INT AUTO_INCREMENT PRIMARY KEY,
  project INT NOT NULL DEFAULT 0,
  execution INT NOT NULL DEFAULT 0,
  story INT NOT NULL DEFAULT 0,
  name VARCHAR(255) NOT NULL,
  pri TINYINT UNSIGNED NOT NULL DEFAULT 3,
  estimate FLOAT UNSIGNED NOT NULL DEFAULT 0,
  consumed FLOAT UNSIGNED NOT NULL DEFAULT 0,
  `left` FLOAT UNSIGNED NOT NULL DEFAULT 0,
  deadline DATE NULL,
  status ENUM('wait', 'doing', 'done', 'pause', 'cancel', 'closed') NOT NULL DEFAULT 'wait',
  assignedTo VARCHAR(30) NOT NULL DEFAULT '',
  estStarted DATE NULL,
  openedDate DATETIME NULL,
  finishedBy VARCHAR(30) NOT NULL DEFAULT '',
  finishedDate DATETIME NULL,
  canceledDate DATETIME NULL,
  closedDate DATETIME NULL,
  deleted ENUM('0', '1') NOT NULL DEFAULT '0'
);
INSERT INTO zt_task (id, project, execution, story, name, pri, estimate, consumed, `left`, deadline, status, assignedTo, estStarted, openedDate, finishedBy, finishedDate, deleted) VALUES
(1, 1, 2, 1, '日志检索接口', 1, 16, 14, 2, '2024-03-08', 'done', 'zhangsan', '2024-03-04', '2024-03-01 09:00:00', 'zhangsan', '2024-03-07 18:00:00', '0'),
(2, 1, 2, 2, '工时统计页面', 2, 8, 10, 0, '2024-03-12', 'done', 'zhangsan', '2024-03-11', '2024-03-01 09:00:00', 'zhangsan', '2024-03-12 18:00:00', '0'),
(3, 1, 2, 0, '代码生成模版', 3, 12, 10, 0, '2024-03-02', 'done', 'lisi', NULL, '2024-02-28 10:00:00', 'lisi', '2024-03-02 17:00:00', '0'),
(4, 1, 2, 1, '日志检索测试', 2, 10, 9, 1, '2024-03-06', 'done', 'wangwu', '2024-03-05', '2024-03-01 09:00:00', 'wangwu', '2024-03-06 17:00:00', '0'),
(5, 3, 0, 0, '数据字典整理', 3, 20, 0, 20, '2024-04-30', 'wait', 'lisi', '2024-04-01', '2024-03-20 09:00:00', '', NULL, '0'),
(6, 1, 2, 0, '已删除任务', 3, 4, 4, 0, '2024-03-15', 'done', 'zhangsan', '2024-03-14', '2024-03-01 09:00:00', 'zhangsan', '2024-03-15 12:00:00', '1');

DROP TABLE IF EXISTS zt_effort;
CREATE TABLE zt_effort (
  id INT AUTO_INCREMENT PRIMARY KEY,
  objectType VARCHAR(30) NOT NULL DEFAULT 'task',
  objectID INT NOT NULL DEFAULT 0,
  account VARCHAR(30) NOT NULL DEFAULT '',
  work TEXT,
  date DATE NOT NULL,
  consumed FLOAT NOT NULL DEFAULT 0
);
INSERT INTO zt_effort (objectType, objectID, account, work, date, consumed) VALUES
('task', 1, 'zhangsan', '接口开发', '2024-03-04', 8),
('task', 1, 'zhangsan', '接口开发', '2024-03-05', 6),
('task', 2, 'zhangsan', '页面开发', '2024-03-11', 5),
('task', 2, 'zhangsan', '页面开发', '2024-03-12', 5),
('task', 3, 'lisi', '模版编写', '2024-02-29', 4),
('task', 3, 'lisi', '模版编写', '2024-03-01', 6),
('task', 4, 'wangwu', '接口测试', '2024-03-05', 5),
('task', 4, 'wangwu', '接口测试', '2024-03-06', 4);

DROP TABLE IF EXISTS zt_bug;
CREATE TABLE zt_bug (
  id INT AUTO_INCREMENT PRIMARY KEY,
  project INT NOT NULL DEFAULT 0,
  title VARCHAR(255) NOT NULL,
  status ENUM('active', 'resolved', 'closed') NOT NULL DEFAULT 'active',
  openedBy VARCHAR(30) NOT NULL DEFAULT '',
  openedDate DATETIME NOT NULL,
  resolvedBy VARCHAR(30) NOT NULL DEFAULT '',
  deleted ENUM('0', '1') NOT NULL DEFAULT '0'
);
INSERT INTO zt_bug (project, title, status, openedBy, openedDate, resolvedBy, deleted) VALUES
(1, '关键词含引号时报错', 'resolved', 'wangwu', '2024-03-06 10:00:00', 'zhangsan', '0'),
(1, '模版文件名为空', 'resolved', 'wangwu', '2024-03-06 11:00:00', 'lisi', '0'),
(1, '模版分组删除后仍显示', 'resolved', 'wangwu', '2024-03-06 15:00:00', 'lisi', '0');
