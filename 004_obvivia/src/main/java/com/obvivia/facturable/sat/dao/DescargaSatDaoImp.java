/*
 * Reads and writes rows of the descargas_sat table through the AbstractDAO helpers, giving each
 * helper a lambda that binds parameters and, for reads, a lambda that maps a row to an object. A
 * row is inserted with its status code once the request has been answered, and
 * updateSolicitudEstatus later fills solicitud_estado by matching the returned request id. The two
 * lookup methods rebuild a SolicitudVerifica so that a request can be verified again.
 */
package com.obvivia.facturable.sat.dao;

import com.obvivia.facturable.sat.EstadoSolicitud;
import com.obvivia.facturable.sat.EstatusSolicitud;
import com.obvivia.facturable.sat.RespuestaSolicitud;
import com.obvivia.facturable.sat.SolicitudEnviada;
import com.obvivia.facturable.sat.SolicitudSolicita;
import com.obvivia.facturable.sat.SolicitudVerifica;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class DescargaSatDaoImp extends AbstractDAO {

    /**
     * Shared column list for the three queries; it ends with a space so that appending "FROM ..."
     * gives valid SQL.
     */
    public static final String SELECT = "SELECT id,rfc_solicitante, rfc_receptor, rfc_emisor, fecha_inicial," +
            " fecha_final,tipo_solicitud, solicitud_id,solicitud_estatus, solicitud_estado ";

    /**
     * Returns the rows for the given requesting RFC; the id and tipo_solicitud columns are
     * selected but not mapped.
     */
    public List<SolicitudEnviada> getSolicitudes(String rfcSolicitante, DBSessionTO session){
        String sql = SELECT + "FROM descargas_sat where rfc_solicitante=? ";

        return getList(sql, getConnection(session), ps-> ps.setString(1,rfcSolicitante),
                rs-> {
            SolicitudEnviada solicitud = new SolicitudEnviada();
            // Copied from the argument instead of the row, since the WHERE clause makes them
            // equal.
            solicitud.setRfcSolicitante(rfcSolicitante);
            solicitud.setRfcEmisor(rs.getString("rfc_emisor"));
            solicitud.setRfcReceptor(rs.getString("rfc_receptor"));
            solicitud.setFechaInicial(rs.getObject("fecha_inicial", LocalDateTime.class));
            solicitud.setFechaFinal(rs.getObject("fecha_final", LocalDateTime.class));
            solicitud.setIdSolicitud(rs.getString("solicitud_id"));
            // Stored codes go back through fromCode, so an unrecognized or null estatus code reads
            // as E404.
            solicitud.setEstatus(EstatusSolicitud.fromCode(rs.getString("solicitud_estatus")));
            solicitud.setEstado(EstadoSolicitud.fromCode(rs.getString("solicitud_estado")));
            return solicitud;
        });
    }

    /**
     * Binds eight placeholders in column order; solicitud_estado is not written here and is only
     * set by updateSolicitudEstatus. getTipoSolicitud() and respuesta.getEstatus() must be
     * non-null or the binder throws NullPointerException.
     */
    public ResultadoWS insertSolicitud(SolicitudSolicita solicitud, RespuestaSolicitud respuesta, DBSessionTO session) {
        String strSQL = "INSERT INTO descargas_sat (rfc_solicitante, rfc_receptor, rfc_emisor, fecha_inicial, fecha_final, tipo_solicitud, solicitud_id,solicitud_estatus)" +
                " VALUES (?,?,?,?,?, ?,?,?) ";

        return insert(strSQL, getConnection(session), pstmt->{
            int index = 1;

            pstmt.setString(index++, solicitud.getRfcSolicitante());
            pstmt.setString(index++, solicitud.getRfcReceptor());
            pstmt.setString(index++, solicitud.getRfcEmisor());
            pstmt.setObject(index++, solicitud.getFechaInicial());
            pstmt.setObject(index++, solicitud.getFechaFinal());
            pstmt.setString(index++, solicitud.getTipoSolicitud().getValor());
            // The id and status come from the web service's answer, not from the outgoing request.
            pstmt.setString(index++, respuesta.getSolicitudId());
            pstmt.setString(index, respuesta.getEstatus().getCode());

        });
    }

    /**
     * Matches on solicitud_id, the request id returned by the web service, not on the table's id
     * key, and stores the state's code.
     */
    public ResultadoWS updateSolicitudEstatus(String uuid, EstadoSolicitud respuesta, DBSessionTO session) {
        String strSQL = "UPDATE descargas_sat set solicitud_estado = ? where solicitud_id = ? ";

        return update(strSQL, getConnection(session), pstmt->{
            int index = 1;
            pstmt.setString(index++, respuesta.getCode());
            pstmt.setString(index, uuid);
        });
    }

    /**
     * Looks up by the table's id key; unlike the lookup by solicitud_id, it leaves estatus unset.
     */
    public SolicitudVerifica getSolicitudVerificaFromId(int id, DBSessionTO session) {
        String sql = SELECT+"FROM descargas_sat where id=?";

        return get(sql, getConnection(session), ps-> ps.setInt(1, id),
                rs-> {
                    final SolicitudVerifica solicitudVerifica = new SolicitudVerifica();
                    // The company id comes from the session, not from the table.
                    solicitudVerifica.setEmpresaId(session.getIdEmpresa());
                    solicitudVerifica.setRfc(rs.getString("rfc_solicitante"));
                    solicitudVerifica.setSolicitudId(rs.getString("solicitud_id"));
                    return solicitudVerifica;
                });
    }

    public SolicitudVerifica getSolicitudVerificaFromSolicitudId(String uuid, DBSessionTO session) {
        final String sql = SELECT+"FROM descargas_sat where solicitud_id=?";

        return get(sql, getConnection(session), ps-> ps.setString(1, uuid),
                rs-> {
                    final SolicitudVerifica solicitudVerifica = new SolicitudVerifica();
                    solicitudVerifica.setEmpresaId(session.getIdEmpresa());
                    solicitudVerifica.setRfc( rs.getString("rfc_solicitante") );
                    solicitudVerifica.setSolicitudId( rs.getString("solicitud_id") );
                    // Restores estatus so that ProcesoReintentar can check for E5000 before
                    // verifying again.
                    solicitudVerifica.setEstatus(EstatusSolicitud.fromCode(rs.getString("solicitud_estatus")));
                    return solicitudVerifica;
                });
    }
}
