/*
 * Reads and writes the line-item rows of tblhistoricoreportesPartidacfd through the inherited
 * AbstractDAO helpers. Each public method builds its SQL text and passes a lambda that fills the
 * prepared statement's placeholders in order. getByEntity pairs that lambda with getBinder, which
 * turns each result row into a HistoricoReporteCfdPartidaTO. Rows are tied to a header only by
 * idCfd, and deleteHistoricoCfdPartida drops rows whose idCfd no longer appears in
 * tblHistoricoReportesCFD. Every statement runs on the connection taken from the caller's
 * DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico;

import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdPartidaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.util.List;

public class HistoricoReporteCfdPartidaDAOImp extends AbstractDAO {

    /**
     * Passes this table's name to the inherited truncate and returns whatever boolean that helper
     * reports.
     */
    public boolean truncate(DBSessionTO session) {
        return super.truncate("tblhistoricoreportesPartidacfd", session);
    }

    public List<HistoricoReporteCfdPartidaTO> getByEntity(HistoricoReporteCfdPartidaTO entidad, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  ");
        strSQL.append("id,idCfd,idCfdConcepto, ");
        strSQL.append("idProducto,producto,totalPesos,totalPartida,totalPeso, ");
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento, ");
        strSQL.append("idUnidad,cantidad, idTipoProducto, tipoProducto ");
        strSQL.append("FROM tblhistoricoreportesPartidacfd ");
        // Each "(?) in (column,0)" test is true when the bound value equals the column or when the
        // bound value is 0, so 0 switches that filter off. With idCfd=0, idProducto=7 and
        // idTipoProducto=0, only the product test narrows the rows. A row stored with NULL
        // idProducto never matches idProducto=7, because 7 in (NULL,0) is not true, but it still
        // passes when 0 is bound.
        strSQL.append("WHERE (?) in (idCfd,0) ");
        strSQL.append("AND (?) in (idProducto,0)  ");
        strSQL.append("AND (?) in (idTipoProducto,0)  ");
        // The three setInt calls must follow the WHERE clause order: idCfd, then idProducto, then
        // idTipoProducto.
        return getList(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, entidad.getIdCfd());
            pstmt.setInt(parameterIndex++, entidad.getIdProducto());
            pstmt.setInt(parameterIndex++, entidad.getIdTipoProducto());
        }, getBinder());
    }

    /**
     * Reads columns by name, so the order of the SELECT list does not matter here. Under JDBC,
     * getInt returns 0 for SQL NULL, so an id that insertHistoricoReporteCfdPartida stored as NULL
     * reads back as 0.
     */
    private QueryBinder<HistoricoReporteCfdPartidaTO> getBinder() {
        return (ResultSet rs) -> {
            HistoricoReporteCfdPartidaTO to = new HistoricoReporteCfdPartidaTO();
            to.setIdCfd(rs.getInt("idCfd"));
            to.setIdCfdConcepto(rs.getInt("idCfdConcepto"));

            to.setIdProducto(rs.getInt("idProducto"));
            to.setProducto(rs.getString("producto"));
            to.setIdTipoProducto(rs.getInt("idTipoProducto"));
            to.setTipoProducto(rs.getString("tipoProducto"));
            
            to.setTotalPesos(rs.getBigDecimal("totalPesos"));
            to.setTotalPartida(rs.getBigDecimal("totalPartida"));
            to.setTotalPeso(rs.getBigDecimal("totalPeso"));

            to.setTotalImpuestosRetenidos(rs.getBigDecimal("totalImpuestosRetenidos"));
            to.setTotalImpuestosTrasladados(rs.getBigDecimal("totalImpuestosTrasladados"));
            to.setDescuento(rs.getBigDecimal("descuento"));

            to.setIdUnidad(rs.getInt("idUnidad"));
            to.setCantidad(rs.getBigDecimal("cantidad"));

            return to;
        };

    }

    /**
     * The column list and the VALUES list both have 14 entries, grouped the same way, and the
     * lambda below binds them in that same order. Adding a column means changing all three places
     * together.
     */
    public ResultadoWS insertHistoricoReporteCfdPartida(HistoricoReporteCfdPartidaTO to, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("INSERT INTO tblhistoricoreportesPartidacfd ");
        strSQL.append("(idCfd,idCfdConcepto, ");
        strSQL.append("idProducto,producto,totalPesos,totalPartida,totalPeso, ");
        strSQL.append("totalImpuestosRetenidos,totalImpuestosTrasladados,descuento, ");
        strSQL.append("idUnidad,cantidad, idTipoProducto, tipoProducto) ");
        strSQL.append("VALUES (?,?, ?,?,?,?,?, ?,?,?, ?,?,?,?) ");
                
        return insert(strSQL.toString(), getConnection(session), (pstmt) -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, to.getIdCfd());
            pstmt.setInt(parameterIndex++, to.getIdCfdConcepto());
            // An idProducto of 0 or less is written as SQL NULL instead of the number. idUnidad
            // and idTipoProducto get the same treatment below, so a TO holding -1 or 0 stores NULL
            // in each of these three columns.
            if (to.getIdProducto() > 0) {
                pstmt.setInt(parameterIndex++, to.getIdProducto());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            pstmt.setString(parameterIndex++, to.getProducto());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalPesos());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalPartida());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalPeso());

            pstmt.setBigDecimal(parameterIndex++, to.getTotalImpuestosRetenidos());
            pstmt.setBigDecimal(parameterIndex++, to.getTotalImpuestosTrasladados());
            pstmt.setBigDecimal(parameterIndex++, to.getDescuento());

            if (to.getIdUnidad() > 0) {
                pstmt.setInt(parameterIndex++, to.getIdUnidad());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            pstmt.setBigDecimal(parameterIndex++, to.getCantidad());
            
            if(to.getIdTipoProducto()>0){
                pstmt.setInt(parameterIndex++, to.getIdTipoProducto());
            }
            else{
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            pstmt.setString(parameterIndex++, to.getTipoProducto());
        });
    }

    public ResultadoWS deleteHistoricoCfdPartida(DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("DELETE FROM tblhistoricoreportesPartidacfd ");
        // Removes line items whose idCfd is absent from tblHistoricoReportesCFD, leaving only rows
        // that still have a header. The statement has no placeholders, so the binding lambda is
        // empty, and nothing in it filters by company.
        strSQL.append(" WHERE idCfd not in (select distinct idCfd from tblHistoricoReportesCFD) ");

        return update(strSQL.toString(), getConnection(session), (pstmt) -> {
        });
    }

}
