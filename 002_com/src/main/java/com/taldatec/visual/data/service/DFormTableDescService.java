/*
 * Manages data-collection form definitions (DFormTableDesc) and the data behind them: JSON export
 * and import of definitions, paged listings, and listing of data sources, tables and columns from
 * magic-api dynamic data sources or BeetlSQL metadata. Form data is queried in two steps:
 * getDFormQueryParam turns a JSON filter list into a magic-script holding a dynamic SQL template
 * plus a parameter map, and queryFormData runs that script through ScriptManager. Column listings
 * pass each Attribute through setGetDisplayName, so labels come from column comments. Uploaded
 * Excel and CSV files are previewed from paths under the base returned by getFileBasePath, and
 * queryDictDs picks one of four dictionary sources by a numeric type.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.file.FileReader;
import cn.hutool.core.text.csv.CsvData;
import cn.hutool.core.text.csv.CsvReader;
import cn.hutool.core.text.csv.CsvUtil;
import cn.hutool.core.util.XmlUtil;
import cn.hutool.db.meta.Column;
import cn.hutool.db.meta.Table;
import cn.hutool.db.meta.TableType;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.util.JdbcUtils;
import com.taldatec.visual.data.dao.DDataSetFileDao;
import com.taldatec.visual.data.dao.DFormTableDescDao;
import com.taldatec.visual.data.entity.DFormTableDesc;
import com.taldatec.visual.data.pojo.DFormDictDsQuery;
import com.taldatec.visual.data.pojo.DFormExport;
import com.taldatec.visual.data.pojo.DFormSqlParam;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.gen.model.Attribute;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.config.Constant;
import com.frame.db.pojo.DbTable;
import com.frame.db.utils.MetaUtil;
import com.frame.file.utils.FileRead;
import com.frame.file.utils.FileReaderUtil;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.JavaType;
import org.beetl.sql.core.NameConversion;
import org.beetl.sql.core.db.ColDesc;
import org.beetl.sql.core.db.MetadataManager;
import org.beetl.sql.core.db.TableDesc;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.ssssssss.magicapi.datasource.model.MagicDynamicDataSource;
import org.ssssssss.magicapi.datasource.service.DataSourceMagicDynamicRegistry;
import org.ssssssss.magicapi.modules.db.model.PageResult;
import org.ssssssss.magicapi.utils.ScriptManager;
import org.ssssssss.script.MagicScriptContext;
import org.w3c.dom.Document;

@Service
@Transactional
public class DFormTableDescService extends CoreBaseService<DFormTableDesc> {

	/**
	 * Accepts a Unicode letter or underscore first, then letters, digits or underscores. For
	 * example "user_name" passes, while "1x" or "a b" does not. Conditions whose prop fails this
	 * test are skipped before any text is spliced into the script.
	 */
	private static final Pattern FIELD_NAME_PATTERN = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_]*");

	@Autowired
	private DFormTableDescDao dFormTableDescDao;
	@Autowired
	private DDataSetFileDao dDataSetFileDao;
	@Autowired
	private DDataSetService dDataSetService;
	@Autowired
	private DDataDsService dDataDsService;
	@Autowired
	private DDataSetAttrService dDataSetAttrService;
	@Autowired
	private DDataSetParamService dDataSetParamService;
	@Autowired
	private DDataProjectRelatedService dDataProjectRelatedService;
	@Autowired
	private DDataSetCsvTxtService dDataSetCsvTxtService;
	@Autowired
	DataSourceMagicDynamicRegistry dataSourceMagicDynamicRegistry;
	@Autowired
	MagicDynamicDataSource magicDynamicDataSource;


	public List<DFormTableDesc> queryFormTableByIds(List<Long> ids){
		return dFormTableDescDao.queryFormTableByIds(ids);
	}


	//导出表单
	public List<DFormTableDesc> exportForms(String idStrs){
		// Only one trailing comma is removed, so "3,5," becomes "3,5" before ConvertUtil turns it
		// into ids.
		if(idStrs.endsWith(",")){
			idStrs = StringUtils.substringBeforeLast(idStrs,",");
		}
		List<Long> idList = ConvertUtil.str2longs(idStrs);
		List<DFormTableDesc> dFormTableDescList = dFormTableDescDao.queryFormTableByIds(idList);
		return dFormTableDescList;
	}

	//导入表单
	public String importForms(String content){
		// Upserts by id: each definition is inserted when its id is absent and updated by id
		// otherwise. The class-level @Transactional runs the whole loop in one transaction, and
		// "success" is returned whenever no exception escapes.
		DFormExport export =JSONUtil.toBean(content,DFormExport.class);
		List<DFormTableDesc> list = export.getList();
		for(int i=0;i<list.size();i++){
			DFormTableDesc dFormTableDesc = list.get(i);
			if(!dFormTableDescDao.exist(dFormTableDesc.getId())){
				dFormTableDescDao.insert(dFormTableDesc);
			}else{
				dFormTableDescDao.updateById(dFormTableDesc);
			}
		}

		return "success";
	}

	public PageQuery<DFormTableDesc> queryByCondition(PageQuery query) {
		// The three paged queries differ only in the DAO statement used, and each passes its rows
		// through the base class's queryListAfter before returning.
		PageQuery ret = dFormTableDescDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	public PageQuery<DFormTableDesc> queryFormTableByCondition(PageQuery query) {
		PageQuery ret = dFormTableDescDao.queryFormTableByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	public PageQuery<DFormTableDesc> queryMyFormTableByCondition(PageQuery query) {
		PageQuery ret = dFormTableDescDao.queryMyFormTableByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	public void batchDelDFormTableDesc(List<Long> ids) {
		try {
			dFormTableDescDao.batchDelDFormTableDescByIds(ids);
		} catch (Exception e) {
			// Any DAO failure is rethrown as a PlatformException that keeps the cause.
			throw new PlatformException("批量删除数据收集表单失败", e);
		}
	}

	/**
	 * Builds one map per dynamic data source node. A blank node key is the default source and is
	 * reported with value "-", which queryUdfTableList and getUdfTableCols map back to "". For
	 * other nodes "t" is the database type derived from the JDBC URL.
	 */
	public List queryUdfSchemaList(){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		Collection<MagicDynamicDataSource.DataSourceNode>  sourceNodes = magicDynamicDataSource.datasourceNodes();
		sourceNodes.stream().forEach(node -> {
			HashMap<String, Object> tb = new HashMap<>();

			if(StringUtils.isBlank(node.getKey())){ //默认数据源
				tb.put("value","-");
				tb.put("name","默认数据源");
				tb.put("t","");
			}else{ //动态数据源
				tb.put("value",node.getKey());
				tb.put("name",node.getName());

				String st = node.getDataSource().getClass().getName();
				// The pool class is compared by exact name, so only Druid and Hikari pools yield a
				// type, and any other class, subclasses included, gets "".
				if("com.alibaba.druid.pool.DruidDataSource".equalsIgnoreCase(st)){
					String t= JdbcUtils.getDbType(((DruidDataSource)node.getDataSource()).getRawJdbcUrl(),null);
					tb.put("t",t);
				}else if("com.zaxxer.hikari.HikariDataSource".equalsIgnoreCase(st)){
					String t = JdbcUtils.getDbType(((HikariDataSource)node.getDataSource()).getJdbcUrl(), null);
					tb.put("t",t);
				}else{
					tb.put("t","");
				}
			}
			list.add(tb);
		});
		return list;
	}

	/**
	 * Handles three cases. "-" selects the default source, filtered to names matching the pattern
	 * "udf%". Any other non-blank key lists every table of that source. A blank key reads BeetlSQL
	 * metadata and keeps names starting with "udf_". Both the "-" case and the blank case put the
	 * built-in d_form_table_data entry first.
	 */
	public List queryUdfTableList(String dsKey){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if(StringUtils.isNotBlank(dsKey)){
			String qTableName = "";
			if("-".equalsIgnoreCase(dsKey)){
				dsKey = "";
				qTableName="udf%";
			}

			MagicDynamicDataSource.DataSourceNode node = magicDynamicDataSource.getDataSource(dsKey);
			List<DbTable> tableNames = new ArrayList<>();

			if(StringUtils.isNotBlank(qTableName)){
				tableNames = MetaUtil.getTables(node.getDataSource(),null,qTableName, TableType.TABLE);

				HashMap<String, Object> tb1 = new HashMap<String, Object>();
				tb1.put("name","d_form_table_data");
				tb1.put("remark","内置表单数据表");
				list.add(tb1);

			}else{
				tableNames = MetaUtil.getTables(node.getDataSource());
			}


			for (DbTable dbTable : tableNames){
				// Only base table info is fetched per table, which is enough for schema, catalog,
				// comment and primary-key names.
				Table table = MetaUtil.getTableMeta(node.getDataSource(), MetaUtil.InfoType.base, dbTable);
				HashMap<String, Object> tb = new HashMap<>();
				tb.put("schema",table.getSchema());
				tb.put("catalog",table.getCatalog());
				tb.put("name",table.getTableName());
				tb.put("remark",table.getComment());
				tb.put("pks",table.getPkNames());
				list.add(tb);
			}

		}else{
			// Refreshing first lets tables created since the last metadata load appear in
			// allTable.
			sqlManager.refresh();
			MetadataManager meta = sqlManager.getMetaDataManager();
			Set<String> set = meta.allTable();
			HashMap<String, Object> tb1 = new HashMap<String, Object>();
			tb1.put("name","d_form_table_data");
			tb1.put("remark","内置表单数据表");
			list.add(tb1);

			// Collecting into a Set means the udf_ tables come back in no defined order.
			set = set.stream().filter(x-> x.startsWith("udf_")).collect(Collectors.toSet());
			for(String table:set){
				TableDesc tableDesc = meta.getTable(table);
				// Tables whose description cannot be loaded are skipped rather than failing the
				// whole list.
				if(tableDesc==null) continue;
				HashMap<String, Object> tb = new HashMap<>();
				tb.put("schema",tableDesc.getSchema());
				tb.put("catalog",tableDesc.getCatalog());
				tb.put("name",table);
				tb.put("remark",tableDesc.getRemark());
				tb.put("pks",tableDesc.getIdNames());
				list.add(tb);
			}
		}
		return list;
	}

	/**
	 * Returns column Attributes for a table, or an empty list when the table name is blank. With a
	 * data source key, metadata comes from MetaUtil with null catalog and schema, and the property
	 * name equals the column name. Without one, BeetlSQL metadata is used and names go through its
	 * NameConversion. In both paths Double maps to BigDecimal and Timestamp maps to Date.
	 */
	public ArrayList<Attribute> getUdfTableCols(String table,String dsKey){
		ArrayList<Attribute> attrs = new ArrayList<Attribute>();
		if(StringUtils.isBlank(table)){
			return attrs;
		}

		if(StringUtils.isNotBlank(dsKey)){

			if("-".equalsIgnoreCase(dsKey)){
				dsKey = "";
			}

			MagicDynamicDataSource.DataSourceNode node = magicDynamicDataSource.getDataSource(dsKey);

			List<DbTable> tableNames = new ArrayList<>();
			tableNames = MetaUtil.getTables(node.getDataSource(),"","", TableType.TABLE);
			DbTable dbTable = new DbTable();
			dbTable.setTableName(table);
			dbTable.setTableCat(null);
			dbTable.setTableSchem(null);
			// InfoType.all is needed here because columns and primary-key names are both read from
			// the result.
			Table tb = MetaUtil.getTableMeta(node.getDataSource(), MetaUtil.InfoType.all, dbTable);
			Collection<Column> cols =  tb.getColumns();
			cols.stream().forEach(column -> {  //循环获取每个单独的字段
				Attribute attr = new Attribute();
				//属性相关
				attr.setColName(column.getName());
				if(tb.getPkNames().contains(column.getName())){ //判断是否主键  getPkNames 包含的都是主键的名字
					attr.setId(true);
				}
				attr.setName(column.getName());
				attr.setComment(column.getComment());
				String type = JavaType.getType(column.getType(), Long.valueOf(column.getSize()).intValue(), column.getDigit());
				if (type.equals("Double")) type = "BigDecimal";
				if (type.equals("Timestamp")) type = "Date";
				attr.setJavaType(type);
				setGetDisplayName(attr);
				attrs.add(attr);
			});
		}else{
			MetadataManager meta = sqlManager.getMetaDataManager();
			TableDesc tableDesc = meta.getTable(table);
			NameConversion nc = sqlManager.getNc();
			// A table unknown to BeetlSQL metadata yields an empty list.
			if(tableDesc==null) return attrs;

			Set<String> cols = tableDesc.getCols();
			for (String col : cols) {
				ColDesc desc = tableDesc.getColDesc(col);
				Attribute attr = new Attribute();
				attr.setColName(col);
				attr.setName(nc.getPropertyName(col));
				if (tableDesc.getIdNames().contains(col)) {
					attr.setId(true);
				}
				attr.setComment(desc.remark);
				String type = JavaType.getType(desc.sqlType, desc.size, desc.digit);
				if (type.equals("Double")) type = "BigDecimal";
				if (type.equals("Timestamp")) type = "Date";
				attr.setJavaType(type);
				setGetDisplayName(attr);
				attrs.add(attr);
			}
		}
		return attrs;

	}

	/**
	 * Blank input is returned unchanged, as null or the blank string, so the numberrange <if>
	 * tests can still treat it as absent. Otherwise "12.5" becomes BigDecimal 12.5. Non-numeric
	 * text throws, which makes getDFormQueryParam return null.
	 */
	private static Object toNumberValue(String s) {
		if (StringUtils.isBlank(s)) {
			return s;
		}
		return new BigDecimal(s);
	}

	/**
	 * The label is the comment text before its first comma, so "Age,in years" gives "Age". A
	 * comment with no comma is used whole, and an empty comment falls back to the property name.
	 */
	private void setGetDisplayName(Attribute attr) {
		String comment = attr.getComment();
		if (StringUtils.isEmpty(comment)) {
			attr.setDisplayName(attr.getName());
			return;
		}
		String displayName = null;
		int index = comment.indexOf(",");
		if (index != -1) {
			displayName = comment.substring(0, index);
			attr.setDisplayName(displayName);
		} else {
			attr.setDisplayName(comment);
		}
	}



	public DFormSqlParam getDFormQueryParam(DFormTableDesc dFormTableDesc,String query,Long page, Long limit, Integer qType){
		// Convenience overload that selects every column with "*".
		return getDFormQueryParam(dFormTableDesc,query,"*",page,limit,qType);
	}

	//判断表单绑定的数据库是否是oracle
	public boolean dbIsOracle(DFormTableDesc dFormTableDesc){
		// The database type is read from ext1, and only "oracle" in any case counts.
		return "oracle".equalsIgnoreCase(dFormTableDesc.getExt1());
	}

	//获取数据源key前缀
	public String getFSKey(DFormTableDesc dFormTableDesc){
		// Yields "" for a blank or "-" key and otherwise the key plus a dot. For example "ds1"
		// gives "ds1.", so the script calls db.ds1.page(...) instead of db.page(...).
		String schema_key = "";
		if(StringUtils.isNotBlank(dFormTableDesc.getSchemaKey()) && !"-".equalsIgnoreCase(dFormTableDesc.getSchemaKey())){
			schema_key = dFormTableDesc.getSchemaKey() +".";
		}
		return schema_key;
	}

	/**
	 * Builds a magic-script whose triple-quoted SQL uses <if> and <foreach> tags. The bind values
	 * go into vallist, and vallist is also loaded into a MagicScriptContext. Every filter
	 * condition is a JSON object with prop, mode, value and optional orderby. Any exception makes
	 * the method return null.
	 */
	public DFormSqlParam getDFormQueryParam(DFormTableDesc dFormTableDesc,String query,String field,Long page, Long limit, Integer qType){
		DFormSqlParam dFormSqlParam = new DFormSqlParam();
		try {
			JSONArray queryList = JSONUtil.parseArray(query);
			JSONArray fList =JSONUtil.parseArray(dFormTableDesc.getFieldDesc());
			// Field definitions are indexed by prop so each condition can look up its ftype. Rows
			// lacking prop are ignored, and unknown props get the empty ftype from propDefaultMap.
			Map<String,JSONObject> propMap = new LinkedHashMap<>();
			JSONObject propDefaultMap = new JSONObject();
			propDefaultMap.set("ftype","");
			for(Object o : fList){
				JSONObject row= (JSONObject) o;
				Object propObj = row.get("prop");
				if(propObj!=null){
					String prop = propObj.toString();
					propMap.put(prop,row);
				}
			}	
			String tableName = dFormTableDesc.getTableName();

			Map  vallist = new HashMap<String,Object>();

			String script = "";
			// "where 1=1" lets every later condition begin with "and".
			script = "import log;\nvar sql = \"\"\"\n    select "+field +" from "+ tableName + " where 1=1\n";
			List<String> orderbys = new ArrayList<String>();
			for (int i=0;i<queryList.size();i++){
				JSONObject w = queryList.getJSONObject(i);
				String prop = w.getStr("prop");
				if(prop==null || !FIELD_NAME_PATTERN.matcher(prop).matches()){
					continue;
				}
				String mode = w.getStr("mode");
				String order = w.getStr("orderby");
				// Only trimmed asc or desc is accepted, and columns are ordered in the same
				// sequence as the conditions.
				if(StringUtils.isNotBlank(order) && ("asc".equalsIgnoreCase(StringUtils.trim(order)) || "desc".equalsIgnoreCase(StringUtils.trim(order)))){
					orderbys.add(prop +" "+StringUtils.trim(order));
				}

				//查询该字段在表单设计中的类型
				String ftype = propMap.getOrDefault(prop,propDefaultMap).getStr("ftype");
				String val =w.getStr("value","");
				String valStr ="";
				// On Oracle, "=" wraps the bind in TO_DATE: the full timestamp format for datetime
				// and _datetime, date-only for date, and a plain bind for any other ftype.
				if("=".equalsIgnoreCase(mode)){
					valStr =" #{"+prop+"}";
					if(dbIsOracle(dFormTableDesc)){
						String dtValStr ="TO_DATE(#{"+prop+"},'YYYY-MM-DD HH24:MI:SS')";
						if(("datetime".equalsIgnoreCase(ftype))||("_datetime".equalsIgnoreCase(ftype))){
							dtValStr =" TO_DATE(#{"+prop+"},'YYYY-MM-DD HH24:MI:SS')";
						}else if(("date".equalsIgnoreCase(ftype))){
							dtValStr =" TO_DATE(#{"+prop+"},'YYYY-MM-DD')";
						}else{
							dtValStr =" #{"+prop+"}";
						}
						script +="    <if test=\""+prop+" != null and "+prop +" != ''\">\n    and "+prop +" "+mode+ ""+dtValStr+"\n    </if>\n";
					}else{
						script +="    <if test=\""+prop+" != null and "+prop +" != ''\">\n    and "+prop +" "+mode+ valStr+"\n    </if>\n";
					}


				}else if("like".equalsIgnoreCase(mode)){
					// The pattern is bound under a separate key, so prop "name" with value "ab"
					// binds nameLike = "%ab%". The <if> still tests the raw name value.
					String likeKey = prop + "Like";
					vallist.put(likeKey,"%"+val+"%");
					valStr =" #{"+likeKey+"}";
					script +="    <if test=\""+prop+" != null and "+prop +" != ''\">\n    and "+prop +" "+mode+ valStr+"\n    </if>\n";
				}else if("in".equalsIgnoreCase(mode)){
					// The value is split on commas into propInList. For example "1,2" renders "in
					// (#{item},#{item})" over ["1","2"]. The clause has no <if> and is emitted
					// only when the value is not blank.
					if(StringUtils.isNotBlank(val)){
						String[] vals = val.split(",");
						vallist.put(prop+"InList",vals);
						script +=       "    and "+prop +" "+mode+"\n";
						script +=       "<foreach collection=\""+prop+"InList\"  open=\"(\" separator=\",\" close=\")\" item=\"item\">\n  " +
								"       #{item}\n    </foreach>";

					}
				}else if("daterange".equalsIgnoreCase(mode)){
					String start = prop +"Start";
					String end = prop +"End";

					if(dbIsOracle(dFormTableDesc)){
						String dtStartStr = " TO_DATE(#{"+start+"},'YYYY-MM-DD HH24:MI:SS')";
						String dtEndStr = " TO_DATE(#{"+end+"},'YYYY-MM-DD HH24:MI:SS')";
						// The datetime types keep the full-timestamp defaults set above.
						if(("datetime".equalsIgnoreCase(ftype))||("_datetime".equalsIgnoreCase(ftype))){

						}else if(("date".equalsIgnoreCase(ftype))){
							dtStartStr = " TO_DATE(#{"+start+"},'YYYY-MM-DD')";
							dtEndStr = " TO_DATE(#{"+end+"},'YYYY-MM-DD')";
						}
						script +="    <if test=\""+start+" != null and "+start +" != ''\">\n    and "+prop +" >= "+ dtStartStr +" and "+prop+" <= "+dtEndStr+"    </if>\n";
					}else {
						script +="    <if test=\""+start+" != null and "+start +" != ''\">\n    and "+prop +" >= #{"+start+"} and "+prop+" <= #{"+end+"}    </if>\n";
					}

					if(StringUtils.isNotBlank(val)){
						// The range text is split on "至" and needs exactly two parts, such as
						// "a至b". Otherwise propStart is never set and the <if> on it drops the
						// range.
						String[] vals = val.split("至");
						if(vals.length==2){
							String startVal = StringUtils.trim(vals[0]);
							String endVal = StringUtils.trim(vals[1]);
							vallist.put(start,startVal);
							vallist.put(end,endVal);
						}
					}
				}else if("numberrange".equalsIgnoreCase(mode)){
					String start = prop +"Start";
					String end = prop +"End";

					// The three <if> blocks are mutually exclusive and cover start only, end only,
					// or both bounds.
					script +="    <if test=\"("+start+" != null and "+start +" != '') and ("+end+" == null or "+end+" == '')\">\n    and "+prop +" >= #{"+start+"}    </if>\n";
					script +="    <if test=\"("+start+" == null or "+start +" == '') and ("+end+" != null and "+end+" != '')\">\n    and "+prop +" <= #{"+end+"}    </if>\n";
					script +="    <if test=\"("+start+" != null and "+start +" != '') and ("+end+" != null and "+end+" != '')\">\n    and "+prop +" >= #{"+start+"}    and "+prop +" <= #{"+end+"}    </if>\n";

					if(StringUtils.isNotBlank(val)){
						// "10@20" binds start 10 and end 20. "10@" splits to ["10"] and binds
						// start only. "@20" gives a blank start, which toNumberValue keeps as "",
						// so only the "<= end" branch applies.
						String[] vals = val.split("@");
						if(vals.length==2){
							String startVal = StringUtils.trim(vals[0]);
							String endVal = StringUtils.trim(vals[1]);
							vallist.put(start,toNumberValue(startVal));
							vallist.put(end,toNumberValue(endVal));
						}else if(vals.length==1){
							String startVal = StringUtils.trim(vals[0]);
							vallist.put(start,toNumberValue(startVal));
						}
					}
				}

				// The raw value is always stored under prop for the <if> tests. A later condition
				// with the same prop overwrites it.
				vallist.put(prop,val);
			}
			// qType 1 limits results to rows created by the current user.
			if(1==qType){ //只能自己查看的
				script +="    <if test=\"create_id != null and create_id != ''\">\n    and create_id=${create_id} \n    </if>\n";
				CoreUser user = platformService.getCurrentUser();
				vallist.put("create_id",user.getId());
			}else{ //本部门或子部门的
				// Otherwise a filter applies only when the form id appears in the dot-delimited
				// configured list and the request came from "dlist". The surrounding dots force a
				// whole-id match: id 2 does not match ".12.34.".
				String input_formmaindb = platformService.getEnv().getProperty("inputform.maindb", "taldatec_data_visual.");
				String input_formids = platformService.getEnv().getProperty("inputform.tids", ".1930643360855359488.");
				if(input_formids.indexOf("."+dFormTableDesc.getId()+".")>=0 && "dlist".equalsIgnoreCase(String.valueOf(dFormTableDesc.get("_from")))){
					CoreUser user = platformService.getCurrentUser();
					CoreOrg org1 = platformService.getCurrentOrg();
					// Roles are checked in order. management and teamleader see rows whose org is
					// in the current org's subtree, matched by SEQ prefix. manager and
					// TENANT_ADMIN get no filter. Every other role sees only its own rows.
					if(platformService.hasRole("management")){
						script +="    <if test=\"q_org_seq != null and q_org_seq != ''\">\n    and org_id in (select id from "+input_formmaindb+"core_org o where o.SEQ like \"${q_org_seq}%\") \n    </if>\n";

						vallist.put("q_org_id",user.getOrgId());
						vallist.put("q_org_seq",org1.getSeq());
					}
					else if(platformService.hasRole("teamleader")){
						script +="    <if test=\"q_org_seq != null and q_org_seq != ''\">\n    and org_id in (select id from "+input_formmaindb+"core_org o where o.SEQ like \"${q_org_seq}%\") \n    </if>\n";
						vallist.put("q_org_id",user.getOrgId());
						vallist.put("q_org_seq",org1.getSeq());
					}else if(platformService.hasRole("manager") || platformService.hasRole("TENANT_ADMIN")){//administrator
						//没有权限限制
					}else if(platformService.hasRole("service")){
						script +="    <if test=\"create_id != null and create_id != ''\">\n    and create_id=${create_id} \n    </if>\n";
						vallist.put("create_id",user.getId());
					}else{
						script +="    <if test=\"create_id != null and create_id != ''\">\n    and create_id=${create_id} \n    </if>\n";
						vallist.put("create_id",user.getId());
					}
				}
			}

			// The form id and del_flag=0 filters are always applied, and audit_status=0 is added
			// only for dlist requests.
			script +="    and form_id=${form_id} \n";
			script +="    and del_flag=0 \n";
			if("dlist".equalsIgnoreCase(String.valueOf(dFormTableDesc.get("_from")))){
				script +="    and audit_status=0 \n";
			}
			if(orderbys.size()>0){
				String orderStr = String.join(",",orderbys);
				script +="  order by "+orderStr+" \n";
			}
			vallist.put("form_id",dFormTableDesc.getId());
			// create_id is set last and unconditionally, so it always holds the current user's id
			// whichever branch ran.
			CoreUser user = platformService.getCurrentUser();
			vallist.put("create_id",user.getId());
			script +="    \n"+"\"\"\"\n\nvar pageData = db."+ getFSKey(dFormTableDesc)+"page(sql,limit,mypage);\nreturn pageData;";

			// mypage is a row offset, so page 3 with limit 20 gives 40. A null page or limit
			// throws and leads to the null return.
			vallist.put("mypage",(page-1)*limit);
			vallist.put("limit",limit);
			MagicScriptContext context = new MagicScriptContext();
			context.putMapIntoContext(vallist);

			dFormSqlParam.setScript(script);
			dFormSqlParam.setVallist(vallist);
			dFormSqlParam.setScriptContext(context);
			return dFormSqlParam;
		}catch (Exception ex){
			// Callers must handle null, which stands for any failure while building the query.
			ex.printStackTrace();
			return null;
		}
	}



	/**
	 * Runs the generated script and casts its result to PageResult. It returns null when the
	 * parameters could not be built or execution throws.
	 */
	public PageResult queryFormData(DFormTableDesc dFormTableDesc,String query, String field,Long page, Long limit, Integer qType){
		DFormSqlParam dFormSqlParam = new DFormSqlParam();
		try {
			//自定义SQL查询

			dFormSqlParam = getDFormQueryParam(dFormTableDesc,query,field,page,limit,qType);
			if(null==dFormSqlParam){
				return null;
			}
			PageResult qrs = (PageResult) ScriptManager.executeScript(dFormSqlParam.getScript(), dFormSqlParam.getScriptContext());
			return qrs;
		}catch (Exception ex){
			ex.printStackTrace();
			return null;
		}
	}


	/**
	 * Uses the configured static file root, or "filesystem" under the working directory when none
	 * is set.
	 */
	public String getFileBasePath(){
		String root = platformService.getEnv().getProperty(Constant.keyStaticFileRoot);
		if(StringUtils.isEmpty(root)) {
			String userDir = System.getProperty("user.dir");
			root = userDir + File.separator + "filesystem";
		}
		return root;
	}

	/**
	 * Returns each sheet name with its zero-based index. The path is used as given, without the
	 * base path, and any read error yields an empty list.
	 */
	public Object previewSheetList(String filePath){
		try {
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

			List<String> names = DataSetUtils.getSheetNames(new File(filePath));
			if(null!=names && names.size()>0){
				for(int i=0;i<names.size();i++){
					HashMap<String, Object> sl = new HashMap<String, Object>();
					sl.put("sheetName",names.get(i));
					sl.put("index",i);
					list.add(sl);
				}
			}
			return list;
		}catch (Exception ex){
			return new ArrayList<>();
		}
	}


	public Object previewExcelData(String filePath, String sheetName){
		// Unlike previewSheetList, the path here is relative to getFileBasePath.
		filePath =  getFileBasePath() + File.separator + filePath ;
		if(StringUtils.isBlank(sheetName)){
			// "0" stays as the sheet name only when the sheet names cannot be read or the list is
			// empty.
			sheetName = "0";
			try {
				List<String> names = DataSetUtils.getSheetNames(new File(filePath));
				if(null!=names && names.size()>0){
					sheetName = names.get(0);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		CoreUser user = platformService.getCurrentUser(false);
		Object resultData = null;
		String fileType = "";
		// The type comes from the extension: xls and xlsx count as excel, csv as csv, and any
		// other type leaves resultData null.
		if(FileUtil.extName(filePath).equalsIgnoreCase("xls") || FileUtil.extName(filePath).equalsIgnoreCase("xlsx")){
			fileType = "excel";
		}else if(FileUtil.extName(filePath).equalsIgnoreCase("csv")){
			fileType = "csv";
		}
		try{
			// Row 1 is the header and data starts at row 2, capped at row 5000. With headR at 1,
			// rows come back as header-keyed maps from readExcel2ListMap.
			Integer startR = 2;
			Integer headR = 1;
			Integer maxRow = 5000;
			if("excel".equalsIgnoreCase(fileType)){
				Object list = new ArrayList<>();
				FileRead read = new FileRead();
				read.setSheetName(sheetName);
				read.setFilePath(filePath);
				read.setCacheUpdateInterval(0);
				read.setStartRowIndex(startR);
				read.setStartColumnIndex(1);
				read.setEndRowIndex(maxRow);

				if(null!=headR && headR>=1){
					read.setHeaderRowIndex(headR);
					list = FileReaderUtil.readExcel2ListMap(read);
				}else if(null!=headR && headR==-1){
					read.setHeaderRowIndex(headR);
					list = FileReaderUtil.readExcel2Array(read);
				}else{
					list = new ArrayList<>();
				}
				resultData = list;

			}else if("csv".equalsIgnoreCase(fileType)){
				CsvReader reader = CsvUtil.getReader();
				//从文件中读取CSV数据
				CsvData data = reader.read(new File(filePath), Charset.defaultCharset());
				List<Map<String, Object>> list = dDataSetCsvTxtService.csvData2List(data,startR-1);
				resultData = list;
			}else if("xml".equalsIgnoreCase(fileType)){
				Document document = XmlUtil.readXML(new File(filePath));
				String content = XmlUtil.toStr(document);
			}else if("json".equalsIgnoreCase(fileType)){
				FileReader fileReader = new FileReader(filePath);
				String str = fileReader.readString();

			}
			return resultData;
		}catch (Exception e){
			String errMsg = e.getMessage();
			// Failures are rethrown with the cause message appended after "<br>".
			throw new PlatformException("预览异常<br>" + errMsg, e);
		}
	}


	/**
	 * Limit defaults to 30 and page to 1. Type 1 pages dataset dictionaries, 2 pages forms, 3
	 * wraps the full magic API resource list with total equal to its size, and 4 pages data
	 * sources of type "api". Any other type returns null.
	 */
	public Object queryDictDs(DFormDictDsQuery dFormDictDsQuery){
		Object ret = null;
		if(null==dFormDictDsQuery.getLimit()){
			dFormDictDsQuery.setLimit(30);
		}
		if(null==dFormDictDsQuery.getPage()){
			dFormDictDsQuery.setPage(1);
		}
		if(1==dFormDictDsQuery.getType()){
			PageQuery page = new PageQuery();
			page.setPageSize(dFormDictDsQuery.getLimit());
			page.setPageNumber(dFormDictDsQuery.getPage());
			page.setPara("name",dFormDictDsQuery.getName());
			ret = dFormTableDescDao.queryDictDataSetByCondition(page);
		}else if(2 == dFormDictDsQuery.getType()){
			PageQuery<DFormTableDesc> pageForm = new PageQuery();
			pageForm.setPageSize(dFormDictDsQuery.getLimit());
			pageForm.setPageNumber(dFormDictDsQuery.getPage());
			pageForm.setPara("name",dFormDictDsQuery.getName());
			ret = dFormTableDescDao.queryDictFormByCondition(pageForm);
		}else if(3 == dFormDictDsQuery.getType()){
			PageQuery<DFormTableDesc> pageForm = new PageQuery();

			List<LinkedHashMap<String, Object>> list = (List<LinkedHashMap<String, Object>>) dDataSetService.queryMagicResourceApiList("","s");
			pageForm.setList(list);
			pageForm.setTotalRow(list.size());
			ret = pageForm;
		}else if(4 == dFormDictDsQuery.getType()){
			PageQuery page = new PageQuery();
			page.setPageSize(dFormDictDsQuery.getLimit());
			page.setPageNumber(dFormDictDsQuery.getPage());
			page.setPara("name",dFormDictDsQuery.getName());
			page.setPara("type","api");
			ret = dDataDsService.queryDictDsByCondition(page);
		}

		return ret;
	}
}
