-- Tables of com.taldatec.visual.data (data sources, schemas, data sets, charts, projects, portal,
-- online forms, robots, maps) for MySQL/MariaDB; columns follow the entity fields (BeetlSQL
-- UnderlinedNameConversion). Run after the frame schema.

create table if not exists d_data_analysis_sql (
  id bigint not null,
  schema_id bigint,
  schema_name varchar(255),
  table_name varchar(255),
  table_id varchar(255),
  sql_text longtext,
  sql_desc longtext,
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_chart (
  id bigint not null,
  name varchar(255),
  type varchar(255),
  options longtext,
  config_ext longtext,
  project_id bigint,
  thumbnail varchar(255),
  remark longtext,
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_chart_ds (
  ds_id bigint not null,
  chart_id bigint not null,
  config longtext,
  config_ext longtext,
  display_name varchar(255),
  primary key (chart_id, ds_id)
);

create table if not exists d_data_chart_type (
  id bigint not null,
  name varchar(255),
  code varchar(255),
  classify bigint,
  render_fun longtext,
  default_opt longtext,
  thumbnail varchar(255),
  sort_no int,
  platform_tenant_id bigint,
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_ds (
  id bigint not null,
  title varchar(255),
  type varchar(255),
  remark longtext,
  project_id bigint,
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_ds_file (
  ds_id bigint not null,
  file_type varchar(255),
  access_type int,
  directory varchar(255),
  path varchar(255),
  file_md5 varchar(255),
  sheets longtext,
  start_row int,
  txt longtext,
  ext1 varchar(255),
  ext2 varchar(255),
  ext3 varchar(255),
  primary key (ds_id)
);

create table if not exists d_data_ds_http (
  ds_id bigint not null,
  req_url varchar(255),
  req_header longtext,
  req_method varchar(255),
  req_content_type varchar(255),
  req_content_charset varchar(255),
  req_body longtext,
  resp_content_type varchar(255),
  resp_json_path varchar(255),
  resp_render_func longtext,
  b_req_enable int,
  b_req_type varchar(255),
  b_api_url varchar(255),
  b_api_method varchar(255),
  b_ds_id bigint,
  b_ds_name varchar(255),
  b_resp_json_path varchar(255),
  b_resp_render_func longtext,
  primary key (ds_id)
);

create table if not exists d_data_project (
  id bigint not null,
  name varchar(255),
  remark longtext,
  status int,
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_project_nav (
  id bigint not null,
  project_id bigint,
  pid bigint,
  name varchar(255),
  icon varchar(255),
  url varchar(255),
  open_mode varchar(255),
  sort_no int,
  visual_id bigint,
  visual_name varchar(255),
  remark longtext,
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_project_related (
  id bigint not null,
  project_id bigint,
  p_id bigint,
  t_id bigint,
  type varchar(255),
  name varchar(255),
  sort_no int,
  tenant_id bigint,
  create_id bigint,
  create_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_schema (
  id bigint not null,
  title varchar(255),
  db_type varchar(255),
  driver varchar(255),
  driver_catalog varchar(255),
  driver_id bigint,
  url varchar(255),
  user_name varchar(255),
  password varchar(255),
  encryption int,
  `key` varchar(255),
  ext_props longtext,
  project_id bigint,
  ext1 varchar(255),
  ext2 varchar(255),
  ext3 varchar(255),
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_set (
  id bigint not null,
  name varchar(255),
  type varchar(255),
  remark longtext,
  proj_id bigint,
  classify bigint,
  project_id bigint,
  schema_id bigint,
  tb varchar(255),
  cfg_attr longtext,
  cache_update_interval bigint,
  ds_version varchar(255),
  resp_json_path varchar(255),
  resp_render_func longtext,
  resp_data_sql longtext,
  input_token varchar(255),
  query_mode int,
  update_ip varchar(255),
  update_token varchar(255),
  data_time bigint,
  ext1 varchar(255),
  ext2 varchar(255),
  ext3 varchar(255),
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_data_set_attr (
  id bigint not null,
  ds_id bigint,
  field varchar(255),
  title varchar(255),
  value_type varchar(255),
  value_format varchar(255),
  sort_no int,
  tenant_id bigint,
  create_id bigint,
  create_time datetime,
  primary key (id)
);

create table if not exists d_data_set_csv_txt (
  ds_id bigint not null,
  start_row int,
  txt longtext,
  primary key (ds_id)
);

create table if not exists d_data_set_file (
  ds_id bigint not null,
  file_type varchar(255),
  access_type int,
  directory varchar(255),
  path varchar(255),
  start_row int,
  column_row int,
  file_md5 varchar(255),
  sheets longtext,
  ext1 varchar(255),
  ext2 varchar(255),
  ext3 varchar(255),
  primary key (ds_id)
);

create table if not exists d_data_set_filelist (
  ds_id bigint not null,
  file_type varchar(255),
  access_type int,
  directory varchar(255),
  path varchar(255),
  quantity int,
  cfg longtext,
  file_md5 varchar(255),
  file_desc longtext,
  ext1 varchar(255),
  ext2 varchar(255),
  ext3 varchar(255),
  primary key (ds_id)
);

create table if not exists d_data_set_http (
  ds_id bigint not null,
  req_url varchar(255),
  req_header longtext,
  req_method varchar(255),
  req_content_type varchar(255),
  req_content_charset varchar(255),
  req_body longtext,
  resp_content_type varchar(255),
  resp_json_path varchar(255),
  resp_render_func longtext,
  primary key (ds_id)
);

create table if not exists d_data_set_json_txt (
  ds_id bigint not null,
  start_row int,
  txt longtext,
  primary key (ds_id)
);

create table if not exists d_data_set_param (
  id bigint not null,
  ds_id bigint,
  name varchar(255),
  title varchar(255),
  default_value varchar(255),
  type varchar(255),
  remark longtext,
  tenant_id bigint,
  create_time datetime,
  primary key (id)
);

create table if not exists d_data_set_sql (
  ds_id bigint not null,
  schema_id bigint,
  sql_text longtext,
  primary key (ds_id)
);

create table if not exists d_form_share (
  id bigint not null,
  obj_id bigint,
  obj_type int,
  status int,
  to_type int,
  to_pwd varchar(255),
  pwd_status int,
  open_status int,
  token_status int,
  user_status int,
  login_status int,
  ext1 varchar(255),
  ext1_status int,
  tenant_id bigint,
  create_id bigint,
  create_time datetime,
  update_id bigint,
  update_time datetime,
  primary key (id)
);

create table if not exists d_form_share_item (
  id bigint not null,
  s_id bigint,
  u_id bigint,
  u_type int,
  tenant_id bigint,
  create_time datetime,
  primary key (id)
);

create table if not exists d_form_table_desc (
  id bigint not null,
  name varchar(255),
  schema_key varchar(255),
  table_name varchar(255),
  field_desc longtext,
  remark longtext,
  status int,
  ext1 varchar(255),
  ext2 varchar(255),
  ext3 varchar(255),
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  update_id bigint,
  update_name varchar(255),
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

create table if not exists d_robot_webhook (
  id bigint not null,
  obj_id bigint,
  obj_type int,
  token varchar(255),
  status int,
  ip_table longtext,
  last_keep int,
  last_msg longtext,
  tenant_id bigint,
  create_id bigint,
  create_time datetime,
  update_id bigint,
  update_time datetime,
  primary key (id)
);

create table if not exists da_sql_log (
  id bigint not null,
  schema_id bigint,
  sql_text longtext,
  permission varchar(255),
  ext1 varchar(255),
  ext2 varchar(255),
  tenant_id bigint,
  org_id bigint,
  create_id bigint,
  create_name varchar(255),
  create_time datetime,
  primary key (id)
);

create table if not exists sc_mapdata (
  id bigint not null,
  code varchar(255),
  name varchar(255),
  pid bigint,
  level varchar(255),
  data longtext,
  create_type int,
  tenant_id bigint,
  create_id bigint,
  create_time datetime,
  update_time datetime,
  del_flag int default 0,
  primary key (id)
);

-- built-in table of online form rows: system columns; the form's fields are added as columns
create table if not exists d_form_table_data (
  id bigint not null,
  form_id bigint,
  create_id bigint,
  org_id bigint,
  create_time datetime,
  update_id bigint,
  update_time datetime,
  audit_status int default 0,
  del_flag int default 0,
  primary key (id)
);
-- a database made before d_form_table_data carried its entries' editor and time
alter table d_form_table_data add column if not exists update_id bigint after create_time, add column if not exists update_time datetime after update_id;

-- provinces/cities of the map data sets (queryBDataCityArea)
create table if not exists b_data_city_area (
  code varchar(32) not null,
  aname varchar(255),
  parent_code varchar(32),
  level int,
  primary key (code)
);
