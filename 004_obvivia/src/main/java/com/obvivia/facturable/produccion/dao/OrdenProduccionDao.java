/*
 * Persists production orders in ordenes_produccion and reads them back, mapping the integer
 * estatus column to EstatusOrdenProduccion. Every method builds SQL and hands the session's
 * connection, a parameter-binding lambda and, for reads, the row mapper bind to the AbstractDAO
 * helpers insert, update, get and getList. searchOrdenProduccion assembles its WHERE clause from
 * whichever filter fields are set. Its binder must test the same fields in the same order so each
 * placeholder receives the right value.
 */
package com.obvivia.facturable.produccion.dao;

import com.obvivia.facturable.produccion.model.EstatusOrdenProduccion;
import com.obvivia.facturable.produccion.model.FiltroOrdenProduccion;
import com.obvivia.facturable.produccion.model.OrdenProduccion;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

public class OrdenProduccionDao extends AbstractDAO {
    /**
     * o.id is qualified because the search joins boms, which also has an id column (b.id); the
     * remaining columns are left unqualified.
     */
    private static final String SELECT="SELECT o.id,fecha_creacion,fecha_produccion,fecha_termino,bom_id, " +
            "cantidad_original,cantidad_terminada,estatus ";
    /**
     * The session argument is not used by the mapping itself. A NULL date column gives a null
     * LocalDateTime, and an estatus id unknown to fromInt gives a null status.
     */
    private OrdenProduccion bind(ResultSet rs,DBSessionTO session) throws SQLException{
      OrdenProduccion to=new OrdenProduccion();
      to.setId(rs.getInt("id"));
      to.setFechaCreacion(rs.getObject("fecha_creacion", LocalDateTime.class));
      to.setFechaProduccion(rs.getObject("fecha_produccion", LocalDateTime.class));
      to.setFechaTermino(rs.getObject("fecha_termino", LocalDateTime.class));
      to.setBomId(rs.getInt("bom_id"));
      to.setCantidadOriginal(rs.getBigDecimal("cantidad_original"));
      to.setCantidadTerminada(rs.getBigDecimal("cantidad_terminada"));
      to.setEstatus(EstatusOrdenProduccion.fromInt(rs.getInt("estatus")));
      return to;
    }

    public ResultadoWS insert(OrdenProduccion to, DBSessionTO session) {
       // fecha_produccion and fecha_termino are not inserted, so a new order is stored without
       // them; the binder writes five values in this column order.
       String sql="INSERT INTO ordenes_produccion (fecha_creacion,bom_id, cantidad_original,cantidad_terminada,estatus)" +
               " VALUES " +
               "(?,?,?,?,?) ";

       return insert(sql,getConnection(session),ps->{
         int idx=1;
         ps.setObject(idx++,to.getFechaCreacion());
         ps.setInt(idx++,to.getBomId());
         ps.setBigDecimal(idx++,to.getCantidadOriginal());
         // una orden nueva empieza sin cantidad terminada
         ps.setBigDecimal(idx++, BigDecimal.ZERO);
         // to.getEstatus() must not be null here, since getId is called on it; a new
         // OrdenProduccion starts as BORRADOR.
         ps.setInt(idx,to.getEstatus().getId());
       });
    }
    public ResultadoWS update(OrdenProduccion to, DBSessionTO session) {
        // Rewrites every column of the row with this id, so the caller must pass a fully loaded
        // order. Any field left null or at its default overwrites the stored value.
        String sql="UPDATE ordenes_produccion SET fecha_creacion=?,fecha_produccion=?,fecha_termino=?," +
                "bom_id=?," +
                "cantidad_original=?,cantidad_terminada=?,estatus=? WHERE id=? ";
        return update(sql,getConnection(session),ps->{
            int idx=1;
            ps.setObject(idx++,to.getFechaCreacion());
            ps.setObject(idx++,to.getFechaProduccion());
            ps.setObject(idx++,to.getFechaTermino());
            ps.setInt(idx++,to.getBomId());
            ps.setBigDecimal(idx++,to.getCantidadOriginal());
            ps.setBigDecimal(idx++,to.getCantidadTerminada());
            ps.setInt(idx++,to.getEstatus().getId());
            // id is the eighth and last placeholder, after the seven SET values.
            ps.setInt(idx,to.getId());
        });
    }
    public OrdenProduccion getOrdenProduccionById(int id, DBSessionTO session) {
        // Uses the same SELECT without the boms join; the alias o is still declared so the o.id
        // reference resolves.
        String sql=SELECT+"FROM ordenes_produccion o where id=? ";
        return get(sql,getConnection(session),ps->ps.setInt(1,id),rs-> bind(rs,session));
    }
    public List<OrdenProduccion> searchOrdenProduccion(FiltroOrdenProduccion filtro, DBSessionTO session) {
        // The comma join with o.bom_id=b.id is an inner join, so orders whose bom_id has no boms
        // row are never returned. Each optional condition below is appended with and.
        String sql=SELECT+"FROM ordenes_produccion o, boms b where o.bom_id=b.id ";
        // Each date range adds two placeholders, start and end, and between includes both ends.
        if(filtro.getFechaCreacion()!=null) sql+="and fecha_creacion between ? and ? ";
        if(filtro.getFechaProduccion()!=null) sql+="and fecha_produccion between ? and ? ";
        if(filtro.getFechaTermino()!=null) sql+="and fecha_termino between ? and ? ";
        if(filtro.getEstatus()!=null) sql+="and estatus=? ";
        // A productoId of 0 or less means no product filter; producto_id is unqualified and
        // resolves against the joined tables.
        if(filtro.getProductoId()>0) sql+="and producto_id=? ";

        return getList(sql,getConnection(session), ps->{
            // Example: with only fechaProduccion and estatus set, the SQL gains fecha_produccion
            // between ? and ? and estatus=?. The binder then fills index 1 with the start, 2 with
            // the end and 3 with the status id.
            int idx=1;
            if(filtro.getFechaCreacion()!=null){
                ps.setObject(idx++,filtro.getFechaCreacion().getFechaInicial());
                ps.setObject(idx++,filtro.getFechaCreacion().getFechaFinal());
            }
            if(filtro.getFechaProduccion()!=null){
                ps.setObject(idx++,filtro.getFechaProduccion().getFechaInicial());
                ps.setObject(idx++,filtro.getFechaProduccion().getFechaFinal());
            }
            if(filtro.getFechaTermino()!=null){
                ps.setObject(idx++,filtro.getFechaTermino().getFechaInicial());
                ps.setObject(idx++,filtro.getFechaTermino().getFechaFinal());
            }
            if(filtro.getEstatus()!=null){
                ps.setInt(idx++,filtro.getEstatus().getId());
            }
            if(filtro.getProductoId()>0){
                // This is the last possible placeholder, so idx is not incremented.
                ps.setInt(idx,filtro.getProductoId());
            }
        },rs-> bind(rs,session));
    }
}
