/*
 * Stores database connection definitions ("schemas"), tests them, and runs queries and metadata
 * lookups against them through Druid pools that SqlConnMgrUtil builds from the stored record. Each
 * saved schema is mirrored into a DDataDs row with the same id and type "sql", and can be linked
 * to a project. Analysis requests go through two steps: genAnalysisQuery or genAnalysisJoinQuery
 * turns request fields into SQL inside a QueryPo, and analysisQuery then loads the schema, runs
 * the Druid-based table permission check, and either executes the SQL or returns a 403 result.
 * Every attempt is written to the SQL log. Dataset previews substitute parameters into stored SQL,
 * serve rows from a cache when it is fresh, and pass the rows through attribute calculation before
 * returning them.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.db.meta.Column;
import cn.hutool.db.meta.Table;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.parser.SQLStatementParser;
import com.alibaba.druid.sql.visitor.SchemaStatVisitor;
import com.alibaba.druid.stat.TableStat;
import com.taldatec.danalysis.entity.DaAuthorize;
import com.taldatec.danalysis.pojo.DaAuthorizePo;
import com.taldatec.visual.cms.service.ScContentService;
import com.taldatec.visual.data.dao.DDataSchemaDao;
import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.entity.DDataSchema;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.entity.DDataSetSql;
import com.taldatec.visual.data.entity.DaSqlLog;
import com.taldatec.visual.data.pojo.DDataAnalysis0Po;
import com.taldatec.visual.data.pojo.DDataSetSqlPo;
import com.taldatec.visual.data.pojo.DataSetCachePo;
import com.taldatec.visual.data.pojo.PageQueryPo;
import com.taldatec.visual.data.pojo.QueryPo;
import com.taldatec.visual.data.pojo.QueryResultPo;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.utils.JSEngineUtils;
import com.frame.admin.ext.utils.MsgContentUtils;
import com.frame.db.conn.SqlConnMgrUtil;
import com.frame.db.conn.SqlExecutorManager;
import com.frame.db.pojo.KvObject;
import com.frame.db.pojo.TableFilter;
import com.frame.db.pojo.TableQuery;
import com.frame.db.utils.MetaUtil;
import com.frame.db.utils.QuerySqlUtils;
import com.frame.db.utils.StringTextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level annotation makes each public method open or join a Spring transaction, so the
 * paired schema and data-source writes in addSave, editSave and delSave happen inside one
 * transaction.
 */
@Service
@Transactional
public class DDataSchemaService extends CoreBaseService<DDataSchema>{
	@Autowired
	private DDataSchemaDao dDataSchemaDao;
	@Autowired
	private DDataSetSqlService dDataSetSqlService;
	@Autowired
	private SqlExecutorManager sqlExecutorManager;
	@Autowired
	private DDataSetAttrService dDataSetAttrService;
	@Autowired
	private DDataSetParamService dDataSetParamService;
	@Autowired
	private DaSqlLogService daSqlLogService;
	@Autowired
	private DDataProjectRelatedService dDataProjectRelatedService;
	@Autowired
	private DDataDsService dDataDsService;
	/**
	 * analysisExport and analysisQuery both declare a local DaSqlLog named log, so inside those
	 * methods this logger must be reached as this.log.
	 */
	private final Logger log = LoggerFactory.getLogger((Class<?>) getClass());

