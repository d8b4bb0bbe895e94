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

-- the index pages of each area, grouped as their @Function codes group them (the menu code is the
-- page's @Function code), all granted to the administrator role
insert ignore into core_menu (id, parent_id, code, name, url, seq) values
  (100, 0, 'crm', '客户管理', null, 2),
  (101, 100, 'crm.home', '客户首页', '/crm/home/index.do', 1),
  (102, 100, 'crm.crmCustomerInfo.query', '客户信息', '/crm/crmCustomerInfo/index.do', 2),
  (103, 100, 'crm.crmCustomerVx.query', '客户微信', '/crm/crmCustomerVx/index.do', 3),
  (104, 100, 'crm.crmCustomerWeightR.query', '客户权重记录', '/crm/crmCustomerWeightR/index.do', 4),
  (105, 100, 'crm.crmOrders.query', '客户订单', '/crm/crmOrders/index.do', 5),
  (106, 100, 'crm.crmOrdersProd.query', '订单产品', '/crm/crmOrdersProd/index.do', 6),
  (107, 100, 'crm.crmProduct.query', '产品', '/crm/crmProduct/index.do', 7),
  (108, 100, 'crm.crmRoleWecom.query', '角色与企业主体', '/crm/crmRoleWecom/index.do', 8),
  (200, 0, 'danalysis', '数据授权', null, 3),
  (201, 200, 'danalysis.daApplyInfo.query', '数据授权申请', '/danalysis/daApplyInfo/index.do', 1),
  (202, 200, 'danalysis.daApprovalRecord.query', '申请审批', '/danalysis/daApplyInfo/indexApproval.do', 2),
  (203, 200, 'danalysis.daApplyInfo.queryAll', '全部申请记录', '/danalysis/daApplyInfo/indexAll.do', 3),
  (204, 200, 'danalysis.daApprovalRecord.query', '审批记录', '/danalysis/daApprovalRecord/index.do', 4),
  (205, 200, 'danalysis.daAuthorize.query', '数据授权', '/danalysis/daAuthorize/index.do', 5),
  (206, 200, 'danalysis.daDoc.query', '法律法规库', '/danalysis/daDoc/index.do', 6),
  (300, 0, 'cms', '可视化内容', null, 4),
  (301, 300, '/cms/scScreen.query', '可视化(大屏)', '/cms/scScreen/index.do', 1),
  (302, 300, 'cms.scVisualGroup.query', '可视化分组', '/cms/scVisualGroup/index.do', 2),
  (303, 300, 'cms.scVisualShare.query', '可视化分享设置', '/cms/scVisualShare/index.do', 3),
  (304, 300, 'cms.scVisualShareItem.query', '可视化分享对象', '/cms/scVisualShareItem/index.do', 4),
  (305, 300, 'cms.cCatalog.query', '内容目录', '/cms/cCatalog/index.do', 5),
  (306, 300, 'cms.pChartCase.query', '图表案例与模板', '/cms/pChartCase/index.do', 6),
  (307, 300, 'cms.scMaterial.query', '素材', '/cms/scMaterial/index.do', 7),
  (308, 300, 'cms.scMaterialPackage.query', '素材包', '/cms/scMaterialPackage/index.do', 8),
  (309, 300, 'cms.scMaterialPackageClassification', '素材包分类', '/cms/scMaterialPackageClassification/index.do', 9),
  (310, 300, 'cms.scMaterialToPackage.query', '素材与素材包', '/cms/scMaterialToPackage/index.do', 10),
  (311, 300, 'cms.scMaterialToDatav.query', '素材与可视化', '/cms/scMaterialToDatav/index.do', 11),
  (312, 300, 'cms.scBulletinBoard.query', '公告栏', '/cms/scBulletinBoard/index.do', 12),
  (313, 300, 'cms.scContent.query', '发布内容', '/cms/scContent/index.do', 13),
  (314, 300, 'cms.scPropagateContent.query', '宣传内容模板', '/cms/scPropagateContent/index.do', 14),
  (315, 300, 'cms.scPlaylist.query', '播放列表', '/cms/scPlaylist/index.do', 15),
  (316, 300, 'cms.scPlaylistItem.query', '播放列表项', '/cms/scPlaylistItem/index.do', 16),
  (317, 300, 'cms.scDevice.query', '屏幕终端', '/cms/scDevice/index.do', 17),
  (318, 300, 'cms.scLocation.query', '终端位置', '/cms/scLocation/index.do', 18),
  (319, 300, 'cms.scContentDelivery.query', '终端投放内容', '/cms/scContentDelivery/index.do', 19),
  (320, 300, 'cms.scContentDeliveryHistory.query', '终端投放历史', '/cms/scContentDeliveryHistory/index.do', 20),
  (321, 300, 'cms.scClientVersion.query', '终端客户端版本', '/cms/scClientVersion/index.do', 21),
  (322, 300, 'cms.syscfg.index', '系统设置', '/cms/syscfg/index.do', 22),
  (400, 0, 'data', '数据', null, 5),
  (401, 400, 'data.dDataProject.query', '项目', '/data/dDataProject/index.do', 1),
  (402, 400, 'data.dDataSet.query', '数据集', '/data/dDataSet/index.do', 2),
  (403, 400, 'data.dDataProjectNav.query', '门户导航', '/data/dDataProjectNav/index.do', 3),
  (404, 400, 'data.dDataSchema.query', '数据库连接', '/data/dDataSchema/index.do', 4),
  (405, 400, 'data.dDataDs.query', '数据源', '/data/dDataDs/index.do', 5),
  (406, 400, 'data.dDataSetFilelist.query', '文件数据集', '/data/dDataSetFilelist/index.do', 6),
  (407, 400, 'data.dDataSetAttr.query', '数据集字段', '/data/dDataSetAttr/index.do', 7),
  (408, 400, 'data.dDataSetParam.query', '数据集变量', '/data/dDataSetParam/index.do', 8),
  (409, 400, 'data.dDataChart.query', '图形', '/data/dDataChart/index.do', 9),
  (410, 400, 'data.dDataChartType.query', '图形类型', '/data/dDataChartType/index.do', 10),
  (411, 400, 'data.dDataChartDs.query', '图形数据源', '/data/dDataChartDs/index.do', 11),
  (412, 400, 'data.dFormData.query', '表单数据', '/data/dform/dataindex.do', 12),
  (413, 400, 'data.dFormData.mydata', '我的数据', '/data/dform/mydata.do', 13),
  (414, 400, 'data.dRobotWebhook.query', '推送机器人', '/data/dRobotWebhook/index.do', 14),
  (415, 400, 'data.daSqlLog.query', 'SQL日志', '/data/daSqlLog/index.do', 15),
  (416, 400, 'data.scMapdata.query', '地图数据', '/data/scMapdata/index.do', 16),
  (417, 400, 'data.portal.myshared', '我的分享', '/data/portal/myshared.do', 17),
  (418, 400, 'data.portal.sharedwithme', '分享给我的', '/data/portal/sharedwithme.do', 18),
  (419, 400, 'data.portal.publicsharing', '公开分享', '/data/portal/publicsharing.do', 19);
insert ignore into core_role_menu (role_id, menu_id) select 1, id from core_menu where id between 100 and 499;
