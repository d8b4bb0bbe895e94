/*
 * Reads and writes rows of the tblExportacionSAT table, always restricted to the company id
 * carried by the DBSessionTO, so one company never reads or changes another's exports. Each method
 * opens its own connection through getConnection(session), binds parameters in the exact order of
 * the placeholders in its SQL, and releases the statement and connection in a finally block; apart
 * from the logger and the date pattern, no state is shared between calls. The read methods build
 * filters with the "(?) IN (column, 0)" idiom, so a bound 0 disables that filter. They log any
 * SQLException and return null or an empty list. The write methods instead report the outcome in a
 * ResultadoWS: affected-row count, bundle message and, for insert, the generated key.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.ExportacionSatDAO;
import com.obvivia.facturable.contabilidad.enums.EstatusExportacion;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaExportacionSatVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportacionSatDAOImp extends AbstractDAO implements ExportacionSatDAO {

    private static final Logger log = LoggerFactory.getLogger(ExportacionSatDAOImp.class);
    /**
     * Shared by all threads and used only for the yyyy-MM-dd dates sent in fechaModificacion.
     * SimpleDateFormat keeps mutable parse state and is not thread-safe, which is why insert and
     * update clone it before each parse.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public ExportacionSatTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ExportacionSatTO consulta = null;

        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idExportacion, idEjercicio, mes, idTipoArchivo, usuario, idEmpresa, idEstatusExportacion, " +
                    "fechaModificacion, tipoSolicitud, numOrden, numTramite ");
            // Because of the "IN (idExportacion, 0)" form, an id of 0 matches every export of the
            // company, and only the first row the driver returns is mapped.
            sql.append("FROM tblExportacionSAT WHERE (?) IN (idExportacion, 0) AND idEmpresa = ?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // id is unboxed here, so it must be non-null before the call.
            pstmt.setInt(index++, id);
            pstmt.setInt(index++, session.getIdEmpresa());
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // At most one row is read, and null is returned when none matches or when an
            // SQLException was logged. fechaCreacion is not selected, so it stays unset on the
            // result.
            if (rs.next()) {
                consulta = new ExportacionSatTO();

                consulta.setIdExportacion(rs.getInt("idExportacion"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdTipoArchivo(rs.getInt("idTipoArchivo"));
                consulta.setUsuario(rs.getString("usuario"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setFechaModificacion(rs.getString("fechaModificacion"));
                consulta.setIdEstatusExportacion(rs.getInt("idEstatusExportacion"));
                consulta.setTipoSolicitud(rs.getInt("tipoSolicitud"));
                consulta.setNumeroOrden(rs.getString("numOrden"));
                consulta.setNumeroTramite(rs.getString("numTramite"));
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Runs on both success and failure, so the connection is released even when the query
            // throws.
            closeResources(rs, pstmt, conn);
        }

        return consulta;
    }

    @Override
    public ArrayList<ExportacionSatTO> getByEntity(ExportacionSatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ExportacionSatTO consulta = null;
        ArrayList<ExportacionSatTO> resultado = new ArrayList<ExportacionSatTO>();

        int index = 1;
        try {
            // A filter parameter of 0 matches any value of its column
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idExportacion, idEjercicio, mes, idTipoArchivo, usuario, idEmpresa, idEstatusExportacion, " +
                    "fechaCreacion, fechaModificacion, tipoSolicitud, numOrden, numTramite ")
                    .append("FROM tblExportacionSAT ").append("WHERE (?) IN (idExportacion, 0) ")
                    .append("AND (?) IN (idTipoArchivo,0) ").append("AND (?) IN (idEjercicio,0) ")
                    .append("AND (?) IN (mes, 0) ").append("AND (?) IN (idEstatusExportacion, 0) ").append("AND idEmpresa =? ")
                    .append(" order by idExportacion");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Unlike the other filters, idExportacion is unboxed without a null fallback, so
            // callers pass 0 to leave it open. For example, idTipoArchivo=2 with everything else 0
            // or null returns every type-2 export of the company.
            pstmt.setInt(index++, entity.getIdExportacion());
            pstmt.setInt(index++, entity.getIdTipoArchivo() != null ? entity.getIdTipoArchivo() : 0);
            pstmt.setInt(index++, entity.getIdEjercicio() != null ? entity.getIdEjercicio() : 0);
            pstmt.setInt(index++, entity.getMes() != null ? entity.getMes() : 0);
            pstmt.setInt(index++, entity.getIdEstatusExportacion() != null ? entity.getIdEstatusExportacion() : 0);
            // The company is the last placeholder in this statement. getExportacionesBySearch
            // binds it second because its SQL orders the placeholders differently.
            pstmt.setInt(index++, session.getIdEmpresa());
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            while (rs.next()) {
                consulta = new ExportacionSatTO();

                consulta.setIdExportacion(rs.getInt("idExportacion"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdTipoArchivo(rs.getInt("idTipoArchivo"));
                consulta.setUsuario(rs.getString("usuario"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setFechaCreacion(rs.getString("fechaCreacion"));
                consulta.setFechaModificacion(rs.getString("fechaModificacion"));
                consulta.setIdEstatusExportacion(rs.getInt("idEstatusExportacion"));
                consulta.setTipoSolicitud(rs.getInt("tipoSolicitud"));
                consulta.setNumeroOrden(rs.getString("numOrden"));
                consulta.setNumeroTramite(rs.getString("numTramite"));

                // The list keeps the idExportacion order from the SQL. It comes back empty both
                // when nothing matches and when an SQLException was caught, so callers cannot tell
                // the two apart.
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return resultado;
    }

    /**
     * Search for a listing screen: it applies the same zero-means-any filters as getByEntity, but
     * adds the fiscal year's value and readable names for the file type and status.
     */
    public ArrayList<ResultadoBusquedaExportacionSatVO> getExportacionesBySearch(ExportacionSatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoBusquedaExportacionSatVO consulta = null;
        ArrayList<ResultadoBusquedaExportacionSatVO> resultado = new ArrayList<ResultadoBusquedaExportacionSatVO>();

        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idExportacion, tbEx.idEjercicio, tbE.ejercicio, mes, idTipoArchivo, usuario, " +
                    "idEstatusExportacion, tbEx.idEmpresa ")
                    .append("FROM tblExportacionSAT tbEx ")
                    .append(" LEFT OUTER JOIN tblEjercicio tbE on tbEx.idEjercicio = tbE.idEjercicio and " +
                            "tbEx.idEmpresa = tbE.idEmpresa ")
                    .append("WHERE (?) IN (idExportacion, 0) AND tbEx.idEmpresa = ?")
                    .append(" AND (?) IN (tbEx.idEjercicio,0) AND (?) IN (mes,0) ")
                    .append(" AND (?) IN (idTipoArchivo,0) AND (?) IN (idEstatusExportacion,0) ")
                    .append("order by idExportacion");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // The order here must follow the SQL: export id, company, year, month, file type,
            // status. Swapping two setInt calls would silently filter on the wrong columns.
            pstmt.setInt(index++, entity.getIdExportacion() != null ? entity.getIdExportacion(): 0);
            pstmt.setInt(index++, session.getIdEmpresa());
            pstmt.setInt(index++, entity.getIdEjercicio() != null ? entity.getIdEjercicio() : 0);
            pstmt.setInt(index++, entity.getMes() != null ? entity.getMes(): 0);
            pstmt.setInt(index++, entity.getIdTipoArchivo() != null ? entity.getIdTipoArchivo() : 0);
            pstmt.setInt(index++, entity.getIdEstatusExportacion() != null ? entity.getIdEstatusExportacion() : 0);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            while (rs.next()) {
                consulta = new ResultadoBusquedaExportacionSatVO();

                consulta.setIdExportacion(rs.getInt("idExportacion"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setEjercicio(rs.getInt("ejercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdTipoArchivo(rs.getInt("idTipoArchivo"));
                // The name is derived from the id just stored in the VO, so the enum lookup uses
                // the same value that is returned to the caller.
                consulta.setTipoArchivo(TipoExportacionSAT.fromInt(consulta.getIdTipoArchivo()).getNombre());
                consulta.setUsuario(rs.getString("usuario"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEstatusExportacion(rs.getInt("idEstatusExportacion"));
                consulta.setEstatusExportacion(EstatusExportacion.fromInt(consulta.getIdEstatusExportacion()).getNombre());

                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return resultado;
    }

    @Override
    public ResultadoWS insert(ExportacionSatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblExportacionSAT ");
            sql.append("(idEjercicio,mes,idTipoArchivo,usuario,idEmpresa, ");
            sql.append("idEstatusExportacion,fechaCreacion,fechaModificacion,tipoSolicitud,numOrden, ");
            sql.append("numTramite) ");
            // fechaCreacion is filled by the database clock, so callers cannot set it. The other
            // ten placeholders match the column list in order.
            sql.append("VALUES (?,?,?,?,? ,?,CURRENT_TimeSTAMP(),?,?,?, ?) ");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is needed so getGeneratedKeys below can supply the new
            // idExportacion.
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            // A null or non-positive year or month is stored as SQL NULL rather than 0. For
            // example, mes=0 leaves the month column empty.
            if (entity.getIdEjercicio() != null && entity.getIdEjercicio() > 0) {
                pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
            }

            if (entity.getMes() != null && entity.getMes() > 0) {
                pstmt.setInt(parameterIndex++, entity.getMes());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
            }

            // idTipoArchivo, idEstatusExportacion and tipoSolicitud are unboxed without checks. A
            // null in any of them raises the NullPointerException handled below, before any
            // statement runs.
            pstmt.setInt(parameterIndex++, entity.getIdTipoArchivo());
            pstmt.setString(parameterIndex++, entity.getUsuario());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getIdEstatusExportacion());

            if (entity.getFechaModificacion() != null && !entity.getFechaModificacion().isEmpty()) {
                // The text must start with a yyyy-MM-dd date. Only the date is kept, so the stored
                // timestamp is at midnight in the JVM's default time zone.
                java.util.Date fechaModificacion = ((SimpleDateFormat) sdf.clone()).parse(entity.getFechaModificacion());
                pstmt.setTimestamp(parameterIndex++, new java.sql.Timestamp(fechaModificacion.getTime()));
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
            }

            pstmt.setInt(parameterIndex++, entity.getTipoSolicitud());

            pstmt.setString(parameterIndex++, entity.getNumeroOrden());
            pstmt.setString(parameterIndex++, entity.getNumeroTramite());

            log.info(pstmt.toString());

            // resultado is the row count from executeUpdate, normally 1. The OK message is set
            // before the key is read, so a later failure overwrites both.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();

            // If the driver returns no key, the thrown SQLException is caught below. That sets
            // resultado to 0 and replaces the OK message with the insert-error message, even
            // though executeUpdate has already run.
            if (!rs.next()) {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }

            // The key is read as a long and narrowed to int, matching the Integer ids used
            // elsewhere in this class.
            resultadoWS.setValor((int) rs.getLong(1));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } catch (ParseException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    @Override
    public ResultadoWS update(ExportacionSatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblExportacionSAT SET idEstatusExportacion = ?, fechaModificacion = ?, tipoSolicitud = ?, numOrden = ?, numTramite = ? ")
                    .append("WHERE idExportacion = ? AND idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // idEstatusExportacion is unboxed, so a null value lands in the generic Exception
            // handler with resultado 0.
            pstmt.setInt(parameterIndex++, entity.getIdEstatusExportacion());

            if (entity.getFechaModificacion() != null && !entity.getFechaModificacion().isEmpty()) {
                java.util.Date fechaModificacion = ((SimpleDateFormat) sdf.clone()).parse(entity.getFechaModificacion());
                pstmt.setTimestamp(parameterIndex++, new java.sql.Timestamp(fechaModificacion.getTime()));
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
            }

            // A null or non-positive tipoSolicitud clears the column to NULL instead of keeping
            // its old value, so callers must resend every field they want to keep.
            if (entity.getTipoSolicitud() != null && entity.getTipoSolicitud() > 0) {
                pstmt.setInt(parameterIndex++, entity.getTipoSolicitud());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
            }

            // Empty strings are treated like null and stored as NULL. The same applies to
            // numTramite below.
            if (entity.getNumeroOrden() != null && !entity.getNumeroOrden().isEmpty()) {
                pstmt.setString(parameterIndex++, entity.getNumeroOrden());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
            }

            if (entity.getNumeroTramite() != null && !entity.getNumeroTramite().isEmpty()) {
                pstmt.setString(parameterIndex++, entity.getNumeroTramite());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
            }

            pstmt.setInt(parameterIndex++, entity.getIdExportacion());
            // Matching on both idExportacion and the session company means an id from another
            // company updates nothing.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            log.info(pstmt.toString());

            // resultado is the number of rows changed, so 0 with the OK message means no export
            // with that id exists for this company.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(ExportacionSatTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // valor is fixed at 0 because a delete produces no new key.
        resultadoWS.setValor(0);

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM tblExportacionSAT WHERE idExportacion=? AND idEmpresa=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // The id is unboxed, so entity.getIdExportacion() must be non-null.
            pstmt.setInt(1, entity.getIdExportacion());
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());

            // An id that does not belong to this company deletes 0 rows, and the success message
            // is still set.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
            // This branch sets only the message.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }

        return resultadoWS;
    }

}
