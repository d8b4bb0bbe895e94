/*
 * Reads and writes the rows of tblHistoricoReportesCFD, a per-company history of CFD movements
 * that holds totals, taxes, exchange rate and the client balance before and after each movement.
 * Each method builds its SQL in a StringBuilder and hands it to an AbstractDAO helper (getList,
 * get, insert or update), together with a lambda that binds the placeholders in order. All three
 * read methods map rows through the shared getBinder mapper. Reads, insertion and the date-based
 * delete take the company from session.getIdEmpresa(), while the updates and the delete by CFD
 * match on ids alone. getSladoActualCliente finds the latest row before a moment and
 * updateSaldoAnteriorActual rewrites one row's balances by its id.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class HistoricoReporteCfdDAOImp extends AbstractDAO {
  
    /**
     * Metodo para limpiar la tabla
     * @param session conexion a Base de Datos
     * @return 
     * ture si se realizo la operación
     */
    public boolean truncate(DBSessionTO session ){
            // Only the table name is passed to the inherited helper, with no company id, so the
            // call is not limited to the session's company the way the queries below are.
            return super.truncate("tblHistoricoReportesCFD",session);
    }
    
    /**
     * Método para obtener el historico de un cfd segun filtro
     *
     * @param entidad HistoricoReporteCfdTO
     * @param session DBSessionTO
     * @return List de HistoricoReporteCfdTO
     */
    public List<HistoricoReporteCfdTO> getByEntity(HistoricoReporteCfdTO entidad, DBSessionTO session) {
        // Builds a filter query from whichever fields of entidad are set, binds those same fields
        // in the same order, and returns the matching rows of the session's company, each mapped
        // by getBinder.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("id,idCfd,fecha,ejercicio,serie, ");
        strSQL.append("mes,dia,idCliente,rfc,razonSocial, ");
        strSQL.append("totalPesos,totalFactura,totalPeso,folio, ");
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento,idMoneda,tipoCambio, ");
        strSQL.append("saldoAnterior,saldoActual,uuid, ");
        strSQL.append("idVendedor,vendedor,idTipoOrigen,idCfdRelacionado, ");
        strSQL.append("vencimiento,idTipoComprobante,idEstatus,idEmpresa,subtotalFactura ");
        strSQL.append("FROM tblHistoricoReportesCFD ");
        // Each "(?) in (column,0)" test passes when the bound value equals the column or equals 0,
        // so 0 turns that filter off: idCliente 0 gives "0 in (idCliente,0)", true for every row,
        // while idCliente 15 gives "15 in (idCliente,0)", true only where idCliente is 15.
        strSQL.append("WHERE (?) in (idCfd,0) ");
        strSQL.append("AND (?) in (ejercicio,0)  ");
        strSQL.append("AND (?) in (mes,0)  ");
        strSQL.append("AND (?) in (dia,0)  ");
        strSQL.append("AND (?) in (idProducto,0)  ");
        strSQL.append("AND (?) in (idVendedor,0)  ");
        strSQL.append("AND (?) in (idMoneda,0)  ");
        strSQL.append("AND (?) in (idTipoOrigen,0)  ");
        strSQL.append("AND (?) in (idCfdRelacionado,0)  ");
        strSQL.append("AND (?) in (idCliente,0)  ");
        // Each date filter is added only when its field is non-null, and the binder lambda checks
        // the same three fields in the same order, so the SQL and the bound values stay aligned; a
        // new optional filter must be added in both places at the same position.
        if (entidad.getFecha() != null) {
            strSQL.append("AND fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        }
        if (entidad.getVencimiento() != null) {
            strSQL.append("AND vencimiento BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        }
        if (entidad.getFechaOperacion() != null) {
            strSQL.append("AND fechaOperacion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        }
        // The company always comes from the session, never from entidad, and is bound last because
        // it is the last placeholder.
        strSQL.append("AND idEmpresa = ? ");
        // Newest rows come first here, while getByRango returns rows oldest first.
        strSQL.append("ORDER BY fecha DESC");
        return getList(strSQL.toString(), getConnection(session), 
            (final PreparedStatement pstmt) -> {
                // The index advances once per placeholder, so the order of the setters below must
                // follow the order of the "?" in the SQL above exactly.
                int parameterIndex = 1;
                pstmt.setInt(parameterIndex++, entidad.getIdCfd());
                pstmt.setInt(parameterIndex++, entidad.getEjercicio());
                pstmt.setInt(parameterIndex++, entidad.getMes());
                pstmt.setInt(parameterIndex++, entidad.getDia());
                // sin filtro por producto
                pstmt.setInt(parameterIndex++, 0);
                // getIdVendedor returns a wrapper (insertHistoricoReporteCfd compares it with
                // null), so a null value fails when unboxed for setInt; pass 0 to skip the seller
                // filter.
                pstmt.setInt(parameterIndex++, entidad.getIdVendedor());
                pstmt.setInt(parameterIndex++, entidad.getIdMoneda());
                // The movement type is stored in idTipoOrigen as its getEstatus() code, the same
                // code insertHistoricoReporteCfd writes; with no type set, 0 is bound and the
                // idTipoOrigen filter is skipped.
                if (entidad.getTipoMovimiento() != null) {
                    pstmt.setInt(parameterIndex++, entidad.getTipoMovimiento().getEstatus());
                } else {
                    pstmt.setInt(parameterIndex++, 0);
                }
                pstmt.setInt(parameterIndex++, entidad.getIdCfdRelacionado());
                pstmt.setInt(parameterIndex++, entidad.getIdCliente());
                if (entidad.getFecha() != null) {
                    // The time part is dropped and the whole day is covered: a fecha at 14:30
                    // becomes the range 00:00:00 to 23:59:59 of that same day, and the same is
                    // done for vencimiento and fechaOperacion below.
                    pstmt.setObject(parameterIndex++, entidad.getFecha().toLocalDate().atStartOfDay());
                    pstmt.setObject(parameterIndex++, entidad.getFecha().toLocalDate().atTime(23, 59, 59));
                }
                if (entidad.getVencimiento() != null) {
                    pstmt.setObject(parameterIndex++, entidad.getVencimiento().toLocalDate().atStartOfDay());
                    pstmt.setObject(parameterIndex++, entidad.getVencimiento().toLocalDate().atTime(23, 59, 59));
                }
                if (entidad.getFechaOperacion() != null) {
                    pstmt.setObject(parameterIndex++, entidad.getFechaOperacion().toLocalDate().atStartOfDay());
                    pstmt.setObject(parameterIndex++, entidad.getFechaOperacion().toLocalDate().atTime(23, 59, 59));
                }
                pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            }, getBinder());
    }    
        
    /**
     * Método para obtener el historico de cfd dentro de un rango de fechas
     *
     * @param rango RangoFechasVO
     * @param session DBSessionTO
     * @return List de HistoricoReporteCfdTO
     */
    public List<HistoricoReporteCfdTO> getByRango(RangoFechasVO rango, DBSessionTO session) {
        // Returns every row of the session's company whose fecha falls within the range, widened
        // to whole days and ordered oldest first.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("id,idCfd,fecha,ejercicio,serie, ");
        strSQL.append("mes,dia,idCliente,rfc,razonSocial, ");
        strSQL.append("totalPesos,totalFactura,totalPeso,folio, ");
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento,idMoneda,tipoCambio, ");
        strSQL.append("saldoAnterior,saldoActual,uuid, ");
        strSQL.append("idVendedor,vendedor,idTipoOrigen,idCfdRelacionado, ");
        strSQL.append("vencimiento,idTipoComprobante,idEstatus,idEmpresa,subtotalFactura ");
        strSQL.append("FROM tblHistoricoReportesCFD ");
        // Both ends are inclusive, so rows from the first day and from the last day of the range
        // are both included.
        strSQL.append("WHERE fecha >= ? ");
        strSQL.append("AND fecha <= ?  ");
        strSQL.append("AND idEmpresa = ? ");
        strSQL.append("ORDER BY fecha");
        return getList(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            // Only the date part of each end is used: the start moves to 00:00:00 and the end to
            // 23:59:59, whatever times the range carries.
            pstmt.setObject(parameterIndex++, rango.getFechaInicial().toLocalDate().atStartOfDay());
            pstmt.setObject(parameterIndex++, rango.getFechaFinal().toLocalDate().atTime(23, 59, 59));
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        }, getBinder());
    }

    /**
     * Método para obtener el ultimo registro del historico de un cliente
     * anterior a cierta fecha
     *
     * @param idCliente Integer 
     * @param fechaHasta LocalDateTime
     * @param session DBSessionTO
     * @return HistoricoReporteCfdTO
     */
    public HistoricoReporteCfdTO getSladoActualCliente(Integer idCliente, LocalDateTime fechaHasta,  DBSessionTO session) {
        // Returns the single most recent row of a client, in fechaOperacion order, before an
        // optional cut-off moment; its saldoActual is the balance in effect at that moment.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("id,idCfd,fecha,ejercicio, ");
        strSQL.append("mes,dia,idCliente,rfc,razonSocial,serie, ");
        strSQL.append("totalPesos,totalFactura,totalPeso,folio, ");
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento,idMoneda,tipoCambio, ");
        strSQL.append("saldoAnterior,saldoActual,uuid, ");
        strSQL.append("idVendedor,vendedor,idTipoOrigen,idCfdRelacionado, ");
        strSQL.append("vencimiento,idTipoComprobante,idEstatus,idEmpresa,subtotalFactura ");
        strSQL.append("FROM tblHistoricoReportesCFD ");
        // The same "0 turns the filter off" test as in getByEntity, so idCliente 0 returns the
        // latest row of any client; idCliente is unboxed by setInt, so null is not accepted.
        strSQL.append("WHERE (?) in (idCliente,0)  ");
        // The comparison is strict, so a row whose fechaOperacion equals fechaHasta is not
        // counted; with fechaHasta null there is no upper bound and the latest row overall is
        // returned.
        if (fechaHasta != null) {
            strSQL.append( "and fechaOperacion < ? ");
        }
        strSQL.append("AND idEmpresa = ? ");
        // Rows sharing the same fechaOperacion are ordered by id, so among them the one inserted
        // with the highest id wins and the pick does not depend on the database's row order.
        strSQL.append("ORDER BY fechaOperacion DESC , id DESC limit 1");
        return get(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, idCliente);
            if (fechaHasta != null) {
                pstmt.setObject(parameterIndex++, fechaHasta );
            }
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        }, getBinder());
    }

    /**
     * Método para obtener el primer cfd a partir de cierta fecha
     *
     * @param fechaInicio LocalDate
     * @param session DBSessionTO
     * @return HistoricoReporteCfdTO
     */
    public  HistoricoReporteCfdTO getPrimerRegistro(LocalDate fechaInicio, DBSessionTO session) {
        // Returns one row of the session's company whose fechaOperacion falls on or after the
        // start of fechaInicio.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("id,idCfd,fecha,ejercicio, ");
        strSQL.append("mes,dia,idCliente,rfc,razonSocial,serie, ");
        strSQL.append("totalPesos,totalFactura,totalPeso,folio, ");
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento,idMoneda,tipoCambio, ");
        strSQL.append("saldoAnterior,saldoActual,uuid, ");
        strSQL.append("idVendedor,vendedor,idTipoOrigen,idCfdRelacionado, ");
        strSQL.append("vencimiento,idTipoComprobante,idEstatus,idEmpresa,subtotalFactura ");
        strSQL.append("FROM tblHistoricoReportesCFD ");
        strSQL.append("WHERE fechaOperacion >= ?  ");
        strSQL.append("AND idEmpresa = ? ");
        // The filter uses fechaOperacion but the order uses fecha, so the row returned is the one
        // with the earliest fecha among those operated on or after the start date.
        strSQL.append("ORDER BY fecha limit 1");
        return get(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            pstmt.setObject(parameterIndex++, fechaInicio.atStartOfDay() );
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        }, getBinder());
    }

    /**
     * Builds the row mapper shared by the three read methods; each call returns a new lambda that
     * turns the current ResultSet row into a new HistoricoReporteCfdTO.
     */
    private QueryBinder<HistoricoReporteCfdTO> getBinder() {
        return (ResultSet rs) -> {
            try {
                HistoricoReporteCfdTO to = new HistoricoReporteCfdTO();
                // getInt returns 0 for SQL NULL, so a seller or related CFD that
                // insertHistoricoReporteCfd stored as NULL reads back as 0, which the filters in
                // getByEntity treat as "any".
                to.setId(rs.getInt("id"));
                to.setIdCfd(rs.getInt("idCfd"));
                // getObject with LocalDateTime.class yields null for a NULL column, so fecha and
                // vencimiento may be null in the returned object.
                to.setFecha(rs.getObject("fecha", LocalDateTime.class));
                to.setEjercicio(rs.getInt("ejercicio"));
                to.setMes(rs.getInt("mes"));
                to.setDia(rs.getInt("dia"));
                to.setIdCliente(rs.getInt("idCliente"));
                to.setRfc(rs.getString("rfc"));
                to.setRazonSocial(rs.getString("razonSocial"));
                to.setTotalPesos(rs.getBigDecimal("totalPesos"));
                to.setTotalFactura(rs.getBigDecimal("totalFactura"));
                to.setTotalPeso(rs.getBigDecimal("totalPeso"));
                to.setTotalImpuestosRetenidos(rs.getBigDecimal("totalImpuestosRetenidos"));
                to.setTotalImpuestosTrasladados(rs.getBigDecimal("totalImpuestosTrasladados"));
                to.setDescuento(rs.getBigDecimal("descuento"));
                to.setIdMoneda(rs.getInt("idMoneda"));
                to.setTipoCambio(rs.getBigDecimal("tipoCambio"));
                to.setSaldoAnterior(rs.getBigDecimal("saldoAnterior"));
                to.setSaldoActual(rs.getBigDecimal("saldoActual"));
                to.setUuid(rs.getString("uuid"));
                to.setIdVendedor(rs.getInt("idVendedor"));
                to.setVendedor(rs.getString("vendedor"));
                // The stored getEstatus() code is turned back into the movement enum, the reverse
                // of what insertHistoricoReporteCfd writes.
                to.setTipoMovimiento(TipoMovimientoHistoricoReportes.fromInt(rs.getInt("idTipoOrigen")));
                to.setIdCfdRelacionado(rs.getInt("idCfdRelacionado"));
                to.setVencimiento(rs.getObject("vencimiento", LocalDateTime.class));
                to.setIdTipoComprobante(rs.getInt("idTipoComprobante"));
                to.setIdEstatus(rs.getInt("idEstatus"));
                to.setSubTotalFactura(rs.getBigDecimal("subTotalFactura"));
                return to;
            } catch (Throwable e) {
                // rethrow lets a checked SQLException leave the lambda without being declared or
                // wrapped; the leading throw tells the compiler that this branch never completes
                // normally.
                throw rethrow(e);
            }
        };
    }

    /**
     * Metodo para insertar un registro en el historico
     * @param to HistoricoReporteCfdTO
     * @param session conexion a Base de Datos
     * @return 
     * ResultadoWS ture si se realizo la operación
     */
    public ResultadoWS insertHistoricoReporteCfd(HistoricoReporteCfdTO to, DBSessionTO session) {
        // Inserts one history row; the company comes from the session and the rest from to, with
        // non-positive ids and missing dates written as SQL NULL.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("INSERT INTO tblHistoricoReportesCFD ");
        strSQL.append("(idCfd,fecha,ejercicio,serie, ");
        strSQL.append("mes,dia,idCliente,rfc,razonSocial, ");
        strSQL.append("folio,totalPesos,totalFactura,totalPeso, ");
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento,idMoneda,tipoCambio, ");
        strSQL.append("saldoAnterior,saldoActual,uuid, ");
        strSQL.append("idVendedor,vendedor,idTipoOrigen,idCfdRelacionado, ");
        strSQL.append("vencimiento,idTipoComprobante,idEstatus,idEmpresa,subTotalFactura, ");
        strSQL.append("fechaOperacion) ");
        // There are 31 placeholders, grouped to match the column lines above, ending with
        // fechaOperacion; adding a column means adding a placeholder here and a setter at the same
        // position below.
        strSQL.append("VALUES (?,?,?,?, ?,?,?,?,?, ?,?,?,?, ?,?,?,?,?, ?,?,?, ?,?,?,?, ?,?,?,?,?, ?) ");
        return insert(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, to.getIdCfd());
            pstmt.setObject(parameterIndex++, to.getFecha());
            pstmt.setInt(parameterIndex++, to.getEjercicio());

            pstmt.setString(parameterIndex++, to .getSerie());
            pstmt.setInt(parameterIndex++, to.getMes());
            pstmt.setInt(parameterIndex++, to.getDia());
            pstmt.setInt(parameterIndex++, to.getIdCliente());
            pstmt.setString(parameterIndex++, to.getRfc());
            pstmt.setString(parameterIndex++, to.getRazonSocial());
            pstmt.setString(parameterIndex++, to.getFolio());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalPesos());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalFactura());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalPeso());

            pstmt.setBigDecimal(parameterIndex++, to.getTotalImpuestosRetenidos());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalImpuestosTrasladados());
            pstmt.setBigDecimal(parameterIndex++, to.getDescuento());
            pstmt.setInt(parameterIndex++, to.getIdMoneda());
            pstmt.setBigDecimal(parameterIndex++, to.getTipoCambio());

            pstmt.setBigDecimal(parameterIndex++, to.getSaldoAnterior());
            pstmt.setBigDecimal(parameterIndex++, to.getSaldoActual());
            pstmt.setString(parameterIndex++, to.getUuid());

            // No seller (a credit note's movement carries none) or an id of 0 or less is stored as
            // SQL NULL instead of a number.
            if(to.getIdVendedor()!=null && to.getIdVendedor()>0){
                pstmt.setInt(parameterIndex++, to.getIdVendedor());
            }else{
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            pstmt.setString(parameterIndex++, to.getVendedor());
            // getTipoMovimiento() must be non-null here, since its code is read directly for
            // idTipoOrigen.
            pstmt.setInt(parameterIndex++, to.getTipoMovimiento().getEstatus());
            // Uses the same rule as the seller: a null or non-positive related CFD is stored as
            // NULL, and the binder reads that back as 0.
            if(to.getIdCfdRelacionado()!=null && to.getIdCfdRelacionado()>0){
                pstmt.setInt(parameterIndex++, to.getIdCfdRelacionado());
            }else{
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            // A missing due date is stored as NULL rather than given a default.
            if(to.getVencimiento()!=null){
                pstmt.setObject(parameterIndex++, to.getVencimiento());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.DATE);
            }
            pstmt.setInt(parameterIndex++, to.getIdTipoComprobante());
            // An idEstatus of 0 or less is stored as NULL instead of as a number.
            if(to.getIdEstatus()>0){
                pstmt.setInt(parameterIndex++, to.getIdEstatus());
            }else{
                pstmt.setNull(parameterIndex++,  java.sql.Types.DATE);
            }
            // The company is taken from the session, never from to, so rows always belong to the
            // caller's company.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setBigDecimal(parameterIndex++, to.getSubTotalFactura());
            // fechaOperacion is the moment that getSladoActualCliente, getPrimerRegistro and
            // deleteHistoricoCfdByFecha filter or order by.
            pstmt.setObject(parameterIndex++, to.getFechaOperacion());
        });
    }    

    /**
     * Metodo para actualizar el estatus del Historico
     * @param to HistoricoReporteCfdTO
     * @param session conexion a Base de Datos
     * @return 
     * ResultadoWS ture si se realizo la operación
     */
    public ResultadoWS updateEstatus(HistoricoReporteCfdTO to, DBSessionTO session) {
        // Sets idEstatus on every row with the given idCfd and movement type; more than one row
        // can match, and the company is not part of the match.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblHistoricoReportesCFD ");
        strSQL.append("SET idEstatus = ? ");
        strSQL.append(" WHERE idCfd = ? ");
        strSQL.append("AND idTipoOrigen = ? ");
        return update(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, to.getIdEstatus());
            pstmt.setInt(parameterIndex++, to.getIdCfd());
            pstmt.setInt(parameterIndex++, to.getTipoMovimiento().getEstatus());
        });
    }
    
    /**
     * Método para actualizar uuid, cfd y tipo de comprobante del historico
     * @param to HistoricoReporteCfdTO
     * @param session DBSessionTO
     * @return ResultadoWS 
     */
    public ResultadoWS updatePago(HistoricoReporteCfdTO to, DBSessionTO session) {
        // Rewrites uuid, idCfd and idTipoComprobante on the rows matched by the current idCfd and
        // movement type.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblHistoricoReportesCFD ");
        strSQL.append("SET uuid = ?, idCfd = ?, idTipoComprobante = ? ");
        strSQL.append(" WHERE idCfd = ? ");
        strSQL.append("AND idTipoOrigen = ? ");
        return update(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            pstmt.setString(parameterIndex++, to.getUuid());
            // A 0 is written as NULL instead of as the number 0, both for idCfd and for
            // idTipoComprobante below.
            if (to.getIdCfd() == 0) {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            } else {
                pstmt.setInt(parameterIndex++, to.getIdCfd());
            }
            if (to.getIdTipoComprobante() == 0) {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            } else {
                pstmt.setInt(parameterIndex++, to.getIdTipoComprobante());
            }
            // The same getIdCfd() value is the match key, so a nonzero idCfd is left unchanged on
            // the matched rows, while 0 matches rows with idCfd 0 and sets their idCfd to NULL.
            pstmt.setInt(parameterIndex++, to.getIdCfd());
            pstmt.setInt(parameterIndex++, to.getTipoMovimiento().getEstatus());
        });
    }
    
    /**
     * Método para actualizar el saldoAnteriorActual del detalle
     *
     * @param to HistoricoReporteCfdTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    public ResultadoWS updateSaldoAnteriorActual(HistoricoReporteCfdTO to, DBSessionTO session) {
        // Overwrites both balances of exactly one row, found by its primary id, so to.getId() must
        // come from a row read back through getBinder.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblHistoricoReportesCFD ");
        strSQL.append("SET saldoAnterior = ?, saldoActual = ? ");
        strSQL.append(" WHERE id = ? ");
        return update(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            pstmt.setBigDecimal(parameterIndex++, to.getSaldoAnterior());
            pstmt.setBigDecimal(parameterIndex++, to.getSaldoActual());
            pstmt.setInt(parameterIndex++, to.getId() );
        });
    }
    
    /**
     * Método para eliminar registros por cfd (o cfd relacionado) y tipo de origen
     *
     * @param to HistoricoReporteCfdTO 
     * @param isRelacionado boolean
     * @param session DBSessionTO
     * @return ResultadoWS 
     */
    public ResultadoWS deleteByIdCfdAndTipo(HistoricoReporteCfdTO to, boolean isRelacionado, DBSessionTO session) {
        // Deletes the rows of one movement type for a CFD; with isRelacionado true it instead
        // deletes the rows that reference that CFD through idCfdRelacionado.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("DELETE FROM tblHistoricoReportesCFD ");
        // The always-true 1=1 lets each of the two alternative conditions begin with AND.
        strSQL.append(" WHERE 1=1 ");
        if(!isRelacionado){
            strSQL.append(" AND idCfd = ? ");
        }else{
            strSQL.append(" AND idCfdRelacionado = ? ");
        }
        strSQL.append("AND idTipoOrigen = ? ");
        return update(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            // to.getIdCfd() is bound in both cases; only the column it is compared with changes,
            // depending on isRelacionado.
            pstmt.setInt(parameterIndex++, to.getIdCfd() );
            pstmt.setInt(parameterIndex++, to.getTipoMovimiento().getEstatus() );
        });
    }
    
    /**
     * Método para eliminar los cfd a partir de cierta fecha
     *
     * @param fechaInicio LocalDate
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    public ResultadoWS deleteHistoricoCfdByFecha(LocalDate fechaInicio, DBSessionTO session) {
        // Deletes the session company's rows whose fechaOperacion is later than the start of
        // fechaInicio.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("DELETE FROM tblHistoricoReportesCFD ");
        // The comparison is strict, so a row stamped exactly 00:00:00 on fechaInicio is kept,
        // while a row at 00:00:01 that day is deleted.
        strSQL.append(" WHERE fechaOperacion > ? and idEmpresa = ? ");
        return update(strSQL.toString(), getConnection(session), (final PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            pstmt.setObject(parameterIndex++, fechaInicio.atStartOfDay());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa() );
        });
    }

    /**
     * Relanza una excepcion verificada sin declararla.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at each call site, and the unchecked cast is not checked at run time, so
        // the original exception object propagates unchanged; the RuntimeException return type
        // only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
    
}
