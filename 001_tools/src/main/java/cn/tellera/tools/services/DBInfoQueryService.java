/*
 * Reads database catalogue information across several datasources by pushing and polling keys on
 * DynamicDataSourceContextHolder, whose per-thread stack decides which datasource a mapper call
 * reaches. getDBInfoByParams and addDB first read the datasource list from "tools", then push each
 * listed key in turn, query it, and poll it before merging that datasource's rows into one list.
 * getDBInfoByParams tags table information with its source, while addDB collects each datasource's
 * databases and inserts them in a single batch. Each push has to be polled before the next one, or
 * later calls stay on the wrong datasource.
 */
package cn.tellera.tools.services;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.mapper.DBInfoQueryMapper;
import cn.tellera.tools.pojo.dto.DBInfoParamDto;
import cn.tellera.tools.pojo.dto.DBParamDto;
import cn.tellera.tools.pojo.dto.DSParamDto;
import cn.tellera.tools.pojo.entity.DBEntity;
import cn.tellera.tools.pojo.entity.DBInfoEntity;
import cn.tellera.tools.pojo.entity.DSEntity;
import cn.tellera.tools.pojo.vo.DBInfoVo;
import cn.tellera.tools.pojo.vo.DBVo;
import cn.tellera.tools.pojo.vo.DSVo;
import cn.tellera.tools.util.BeanCopyUtil;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class DBInfoQueryService {

    @Resource
    private DBInfoQueryMapper dbInfoQueryMapper;

    @Resource
    private DataSource dataSource;

    /**
     * Any exception from the steps below, including an empty datasource table, is caught and
     * returned as a 500 result with its message; otherwise the merged list is returned, and it may
     * be empty.
     */
    public JsonResult<List<DBInfoVo>> getDBInfoByParams(DBInfoParamDto dbInfoParamDto) {
        List<DBInfoVo> res = new ArrayList<>();
        try {
            // 切换数据源
            DynamicDataSourceContextHolder.push("tools");

            // 获取数据源列表
            DSParamDto dsParamDto = new DSParamDto();
            dsParamDto.setDsName(dbInfoParamDto.getDatasourceName());
            List<DSEntity> dsList = dbInfoQueryMapper.selectDataSource(dsParamDto);
            if (CollectionUtils.isEmpty(dsList)) {
                throw new RuntimeException("数据源表为空！");
            }

            // 关闭数据源，这里没用try finally
            DynamicDataSourceContextHolder.poll();

            // 循环数据源表 -> 循环数据库表
            for (DSEntity ds : dsList) {
                this.getPartOfDBInfoByParams(dbInfoParamDto, res, ds);
            }
        } catch (Exception e) {
            log.error("出大问题！", e);
            return JsonResult.error(500, e.getMessage());
        }
        return new JsonResult<List<DBInfoVo>>().ok(res);
    }

    /**
     * Appends to the caller's list instead of returning one, so rows from successive datasources
     * accumulate in the order dsList gives them.
     */
    private void getPartOfDBInfoByParams(DBInfoParamDto dbInfoParamDto, List<DBInfoVo> res, DSEntity ds) throws RuntimeException {
        log.info("数据源【" + ds.getDsName() + "】");
        DynamicDataSourceContextHolder.push(ds.getDsName());
        // Runs while ds's key is on top of the stack, so the query reaches that datasource rather
        // than "tools".
        List<DBInfoEntity> dbInfoEntityList = dbInfoQueryMapper.selectDBInfoByParams(dbInfoParamDto);

        // 关闭数据源，这里没用try finally
        DynamicDataSourceContextHolder.poll();

        // 结果处理
        List<DBInfoVo> dbInfoVoList = dbInfoEntityList.parallelStream().map(dbInfoEntity -> {
            DBInfoVo dbInfoVo = new DBInfoVo();
            BeanCopyUtil.copyProperties(dbInfoEntity, dbInfoVo);
            dbInfoVo.setDataSourceName(ds.getDsName())
                    .setDataSourceIp(ds.getDsIp())
                    .setDataSourceComment(ds.getDsComment());
            return dbInfoVo;
        }).collect(Collectors.toList());

        log.info("一共【" + dbInfoVoList.size() + "】条数据");
        res.addAll(dbInfoVoList);
    }

    /**
     * 由于表被分表了，所以表名最后是下划线_加数字，只查询一次了。
     *
     * @param dbInfoParamDto
     * @param dbInfoEntityList
     */
    private void addSplitRes(DBInfoParamDto dbInfoParamDto, List<DBInfoEntity> dbInfoEntityList) {
        // 查询分表的表名
        String tableName = dbInfoQueryMapper.selectOneSplitTable();
        if (StringUtils.isEmpty(tableName)) {
            return;
        }
        // The text after the last underscore becomes the split id, e.g. a table named t_log_12
        // gives "12"; a name without an underscore is used whole.
        String[] tableNameSplit = tableName.split("_");
        String splitId = tableNameSplit[tableNameSplit.length - 1];
        dbInfoParamDto.setSplitId(splitId);
        List<DBInfoEntity> dbInfoEntityListOnlySplit = dbInfoQueryMapper.selectDBInfoByParams(dbInfoParamDto);
        // The split id is cleared again because the DTO belongs to the caller and would otherwise
        // carry the filter into its later queries.
        dbInfoParamDto.setSplitId(null);
        dbInfoEntityList.addAll(dbInfoEntityListOnlySplit);
    }

    /**
     * Neither this method nor getDSList pushes a key, so both query whichever datasource is
     * current on the calling thread; an empty result becomes a 500 error instead of an empty list.
     */
    public JsonResult<List<DBVo>> getDBList(DBParamDto dbParamDto) {
        List<DBEntity> dbEntityList = dbInfoQueryMapper.selectDataBase(dbParamDto);
        if (CollectionUtils.isEmpty(dbEntityList)) {
            return JsonResult.error(500, "数据库表为空！");
        }
        List<DBVo> dbVoList = BeanCopyUtil.copyListProperties(dbEntityList, DBVo::new);
        return new JsonResult<List<DBVo>>().ok(dbVoList);
    }

    public JsonResult<List<DSVo>> getDSList() {
        List<DSEntity> dsEntityList = dbInfoQueryMapper.selectDataSource(null);
        if (CollectionUtils.isEmpty(dsEntityList)) {
            return JsonResult.error(500, "数据源表为空！");
        }
        List<DSVo> dsVoList = BeanCopyUtil.copyListProperties(dsEntityList, DSVo::new);
        return new JsonResult<List<DSVo>>().ok(dsVoList);
    }

    /**
     * Exceptions propagate to the caller, and nothing is inserted unless every datasource is
     * processed, because the single insert follows the loop.
     */
    public void addDB() throws SQLException, URISyntaxException {
        List<DBEntity> paramList = new ArrayList<>();
        // 数据源表
        DynamicDataSourceContextHolder.push("tools");
        List<DSEntity> dsList = dbInfoQueryMapper.selectDataSource(null);

        // 关闭数据源，这里没用try finally
        DynamicDataSourceContextHolder.poll();

        if (CollectionUtils.isEmpty(dsList)) {
            throw new RuntimeException("数据源表为空！");
        }
        // 数据源循环
        for (DSEntity ds : dsList) {
            log.info("数据源【" + ds.getDsName() + "】");

            DynamicDataSourceContextHolder.push(ds.getDsName());
            List<DBEntity> dbEntities = dbInfoQueryMapper.selectOrignDataBase();

            // 获取一个数据源库信息，这里数据源的库都一样于是就取了一个
            Connection connection = DataSourceUtils.getConnection(dataSource);
            URI uri;
            try {
                uri = new URI(connection.getMetaData().getURL().replace("jdbc:", ""));
            } finally {
                DataSourceUtils.releaseConnection(connection, dataSource);
            }

            DynamicDataSourceContextHolder.poll();
            for (DBEntity dbEntity : dbEntities) {
                dbEntity.setDbAlias(ds.getDsIp().split("\\.")[3] + "-" + dbEntity.getDbName())
                        .setDbType("mysql").setDbIp(uri.getHost())
                        .setDbPort(String.valueOf(uri.getPort()));
            }
            paramList.addAll(dbEntities);
        }

        // 保存
        dbInfoQueryMapper.insertDataBase(paramList);
    }

    /**
     * Prints the given datasource's product and driver metadata to standard output; an
     * SQLException is printed rather than rethrown, and the connection is released in every case.
     */
    public void soutDsInfo(DataSource dataSource) {
        Connection connection = DataSourceUtils.getConnection(dataSource);
        DatabaseMetaData metaData;
        try {
            metaData = connection.getMetaData();
            System.out.println("Database Product Name: " + metaData.getDatabaseProductName());
            System.out.println("Database Product Version: " + metaData.getDatabaseProductVersion());
            System.out.println("JDBC Driver Name: " + metaData.getDriverName());
            System.out.println("JDBC Driver Version: " + metaData.getDriverVersion());
            System.out.println("JDBC Driver Url: " + metaData.getURL());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // 释放数据库资源
            DataSourceUtils.releaseConnection(connection, dataSource);
        }
    }

}
