/*
 * Generates source files from stored Beetl templates and the column metadata of tables in the
 * code_generate schema, and returns them either as a JSON list or as a zip download. It also lists
 * that schema's tables. codeGenerate opens a JDBC connection, reads each requested table's name,
 * comment and columns, and closes the connection. It then renders every chosen template once per
 * table, and the file name may itself be a template. codeGenerateZip reuses codeGenerate and packs
 * its results into folders by template name.
 */
package cn.tellera.tools.services.codegen;

import cn.tellera.tools.config.BeetlErrorHandler;
import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.codegen.CodeGenerateParam;
import cn.tellera.tools.pojo.codegen.dto.CodeGenerateParamDto;
import cn.tellera.tools.pojo.codegen.dto.TableParamDto;
import cn.tellera.tools.pojo.codegen.dto.TemplateParamDto;
import cn.tellera.tools.pojo.codegen.entity.ColumnDefinitionEntity;
import cn.tellera.tools.pojo.codegen.entity.TableDefinitionEntity;
import cn.tellera.tools.pojo.codegen.vo.CodeGenerateVo;
import cn.tellera.tools.pojo.codegen.vo.TableVo;
import cn.tellera.tools.pojo.codegen.vo.TemplateVo;
import cn.tellera.tools.pojo.entity.DBEntity;
import cn.tellera.tools.util.JdbcUtil;
import cn.tellera.tools.util.codegen.SqlUtil;
import cn.tellera.tools.util.codegen.TypeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.exception.BeetlException;
import org.beetl.core.resource.StringTemplateResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CodeGenerateService {
    private static final Logger log = LoggerFactory.getLogger(CodeGenerateService.class);

    /**
     * Supplies template content by id. A missing id makes it throw, which aborts the whole
     * generation run.
     */
    @Resource
    private TemplateService templateService;

    /**
     * Filled once by the constructor and shared by every request. The schema name is fixed to
     * code_generate, which the column query in getDefinitionList also names literally, so the two
     * must change together.
     */
    private final DBEntity codeGenDB = new DBEntity();

    /**
     * Host, port and credentials come from the code-generate.db.* properties. No default is given,
     * so a missing property stops the bean from being created.
     */
    public CodeGenerateService(@Value("${code-generate.db.ip}") String dbIp, @Value("${code-generate.db.port}") String dbPort,
                               @Value("${code-generate.db.username}") String dbUsername, @Value("${code-generate.db.password}") String dbPassword) {
        codeGenDB.setDbIp(dbIp).setDbPort(dbPort).setDbName("code_generate")
                .setDbUsername(dbUsername).setDbPassword(dbPassword);
    }

    /**
     * 代码生成并以Zip文件形式返回
     *
     * @param codeGenerateParamDto
     * @return
     */
    public ResponseEntity<byte[]> codeGenerateZip(CodeGenerateParamDto codeGenerateParamDto) throws SQLException, IOException, BeetlException {
        List<CodeGenerateVo> codeGenerateVoList = codeGenerate(codeGenerateParamDto).getData();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The archive is built in memory. Closing this stream at the end of the block leaves the
        // byte array readable, because closing a ByteArrayOutputStream has no effect.
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream)) {
            zipOutputStream.setLevel(Deflater.DEFAULT_COMPRESSION);
            for (CodeGenerateVo codeGenerateVo : codeGenerateVoList) {
                String fileName = codeGenerateVo.getFileName();
                String content = codeGenerateVo.getContent();
                String templateName = codeGenerateVo.getTemplateName();
                // Each template gets its own folder: template Entity with file User.java gives
                // Entity/User.java. Two results with the same template and file name make
                // putNextEntry throw a ZipException.
                zipOutputStream.putNextEntry(new ZipEntry(templateName + "/" + fileName));
                // getBytes without a charset encodes the rendered text in the platform default
                // charset.
                zipOutputStream.write(content.getBytes());
                zipOutputStream.closeEntry();
            }
            // finish writes the central directory, so toByteArray below sees a complete archive.
            zipOutputStream.finish();
        }

        byte[] compressedData = byteArrayOutputStream.toByteArray();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
        headers.setContentDispositionFormData("attachment", "code.zip");

        return new ResponseEntity<>(compressedData, headers, HttpStatus.OK);
    }

    /**
     * 代码生成
     *
     * @param codeGenerateParamDto
     * @return
     */
    public JsonResult<List<CodeGenerateVo>> codeGenerate(CodeGenerateParamDto codeGenerateParamDto) throws SQLException, IOException, BeetlException {
        List<CodeGenerateVo> resList = new ArrayList<>();
        //构造DB连接属性，请通过配置文件或者用户输入DB信息
        String jdbcUrl = JdbcUtil.buildJdbcUrl(codeGenDB);
        // A new connection is opened per request. It is closed right after the metadata queries,
        // so rendering runs with no open connection.
        JdbcUtil jdbcUtil = new JdbcUtil(jdbcUrl, codeGenDB.getDbUsername(), codeGenDB.getDbPassword());
        List<String> tableNameList = codeGenerateParamDto.getTableNameList();
        // Tables the listing query does not return are simply absent from the output.
        List<TableDefinitionEntity> tableDefinitionEntityList = getTableDefinitionList(codeGenDB.getDbName(), jdbcUtil, tableNameList);
        jdbcUtil.closeAll();

        //代码生成
        List<Integer> tplIdList = codeGenerateParamDto.getTplIdList();

        // Fills resList in place, so the returned order is template by template, each template
        // covering all tables.
        codeGenerate(resList, tableDefinitionEntityList, tplIdList);

        return new JsonResult<List<CodeGenerateVo>>().ok(resList);
    }

    /**
     * The outer loop runs over template ids and the inner over tables, so 2 ids and 3 tables yield
     * 6 results: the first template's three files, then the second's. An empty table list still
     * fetches each template but yields nothing.
     */
    private void codeGenerate(List<CodeGenerateVo> resList, List<TableDefinitionEntity> tableDefinitionEntityList, List<Integer> tplIdList) throws IOException, BeetlException {
        for (Integer tplId : tplIdList) {
            // A fresh GroupTemplate is built per template id, using the ^{ } placeholders that
            // fileNameGenerate also checks.
            GroupTemplate gt = getBeetlGroupTemplate();

            //获取模板内容
            TemplateParamDto templateParamDto = new TemplateParamDto();
            templateParamDto.setId(tplId);
            // Takes the first match. getTemplateList throws when nothing matches.
            TemplateVo templateVo = templateService.getTemplateList(templateParamDto).getData().get(0);

            for (TableDefinitionEntity tableDefinitionEntity : tableDefinitionEntityList) {
                // With StringTemplateResourceLoader the key is the template source itself, so the
                // stored content is compiled directly.
                Template tpl = gt.getTemplate(templateVo.getTplContent());

                CodeGenerateParam codeGenerateParam = new CodeGenerateParam(tableDefinitionEntity);
                // Templates can use exactly these names: common for the parameter object, table
                // for the definition and columnList for its columns in ordinal order.
                tpl.binding("common", codeGenerateParam);
                tpl.binding("table", codeGenerateParam.getTableDefinitionEntity());
                tpl.binding("columnList", codeGenerateParam.getTableDefinitionEntity().getColumnDefinitionEntityList());
                String code = tpl.render();

                String fileName = fileNameGenerate(gt, templateVo, codeGenerateParam);

                CodeGenerateVo codeGenerateVo = new CodeGenerateVo();
                codeGenerateVo.setFileName(fileName).setContent(code).setTemplateName(templateVo.getTplName());
                resList.add(codeGenerateVo);
            }
        }
    }

    /**
     * Render errors go through BeetlErrorHandler.
     */
    private GroupTemplate getBeetlGroupTemplate() throws IOException {
        Configuration cfg = new Configuration();
        //占位符改为 ^{value} 形式
        cfg.setPlaceholderStart("^{");
        cfg.setPlaceholderEnd("}");
        cfg.setErrorHandlerClass(BeetlErrorHandler.class.getName());
        return new GroupTemplate(new StringTemplateResourceLoader(), cfg);
    }

    /**
     * 文件名自定义编写时，自定义变量解析
     *
     * @param gt
     * @param templateVo
     * @param codeGenerateParam
     * @return
     */
    private String fileNameGenerate(GroupTemplate gt, TemplateVo templateVo, CodeGenerateParam codeGenerateParam) {
        String fileName = templateVo.getFileName();
        // Only names containing the ^{ start are rendered. A plain name such as Mapper.xml is
        // returned unchanged and is then identical for every table.
        if (fileName.contains(gt.getConf().getPlaceholderStart())) {
            Template fileNameTpl = gt.getTemplate(fileName);
            // Only common is bound, so file name templates cannot use table or columnList.
            fileNameTpl.binding("common", codeGenerateParam);
            fileName = fileNameTpl.render();
        }
        return fileName;
    }

    /**
     * 根据表名查询表结构，获得模板实际数据所需属性
     *
     * @param dbName
     * @param jdbcUtil
     * @param tableNames
     * @return
     * @throws SQLException
     */
    private List<TableDefinitionEntity> getTableDefinitionList(String dbName, JdbcUtil jdbcUtil, List<String> tableNames) throws SQLException {
        // One definition is built per returned row, read by its Name and Comment keys, and each
        // table triggers its own column query.
        String showTablesSQL = SqlUtil.getShowTablesSQL(dbName, tableNames);
        List<Map<String, String>> tableMapList = jdbcUtil.executeQuery(showTablesSQL);

        List<TableDefinitionEntity> tableDefinitionEntityList = new ArrayList<>(tableMapList.size());
        for (Map<String, String> tableMap : tableMapList) {
            String tableName = tableMap.get("Name");
            String tableComment = tableMap.get("Comment");
            TableDefinitionEntity tableDefinitionEntity = new TableDefinitionEntity();
            tableDefinitionEntity.setTableName(tableName).setTableComment(tableComment);

            List<ColumnDefinitionEntity> columnDefinitionEntityList = getDefinitionList(jdbcUtil, tableName);

            tableDefinitionEntity.setColumnDefinitionEntityList(columnDefinitionEntityList);
            tableDefinitionEntityList.add(tableDefinitionEntity);
        }
        return tableDefinitionEntityList;
    }

    private List<ColumnDefinitionEntity> getDefinitionList(JdbcUtil jdbcUtil, String tableName) throws SQLException {
        String[] params = new String[]{tableName};
        // Bound by table name and ordered by ORDINAL_POSITION to keep declaration order. MaxLength
        // is the precision for int, the character length for varchar, and null otherwise. Scale
        // falls back to 0.
        List<Map<String, String>> columnMapList = jdbcUtil.executeQuery(
                " SELECT " +
                        " COLUMN_NAME AS 'Field', " +
                        " COLUMN_DEFAULT AS 'Default', " +
                        " IS_NULLABLE AS 'Null', " +
                        " DATA_TYPE AS 'DataType', " +
                        " CASE DATA_TYPE " +
                        "   WHEN 'int' THEN NUMERIC_PRECISION " +
                        "   WHEN 'varchar' THEN CHARACTER_MAXIMUM_LENGTH " +
                        " END AS 'MaxLength', " +
                        " IFNULL(NUMERIC_SCALE,0) AS 'Scale', " +
                        " COLUMN_TYPE AS 'Type', " +
                        " COLUMN_KEY 'Key', " +
                        " EXTRA AS 'Extra', " +
                        " COLUMN_COMMENT AS 'Comment' " +
                        " FROM information_schema.`COLUMNS` " +
                        " WHERE TABLE_SCHEMA = 'code_generate' AND TABLE_NAME = ? " +
                        " ORDER BY ORDINAL_POSITION"
                , params);

        List<ColumnDefinitionEntity> columnDefinitionEntityList = new ArrayList<>(columnMapList.size());
        for (Map<String, String> culumnMap : columnMapList) {
            ColumnDefinitionEntity columnDefinitionEntity = new ColumnDefinitionEntity();
            //Field
            columnDefinitionEntity.setColumnName(SqlUtil.convertString(culumnMap.get("Field")));
            //Extra
            Boolean isIdentity = "auto_increment".equalsIgnoreCase(SqlUtil.convertString(culumnMap.get("Extra"))) ? true : false;
            columnDefinitionEntity.setIsIdentity(isIdentity);
            //Key
            Boolean isPk = "PRI".equalsIgnoreCase(SqlUtil.convertString(culumnMap.get("Key"))) ? true : false;
            columnDefinitionEntity.setIsPk(isPk);
            //Type
            String type = SqlUtil.convertString(culumnMap.get("Type"));
            // COLUMN_TYPE holds the full declared type, such as varchar(64), not just DATA_TYPE.
            columnDefinitionEntity.setColumnType(new TypeFormatter().format(type));
            //Comment
            columnDefinitionEntity.setColumnComment(SqlUtil.convertString(culumnMap.get("Comment")));
            //MaxLength
            String maxLength = SqlUtil.convertString(culumnMap.get("MaxLength"));
            // Null or empty becomes 0, so a datetime column gets 0 while varchar(64) gets 64.
            // Non-integer text makes the Integer constructor throw NumberFormatException.
            columnDefinitionEntity.setMaxLength(new Integer(StringUtils.isEmpty(maxLength) ? "0" : maxLength));
            //Scale
            String scale = SqlUtil.convertString(culumnMap.get("Scale"));
            columnDefinitionEntity.setScale(new Integer(StringUtils.isEmpty(scale) ? "0" : scale));
            //Null
            String isNullable = SqlUtil.convertString(culumnMap.get("Null"));
            columnDefinitionEntity.setIsNullable("YES".equalsIgnoreCase(isNullable) ? true : false);

            columnDefinitionEntityList.add(columnDefinitionEntity);
        }
        return columnDefinitionEntityList;
    }

    /**
     * 根据DB连接信息获取连接库下所有表
     *
     * @return
     */
    public JsonResult<List<TableVo>> getTableList(TableParamDto tableParamDto) throws SQLException {
        //请通过配置文件或者用户输入DB信息
        String jdbcUrl = JdbcUtil.buildJdbcUrl(codeGenDB);
        JdbcUtil jdbcUtil = new JdbcUtil(jdbcUrl, codeGenDB.getDbUsername(), codeGenDB.getDbPassword());
        String tableName = tableParamDto.getTableName();
        String showTablesSQL = SqlUtil.getShowTableSQL(codeGenDB.getDbName(), tableName);
        List<Map<String, String>> tableMapList = jdbcUtil.executeQuery(showTablesSQL);
        jdbcUtil.closeAll();
        // An empty result is reported as a code 500 error result, not as an empty list or an
        // exception.
        if (CollectionUtils.isEmpty(tableMapList)) {
            return JsonResult.error(500, "数据库表为空或不存在！");
        }

        List<TableVo> tableVoList = new ArrayList<>();
        for (Map<String, String> tableMap : tableMapList) {
            TableVo tableVo = new TableVo();
            tableVo.setTableName(tableMap.get("Name"));
            tableVoList.add(tableVo);
        }

        return new JsonResult<List<TableVo>>().ok(tableVoList);
    }
}
