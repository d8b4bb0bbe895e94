/*
 * MyBatis mapper with one parameterless query that yields DBEasy entities.
 */
package cn.tellera.tools.mapper;

import cn.tellera.tools.pojo.entity.DBEasy;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DBEasyMapper {

    List<DBEasy> selectAll();

}
