/*
 * MyBatis mapper with one parameterless query that yields ServerInfo entities.
 */
package cn.tellera.tools.mapper;

import cn.tellera.tools.pojo.entity.ServerInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ServerMapper {

    List<ServerInfo> selectAll();
}
