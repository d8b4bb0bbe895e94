package com.obvivia.facturable.produccion.dao;

import com.obvivia.facturable.produccion.model.Bom;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Data access for the header rows of the bills of materials, stored in boms. The component rows
 * are kept by ComponenteBomDao.
 */
public class BomDao extends AbstractDAO {
    /**
     * The trailing space is needed because each query appends FROM directly. The column list must
     * match the columns bind reads.
     */
    private static final String SELECT="SELECT id,nombre,descripcion,producto_id,cantidad ";

    private Bom bind(ResultSet rs) throws SQLException{
      Bom to=new Bom();
      to.setId(rs.getInt("id"));
      to.setNombre(rs.getString("nombre"));
      to.setDescripcion(rs.getString("descripcion"));
      to.setProductoId(rs.getInt("producto_id"));
      to.setCantidad(rs.getBigDecimal("cantidad"));
      return to;
    }

    public Bom getById(int id,DBSessionTO session) {
        return get(SELECT+"FROM boms where id=? ",getConnection(session),ps->ps.setInt(1,id),this::bind);
    }

    /**
     * A product id of 0 lists every BOM.
     */
    public List<Bom> getByProducto(int productoId,DBSessionTO session) {
        // The product id is bound to both placeholders, so both set calls must stay in step with
        // the SQL.
        String sql=SELECT+"FROM boms where (?=0 or producto_id=?) order by id ";
        return getList(sql,getConnection(session),ps->{
            ps.setInt(1,productoId);
            ps.setInt(2,productoId);
        },this::bind);
    }

    public ResultadoWS insert(Bom to, DBSessionTO session) {
        // The id is not bound here. ProduccionService.saveBom takes the result's value as the new
        // id.
        String sql="INSERT INTO boms(nombre,descripcion,producto_id,cantidad) VALUES (?,?,?,?) ";
        return insert(sql,getConnection(session),ps->{
            ps.setString(1,to.getNombre());
            ps.setString(2,to.getDescripcion());
            ps.setInt(3,to.getProductoId());
            ps.setBigDecimal(4,to.getCantidad());
        });
    }

    public ResultadoWS update(Bom to, DBSessionTO session) {
        String sql="UPDATE boms SET nombre=?,descripcion=?,producto_id=?,cantidad=? where id=? ";
        return update(sql,getConnection(session),ps->{
            ps.setString(1,to.getNombre());
            ps.setString(2,to.getDescripcion());
            ps.setInt(3,to.getProductoId());
            ps.setBigDecimal(4,to.getCantidad());
            // The binds follow placeholder order, so the id goes fifth for the where clause.
            ps.setInt(5,to.getId());
        });
    }
}
