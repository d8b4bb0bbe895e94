/*
 * MyBatis mapper for EasyLogNodes: one lookup returning a single node by ip, one returning all
 * nodes, and one list filtered by a desc argument.
 */
package cn.tellera.tools.mapper;

import cn.tellera.tools.pojo.entity.EasyLogNodes;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface EasyLogNodesMapper {


    /**
     * Only ip is passed. Because the result is a single object, more than one matching row makes
     * MyBatis raise an error.
     */
    EasyLogNodes selectOneNodesByIpAndName(@Param("ip") String ip);

    List<EasyLogNodes> selectAllNodes();

    List<EasyLogNodes> selectOneNodesByDesc(@Param("desc") String desc);
}
