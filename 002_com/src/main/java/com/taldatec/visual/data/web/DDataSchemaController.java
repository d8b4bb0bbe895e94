/*
 * Serves the pages and JSON endpoints for data schema records under one base path. GET handlers
 * return ModelAndView templates carrying ids, the loaded schema or a small "fk" map. JSON handlers
 * turn request parameters or a posted DDataAnalysis0Po into a QueryPo and pass it to
 * dDataSchemaService, usually with platformService.getBaseSession(). Export handlers write the
 * service's rows as an xlsx file with Hutool's BigExcelWriter straight into the servlet response.
 * Each endpoint carries either a @Function code or a @LoginCheck path from the admin framework.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.date.DateUtil;
import cn.hutool.db.meta.TableType;
import cn.hutool.json.JSONUtil;
import cn.hutool.poi.excel.BigExcelWriter;
import cn.hutool.poi.excel.ExcelUtil;

import com.taldatec.visual.data.entity.DDataSchema;
import com.taldatec.visual.data.pojo.DDataAnalysis0Po;
import com.taldatec.visual.data.pojo.PageQueryPo;
import com.taldatec.visual.data.pojo.QueryPo;
import com.taldatec.visual.data.service.DDataDsService;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.taldatec.visual.data.service.DDataSchemaService;
import com.taldatec.visual.data.web.query.DDataSchemaQuery;
import com.taldatec.visual.data.web.query.DDataSetQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.core.web.JsonReturnCode;
import com.frame.db.pojo.TableFilter;
import com.frame.db.pojo.TableQuery;
import com.frame.db.utils.MetaUtil;
import com.frame.db.utils.QuerySqlUtils;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DDataSchemaController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Base path for every route and every template name, so the request /data/dDataSchema/index.do
	 * renders /data/dDataSchema/index.html.
	 */
	private static final String MODEL = "/data/dDataSchema";

	@Autowired
	CorePlatformService platformService;
	
	@Autowired
	private DDataSchemaService dDataSchemaService;
	
	@Autowired
    FileService fileService;
	
	@Autowired
	DDataProjectRelatedService dDataProjectRelatedService;
	
	@Autowired
	DDataDsService dDataDsService;
	
	/**
	 * Puts the fully qualified names of the two query classes into the model under "search" and
	 * "searchDs", and echoes projectId back unchanged, even when it is null.
	 */
	@GetMapping(MODEL + "/index.do")
	@Function("data.dDataSchema.query")
	@ResponseBody
	public ModelAndView index(Long projectId) {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");		
		view.addObject("search", DDataSchemaQuery.class.getName());
		view.addObject("searchDs", DDataSetQuery.class.getName());
		view.addObject("projectId",projectId);
		return view;
	}
	
	/**
	 * Loads the schema by id for the edit form and passes projectId through to the page.
	 */
	@GetMapping(MODEL + "/edit.do")
	@Function("data.dDataSchema.edit")
	@ResponseBody
	public ModelAndView edit(Long id, Long projectId) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		
		DDataSchema dDataSchema = dDataSchemaService.queryById(id);
		
		view.addObject("dDataSchema", dDataSchema);
		view.addObject("projectId",projectId);
		return view;
	}
	
	@GetMapping(MODEL + "/add.do")
	@Function("data.dDataSchema.add")
	@ResponseBody
	public ModelAndView add(Long projectId) {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");	
		
		view.addObject("projectId",projectId);
		return view;
	}

	/**
	 * Loads the schema for a read-only page; no projectId is passed here, unlike edit and add.
	 */
	@GetMapping(MODEL + "/view.do")
	@Function("data.dDataSchema.query")
	@ResponseBody
	public ModelAndView view(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/view.html");
		
		DDataSchema dDataSchema = dDataSchemaService.queryById(id);
		
		view.addObject("dDataSchema", dDataSchema);
		return view;
	}

	/**
	 * The model gets the raw tableName and, as tableNameV, the form that formatTableName produces
	 * for this schema, so the page has both.
	 */
	@GetMapping(MODEL + "/analysisTable.do")
	@Function("data.dDataSchema.analysis")
	@ResponseBody
	public ModelAndView analysisTable(Long id,String tableName) {
		ModelAndView view = new ModelAndView(MODEL + "/analysisTable.html");

		DDataSchema dDataSchema = dDataSchemaService.queryById(id);

		view.addObject("dDataSchema", dDataSchema);
		view.addObject("dDataSchemaId", id);
		view.addObject("tableNameV", dDataSchemaService.formatTableName(dDataSchema,tableName));
		view.addObject("tableName", tableName);
		return view;
	}

	@GetMapping(MODEL + "/analysis.do")
	@Function("data.dDataSchema.analysis")
	@ResponseBody
	public ModelAndView analysisSql(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/analysis.html");
		view.addObject("dDataSchemaId", id);
		return view;
	}
	
	/**
	 * analysisSql0, analysisSql1 and analysisS all render the analysis0 template and differ only
	 * in fk.page: "analysis01", "analysis11" and "analysisSearch". Each of these values is also
	 * the name of a route below.
	 */
	@GetMapping(MODEL + "/analysis0.do")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public ModelAndView analysisSql0(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/analysis0.html");
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("page", "analysis01");
		view.addObject("fk", map);
		view.addObject("dDataSchemaId", id);
		return view;
	}
	
	/**
	 * Renders analysis01 with a fixed fieldLabel. analysis11 renders the same template with an
	 * empty label, and its fk.page is still "analysis01".
	 */
	@GetMapping(MODEL + "/analysis01.do")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public ModelAndView analysis01(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/analysis01.html");
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("page", "analysis01");
		map.put("fieldLabel", "身份证号");
		view.addObject("fk", map);
		view.addObject("dDataSchemaId", id);
		return view;
	}
	
	@GetMapping(MODEL + "/analysis1.do")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public ModelAndView analysisSql1(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/analysis0.html");
		view.addObject("dDataSchemaId", id);
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("page", "analysis11");
		view.addObject("fk", map);
		return view;
	}
	
	@GetMapping(MODEL + "/analysis11.do")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public ModelAndView analysis11(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/analysis01.html");
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("page", "analysis01");
		map.put("fieldLabel", "");
		view.addObject("fk", map);
		view.addObject("dDataSchemaId", id);
		return view;
	}
	
	@GetMapping(MODEL + "/analysisS.do")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public ModelAndView analysisS(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/analysis0.html");
		view.addObject("dDataSchemaId", id);
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("page", "analysisSearch");
		view.addObject("fk", map);
		return view;
	}
	
	/**
	 * Renders the search sub-page with an empty fieldLabel and no "page" key in fk.
	 */
	@GetMapping(MODEL + "/analysisSearch.do")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public ModelAndView analysisSearch(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/analysisSearch.html");
		
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("fieldLabel", "");
		view.addObject("fk", map);
		view.addObject("dDataSchemaId", id);
		return view;
	}
	
	/**
	 * Parses the tables JSON into TableFilter items. QuerySqlUtils then appends each item's
	 * condition to one shared buffer, using a typeMap and fieldMap that are new for each request
	 * and shared across the loop. The buffer text is returned under "where".
	 */
	@PostMapping(MODEL + "/getSelect.json")
	@LoginCheck(MODEL + "/getSelect.json")
	@ResponseBody
	public JsonResult getSelect(String tables) {
		
		Map<String,Object> data = new HashMap<String, Object>();


		List<TableFilter> filterSos = JSONUtil.toList(tables,TableFilter.class);
		
		StringBuffer filterSql = new StringBuffer("");
		Map<String,String> fieldMap = new HashMap<String,String>();
		Map<String,Map<String,String>> typeMap = new HashMap<String,Map<String,String>>();
		// When parsing yields null the buffer stays empty, so the response carries an empty
		// "where" string.
		if(filterSos != null) {
			filterSos.forEach(filterSo->{
				QuerySqlUtils.getSqlByFilter(filterSo,typeMap,fieldMap,filterSql);
			});
		}
		data.put("where", filterSql.toString());
		return JsonResult.success(data);
	}
	
	/**
	 * Same steps as getSelect, reading the filter JSON from the where parameter instead.
	 */
	@PostMapping(MODEL + "/getWhere.json")
	@LoginCheck(MODEL + "/getWhere.json")
	@ResponseBody
	public JsonResult getWhere(String where) {

		Map<String,Object> data = new HashMap<String, Object>();


		List<TableFilter> filterSos = JSONUtil.toList(where,TableFilter.class);
		
		StringBuffer filterSql = new StringBuffer("");
		Map<String,String> fieldMap = new HashMap<String,String>();
		Map<String,Map<String,String>> typeMap = new HashMap<String,Map<String,String>>();
		if(filterSos != null) {
			filterSos.forEach(filterSo->{
				QuerySqlUtils.getSqlByFilter(filterSo,typeMap,fieldMap,filterSql);
			});
		}
		data.put("where", filterSql.toString());
		return JsonResult.success(data);
	}
	
	/**
	 * Runs caller-supplied SQL against the schema and applies paging defaults before handing off
	 * to the service.
	 */
	@PostMapping(MODEL + "/analysisQuery.json")
	@Function("data.dDataSchema.analysis")
	@ResponseBody
	public JsonResult analysisQuery(String sql, Long schemaId, PageQueryPo page, Boolean showPermission) {
		if(StringUtils.isBlank(sql) || null==schemaId) {
			return JsonResult.failMessage("请检查查询参数");
		}

		// Defaults apply only when paging is on. A null or non-positive page becomes 1, and a null
		// or non-positive limit becomes 20, so page=0, limit=-5 turns into page 1 with 20 rows.
		// When paging is off, both values pass through untouched.
		if(page.isPageOn()) {
			if(null==page.getPage() || page.getPage()<=0) {
				page.setPage(1);
			}
			if(null==page.getLimit() || page.getLimit()<=0) {
				page.setLimit(20);
			}
		}
		
		QueryPo query = new QueryPo();
		query.setPage(page);
		query.setSql(sql);
		query.setSchemaId(schemaId);
		// A missing showPermission flag counts as true.
		query.setShowPermission(null == showPermission ? true : showPermission);
		return dDataSchemaService.analysisQuery(query, platformService.getBaseSession());
	}
	
	/**
	 * genAnalysisJoinQuery builds the QueryPo from the posted body. Any exception it throws is
	 * printed and its message returned as a failure, so analysisQuery runs only when a query was
	 * built.
	 */
	@PostMapping(MODEL + "/analysisSearch.json")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public JsonResult analysisSearch1(HttpServletResponse response,@RequestBody DDataAnalysis0Po param) {
		QueryPo query = null;
		try {
			query = dDataSchemaService.genAnalysisJoinQuery(param);
		} catch (Exception e) {
			e.printStackTrace();
			return JsonResult.failMessage(e.getMessage());
		}
		return dDataSchemaService.analysisQuery(query, platformService.getBaseSession());
	}
	
	/**
	 * Builds the join query as analysisSearch1 does, then streams the export rows as an xlsx
	 * download. It returns null because the body has already been written to the response.
	 */
	@PostMapping(MODEL + "/analysisSearchExport.json")
	@Function("data.dDataSchema.analysis")
	public ModelAndView analysisSearchExport(HttpServletResponse response, DDataAnalysis0Po param) throws Exception {
		
		QueryPo query = null;
		try {
			query = dDataSchemaService.genAnalysisJoinQuery(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The Content-Disposition file name is URL-encoded as UTF-8 and stamped with
		// DateUtil.now(). The header has to be set before flush, because flushing starts the
		// response body.
		BigExcelWriter writer = ExcelUtil.getBigWriter();
		response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
				"attachment; filename=" + URLEncoder.encode("分析数据-" + DateUtil.now() + ".xlsx", "UTF-8"));
		// The true flag makes Hutool write the row keys as a header row above the data.
		writer.write(dDataSchemaService.analysisExport(query, platformService.getBaseSession()), true);
		writer.autoSizeColumnAll();
		// flush sends the workbook to the servlet output stream, and close then releases the
		// writer.
		writer.flush(response.getOutputStream());
		writer.close();
		return null;
	}
	
	/**
	 * Same flow as analysisSearch1, but the query comes from genAnalysisQuery.
	 */
	@PostMapping(MODEL + "/analysisQuery0.json")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public JsonResult analysisQuery0(HttpServletResponse response,@RequestBody DDataAnalysis0Po param) {
		
		QueryPo query = null;
		try {
			query = dDataSchemaService.genAnalysisQuery(param);
		} catch (Exception e) {
			e.printStackTrace();
			return JsonResult.failMessage(e.getMessage());
		}

		return dDataSchemaService.analysisQuery(query, platformService.getBaseSession());
	}
	
	
	/**
	 * Here an exception from genAnalysisQuery is not caught, so it leaves the method before any
	 * header is set or anything is written.
	 */
	@PostMapping(MODEL + "/analysisExport0.json")
	@Function("data.dDataSchema.analysis")
	public ModelAndView analysisExport0(HttpServletResponse response, DDataAnalysis0Po param) throws Exception {
		
		QueryPo query = dDataSchemaService.genAnalysisQuery(param);
		
		BigExcelWriter writer = ExcelUtil.getBigWriter();
		response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
				"attachment; filename=" + URLEncoder.encode("分析数据-" + DateUtil.now() + ".xlsx", "UTF-8"));
		writer.write(dDataSchemaService.analysisExport(query, platformService.getBaseSession()), true);
		writer.autoSizeColumnAll();
		writer.flush(response.getOutputStream());
		writer.close();
		return null;
	}
	

	/**
	 * Runs either a generated duplicate-finding query or caller-supplied SQL, chosen by qType,
	 * against the schema named in the body.
	 */
	@PostMapping(MODEL + "/analysisQuery1.json")
	@Function("data.dDataSchema.analysis0")
	@ResponseBody
	public JsonResult analysisQuery1(@RequestBody DDataAnalysis0Po param) {
		// schemaId is checked first because the schema lookup below needs it.
		if (null == param.getSchemaId()) {
			return JsonResult.failMessage("请检查查询参数");
		}
		
		// The schema is loaded only for its title, which goes into the QueryPo as schemaName.
		DDataSchema dDataSchema = dDataSchemaService.queryById(param.getSchemaId());
		
		// page comes from the posted body and gets the same paging defaults as in analysisQuery.
		PageQueryPo page = param.getPage();
		
		if(page.isPageOn()) {
			if(null==page.getPage() || page.getPage()<=0) {
				page.setPage(1);
			}
			if(null==page.getLimit() || page.getLimit()<=0) {
				page.setLimit(20);
			}
		}
		
		// qType 1 builds SQL from duFields and tableName, and qType 0 takes the posted SQL. For
		// any other qType the posted SQL is passed on without the blank check.
		if(param.getqType()==Integer.valueOf(1)) {
			String tplSql = "";
			// A resultType of "1" (compared ignoring case) asks for a summary: one row per
			// repeated value combination with its count, sorted by that count in descending order.
			if("1".equalsIgnoreCase(param.getResultType())) {
				tplSql = "SELECT {duFields}, COUNT(*) AS 重复次数\n" + 
						"FROM {tableName}\n" + 
						"GROUP BY {duFields}\n" + 
						"HAVING COUNT(*) > 1 order by 重复次数 desc;";
				// 排序
				if(StringUtils.isNotEmpty(param.getoFields())) {
				}
				
				// Placeholders are filled after the template is complete. For example, duFields
				// "a,b" and tableName "t" give SELECT a,b, COUNT(*) ... FROM t GROUP BY a,b HAVING
				// COUNT(*) > 1.
				String sql = tplSql.replaceAll("\\{duFields}", param.getDuFields());
				sql = sql.replaceAll("\\{tableName}", param.getTableName());
				
				param.setSql(sql);
			}else {
				// Otherwise the query returns the full rows whose duFields value occurs more than
				// once, found through an IN subquery over the same table.
				tplSql = "SELECT *\n" + 
						"FROM {tableName}\n" + 
						"WHERE {duFields} IN (\n" + 
						"    SELECT {duFields}\n" + 
						"    FROM {tableName}\n" + 
						"    GROUP BY {duFields}\n" + 
						"    HAVING COUNT(*) > 1\n" + 
						") ";
				// 排序
				if(StringUtils.isNotEmpty(param.getoFields())) {
					// When oFields is given, it is used with an optional oMode, so "name" and
					// "desc" append " order by name desc ". Without oFields, rows are ordered by
					// the duFields themselves, still followed by oMode.
					String order = " order by " + param.getoFields();
					if(StringUtils.isNotEmpty(param.getoMode())) {
						order +=  " " + param.getoMode() + " ";
					}
					tplSql += order;
				}else {
					tplSql += " order by {duFields} ";
					if(StringUtils.isNotEmpty(param.getoMode())) {
						tplSql += " " + param.getoMode() + " " ;
					}
				}
				
				// The {duFields} placeholder added by the default order clause is replaced here
				// too, because substitution runs after the ordering text is appended.
				String sql = tplSql.replaceAll("\\{duFields}", param.getDuFields());
				sql = sql.replaceAll("\\{tableName}", param.getTableName());
				
				param.setSql(sql);
			}
			
			
		}else if(param.getqType()==Integer.valueOf(0)) {
			// For qType 0 the caller must supply non-blank SQL.
			if (StringUtils.isBlank(param.getSql()) || null == param.getSchemaId()) {
				return JsonResult.failMessage("请检查查询参数");
			}
			param.setSql(param.getSql());
		} 

		QueryPo query = new QueryPo();
		query.setPage(page);
		query.setSql(param.getSql());
		query.setSchemaId(param.getSchemaId());
		query.setSchemaName(dDataSchema.getTitle());
		// A missing showPermission in the body counts as true, as in analysisQuery.
		query.setShowPermission(null == param.getShowPermission() ? true : param.getShowPermission());
		return dDataSchemaService.analysisQuery(query, platformService.getBaseSession());
	}
	
	/**
	 * Exports the given SQL directly. The page is passed without defaults, and bad input throws
	 * PlatformException instead of returning a JSON failure, since the response is a file.
	 */
	@PostMapping(MODEL + "/analysisExport.json")
	@Function("data.dDataSchema.analysis")
	public ModelAndView analysisExport(HttpServletResponse response, String sql, Long schemaId,boolean autoSize, PageQueryPo page) throws Exception {
		if(StringUtils.isBlank(sql) || null==schemaId) {
			throw new PlatformException("请检查参数");
		}

		QueryPo query = new QueryPo();
		query.setSchemaId(schemaId);
		query.setPage(page);
		query.setSql(sql);
		BigExcelWriter writer = ExcelUtil.getBigWriter();
		response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
				"attachment; filename=" + URLEncoder.encode("分析数据-" + DateUtil.now() + ".xlsx", "UTF-8"));
		writer.write(dDataSchemaService.analysisExport(query, platformService.getBaseSession()), true);
		// Columns are resized only when autoSize is true; the other export handlers always resize.
		if(true == autoSize) {
			writer.autoSizeColumnAll();
		}

		writer.flush(response.getOutputStream());
		writer.close();
		return null;
	}
	
	/**
	 * Checks sql and schemaId and reports a failure when either is missing; otherwise it answers
	 * success.
	 */
	@PostMapping(MODEL + "/analysisAsynExport.json")
	@Function("data.dDataSchema.analysis")
	@ResponseBody
	public JsonResult analysisAsynExport(String sql, Long schemaId) {
		if(StringUtils.isBlank(sql) || null==schemaId) {
			return JsonResult.failMessage("请检查查询参数");
		}

		QueryPo query = new QueryPo();
		query.setSql(sql);
		
		
		return JsonResult.success();
	}
	
	/**
	 * Runs the statement through excuteSql with getCurrentUser(false) rather than the base session
	 * used by the query handlers. It answers success once the call returns, without sending back
	 * any result.
	 */
	@PostMapping(MODEL + "/excuteQuery.json")
	@Function("data.dDataSchema.analysis")
	@ResponseBody
	public JsonResult excuteQuery(String sql, Long schemaId) {
		if(StringUtils.isBlank(sql) || null==schemaId) {
			return JsonResult.failMessage("请检查查询参数");
		}

		QueryPo query = new QueryPo();
		query.setSql(sql);
		query.setSchemaId(schemaId);

		dDataSchemaService.excuteSql(query, platformService.getCurrentUser(false));
		
		return JsonResult.success();
	}
	/**
	 * Both list handlers take the PageQuery built from the condition, let the service work on it
	 * in place and return that same object. schemaList uses queryListByUser and needs only a
	 * login; list uses queryByCondition.
	 */
	@PostMapping(MODEL + "/schemaList.json")
	@LoginCheck(MODEL + "/schemaList.json")
	@ResponseBody
	public JsonResult<PageQuery> schemaList(DDataSchemaQuery condtion) {
		PageQuery page = condtion.getPageQuery();
		dDataSchemaService.queryListByUser(page);
		return JsonResult.success(page);
	}

	@PostMapping(MODEL + "/list.json")
	@Function("data.dDataSchema.query")
	@ResponseBody
	public JsonResult<PageQuery> list(DDataSchemaQuery condtion) {
		PageQuery page = condtion.getPageQuery();
		dDataSchemaService.queryByCondition(page);
		return JsonResult.success(page);
	}
	
	/**
	 * nullPwd goes to addSave unchanged. The entity passed in is returned, so any fields the
	 * service sets on it show up in the response.
	 */
	@PostMapping(MODEL + "/add.json")
	@Function("data.dDataSchema.add")
	@ResponseBody
	public JsonResult add(@Validated(ValidateConfig.ADD.class)DDataSchema dDataSchema, Integer nullPwd) {
		dDataSchemaService.addSave(dDataSchema, nullPwd);
		
		JsonResult jsonResult = new JsonResult();
		return JsonResult.success(dDataSchema);
	}
	
	/**
	 * Restores a schema by passing updateTemplate an entity that carries only the id, delFlag 0,
	 * the update time and the current user as updater.
	 */
	@PostMapping(MODEL + "/restore.json")
	@Function("data.dDataSchema.edit")
	@ResponseBody
	public JsonResult<Object> restore(Long id) {
		JsonResult<Object> jsonResult = new JsonResult<>();
		jsonResult = JsonResult.success();
		DDataSchema dDataSchema = new DDataSchema();
		dDataSchema.setUpdateTime(new Date());
		dDataSchema.setUpdateId(platformService.getCurrentUser().getId());
		dDataSchema.setId(id);
		dDataSchema.setDelFlag(0);
		boolean success = dDataSchemaService.updateTemplate(dDataSchema);
		// A false result from the update replaces the default success with a failure carrying a
		// fixed message.
		if (!success) {
			jsonResult = new JsonResult<>();
			jsonResult = JsonResult.fail();
			jsonResult.setMsg("恢复失败!");

		}

		return jsonResult;
	}
	
	/**
	 * The boolean from editSave picks between plain success and a fixed failure message.
	 */
	@PostMapping(MODEL + "/edit.json")
	@Function("data.dDataSchema.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class)DDataSchema dDataSchema, Integer nullPwd) {
		boolean flag = dDataSchemaService.editSave(dDataSchema, nullPwd);
		if (flag) {
			JsonResult result = new JsonResult();
			return JsonResult.success();
		}
		return JsonResult.failMessage("保存失败");
	}

	@RequestMapping(MODEL + "/testConn.json")
	@Function("data.dDataSchema.edit")
	@ResponseBody
	public JsonResult<String> testConn(DDataSchema dDataSchema, String nullPwd) {
		dDataSchemaService.testConnDDataSchema(dDataSchema, nullPwd);

		return JsonResult.success();
	}

	@RequestMapping(MODEL + "/getAllPermissionTables.json")
	@LoginCheck(MODEL + "/getAllPermissionTables.json")
	@ResponseBody
	public JsonResult<Object> getAllPermissionTables(DDataSchema dDataSchema,Long type,String name, String tableType,boolean showPermission) {

		// A type of 3 selects full metadata (InfoType.all); null or any other value keeps base
		// info.
		MetaUtil.InfoType infoType = MetaUtil.InfoType.base; 
		
		if(null!=type) {
			if(3 == type.longValue()) {
				infoType = MetaUtil.InfoType.all;
			}
		}
		
		TableQuery query = new TableQuery();
		query.setInfoType(infoType);
		query.setTableName(name);
		// A blank tableType defaults to TABLE. Any other value must match a Hutool TableType
		// constant name exactly, because valueOf throws IllegalArgumentException otherwise: "VIEW"
		// works, "view" does not.
		if(StringUtils.isBlank(tableType)) {
			tableType = "TABLE";
		}
		query.setShowPermission(showPermission);
		query.setTableType(TableType.valueOf(tableType));
		// When an id is posted, the posted fields are replaced by the stored schema; without an
		// id, the posted fields are used as sent.
		if(null != dDataSchema.getId()) {
			dDataSchema = dDataSchemaService.queryById(dDataSchema.getId());
		}
		
		// The result is built by hand so that extdata can carry the formatted schema title next to
		// the table list in data.
		JsonResult result = new JsonResult();
		result.setSuccess(true);
		result.setMsg(JsonReturnCode.SUCCESS.getDesc());
		result.setCode(JsonReturnCode.SUCCESS.getCode());
		result.setExtdata(dDataSchemaService.formatTableName(dDataSchema,dDataSchema.getTitle())); 
		result.setData(dDataSchemaService.getAllPermissionTables(dDataSchema,query, platformService.getBaseSession()));
		
		return result;
	}
	
	/**
	 * Same type and tableType handling as getAllPermissionTables, but the posted schema is used as
	 * sent, with no id lookup and no permission flag, and getDataTables is asked instead.
	 */
	@RequestMapping(MODEL + "/getAllTables.json")
	@LoginCheck(MODEL + "/getAllTables.json")
	@ResponseBody
	public JsonResult<Object> getAllTables(DDataSchema dDataSchema,Long type,String name, String tableType) {

		MetaUtil.InfoType infoType = MetaUtil.InfoType.base; 
		
		if(null!=type) {
			if(3 == type.longValue()) {
				infoType = MetaUtil.InfoType.all;
			}
		}
		
		TableQuery query = new TableQuery();
		query.setInfoType(infoType);
		query.setTableName(name);
		if(StringUtils.isBlank(tableType)) {
			tableType = "TABLE";
		}
		query.setTableType(TableType.valueOf(tableType));
		
		return JsonResult.success(dDataSchemaService.getDataTables(dDataSchema,query));
	}
	
	/**
	 * Passes the posted schema and the table's name, schema and catalog straight to
	 * getColumnsByTable1 and wraps the result.
	 */
	@RequestMapping(MODEL + "/getColumnsByTable.json")
	@LoginCheck(MODEL + "/getColumnsByTable.json")
	@ResponseBody
	public JsonResult<Object> getColumnsByTable(DDataSchema dDataSchema,String tableName,String schema,String catalog) {

		return JsonResult.success(dDataSchemaService.getColumnsByTable1(dDataSchema,tableName,schema,catalog));
	}
	
	
	/**
	 * Returns the schema loaded by id as JSON, the same lookup the view page uses.
	 */
	@GetMapping(MODEL + "/view.json")
	@Function("data.dDataSchema.query")
	@ResponseBody
	public JsonResult<DDataSchema> queryInfo(Long id) {
		DDataSchema dDataSchema = dDataSchemaService.queryById(id);
		return JsonResult.success(dDataSchema);
	}

	@PostMapping(MODEL + "/delete.json")
	@Function("data.dDataSchema.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// A trailing comma is cut off before parsing, so "3,5," becomes "3,5" and then the ids 3
		// and 5 for delSave.
		if(ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		
		List<Long> idList = ConvertUtil.str2longs(ids);
		dDataSchemaService.delSave(idList);
		return JsonResult.success();
	}
}
