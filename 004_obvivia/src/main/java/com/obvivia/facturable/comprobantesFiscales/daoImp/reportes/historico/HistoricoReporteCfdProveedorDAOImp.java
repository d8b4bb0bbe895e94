/*
 * Keeps a per-provider history in tblHistoricoReportesCFDProveedor, with one row for each movement
 * and running balances in saldoAnterior and saldoActual. Every method builds SQL and hands
 * placeholder-binding lambdas to the inherited AbstractDAO helpers. The two readers share
 * getBinder to build HistoricoReporteCfdProveedorTO objects. Apart from updateEstatus, reads,
 * inserts and the date-based delete are scoped to session.getIdEmpresa().
 * TipoMovimientoHistoricoReportes is stored as the integer idTipoOrigen: insert and updateEstatus
 * write getEstatus(), and the binder converts it back with fromInt. getSladoActualProveedor and
 * deleteHistoricoCfdProveedorByFecha work on fechaOperacion, while getByEntity filters on fecha.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdProveedorTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class HistoricoReporteCfdProveedorDAOImp  extends AbstractDAO {

    /**
     * Passes this table's name to the inherited truncate and returns whatever boolean that helper
     * reports.
     */
    public boolean truncate(DBSessionTO session) {
        return super.truncate("tblHistoricoReportesCFDProveedor", session);
    }
    
    public List<HistoricoReporteCfdProveedorTO> getByEntity(HistoricoReporteCfdProveedorTO entidad, DBSessionTO session){
                  StringBuilder strSQL=new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("id,idCfd,fecha,ejercicio, ");
        strSQL.append("mes,dia,idProveedor,rfc,razonSocial, ");
        strSQL.append("totalPesos,totalFactura, ");
        
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento,idMoneda,tipoCambio, ");
        
        strSQL.append("saldoAnterior,saldoActual,uuid, ");
        
        strSQL.append("idTipoOrigen,idCfdRelacionado, vencimiento,idEstatus,idTipoComprobante,idEmpresa ");

               
        strSQL.append("FROM tblHistoricoReportesCFDProveedor ");
        // Binding 0 to any of these "(?) in (column,0)" tests makes it match every row, so callers
        // set only the fields they want to filter on. idEmpresa below has no such wildcard and
        // always comes from the session.
        strSQL.append("WHERE (?) in (idCfd,0) ");
        strSQL.append("AND (?) in (ejercicio,0)  ");
        strSQL.append("AND (?) in (mes,0)  ");
        strSQL.append("AND (?) in (dia,0)  ");
        strSQL.append("AND (?) in (idMoneda,0)  ");
        strSQL.append("AND (?) in (idTipoOrigen,0)  ");
        strSQL.append("AND (?) in (idCfdRelacionado,0)  ");
        // This optional clause adds two placeholders. The same getFecha() != null check guards
        // their binding below, so both checks must change together, or every later parameter index
        // shifts.
        if(entidad.getFecha() != null) {
            strSQL.append("AND fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        }
        strSQL.append("AND idEmpresa = ? ");
        // Newest fecha first.
        strSQL.append(" ORDER BY fecha DESC");
        return getList(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex=1;
            pstmt.setInt(parameterIndex++, entidad.getIdCfd());
            pstmt.setInt(parameterIndex++, entidad.getEjercicio());
            pstmt.setInt(parameterIndex++, entidad.getMes());
            pstmt.setInt(parameterIndex++, entidad.getDia());
            pstmt.setInt(parameterIndex++, entidad.getIdMoneda());
            // Without a tipoMovimiento, 0 is bound, which matches any idTipoOrigen.
            if(entidad.getTipoMovimiento()!=null){
                pstmt.setInt(parameterIndex++, entidad.getTipoMovimiento().getEstatus());
            }
            else{
                pstmt.setInt(parameterIndex++, 0);
            }
            pstmt.setInt(parameterIndex++, entidad.getIdCfdRelacionado());
            if(entidad.getFecha() != null) {
                // Only the day of getFecha() is used. A fecha anywhere on day D becomes the range
                // D 00:00:00 through D 23:59:59, whatever its time part was.
                pstmt.setObject(parameterIndex++,  entidad.getFecha().toLocalDate().atStartOfDay());
                pstmt.setObject(parameterIndex++, entidad.getFecha().toLocalDate().atTime(23, 59, 59));
            }
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        },getBinder());
    }
    
     /**
      * Returns the single most recent history row for the provider, whose saldoActual is the
      * balance up to that point. An idProveedor of 0 matches any provider through the same
      * wildcard test.
      */
     public HistoricoReporteCfdProveedorTO getSladoActualProveedor(Integer idProveedor,LocalDateTime fechaHasta, DBSessionTO session){
         StringBuilder strSQL=new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("id,idCfd,fecha,ejercicio, ");
        strSQL.append("mes,dia,idProveedor,rfc,razonSocial, ");
        strSQL.append("totalPesos,totalFactura, ");
        
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento,idMoneda,tipoCambio, ");
        
        strSQL.append("saldoAnterior,saldoActual,uuid, ");
        
        strSQL.append("idTipoOrigen,idCfdRelacionado, vencimiento,idEstatus,idTipoComprobante,idEmpresa ");

               
        strSQL.append("FROM tblHistoricoReportesCFDProveedor ");
        strSQL.append("WHERE (?) in (idProveedor,0)  ");
        if(fechaHasta != null) {
            // The comparison is strict, so a row whose fechaOperacion equals fechaHasta is
            // excluded. A null fechaHasta removes the clause and its placeholder together.
            strSQL.append("and fechaOperacion < ? ");
        }
        strSQL.append("AND idEmpresa = ? ");
        // When several rows share the latest fechaOperacion, the higher id wins, and limit 1 keeps
        // only that row.
        strSQL.append("ORDER BY fechaOperacion DESC , id DESC limit 1");
        
         return get(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex=1;
            pstmt.setInt(parameterIndex++, idProveedor);
            if(fechaHasta != null) {
                pstmt.setObject(parameterIndex++, fechaHasta);
            }
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        },getBinder());
    }
    
    /**
     * Maps columns by name. idTipoOrigen goes back through TipoMovimientoHistoricoReportes.fromInt
     * to become the TO's tipoMovimiento. The id, idEmpresa and fechaOperacion columns are not
     * copied into the TO here, and fechaOperacion is not even selected.
     */
    private QueryBinder<HistoricoReporteCfdProveedorTO> getBinder(){
       return(ResultSet rs) -> {           
            HistoricoReporteCfdProveedorTO to=new HistoricoReporteCfdProveedorTO();     
            to.setIdCfd(rs.getInt("idCfd"));
            to.setFecha(rs.getObject("fecha",LocalDateTime.class));
            to.setEjercicio(rs.getInt("ejercicio"));
            to.setMes(rs.getInt("mes"));
            to.setDia(rs.getInt("dia")); 
            to.setIdProveedor(rs.getInt("idProveedor"));
            to.setRfc(rs.getString("rfc"));
            to.setRazonSocial(rs.getString("razonSocial"));
            
            to.setTotalPesos(rs.getBigDecimal("totalPesos"));
            to.setTotalFactura(rs.getBigDecimal("totalFactura"));
            
            to.setTotalImpuestosRetenidos(rs.getBigDecimal("totalImpuestosRetenidos"));
            to.setTotalImpuestosTrasladados(rs.getBigDecimal("totalImpuestosTrasladados"));
            to.setDescuento(rs.getBigDecimal("descuento"));
            to.setIdMoneda(rs.getInt("idMoneda"));
            to.setTipoCambio(rs.getBigDecimal("tipoCambio"));
            
            to.setSaldoAnterior(rs.getBigDecimal("saldoAnterior"));
            to.setSaldoActual(rs.getBigDecimal("saldoActual"));            
            to.setUuid(rs.getString("uuid"));            
            to.setTipoMovimiento(TipoMovimientoHistoricoReportes.fromInt(rs.getInt("idTipoOrigen")));                        
            to.setIdCfdRelacionado(rs.getInt("idCfdRelacionado"));            
            
            // vencimiento is read as a LocalDateTime, although insert writes only its date part.
            to.setVencimiento(rs.getObject("vencimiento",LocalDateTime.class));
            
            to.setIdEstatus(rs.getInt("idEstatus"));
            to.setIdTipoComprobante(rs.getInt("idTipoComprobante"));
                      
            return to;
        };
                
    }
    
    /**
     * 25 columns match 25 placeholders, grouped alike, and the lambda binds them in the same
     * order. idEmpresa is taken from the session, not from the TO.
     */
    public ResultadoWS insertHistoricoReporteCfdProveedor(HistoricoReporteCfdProveedorTO to, DBSessionTO session){
        StringBuilder strSQL=new StringBuilder();
        strSQL.append("INSERT INTO tblHistoricoReportesCFDProveedor ");
        strSQL.append("(idCfd,fecha,ejercicio, ");
        strSQL.append("mes,dia,idProveedor,rfc,razonSocial, ");
        strSQL.append("totalPesos,totalFactura, ");
        
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento,idMoneda,tipoCambio, ");
        
        strSQL.append("saldoAnterior,saldoActual,uuid, ");
        
        strSQL.append("idTipoOrigen,idCfdRelacionado,vencimiento,idEstatus,idTipoComprobante,");
        strSQL.append("idEmpresa,fechaOperacion) ");
        
        
        strSQL.append("VALUES (?,?,?, ?,?,?,?,?, ?,?, ?,?,?,?,?, ?,?,?, ?,?,?,?,?, ?,?) ");
                
        return insert(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex=1;
            pstmt.setInt(parameterIndex++, to.getIdCfd());
            pstmt.setObject(parameterIndex++, to.getFecha());
            pstmt.setInt(parameterIndex++, to.getEjercicio());
            pstmt.setInt(parameterIndex++, to.getMes());
            pstmt.setInt(parameterIndex++, to.getDia());
            pstmt.setInt(parameterIndex++, to.getIdProveedor());
            pstmt.setString(parameterIndex++, to.getRfc());
            pstmt.setString(parameterIndex++, to.getRazonSocial());
            
            pstmt.setBigDecimal(parameterIndex++, to.getTotalPesos());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalFactura());
            
            pstmt.setBigDecimal(parameterIndex++, to.getTotalImpuestosRetenidos());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalImpuestosTrasladados());
            pstmt.setBigDecimal(parameterIndex++, to.getDescuento());
            
            pstmt.setInt(parameterIndex++, to.getIdMoneda());
            pstmt.setBigDecimal(parameterIndex++, to.getTipoCambio());
            
            
            pstmt.setBigDecimal(parameterIndex++, to.getSaldoAnterior());
            pstmt.setBigDecimal(parameterIndex++, to.getSaldoActual());
            
            pstmt.setString(parameterIndex++, to.getUuid());
                        
            // tipoMovimiento must be set. Calling getEstatus() on a null tipoMovimiento throws a
            // NullPointerException before the insert runs.
            pstmt.setInt(parameterIndex++, to.getTipoMovimiento().getEstatus());
            pstmt.setInt(parameterIndex++, to.getIdCfdRelacionado());
            
            // Only the date of vencimiento is stored, so its time is dropped. A null vencimiento
            // becomes a SQL NULL DATE.
            if(to.getVencimiento() != null){
                pstmt.setObject(parameterIndex++, to.getVencimiento().toLocalDate());
            }
            else{
                pstmt.setNull(parameterIndex++, java.sql.Types.DATE);
            }
            
            pstmt.setInt(parameterIndex++, to.getIdEstatus());
            
            pstmt.setInt(parameterIndex++, to.getIdTipoComprobante());
            
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
             pstmt.setObject(parameterIndex++, to.getFechaOperacion());
         });
    }
    
    /**
     * Sets idEstatus on every row that has this idCfd and this idTipoOrigen, whatever its company.
     * More than one row can change. tipoMovimiento must be non-null.
     */
    public ResultadoWS updateEstatus(HistoricoReporteCfdProveedorTO to, DBSessionTO session){
        StringBuilder strSQL=new StringBuilder();
        strSQL.append("UPDATE tblHistoricoReportesCFDProveedor ");
        strSQL.append("SET idEstatus = ? ");
        
        strSQL.append(" WHERE idCfd = ? ");
        strSQL.append("AND idTipoOrigen = ? ");
        return update(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex=1;
            pstmt.setInt(parameterIndex++, to.getIdEstatus());
            pstmt.setInt(parameterIndex++, to.getIdCfd());
            pstmt.setInt(parameterIndex++, to.getTipoMovimiento().getEstatus());
        });
    }

    /**
     * Deletes this company's rows with fechaOperacion after midnight at the start of fechaInicio.
     * A row at exactly that midnight is kept, while one an hour later on the same day is removed.
     * fechaInicio must not be null.
     */
    public ResultadoWS deleteHistoricoCfdProveedorByFecha(LocalDate fechaInicio, DBSessionTO session){
        StringBuilder strSQL=new StringBuilder();
        strSQL.append("DELETE FROM tblHistoricoReportesCFDProveedor ");
        strSQL.append(" WHERE fechaOperacion > ? and idEmpresa = ? ");
        return update(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex=1;
            pstmt.setObject(parameterIndex++, fechaInicio.atStartOfDay());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        });
    }
}
