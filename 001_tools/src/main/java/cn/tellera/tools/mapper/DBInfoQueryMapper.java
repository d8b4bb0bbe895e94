/*
 * Declares the database-metadata queries and one batch insert. Each @Param name is the prefix the
 * mapped SQL uses to reach that argument's fields, for example param.
 */
package cn.tellera.tools.mapper;

import cn.tellera.tools.pojo.dto.DBInfoParamDto;
import cn.tellera.tools.pojo.dto.DBParamDto;
import cn.tellera.tools.pojo.dto.DSParamDto;
import cn.tellera.tools.pojo.entity.DBEntity;
import cn.tellera.tools.pojo.entity.DBInfoEntity;
import cn.tellera.tools.pojo.entity.DSEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 数据库查询
 */
@Repository
public interface DBInfoQueryMapper {

    List<DBInfoEntity> selectDBInfoByParams(@Param("param") DBInfoParamDto dbInfoParamDto);

    /**
     * Returns a single String, so the query must yield at most one row, because MyBatis raises an
     * error on more than one.
     */
    String selectOneSplitTable();

    List<DBEntity> selectOrignDataBase();

    /**
     * The whole list goes in as one argument named list, and the int result is the count MyBatis
     * reports for the insert.
     */
    int insertDataBase(@Param("list") List<DBEntity> databaseList);

    List<DBEntity> selectDataBase(@Param("param") DBParamDto dbParamDto);

    List<DSEntity> selectDataSource(@Param("param") DSParamDto dsParamDto);

}
