/*
 * Reads and writes freight rows in the fletes table through AbstractDAO helpers. Each method pairs
 * an SQL string with a QueryParametrizer lambda that fills its placeholders in order, and the read
 * methods add the binder that turns each result row into a Flete. Every statement is either
 * filtered by the session's company id or, on insert, stamped with it, so a caller reaches only
 * its own company's rows.
 */
package com.obvivia.facturable.ventas.campo.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Flete;

import java.util.List;

public class FleteDaoImp extends AbstractDAO{

    public List<Flete> getFletes(DBSessionTO session){
       final String strSQL = "SELECT id, clave, descripcion, precio, zona_id, producto_id FROM fletes WHERE IdEmpresa = ? ";
       // Only the company id is bound, so every freight of that company is returned whatever its
       // zone.
       QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, session.getIdEmpresa());
       return getList(strSQL, getConnection(session), parametrizer, getBinder());
    }
    
    public List<Flete> getFletesByZona(int zonaId, DBSessionTO session){
       final String strSQL = "SELECT id, clave, descripcion, precio, zona_id, producto_id FROM fletes WHERE zona_id=? AND IdEmpresa = ? ";
       QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, zonaId);
            pstmt.setInt(2, session.getIdEmpresa());
       };
       return getList(strSQL, getConnection(session), parametrizer, getBinder());
    }
    
    public Flete getById(int id, DBSessionTO session) {
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
        };
        // Matching on both id and company means that an id belonging to another company finds no
        // row, as if it did not exist.
        String strSQL = "SELECT id, clave, descripcion, precio, zona_id, producto_id FROM fletes WHERE id = ? AND IdEmpresa = ? ";
        return get(strSQL, getConnection(session), parametrizer, getBinder());
    }
    
    public ResultadoWS insert(Flete flete, DBSessionTO session){
        String strSQL = "INSERT INTO fletes (IdEmpresa, descripcion, clave, precio, zona_id,producto_id)" +
                        " VALUES (?,?,?,?,?,?) ";
        
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setString(2, flete.getDescripcion());
            pstmt.setString(3, flete.getClave());
            pstmt.setBigDecimal(4, flete.getPrecio());
            // A zone id of zero or less is written as SQL NULL, so a freight with zonaId 0 is
            // stored without a zone.
            if(flete.getZonaId()>0){
                pstmt.setInt(5, flete.getZonaId());
            }else{
                pstmt.setNull(5, 0);
            }
            // The product id is bound as given, with no null handling, so a zero is stored as
            // zero.
            pstmt.setInt(6,flete.getProductoId());
        };
        
        return insert(strSQL, getConnection(session), parametrizer);
    }
    
    public ResultadoWS update(Flete flete, DBSessionTO session) {
        String strSQL = "UPDATE fletes SET descripcion=?, clave=?, precio=?, zona_id=?,producto_id=? WHERE id=? AND IdEmpresa=?";
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setString(1, flete.getDescripcion());
            pstmt.setString(2, flete.getClave());
            pstmt.setBigDecimal(3, flete.getPrecio());
            if(flete.getZonaId()>0){
                pstmt.setInt(4, flete.getZonaId());
            }else{
                pstmt.setNull(4, 0);
            }
            pstmt.setInt(5,flete.getProductoId());
            // The WHERE pair comes last to match the placeholder order: the id is bound sixth and
            // the company seventh.
            pstmt.setLong(6, flete.getId());
            pstmt.setInt(7, session.getIdEmpresa());
        };
        return update(strSQL, getConnection(session), parametrizer);
    }
    
    public ResultadoWS delete(int id, DBSessionTO session) {
        // This removes the row outright, unlike transports, which are only marked inactive.
        String strSQL = "DELETE FROM fletes WHERE id=? AND IdEmpresa=?";
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
        };
        return update(strSQL, getConnection(session), parametrizer);
    }
    
    private QueryBinder<Flete> getBinder() {
        return rs -> {
            try {
                Flete consulta = new Flete();
                consulta.setId(rs.getInt("id"));
                consulta.setClave(rs.getString("clave"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setPrecio(rs.getBigDecimal("precio"));
                // getInt returns 0 for a NULL zona_id, which matches the insert and update rule
                // that sends zone ids of 0 or less as NULL.
                consulta.setZonaId(rs.getInt("zona_id"));
                consulta.setProductoId(rs.getInt("producto_id"));
                return consulta;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        };
    }

    // Rethrows checked exceptions from the binder without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown unchanged.
        // Declaring a RuntimeException return type lets the binder write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
