/*
 * Reads, inserts and deletes the component rows of a bill of materials in componentes_bom. Each
 * method builds its SQL and hands the session's connection and a parameter-binding lambda to the
 * helpers inherited from AbstractDAO. Reads also pass bind as the row mapper. Rows are handled by
 * bom_id, so getByBom loads and deleteByBom removes every component of one BOM at once.
 */
package com.obvivia.facturable.produccion.dao;

import com.obvivia.facturable.produccion.model.ComponenteBom;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ComponenteBomDao extends AbstractDAO {
    private static final String SELECT="SELECT id,bom_id,producto_id,proveedor_id,cantidad,costo,merma ";
    /**
     * Maps the current row using the column names listed in SELECT. Per JDBC, getInt yields 0 for
     * a NULL integer column, while getBigDecimal yields null for a NULL cantidad, costo or merma.
     */
    private ComponenteBom bind(ResultSet rs) throws SQLException{
      ComponenteBom to=new ComponenteBom();
      to.setId(rs.getInt("id"));
      to.setBomId(rs.getInt("bom_id"));
      to.setProductoId(rs.getInt("producto_id"));
      to.setProveedorId(rs.getInt("proveedor_id"));
      to.setCantidad(rs.getBigDecimal("cantidad"));
      to.setCosto(rs.getBigDecimal("costo"));
      to.setMerma(rs.getBigDecimal("merma"));
      return to;
    }
    public List<ComponenteBom> getByBom(int id,DBSessionTO session) {
        // SELECT ends with a space so the FROM clause can be appended directly; a BOM with no
        // components gives an empty list.
        String sql=SELECT+"FROM componentes_bom where bom_id=? ";
        return getList(sql,getConnection(session),ps->ps.setInt(1,id),this::bind);
    }
    public ResultadoWS insert(ComponenteBom to, DBSessionTO session) {
        // id is left out of the column list, so its value comes from the table; the binder below
        // fills the six placeholders in this column order.
        String sql="INSERT INTO componentes_bom(bom_id,producto_id,proveedor_id,cantidad,costo,merma) VALUES " +
                "(?,?,?,?,?,?) ";
        return insert(sql,getConnection(session),ps->{
            int idx=1;
            ps.setInt(idx++,to.getBomId());
            ps.setInt(idx++,to.getProductoId());
            ps.setInt(idx++,to.getProveedorId());
            ps.setBigDecimal(idx++,to.getCantidad());
            ps.setBigDecimal(idx++,to.getCosto());
            // The last index is used without post-increment; adding a column means changing this
            // to idx++ first.
            ps.setBigDecimal(idx,to.getMerma());
        });
    }
    public ResultadoWS deleteByBom(int id,DBSessionTO session) {
        // Removes every component of the given BOM in one statement; a BOM with no components
        // simply matches zero rows.
        String sql="DELETE FROM componentes_bom where bom_id=?";
        return update(sql,getConnection(session),ps->{
            ps.setInt(1,id);
        });
    }
}