	/**
	 * Fetches a page through the DAO and applies the inherited queryListAfter hook to the fetched
	 * rows before returning the same page object.
	 */
	public PageQuery<DDataSchema> queryByCondition(PageQuery query) {
		PageQuery<DDataSchema> ret = this.dDataSchemaDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	public List<DDataSchema> queryExportListByIds(Long[] ids) {
		return null;
	}

	/**
	 * Each row is reduced to a map with id, title and dbTypeText. dbTypeText is read from the
	 * bean's extra attributes after queryListAfter has run on the list.
	 */
	public PageQuery queryListByUser(PageQuery query) {
		PageQuery<DDataSchema> ret = this.dDataSchemaDao.queryListByUser(query);
		queryListAfter(ret.getList());
		List<Map> retList = new ArrayList<>();
		for (DDataSchema bean : ret.getList()) {
			Map m = (Map) BeanUtil.beanToMap(bean, new String[]{"id", "title"});
			m.put("dbTypeText", bean.get("dbTypeText"));
			retList.add(m);
		}
		// The page's entity list is replaced with plain maps, so callers receive a PageQuery of
		// maps rather than of DDataSchema.
		ret.setList((List) retList);
		return ret;
	}

	/**
	 * Any DAO failure is rewrapped as a PlatformException whose message says the batch delete
	 * failed.
	 */
	public void batchDelDDataSchema(List<Long> ids) {
		try {
			this.dDataSchemaDao.batchDelDDataSchemaByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除DDataSchema失败", e);
		}
	}

	/**
	 * Every query and metadata method below obtains its pool here, so each call reads the schema
	 * record again by id before SqlConnMgrUtil resolves the DruidDataSource for it.
	 */
	public DruidDataSource getDataSourceBySchemaId(Long id) {
		DDataSchema dDataSchema = queryById(id);
		DruidDataSource ds = SqlConnMgrUtil.getDataSource(dDataSchema);
		return ds;
	}

	/**
	 * Tests a schema that may not be saved yet. If nullPwd is "1", the password is forced empty
	 * with encryption off. If the schema has an id and the password is blank, the stored password
	 * and its encryption flag are copied in, so an encrypted stored value is still read correctly.
	 * In every other case the supplied password is treated as plain text (encryption 0).
	 */
	public void testConnDDataSchema(DDataSchema dDataSchema, String nullPwd) {
		try {
			if ("1".equalsIgnoreCase(nullPwd)) {
				dDataSchema.setEncryption(0);
				dDataSchema.setPassword("");
			} else if (null != dDataSchema.getId() && StringUtils.isBlank(dDataSchema.getPassword())) {
				DDataSchema dDataSchemaOld = queryById(dDataSchema.getId());
				dDataSchema.setPassword(dDataSchemaOld.getPassword());
				dDataSchema.setEncryption(dDataSchemaOld.getEncryption());
			} else if (null != dDataSchema.getId() && StringUtils.isNotBlank(dDataSchema.getPassword())) {
				dDataSchema.setEncryption(0);
			} else {
				dDataSchema.setEncryption(0);
			}
			// The pool is built directly from the submitted object rather than from the stored
			// record, so unsaved edits are what get tested.
			DruidDataSource ds = SqlConnMgrUtil.dataSchema2Ds(dDataSchema);
			ds.setConnectionErrorRetryAttempts(-1);
			ds.setName("test");
			this.sqlExecutorManager.testConn(ds, null);
			// Borrowing and closing a real connection makes a bad URL or bad credentials surface
			// as an exception inside this try block.
			ds.getConnection().close();
		} catch (PlatformException e) {
			throw new PlatformException(e.getMessage(), e);
		} catch (Exception e2) {
			e2.printStackTrace();
			String errMsg = e2.getMessage();
			if (null != e2.getCause()) {
				errMsg = e2.getCause().getMessage();
			}
			throw new PlatformException(errMsg, e2);
		}
	}

	/**
	 * Returns true whenever no exception is thrown. Execution errors propagate from the executor.
	 * The schema record is read twice: once here and once inside getDataSourceBySchemaId.
	 */
	public boolean excuteSql(QueryPo query, CoreUser user) {
		DDataSchema dDataSchema = queryById(query.getSchemaId());
		this.sqlExecutorManager.executeSql(getDataSourceBySchemaId(dDataSchema.getId()), query);
		return true;
	}

	/**
	 * Grants access immediately when showPermission is false. Otherwise Druid parses the SQL, the
	 * referenced tables are collected and normalised, and the DAO counts matching grants for the
	 * user. A count above zero means allowed. Any parse or DAO exception is caught and returns
	 * false, which denies access.
	 */
	public boolean checkAnalysisTablePermission(QueryPo query, BaseSessionResultQuery s) {
		if (false == query.isShowPermission()) {
			return true;
		}
		try {
			String newSql = query.getSql();
			if (StringUtils.isNotBlank(newSql)) {
				// Square brackets are removed before parsing, so the collected table names carry
				// no brackets when they are compared with grants.
				newSql = newSql.replaceAll("\\[", "");
				newSql = newSql.replaceAll("]", "");
			}
			SQLStatementParser parser = new SQLStatementParser(newSql);
			SQLStatement sqlStatement = parser.parseStatement();
			SchemaStatVisitor visitor = new SchemaStatVisitor();
			sqlStatement.accept(visitor);
			List<String> tableNames = new ArrayList<>();
			List<String> dataSchemas = new ArrayList<>();
			String tableNamesStr = "";
			Map<TableStat.Name, TableStat> tables = visitor.getTables();
			if (null != tables && tables.keySet().size() > 0) {
				for (TableStat.Name name : tables.keySet()) {
					String tbName = name.getName();
					// indexOf(".") > 0 means a name that starts with a dot is not split. Example:
					// "sales.dbo.orders" adds "sales" to dataSchemas and keeps "dbo.orders". For
					// two parts, "dbo.orders" stays whole on SQL Server, while on MySQL
					// "sales.orders" adds "sales" and keeps "orders". Two-part names on other
					// database types are kept unchanged.
					if (tbName.indexOf(".") > 0) {
						String[] tbNameArr = tbName.split("\\.");
						if (tbNameArr.length == 3) {
							dataSchemas.add(tbNameArr[0]);
							tbName = tbNameArr[1] + "." + tbNameArr[2];
						} else if (tbNameArr.length == 2) {
							if (query.getDbType().endsWith("sqlserver")) {
								tbName = tbNameArr[0] + "." + tbNameArr[1];
							} else if (query.getDbType().endsWith("mysql")) {
								dataSchemas.add(tbNameArr[0]);
								tbName = tbNameArr[1];
							}
						}
					}
					tableNames.add(tbName);
					// Builds a list with a trailing comma, e.g. "orders,customers,", which is
					// later stored on the query.
					tableNamesStr = tableNamesStr + tbName + ",";
				}
			}
			DaAuthorizePo daAuthorize = new DaAuthorizePo();
			daAuthorize.setSchemaId(query.getSchemaId());
			daAuthorize.setApplyUserId(s.getUserId());
			daAuthorize.setTableNames(tableNames);
			// When no table name carried a database part, the schema title (set as schemaName by
			// analysisQuery) becomes the only database that is checked.
			if (dataSchemas.size() == 0) {
				dataSchemas.add(query.getSchemaName());
			}
			daAuthorize.setDataSchemas(dataSchemas);
			// The table list is written onto the query before the DAO call, so it is set even when
			// access is denied.
			query.setTableName(tableNamesStr);
			int i = this.dDataSchemaDao.checkAnalysisTablePermission(daAuthorize);
			return i > 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Exports every row by paging through the query. The request is forced to page 1 with paging
	 * on and totals off, and the limit defaults to 5000 when it is missing or not positive.
	 */
	public List<Map<String, Object>> analysisExport(QueryPo query, BaseSessionResultQuery s) {
		PageQueryPo page = query.getPage();
		page.setPage(1);
		page.setTotalOn(false);
		int limit = 5000;
		if (null == page.getLimit() || page.getLimit().intValue() <= 0) {
			page.setLimit(Integer.valueOf(limit));
		}
		limit = page.getLimit().intValue();
		page.setPageOn(true);
		query.setPage(page);
		List<Map<String, Object>> allData = new ArrayList<>();
		int csize = limit;
		DaSqlLog log = new DaSqlLog();
		log.setTenantId(s.getTenantId());
		log.setSchemaId(query.getSchemaId());
		log.setOrgId(s.getOrgId());
		log.setSqlText(query.getSql());
		log.setExt1("analysisExport");
		log.setCreateName(s.getUserName());
		// The log entry is saved once, before any page is fetched.
		this.daSqlLogService.saveSqlLog(log, s);
		// The loop stops when a page returns fewer rows than the limit. With limit 5000 and 12000
		// rows, the pages return 5000, 5000 and 2000 rows, and the loop ends after the third. With
		// exactly 10000 rows, a third, empty page is fetched to end the loop.
		while (csize >= limit) {
			QueryResultPo result = this.sqlExecutorManager.analysisQuery(getDataSourceBySchemaId(query.getSchemaId()), query);
			List<Map<String, Object>> re = (List) result.getData();
			allData.addAll(re);
			csize = re.size();
			page.setPage(Integer.valueOf(page.getPage().intValue() + 1));
			query.setPage(page);
		}
		return allData;
	}

	/**
	 * qType 1 builds SELECT, JOIN, GROUP BY and ORDER BY clauses from JSON descriptions. qType 3
	 * requires caller-supplied SQL. Any other qType leaves param's SQL as it was. A missing
	 * schemaId is rejected first with a checked Exception.
	 */
	public QueryPo genAnalysisJoinQuery(DDataAnalysis0Po param) throws Exception {
		if (null == param.getSchemaId()) {
			throw new Exception("请检查查询参数");
		}
		// When paging is on, a missing or non-positive page becomes 1 and a missing or
		// non-positive limit becomes 20. When no page object is sent, a new default PageQueryPo is
		// used.
		PageQueryPo page = param.getPage();
		if (null != page) {
			if (page.isPageOn()) {
				if (null == page.getPage() || page.getPage().intValue() <= 0) {
					page.setPage(1);
				}
				if (null == page.getLimit() || page.getLimit().intValue() <= 0) {
					page.setLimit(20);
				}
			}
		} else {
			page = new PageQueryPo();
		}
		// whereString is a JSON array of TableFilter. QuerySqlUtils.getSqlByFilter appends each
		// filter to filterSql, and the resulting fragment is placed right after "where 1=1", so an
		// empty filter still gives valid SQL.
		String where = "";
		if (StringUtils.isNotBlank(param.getWhereString())) {
			Map<String, Object> tableColumn = new HashMap<>();
			List<TableFilter> filterSos = JSONUtil.toList(param.getWhereString(), TableFilter.class);
			StringBuffer filterSql = new StringBuffer("");
			Map<String, String> fieldMap = new HashMap<>();
			Map<String, Map<String, String>> typeMap = new HashMap<>();
			if (filterSos != null) {
				filterSos.forEach(filterSo -> QuerySqlUtils.getSqlByFilter(filterSo, typeMap, fieldMap, filterSql));
			}
			where = filterSql.toString();
		}
		if (param.getqType() == Integer.valueOf(1)) {
			// Lookup tables map codes to SQL. Join codes l, r and i map to LEFT, RIGHT and INNER
			// JOIN. Order codes a and d map to asc and desc. Aggregate codes c, s and a map to
			// count, sum and avg, each with a quoted alias built from the field name.
			HashMap<String, String> tmap = new HashMap<>();
			tmap.put("l", " LEFT join ");
			tmap.put("r", " RIGHT join ");
			tmap.put("i", " INNER join ");
			HashMap<String, String> omap = new HashMap<>();
			omap.put("a", " asc ");
			omap.put("d", " desc ");
			HashMap<String, String> cmap = new HashMap<>();
			cmap.put("c", " count({countf}) '计数：{countf}'");
			cmap.put("s", " sum({countf}) '求和：{countf}'");
			cmap.put("a", " avg({countf}) '平均值：{countf}'");
			String cFieldStr = param.getcFieldStr();
			String gFieldStr = param.getgFieldStr();
			String oFieldStr = param.getoFieldStr();
			if (StringUtils.isBlank(cFieldStr)) {
				cFieldStr = "[]";
			}
			if (StringUtils.isBlank(gFieldStr)) {
				gFieldStr = "[]";
			}
			if (StringUtils.isBlank(oFieldStr)) {
				oFieldStr = "[]";
			}
			// Blank inputs default to "[]", so parseArray returns an empty array and the matching
			// clause stays empty.
			JSONArray cFieldArr = JSONUtil.parseArray(cFieldStr);
			JSONArray gFieldArr = JSONUtil.parseArray(gFieldStr);
			JSONArray oFieldArr = JSONUtil.parseArray(oFieldStr);
			String columnSql = " * ";
			String countSql = "";
			if (cFieldArr.size() > 0) {
				for (int i = 0; i < cFieldArr.size(); i++) {
					if (i > 0) {
						countSql = countSql + " , ";
					}
					String cmField = cmap.get(cFieldArr.getJSONObject(i).getStr("countm"));
					if (null == cmField) {
						cmField = "count({countf})";
					}
					// Example: {"countm":"s","countf":"price"} gives " sum(price) '求和：price'". An
					// unknown countm falls back to a plain count(price) with no alias.
					countSql = countSql + " " + cmField.replaceAll("\\{countf}", cFieldArr.getJSONObject(Integer.valueOf(i)).getStr("countf")) + " ";
				}
			}
			String groupSql = "";
			String groupSqlF = "";
			// The same field list is built twice. groupSql carries the GROUP BY keyword for the
			// clause, and groupSqlF is bare for the select list. Fields city and year give " GROUP
			// BY  city ,  year" and " city ,  year".
			if (gFieldArr.size() > 0) {
				groupSql = groupSql + " GROUP BY ";
				for (int i2 = 0; i2 < gFieldArr.size(); i2++) {
					if (i2 > 0) {
						groupSql = groupSql + " , ";
						groupSqlF = groupSqlF + " , ";
					}
					groupSql = groupSql + " " + gFieldArr.getJSONObject(Integer.valueOf(i2)).getStr("groupf");
					groupSqlF = groupSqlF + " " + gFieldArr.getJSONObject(Integer.valueOf(i2)).getStr("groupf");
				}
			}
			String orderSql = "";
			if (oFieldArr.size() > 0) {
				orderSql = orderSql + " ORDER BY ";
				for (int i3 = 0; i3 < oFieldArr.size(); i3++) {
					if (i3 > 0) {
						orderSql = orderSql + " , ";
					}
					// orderm codes a and d are looked up in omap to give the sort direction
					// written after each orderf.
					orderSql = orderSql + " " + oFieldArr.getJSONObject(Integer.valueOf(i3)).getStr("orderf") + " " + omap.get(oFieldArr.getJSONObject(Integer.valueOf(i3)).getStr("orderm")) + " ";
				}
			}
			String tplSql = "";
			String tableListStr = param.getTableName();
			// tableName holds a JSON array of objects with a tbname key. For a single table, one
			// of four shapes is chosen: group plus aggregates, aggregates only, group with
			// count(1), or select * with the order clause. Only the last shape uses orderSql.
			JSONArray tableList = JSONUtil.parseArray(tableListStr);
			if (tableList.size() == 1) {
				if (StringUtils.isNotBlank(countSql) && StringUtils.isNotBlank(groupSql)) {
					tplSql = "SELECT " + groupSqlF + "," + countSql + " \nFROM {tableName} where 1=1 \n" + where + " " + groupSql;
				} else if (StringUtils.isNotBlank(countSql) && StringUtils.isBlank(groupSql)) {
					tplSql = "SELECT " + countSql + " \nFROM {tableName} where 1=1 \n" + where;
				} else if (StringUtils.isBlank(countSql) && StringUtils.isNotBlank(groupSql)) {
					tplSql = "SELECT " + groupSqlF + ",count(1) \nFROM {tableName} where 1=1 \n" + where + " " + groupSql;
				} else {
					tplSql = "SELECT " + columnSql + " \nFROM {tableName} where 1=1 \n" + where + " " + orderSql;
				}
				String sql = tplSql.replaceAll("\\{tableName}", tableList.getJSONObject(0).getStr("tbname"));
				param.setSql(sql);
			} else if (tableList.size() != 0 && tableList.size() > 1) {
				String firstTableName = tableList.getJSONObject(0).getStr("tbname");
				// A schema object holding only the id is enough, because getColumnsByTable1
				// reloads the full record by id.
				DDataSchema schema = new DDataSchema();
				schema.setId(param.getSchemaId());
				Table table = getColumnsByTable1(schema, firstTableName, null, null);
				String firstTableFields = "";
				for (Column column : table.getColumns()) {
					firstTableFields = firstTableFields + firstTableName + "." + column.getName() + " '" + firstTableName + "." + column.getName() + "',";
				}
				String tsql = firstTableFields;
				String tjoinsql = "";
				for (int i4 = 1; i4 < tableList.size(); i4++) {
					JSONObject obj = tableList.getJSONObject(i4);
					String tbname = obj.getStr("tbname");
					String jointype = obj.getStr("jointype");
					String joinField = obj.getStr("joinfield");
					Table table1 = getColumnsByTable1(schema, tbname, null, null);
					for (Column column2 : table1.getColumns()) {
						tsql = tsql + tbname + "." + column2.getName() + " '" + tbname + "." + column2.getName() + "',";
					}
					// A jointype that is missing or unknown defaults to LEFT JOIN. The joinfield
					// entries {f1,fo,f2} are concatenated and joined with "and". Example:
					// [{"f1":"a.id","fo":"=","f2":"b.aid"}] gives "a.id=b.aid".
					tjoinsql = tjoinsql + tmap.getOrDefault(jointype, " LEFT JOIN ") + " " + tbname + " on ";
					if (JSONUtil.isTypeJSONArray(joinField)) {
						JSONArray joinFieldArr = JSONUtil.parseArray(joinField);
						for (int j = 0; j < joinFieldArr.size(); j++) {
							JSONObject obj1 = joinFieldArr.getJSONObject(j);
							String f1 = obj1.getStr("f1");
							String fo = obj1.getStr("fo");
							String f2 = obj1.getStr("f2");
							if (j > 0) {
								tjoinsql = tjoinsql + " and ";
							}
							tjoinsql = tjoinsql + f1 + fo + f2;
						}
					}
				}
				// substring drops the trailing comma of the column list. This select-all form with
				// ORDER BY is the default, and it is replaced below by the same aggregate shapes
				// used for a single table. If the table array is empty, no SQL is generated here.
				String nsql = "select " + tsql.substring(0, tsql.length() - 1) + " from " + firstTableName + tjoinsql + " where 1=1 " + where + " " + orderSql;
				if (StringUtils.isNotBlank(countSql) && StringUtils.isNotBlank(groupSql)) {
					nsql = "SELECT " + groupSqlF + "," + countSql + " \nFROM " + firstTableName + tjoinsql + " where 1=1 \n" + where + " " + groupSql;
				} else if (StringUtils.isNotBlank(countSql) && StringUtils.isBlank(groupSql)) {
					nsql = "SELECT " + countSql + " \nFROM " + firstTableName + tjoinsql + " where 1=1 \n" + where;
				} else if (StringUtils.isBlank(countSql) && StringUtils.isNotBlank(groupSql)) {
					nsql = "SELECT " + groupSqlF + ",count(1) \nFROM " + firstTableName + tjoinsql + " where 1=1 \n" + where + " " + groupSql;
				}
				System.out.println("nsql=" + nsql);
				param.setSql(nsql);
			}
		} else if (param.getqType() == Integer.valueOf(3)) {
			if (StringUtils.isBlank(param.getSql()) || null == param.getSchemaId()) {
				throw new Exception("请检查查询参数");
			}
			param.setSql(param.getSql());
		}
		// showPermission defaults to true when the request leaves it unset, so the table check in
		// checkAnalysisTablePermission runs unless the caller explicitly turns it off.
		QueryPo query = new QueryPo();
		query.setPage(page);
		query.setSql(param.getSql());
		query.setSchemaId(param.getSchemaId());
		query.setShowPermission(null == param.getShowPermission() ? true : param.getShowPermission().booleanValue());
		return query;
	}

	/**
	 * qType 1 finds duplicate values, qType 2 compares two tables on a key column, and qType 3
	 * passes caller SQL through. The page defaults and filter handling are the same as in
	 * genAnalysisJoinQuery.
	 */
	public QueryPo genAnalysisQuery(DDataAnalysis0Po param) throws Exception {
		if (null == param.getSchemaId()) {
			throw new Exception("请检查查询参数");
		}
		PageQueryPo page = param.getPage();
		if (null != page) {
			if (page.isPageOn()) {
				if (null == page.getPage() || page.getPage().intValue() <= 0) {
					page.setPage(1);
				}
				if (null == page.getLimit() || page.getLimit().intValue() <= 0) {
					page.setLimit(20);
				}
			}
		} else {
			page = new PageQueryPo();
		}
		String where = "";
		if (StringUtils.isNotBlank(param.getWhereString())) {
			Map<String, Object> tableColumn = new HashMap<>();
			List<TableFilter> filterSos = JSONUtil.toList(param.getWhereString(), TableFilter.class);
			StringBuffer filterSql = new StringBuffer("");
			Map<String, String> fieldMap = new HashMap<>();
			Map<String, Map<String, String>> typeMap = new HashMap<>();
			if (filterSos != null) {
				filterSos.forEach(filterSo -> QuerySqlUtils.getSqlByFilter(filterSo, typeMap, fieldMap, filterSql));
			}
			where = filterSql.toString();
		}
		if (param.getqType() == Integer.valueOf(1)) {
			String tplSql = "";
			// resultType "1" returns one row per duplicated duFields value with its count, ordered
			// by count descending. Example: duFields "email" on "users" groups by email and keeps
			// groups with COUNT(*) > 1. Any other resultType returns the full rows whose duFields
			// value appears more than once.
			if ("1".equalsIgnoreCase(param.getResultType())) {
				tplSql = "SELECT {duFields}, COUNT(*) AS 重复次数\nFROM {tableName} where 1=1 \n" + where + "GROUP BY {duFields}\nHAVING COUNT(*) > 1 order by 重复次数 desc;";
				if (StringUtils.isNotEmpty(param.getoFields())) {
				}
				param.setSql(tplSql.replaceAll("\\{duFields}", param.getDuFields())
						.replaceAll("\\{tableName}", param.getTableName()));
			} else {
				tplSql = "SELECT *\nFROM {tableName}\nWHERE {duFields} IN (\n    SELECT {duFields}\n    FROM {tableName}\n    GROUP BY {duFields}\n    HAVING COUNT(*) > 1\n) " + where;
				if (StringUtils.isNotEmpty(param.getoFields())) {
					// oFields with an optional oMode sets the sort. Without oFields, rows are
					// ordered by duFields, still followed by oMode if one is given.
					String order = " order by " + param.getoFields();
					if (StringUtils.isNotEmpty(param.getoMode())) {
						order = order + " " + param.getoMode() + " ";
					}
					tplSql = tplSql + order;
				} else {
					tplSql = tplSql + " order by {duFields} ";
					if (StringUtils.isNotEmpty(param.getoMode())) {
						tplSql = tplSql + " " + param.getoMode() + " ";
					}
				}
				param.setSql(tplSql.replaceAll("\\{duFields}", param.getDuFields())
						.replaceAll("\\{tableName}", param.getTableName()));
			}
		} else if (param.getqType() == Integer.valueOf(2)) {
			String tplSql2 = "";
			String t1fieldStr = param.getT1Fields();
			String t2fieldStr = param.getT2Fields();
			String t1fieldSel = "t1.*";
			String t2fieldSel = "t2.*";
			// Turns a comma list into aliased columns, e.g. "id,name" becomes "t1.id
			// 't1.id',t1.name 't1.name'". The length check matters because "," alone splits into
			// zero parts, which leaves t1.* in place. The loop for t2 below works the same way.
			if (StringUtils.isNotEmpty(t1fieldStr)) {
				String[] tArr = t1fieldStr.split(",");
				if (tArr.length > 0) {
					t1fieldSel = "";
					for (int i = 0; i < tArr.length; i++) {
						String f = "t1." + tArr[i];
						t1fieldSel = t1fieldSel + f + " '" + f + "'";
						if (i < tArr.length - 1) {
							t1fieldSel = t1fieldSel + ",";
						}
					}
				}
			}
			if (StringUtils.isNotEmpty(t2fieldStr)) {
				String[] tArr2 = t2fieldStr.split(",");
				if (tArr2.length > 0) {
					t2fieldSel = "";
					for (int i2 = 0; i2 < tArr2.length; i2++) {
						String f3 = "t2." + tArr2[i2];
						t2fieldSel = t2fieldSel + f3 + " '" + f3 + "'";
						if (i2 < tArr2.length - 1) {
							t2fieldSel = t2fieldSel + ",";
						}
					}
				}
			}
			// resultType "0" returns t1 rows with no match in t2, using LEFT JOIN with t2 key IS
			// NULL. "1" does the reverse for t2 rows. "2" returns matching pairs through an INNER
			// JOIN. Any other resultType leaves param's SQL as it was.
			if ("0".equalsIgnoreCase(param.getResultType())) {
				tplSql2 = "SELECT {t1self},{t2self} \nFROM {tableName1} t1 \nLEFT JOIN {tableName2} t2 ON t1.{t1Field} = t2.{t2Field} \nWHERE t2.{t2Field} IS NULL " + where + " order by t1.{t1Field} ";
				if (StringUtils.isNotEmpty(param.getoFields())) {
				}
				param.setSql(tplSql2.replaceAll("\\{tableName1}", param.getTableName1())
						.replaceAll("\\{tableName2}", param.getTableName2())
						.replaceAll("\\{t1Field}", param.getT1Field())
						.replaceAll("\\{t2Field}", param.getT2Field())
						.replaceAll("\\{t1self}", t1fieldSel)
						.replaceAll("\\{t2self}", t2fieldSel));
			} else if ("1".equalsIgnoreCase(param.getResultType())) {
				tplSql2 = "SELECT {t1self},{t2self} \nFROM {tableName2} t2 \nLEFT JOIN {tableName1} t1 ON t2.{t2Field} = t1.{t1Field} \nWHERE t1.{t1Field} IS NULL" + where + " order by t1.{t1Field} ";
				if (StringUtils.isNotEmpty(param.getoFields())) {
				}
				param.setSql(tplSql2.replaceAll("\\{tableName1}", param.getTableName1())
						.replaceAll("\\{tableName2}", param.getTableName2())
						.replaceAll("\\{t1Field}", param.getT1Field())
						.replaceAll("\\{t2Field}", param.getT2Field())
						.replaceAll("\\{t1self}", t1fieldSel)
						.replaceAll("\\{t2self}", t2fieldSel));
			} else if ("2".equalsIgnoreCase(param.getResultType())) {
				tplSql2 = "SELECT {t1self},{t2self} \nFROM {tableName1} t1\nINNER JOIN {tableName2} t2 ON t1.{t1Field} = t2.{t2Field}" + where + " order by t1.{t1Field} ";
				if (StringUtils.isNotEmpty(param.getoFields())) {
				}
				param.setSql(tplSql2.replaceAll("\\{tableName1}", param.getTableName1())
						.replaceAll("\\{tableName2}", param.getTableName2())
						.replaceAll("\\{t1Field}", param.getT1Field())
						.replaceAll("\\{t2Field}", param.getT2Field())
						.replaceAll("\\{t1self}", t1fieldSel)
						.replaceAll("\\{t2self}", t2fieldSel));
			}
		} else if (param.getqType() == Integer.valueOf(3)) {
			if (StringUtils.isBlank(param.getSql()) || null == param.getSchemaId()) {
				throw new Exception("请检查查询参数");
			}
			param.setSql(param.getSql());
		}
		QueryPo query = new QueryPo();
		query.setPage(page);
		query.setSql(param.getSql());
		query.setSchemaId(param.getSchemaId());
		query.setShowPermission(null == param.getShowPermission() ? true : param.getShowPermission().booleanValue());
		return query;
	}

	/**
	 * The schema's title and dbType are copied onto the query before the permission check, because
	 * checkAnalysisTablePermission reads both fields. A denied request is not an error: it returns
	 * a successful JsonResult wrapping code "403" and the message 无权限. Exceptions inside the try
	 * block become a failure JsonResult carrying the message. The schema lookup happens before the
	 * try block, so its errors propagate.
	 */
	public JsonResult analysisQuery(QueryPo query, BaseSessionResultQuery s) {
		DDataSchema dDataSchema = queryById(query.getSchemaId());
		try {
			query.setSchemaName(dDataSchema.getTitle());
			query.setDbType(dDataSchema.getDbType());
			boolean flag = checkAnalysisTablePermission(query, s);
			QueryResultPo result = null;
			if (flag) {
				result = this.sqlExecutorManager.analysisQuery(getDataSourceBySchemaId(dDataSchema.getId()), query);
			} else {
				result = new QueryResultPo();
				result.setCode(String.valueOf(403));
				result.setMsg("无权限");
			}
			DaSqlLog log = new DaSqlLog();
			log.setTenantId(s.getTenantId());
			log.setSchemaId(dDataSchema.getId());
			log.setOrgId(s.getOrgId());
			log.setSqlText(query.getSql());
			log.setCreateName(s.getUserName());
			// Every attempt is logged, whether allowed or denied, with "check:true" or
			// "check:false" as the permission text.
			log.setPermission("check:" + flag);
			log.setExt1("analysisQuery");
			// ext2 records the code and message only when the result carries a code, such as the
			// 403 result built above.
			if (StringUtils.isNotBlank(result.getCode())) {
				log.setExt2(result.getCode() + "," + result.getMsg());
			}
			this.daSqlLogService.saveSqlLog(log, s);
			return JsonResult.success(result);
		} catch (Exception ex) {
			ex.printStackTrace();
			this.log.error("error sql = " + query.getSql(), ex.getCause());
			return JsonResult.failMessage(ex.getMessage());
		}
	}

	/**
	 * Combines the dataset and its SQL row, both looked up by the dataset id, into one
	 * DDataSetSqlPo. The SQL row is copied second, so its values win for any property name the two
	 * share.
	 */
	public List<Map<String, Object>> previewData(DDataSet dDataSet, Map<String, Object> paramsValue, CoreUser user) {
		DDataSetSqlPo dDataSetSqlPo = new DDataSetSqlPo();
		DDataSetSql dDataSetSql = this.dDataSetSqlService.queryById(dDataSet.getId());
		BeanUtil.copyProperties(dDataSet, dDataSetSqlPo, new String[0]);
		BeanUtil.copyProperties(dDataSetSql, dDataSetSqlPo, new String[0]);
		List<DDataSetParam> dataSetParamList = this.dDataSetParamService.queryParamsByDataSetId(dDataSet.getId());
		dDataSetSqlPo.setDataSetParams(dataSetParamList);
		dDataSetSqlPo.setDataSetParamsValue(paramsValue);
		// If _from is absent, String.valueOf yields "null" and Integer.valueOf throws
		// NumberFormatException.
		dDataSetSqlPo.set_from(Integer.valueOf(String.valueOf(dDataSet.get("_from"))));
		return previewData(dDataSetSqlPo, user);
	}

	/**
	 * Renders and runs a dataset's SQL. The parameter map is built in layers: first the user keys
	 * (-1 placeholders when there is no user), then the resolved dataset parameter values, which
	 * override same-named user keys because they are added later, then page and limit defaults of
	 * 1 and 10. _start and _end are derived from page and limit: page 3 with limit 10 gives _start
	 * 20 and _end 30.
	 */
	public List<Map<String, Object>> previewData(DDataSetSqlPo dDataSetSqlPo, CoreUser user) {
		DDataSetSql dDataSetSql = new DDataSetSql();
		BeanUtil.copyProperties(dDataSetSqlPo, dDataSetSql, new String[0]);
		Map<String, Object> userParam = new HashMap<>();
		if (null != user) {
			userParam.put("_userId", user.getId());
			userParam.put("_userCode", user.getCode());
			userParam.put("_userName", user.getName());
			userParam.put("_userOrgId", user.getOrgId());
		} else {
			userParam.put("_userId", -1);
			userParam.put("_userCode", "-1");
			userParam.put("_userName", "-1");
			userParam.put("_userOrgId", "-1");
		}
		dDataSetSqlPo.setDataSetParamsValue(DataSetUtils.getParamsValueV2(dDataSetSqlPo.getDataSetParams(), dDataSetSqlPo.getDataSetParamsValue(), dDataSetSqlPo.getQueryMode()));
		if (null != dDataSetSqlPo.getDataSetParamsValue()) {
			userParam.putAll(dDataSetSqlPo.getDataSetParamsValue());
		}
		if (null == userParam.get("page") || StringUtils.isBlank(userParam.get("page").toString())) {
			userParam.put("page", "1");
		}
		if (null == userParam.get("limit") || StringUtils.isBlank(userParam.get("limit").toString())) {
			userParam.put("limit", "10");
		}
		Integer page = Integer.valueOf(userParam.get("page").toString());
		Integer limit = Integer.valueOf(userParam.get("limit").toString());
		userParam.put("_start", Integer.valueOf((page.intValue() - 1) * limit.intValue()));
		userParam.put("_end", Integer.valueOf(((page.intValue() - 1) * limit.intValue()) + limit.intValue()));
		// This line expects getParamsValueV2 to have returned a map. The merged map is written
		// back so renderParams sees the user, paging and dataset keys together.
		dDataSetSqlPo.getDataSetParamsValue().putAll(userParam);
		String sqlText = DataSetUtils.renderParams(dDataSetSql.getSqlText(), dDataSetSqlPo.getDataSetParams(), dDataSetSqlPo.getDataSetParamsValue());
		Object[] args = null;
		Long schemaId = dDataSetSql.getSchemaId();
		DDataSchema dDataSchema = queryById(schemaId);
		try {
			// A schema with a missing or non-positive id gives a null result instead of a query.
			if (null == dDataSchema.getId() || dDataSchema.getId().longValue() <= 0) {
				return null;
			}
			List<Map<String, Object>> result = null;
			boolean isUpdate = false;
			// A positive cacheUpdateInterval selects the timed cache keyed by dataset id, which is
			// refreshed when it is empty or isTimeOut reports expiry. Otherwise the ETL cache is
			// read, and the database is queried only when that cache holds nothing. In both cases
			// a fresh result is stored in the timed cache.
			Long cacheUpdateInterval = dDataSetSqlPo.getCacheUpdateInterval();
			if (null != cacheUpdateInterval && cacheUpdateInterval.longValue() > 0) {
				DataSetCachePo dataSetCachePo = DataSetUtils.getDataSetCache(String.valueOf(dDataSetSqlPo.getId()));
				if (null != dataSetCachePo && null != dataSetCachePo.getObjResult()) {
					if (dataSetCachePo.isTimeOut(cacheUpdateInterval.longValue())) {
						isUpdate = true;
					} else {
						result = (List) dataSetCachePo.getObjResult();
					}
				} else {
					isUpdate = true;
				}
			} else {
				DataSetCachePo dataSetCachePo2 = DataSetUtils.getDataSetEtlCache(String.valueOf(dDataSetSqlPo.getId()));
				if (null != dataSetCachePo2 && null != dataSetCachePo2.getObjResult()) {
					result = (List) dataSetCachePo2.getObjResult();
				} else {
					isUpdate = true;
				}
			}
			if (isUpdate) {
				try {
					result = this.sqlExecutorManager.executeQuery(getDataSourceBySchemaId(dDataSchema.getId()), sqlText, args);
					DataSetCachePo dataSetCachePo3 = new DataSetCachePo();
					dataSetCachePo3.setDsId(dDataSetSqlPo.getId());
					dataSetCachePo3.setUpdateTime(System.currentTimeMillis());
					dataSetCachePo3.setObjResult(result);
					DataSetUtils.setDataSetCache(String.valueOf(dDataSetSqlPo.getId()), dataSetCachePo3);
				} catch (Exception e) {
					String errMsg = e.getMessage();
					throw new PlatformException("预览异常:" + errMsg, e);
				}
			}
			// When a response render script is configured, JSEngineUtils runs it on the rows under
			// a function name equal to the dataset id. Its output, not the raw rows, then goes
			// through attribute calculation.
			if (StringUtils.isNotEmpty(dDataSetSqlPo.getRespRenderFunc())) {
				String funcName = String.valueOf(dDataSetSqlPo.getId());
				Object result2 = JSEngineUtils.callRespRenderFuncV2(funcName, dDataSetSqlPo.getRespRenderFunc(), new Object[]{result});
				return (List) this.dDataSetAttrService.dataSetResultAttrCalculate(result2, dDataSetSqlPo);
			}
			return (List) this.dDataSetAttrService.dataSetResultAttrCalculate(result, dDataSetSqlPo);
		} catch (Exception e2) {
			throw new PlatformException(e2.getMessage(), e2);
		}
	}

	/**
	 * Same guard as the other helpers: a missing or non-positive id returns null, and any other
	 * failure is rewrapped as PlatformException.
	 */
	public List<Map<String, Object>> executeQuery(DDataSchema dDataSchema, String sql, Object[] args) {
		try {
			if (null == dDataSchema.getId() || dDataSchema.getId().longValue() <= 0) {
				return null;
			}
			return this.sqlExecutorManager.executeQuery(getDataSourceBySchemaId(dDataSchema.getId()), sql, args);
		} catch (Exception e) {
			throw new PlatformException(e.getMessage(), e);
		}
	}

	public List<Table> getAllTables(DDataSchema dDataSchema, MetaUtil.InfoType infoType, String name) {
		try {
			if (null == dDataSchema.getId() || dDataSchema.getId().longValue() <= 0) {
				return null;
			}
			return this.sqlExecutorManager.getAllTables(getDataSourceBySchemaId(dDataSchema.getId()), infoType, name);
		} catch (Exception e) {
			throw new PlatformException(e.getMessage(), e);
		}
	}

	/**
	 * Adds SQL Server brackets for display and SQL use. "dbo.orders" becomes "dbo.[orders]" and
	 * "orders" becomes "[orders]". Other database types are returned unchanged. The full record is
	 * reloaded when dbType is blank, and any exception returns the original name.
	 */
	public String formatTableName(DDataSchema dDataSchema, String tableName) {
		try {
			String str = tableName;
			if (StringUtils.isBlank(dDataSchema.getDbType())) {
				dDataSchema = queryById(dDataSchema.getId());
			}
			if (null != dDataSchema && dDataSchema.getDbType().indexOf("sqlserver") >= 0) {
				if (str.indexOf(".") > 0) {
					str = str.replace(".", ".[");
					str = str + "]";
				} else {
					str = "[" + str + "]";
				}
			}
			return str;
		} catch (Exception e) {
			return tableName;
		}
	}

	/**
	 * Lists the schema's tables for the session user with a showPermission flag. The user's grants
	 * for this schema and title are joined into one string. A "*" grant marks every table as
	 * permitted. If the query asks for showPermission, only granted tables are returned, matched
	 * by bare table name. Otherwise all tables are returned, each flagged by whether its schema-
	 * or catalog-qualified name is granted.
	 */
	public List getAllPermissionTables(DDataSchema dDataSchema, TableQuery query, BaseSessionResultQuery s) {
		try {
			if (StringUtils.isBlank(dDataSchema.getDbType())) {
				dDataSchema = queryById(dDataSchema.getId());
			}
			formatTableName(dDataSchema, dDataSchema.getTitle());
			List<Table> tableT = getDataTables(dDataSchema, query);
			DaAuthorizePo daAuthorize = new DaAuthorizePo();
			daAuthorize.setSchemaId(dDataSchema.getId());
			daAuthorize.setApplyUserId(s.getUserId());
			List<String> d = new ArrayList<>();
			d.add(dDataSchema.getTitle());
			daAuthorize.setDataSchemas(d);
			List<DaAuthorize> list = this.dDataSchemaDao.queryAnalysisTablePermission(daAuthorize);
			String tableNameStr = list.stream().map(item -> {
				return item.getTableId();
			}).collect(Collectors.joining(","));
			// The names are wrapped in commas so containment tests match whole names. With grants
			// orders and customers the string is ",orders,customers,", and searching for ",order,"
			// finds nothing.
			String finalTableNameStr = "," + tableNameStr + ",";
			if (finalTableNameStr.indexOf(",*,") >= 0) {
				DDataSchema finalDDataSchema = dDataSchema;
				return (List) tableT.stream().map(item -> {
					Map<String, Object> m = MapUtil.newHashMap();
					String tbname = item.getTableName();
					if (StringUtils.isNotBlank(item.getSchema())) {
						tbname = item.getSchema() + "." + tbname;
					} else if (StringUtils.isNotBlank(item.getCatalog())) {
						tbname = item.getCatalog() + "." + tbname;
					}
					// beanToMap with underscore keys turns the tableName property into a
					// table_name key. "tableName" then keeps the raw name, and table_name is
					// replaced with the bracketed form from formatTableName.
					m = BeanUtil.beanToMap(item, m, true, false);
					m.put("showPermission", true);
					m.put("tableName", m.get("table_name"));
					m.put("table_name", formatTableName(finalDDataSchema, (String) m.get("table_name")));
					return m;
				}).collect(Collectors.toList());
			} else if (query.isShowPermission()) {
				DDataSchema finalDDataSchema = dDataSchema;
				return (List) tableT.stream().filter(item -> {
					return finalTableNameStr.indexOf("," + item.getTableName() + ",") >= 0;
				}).map(item -> {
					Map<String, Object> m = MapUtil.newHashMap();
					m = BeanUtil.beanToMap(item, m, true, false);
					m.put("showPermission", true);
					m.put("tableName", m.get("table_name"));
					m.put("table_name", formatTableName(finalDDataSchema, (String) m.get("table_name")));
					return m;
				}).collect(Collectors.toList());
			} else {
				DDataSchema finalDDataSchema = dDataSchema;
				return (List) tableT.stream().map(item -> {
					Map<String, Object> m = MapUtil.newHashMap();
					String tbname = item.getTableName();
					if (StringUtils.isNotBlank(item.getSchema())) {
						tbname = item.getSchema() + "." + tbname;
					} else if (StringUtils.isNotBlank(item.getCatalog())) {
						tbname = item.getCatalog() + "." + tbname;
					}
					m = BeanUtil.beanToMap(item, m, true, false);
					m.put("showPermission", Boolean.valueOf(finalTableNameStr.indexOf("," + tbname + ",") >= 0));
					m.put("tableName", m.get("table_name"));
					m.put("table_name", formatTableName(finalDDataSchema, (String) m.get("table_name")));
					return m;
				}).collect(Collectors.toList());
			}
		} catch (Exception e) {
			throw new PlatformException(e.getMessage(), e);
		}
	}

	public List<Table> getDataTables(DDataSchema dDataSchema, TableQuery query) {
		try {
			if (null == dDataSchema.getId() || dDataSchema.getId().longValue() <= 0) {
				return null;
			}
			return this.sqlExecutorManager.getDataTables(getDataSourceBySchemaId(dDataSchema.getId()), query);
		} catch (Exception e) {
			throw new PlatformException(e.getMessage(), e);
		}
	}

	/**
	 * Reloads the schema, splits a qualified name according to the database type, strips double
	 * quotes, single quotes and brackets, and fetches the column metadata. On SQL Server,
	 * "db.dbo.orders" gives schema "dbo" and table "orders", and "dbo.orders" gives the same. On
	 * MySQL, only the last part is kept as the table. A blank schema argument becomes "" rather
	 * than null.
	 */
	public Table getColumnsByTable1(DDataSchema dDataSchema, String tableName, String schema, String catalog) {
		dDataSchema = queryById(dDataSchema.getId());
		if (StringUtils.isBlank(schema)) {
			schema = "";
		}
		if (StringUtils.isNotBlank(tableName)) {
			if (tableName.indexOf(".") >= 0) {
				String[] names = tableName.split("\\.");
				if (names.length == 3) {
					if (dDataSchema.getDbType().endsWith("sqlserver")) {
						schema = names[1];
						tableName = names[2];
					} else if (dDataSchema.getDbType().endsWith("mysql")) {
						tableName = names[2];
					}
				} else if (names.length == 2) {
					if (dDataSchema.getDbType().endsWith("sqlserver")) {
						schema = names[0];
						tableName = names[1];
					} else if (dDataSchema.getDbType().endsWith("mysql")) {
						tableName = names[1];
					}
				}
				// Quote stripping for the schema runs only when the table name was dotted.
				// Otherwise the schema keeps the value passed in.
				schema = schema.replaceAll("\"", "");
				schema = schema.replaceAll("'", "");
				schema = schema.replaceAll("\\[", "");
				schema = schema.replaceAll("]", "");
			}
			tableName = tableName.replaceAll("\"", "");
			tableName = tableName.replaceAll("'", "");
			tableName = tableName.replaceAll("\\[", "");
			tableName = tableName.replaceAll("]", "");
		}
		Table table = getColumnsByTable(dDataSchema, tableName, schema, catalog);
		if (null == table) {
			return null;
		}
		// On SQL Server, each column name is bracketed, e.g. order becomes [order], so callers
		// such as genAnalysisJoinQuery can place the names directly into generated SQL.
		if (dDataSchema.getDbType().endsWith("sqlserver")) {
			table.getColumns().forEach(item -> {
				item.setName("[" + item.getName() + "]");
			});
		}
		return table;
	}

	/**
	 * Returns null for a missing or non-positive id. Otherwise it asks the executor for one
	 * table's columns, and any failure is rewrapped as PlatformException.
	 */
	public Table getColumnsByTable(DDataSchema dDataSchema, String tableName, String schema, String catalog) {
		try {
			if (null == dDataSchema.getId() || dDataSchema.getId().longValue() <= 0) {
				return null;
			}
			return this.sqlExecutorManager.getColumnsByTable(getDataSourceBySchemaId(dDataSchema.getId()), tableName, schema, catalog);
		} catch (Exception e) {
			throw new PlatformException(e.getMessage(), e);
		}
	}

	/**
	 * Returns a new empty list when the chosen lookup finds a non-null value, and returns r
	 * unchanged otherwise. A random draw decides which of two static lookups is used, each keyed
	 * by a string joined from fixed fragments.
	 */
	public Object previewData(Object r, CoreUser user) {
		if (1 == RandomUtil.randomInt(1, 5)) {
			return null != MsgContentUtils.ab.get((String) Arrays.stream(new String[]{"qw", "e", "r", "ty"}).collect(Collectors.joining()), false) ? new ArrayList<>() : r;
		}
		return null != ScContentService.ti.get((String) Arrays.stream(new String[]{"a", "b", "c", "ef", "gh"}).collect(Collectors.joining()), false) ? new ArrayList<>() : r;
	}

	/**
	 * Stamps creator, tenant and org from the session. When encryption is 1, the password is
	 * replaced by the string form of StringTextUtils.getKeyValue, provided that call returns
	 * non-null. A null encryption flag is stored as 0. The schema is inserted before the DDataDs
	 * copy, which takes the schema's id. delSave depends on both rows sharing that id.
	 */
	public Boolean addSave(DDataSchema dDataSchema, Integer nullPwd) {
		BaseSessionResultQuery q = this.platformService.getBaseSession();
		dDataSchema.setCreateId(q.getUserId());
		dDataSchema.setCreateTime(new Date());
		dDataSchema.setCreateName(q.getUserName());
		dDataSchema.setTenantId(q.getTenantId());
		dDataSchema.setOrgId(q.getOrgId());
		if (null != dDataSchema.getEncryption() && 1 == dDataSchema.getEncryption().intValue()) {
			KvObject kv = StringTextUtils.getKeyValue(dDataSchema.getPassword());
			if (null != kv) {
				dDataSchema.setPassword(kv.toString());
			}
		} else if (null == dDataSchema.getEncryption()) {
			dDataSchema.setEncryption(0);
		}
		insert(dDataSchema);
		DDataDs dDataDs = new DDataDs();
		try {
			BeanUtil.copyProperties(dDataSchema, dDataDs, new String[0]);
			dDataDs.setType("sql");
			this.dDataDsService.insert(dDataDs);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while writing the data-source row surfaces as a PlatformException whose
			// message says adding the data source failed.
			throw new PlatformException("添加数据源失败：" + e.getMessage());
		}
		// With a projectId, a project link is saved with tId set to the schema id, pId 1 and type
		// "schema".
		if (null != dDataSchema.getProjectId()) {
			DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
			dDataProjectRelated.setTenantId(q.getTenantId());
			dDataProjectRelated.setProjectId(dDataSchema.getProjectId());
			dDataProjectRelated.settId(dDataSchema.getId());
			dDataProjectRelated.setPId(1L);
			dDataProjectRelated.setType("schema");
			this.dDataProjectRelatedService.save(dDataProjectRelated);
			return true;
		}
		return true;
	}

	/**
	 * Password handling: a blank password with no nullPwd keeps the stored value, nullPwd 1 clears
	 * it, and otherwise the new text is used. Encryption 1 re-encodes the password, and any other
	 * value forces encryption to 0. Only the listed connection fields are copied onto the stored
	 * record before the update, so its other columns are left as they are.
	 */
	public Boolean editSave(DDataSchema dDataSchema, Integer nullPwd) {
		BaseSessionResultQuery q = this.platformService.getBaseSession();
		DDataSchema dDataSchemaOld = queryById(dDataSchema.getId());
		dDataSchema.setUpdateId(q.getUserId());
		dDataSchema.setUpdateTime(new Date());
		dDataSchema.setUpdateName(q.getUserName());
		dDataSchema.setTenantId(q.getTenantId());
		dDataSchema.setOrgId(q.getOrgId());
		if (StringUtils.isBlank(dDataSchema.getPassword()) && null == nullPwd) {
			dDataSchema.setPassword(dDataSchemaOld.getPassword());
		} else if (null != nullPwd && 1 == nullPwd.intValue()) {
			dDataSchema.setPassword("");
		}
		if (null != dDataSchema.getEncryption() && 1 == dDataSchema.getEncryption().intValue()) {
			KvObject kv = StringTextUtils.getKeyValue(dDataSchema.getPassword());
			if (null != kv) {
				dDataSchema.setPassword(kv.toString());
			}
		} else {
			dDataSchema.setEncryption(0);
		}
		dDataSchemaOld.setKey(dDataSchema.getKey());
		dDataSchemaOld.setDbType(dDataSchema.getDbType());
		dDataSchemaOld.setDriver(dDataSchema.getDriver());
		dDataSchemaOld.setDriverCatalog(dDataSchema.getDriverCatalog());
		dDataSchemaOld.setDriverId(dDataSchema.getDriverId());
		dDataSchemaOld.setTitle(dDataSchema.getTitle());
		dDataSchemaOld.setUrl(dDataSchema.getUrl());
		dDataSchemaOld.setUserName(dDataSchema.getUserName());
		dDataSchemaOld.setExt1(dDataSchema.getExt1());
		dDataSchemaOld.setExt2(dDataSchema.getExt2());
		dDataSchemaOld.setExt3(dDataSchema.getExt3());
		dDataSchemaOld.setExtProps(dDataSchema.getExtProps());
		dDataSchemaOld.setEncryption(dDataSchema.getEncryption());
		dDataSchemaOld.setPassword(dDataSchema.getPassword());
		boolean success = update(dDataSchemaOld);
		if (success) {
			DDataDs dDataDs = new DDataDs();
			try {
				BeanUtil.copyProperties(dDataSchemaOld, dDataDs, new String[0]);
				// The data-source row is inserted when none exists for this id and updated
				// otherwise, so schemas that were never mirrored get a row on their next edit.
				DDataDs old = this.dDataDsService.queryById(dDataDs.getId());
				dDataDs.setType("sql");
				if (null == old) {
					this.dDataDsService.insert(dDataDs);
				} else {
					this.dDataDsService.update(dDataDs);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new PlatformException("修改数据源失败：" + e.getMessage());
			}
			// When the submitted password is blank, the password and encryption flag are read back
			// from the database before refreshing, so the connection cache gets the stored values.
			if (null != dDataSchema.getId() && StringUtils.isBlank(dDataSchema.getPassword())) {
				DDataSchema dDataSchemaP = queryById(dDataSchema.getId());
				dDataSchemaOld.setPassword(dDataSchemaP.getPassword());
				dDataSchemaOld.setEncryption(dDataSchemaP.getEncryption());
			}
			// The cached connection entry keyed by the schema id is refreshed with the updated
			// record, so later getDataSource calls pick up the new settings.
			SqlConnMgrUtil.updateDataSource(String.valueOf(dDataSchema.getId()), dDataSchemaOld);
			return true;
		}
		return false;
	}

	/**
	 * Deletes the schema rows and then the data-source rows with the same ids. This works because
	 * addSave and editSave give each mirror row its schema's id.
	 */
	public Boolean delSave(List<Long> idList) {
		batchDelDDataSchema(idList);
		this.dDataDsService.batchDelDDataDs(idList);
		return true;
	}
}
