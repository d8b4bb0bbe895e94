-- Tables of the admin framework (com.frame.admin: users, orgs, roles, audit, files, dictionary,
-- menus, tenants, open apps, session keys, system config, timed push messages) and their seed rows.
-- MySQL/MariaDB; loaded at each start (spring.sql.init), so every statement may run again.

create table if not exists core_user (
  id bigint not null auto_increment,
  code varchar(64) not null,
  name varchar(64),
  password varchar(128),
  org_id bigint,
  tenant_id bigint,
  state varchar(16),
  gender varchar(16),
  job_type0 varchar(32),
  job_type1 varchar(32),
  del_flag int default 0,
  create_time datetime,
  primary key (id)
);

create table if not exists core_org (
  id bigint not null auto_increment,
  code varchar(64),
  name varchar(128),
  seq varchar(255),
  parent_org_id bigint,
  tenant_id bigint,
  create_time datetime,
  primary key (id)
);

create table if not exists core_role (
  id bigint not null auto_increment,
  code varchar(64),
  name varchar(64),
  tenant_id bigint,
  create_time datetime,
  primary key (id)
);

create table if not exists core_user_role (
  id bigint not null auto_increment,
  user_id bigint,
  role_id bigint,
  org_id bigint,
  primary key (id)
);

create table if not exists core_audit (
  id bigint not null,
  function_code varchar(255),
  function_name varchar(255),
  user_id bigint,
  user_name varchar(64),
  ip varchar(64),
  create_time datetime,
  success int,
  message varchar(2000),
  primary key (id)
);

create table if not exists core_file (
  id bigint not null auto_increment,
  name varchar(255),
  path varchar(512),
  file_batch_id varchar(64),
  biz_type varchar(64),
  biz_id varchar(64),
  user_id bigint,
  org_id bigint,
  create_time datetime,
  content_type varchar(128),
  file_md5 varchar(64),
  file_size bigint,
  primary key (id)
);

create table if not exists core_dict (
  id bigint not null auto_increment,
  type varchar(64),
  value varchar(64),
  name varchar(128),
  seq int,
  primary key (id),
  unique key uk_core_dict (type, value)
);

create table if not exists core_menu (
  id bigint not null auto_increment,
  parent_id bigint,
  code varchar(64),
  name varchar(128),
  url varchar(255),
  icon varchar(64),
  seq int,
  primary key (id)
);

create table if not exists core_role_menu (
  role_id bigint not null,
  menu_id bigint not null,
  primary key (role_id, menu_id)
);

create table if not exists c_tenant (
  id bigint not null auto_increment,
  code varchar(64),
  name varchar(128),
  subdomain varchar(128),
  primary key (id)
);

create table if not exists c_open_app (
  id bigint not null auto_increment,
  app_id varchar(64),
  app_secret varchar(255),
  name varchar(128),
  tenant_id bigint,
  primary key (id)
);

create table if not exists c_session_key (
  id bigint not null auto_increment,
  sessionkey varchar(255),
  client_type varchar(32),
  imei varchar(64),
  status int,
  del_flag int default 0,
  tenant_id bigint,
  user_id bigint,
  create_time datetime,
  primary key (id)
);

create table if not exists c_config (
  id bigint not null auto_increment,
  code varchar(128),
  name varchar(128),
  cfg_value text,
  remark varchar(512),
  create_id bigint,
  create_time datetime,
  tenant_id bigint,
  primary key (id)
);

-- stored messages are numbered from 4: MsgScheduler keeps them under their id beside the built-in
-- tasks of MsgContentUtils, 1 (scheduled at start), 2 and 3 (ScMapdataController)
create table if not exists c_timed_push_msg (
  id bigint not null auto_increment,
  title varchar(255),
  send_mode int,
  msg_type int,
  status int,
  crontab varchar(64),
  crontab_desc varchar(255),
  content_tpl text,
  receiver varchar(1000),
  webhook varchar(512),
  push_class varchar(255),
  tenant_id bigint,
  create_id bigint,
  create_name varchar(64),
  create_time datetime,
  update_id bigint,
  update_name varchar(64),
  update_time datetime,
  primary key (id)
) auto_increment = 4;

-- the tenant of a single-tenant installation (tenant.code), its root org, the administrator
-- (password admin@123, stored as SHA-256 hex) and the administrator role
insert ignore into c_tenant (id, code, name, subdomain) values (1, 'chudayunping', 'default', 'chudayunping');
insert ignore into core_org (id, code, name, seq, parent_org_id, tenant_id) values (1, 'root', 'root', '1.', null, 1);
insert ignore into core_role (id, code, name, tenant_id) values (1, 'TENANT_ADMIN', '管理员', 1);
insert ignore into core_user (id, code, name, password, org_id, tenant_id, state, del_flag)
  values (1, 'admin', '管理员', '7676aaafb027c825bd9abab78b234070e702752f625b752e55e55b48e607e358', 1, 1, 'S1', 0);
insert ignore into core_user_role (id, user_id, role_id, org_id) values (1, 1, 1, 1);

insert ignore into core_dict (type, value, name, seq) values
  ('C_PUSH_MODE', '1', '邮件', 1), ('C_PUSH_MODE', '2', '钉钉机器人', 2), ('C_PUSH_MODE', '3', '企业微信机器人', 3),
  ('C_PUSH_MODE', '4', '微信机器人', 4), ('C_PUSH_MODE', '5', '自定义', 5),
  ('C_PUSH_MSG_TYPE', '1', '文本', 1), ('C_PUSH_MSG_TYPE', '2', 'Markdown', 2),
  ('C_ENABLE_STATUS', '0', '停用', 1), ('C_ENABLE_STATUS', '1', '启用', 2);

insert ignore into core_menu (id, parent_id, code, name, url, seq) values
  (1, 0, 'adminExt', '系统管理', null, 1),
  (2, 1, 'adminExt.cConfig', '系统配置', '/adminExt/cConfig/index.do', 1),
  (3, 1, 'adminExt.cTimedPushMsg', '定时推送', '/adminExt/cTimedPushMsg/index.do', 2),
  (4, 1, 'adminExt.monitor', '系统监控', '/adminExt/monitor/index.do', 3);
insert ignore into core_role_menu (role_id, menu_id) values (1, 1), (1, 2), (1, 3), (1, 4);
