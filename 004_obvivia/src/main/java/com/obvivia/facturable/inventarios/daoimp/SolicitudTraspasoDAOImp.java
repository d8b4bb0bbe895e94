/*
 * Reads and writes transfer-request headers in tblSolicitudTraspaso, and every method scopes its
 * SQL to the company id carried by the DBSessionTO. Each method first builds the SQL text, then a
 * QueryParametrizer lambda that fills the ? placeholders in the same order, and passes both to
 * AbstractDAO's get, getList, insert or update. Reads turn rows into SolicitudTraspasoTO through
 * getBinder. Writes attach an Auditoria entry for the SOLICITUD_TRASPASO_MERCANCIAS submodule, and
 * deletion only clears the activo flag.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inventarios.dao.SolicitudTraspasoDAO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.AbstractMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolicitudTraspasoDAOImp extends AbstractDAO implements SolicitudTraspasoDAO {

    private static final Logger log = LoggerFactory.getLogger(SolicitudTraspasoDAOImp.class);
    /**
     * Shared helper; getBySearch calls its listIsEmpty both when writing the status IN list and
     * when binding it, so both steps agree for the same filter.
     */
    GeneralUtils utils = new GeneralUtils();
    /**
     * Column list shared by every read. The trailing space is what lets getByEntity append "WHERE"
     * with no leading space, and getBinder reads these columns by name.
     */
    private static final String query = "SELECT h.idSolicitud, h.folio, h.fecha, h.referencia, h.idEstatus, h.idUsuario FROM tblSolicitudTraspaso h ";

    /**
     * Builds the row mapper passed to get and getList. It creates one new SolicitudTraspasoTO per
     * row, with fecha converted from the SQL timestamp by InventariosUtils.
     */
    private QueryBinder<SolicitudTraspasoTO> getBinder(){
        return rs -> {
            // checked exceptions from the ResultSet are rethrown unchecked
            try {
                SolicitudTraspasoTO consulta = new SolicitudTraspasoTO();
                consulta.setIdSolicitud(rs.getInt("idSolicitud"));
                consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
                consulta.setFolio(rs.getString("folio"));
                consulta.setReferencia(rs.getString("referencia"));
                // The stored status id is resolved against the status set returned by
                // getEstatusSolicitudTraspaso, not the one-argument lookup used for transfers.
                consulta.setEstatus(EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusSolicitudTraspaso(), rs.getInt("idEstatus")));
                consulta.setUsuarioId(rs.getInt("idUsuario"));
                return consulta;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        };
    }

    @Override
    public SolicitudTraspasoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
        var strSQL = new StringBuilder();
        strSQL.append(query);
        // The idEmpresa condition stops a caller from reading another company's request even with
        // a valid id. Soft-deleted rows (activo = 0) are still returned here.
        strSQL.append(" WHERE h.idSolicitud = ? and idEmpresa = ? ");
        strSQL.append(" ORDER BY h.idSolicitud ");

        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
        };

        return get(strSQL.toString(), getConnection(session), parametrizer, getBinder());
    }

    @Override
    public List<SolicitudTraspasoTO> getByEntity(SolicitudTraspasoTO entity, DBSessionTO session) throws NotSupportedOperation {
        var sql = new StringBuilder();
        sql.append(query);
        sql.append("WHERE h.referencia LIKE ? ");
        // an id of 0 matches every request
        sql.append(" AND (?) IN (h.idSolicitud,0) and h.idEmpresa = ? ");
        sql.append(" ORDER BY h.folio ");

        QueryParametrizer parametrizer = pstmt -> {
            var index = 1;
            // A null referencia becomes "%%", which matches any non-null referencia. Otherwise the
            // text is wrapped to match anywhere, so "ABC" binds "%ABC%".
            pstmt.setString(index++, entity.getReferencia() != null ? "%" + entity.getReferencia() + "%": "%%");
            // getIdSolicitud is bound with setInt, so the entity must carry an id; 0 selects every
            // request of the company.
            pstmt.setInt(index++, entity.getIdSolicitud());

            pstmt.setInt(index++, session.getIdEmpresa());
        };

        return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
    }

    @Override
    public List<SolicitudTraspasoTO> getBySearch(FiltroSolicitudTraspasoVO entity, DBSessionTO session) {
        var sql = new StringBuilder();

        sql.append(query);
        // a folio of 0 matches every request
        sql.append(" WHERE (?) IN (folio,0) and activo = 1 ");
        sql.append(" and referencia like ? ");
        // Each optional filter appends SQL here and must be bound under the same condition and in
        // the same order in the parametrizer below. A date range applies only when both ends are
        // set, and BETWEEN includes both ends.
        if(entity.getFechaInicial() != null && entity.getFechaFinal() != null)
            sql.append(" AND fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        // Product and warehouse filters keep a request when any of its lines in
        // tblSolicitudTraspaso_partida has that value. An id that is null, 0 or less skips the
        // filter.
        if(entity.getIdProducto() != null && entity.getIdProducto() > 0)
            sql.append(" AND idSolicitud in (select idSolicitud from tblSolicitudTraspaso_partida where idProducto = ?) ");
        if(entity.getIdAlmacenEntrada() != null && entity.getIdAlmacenEntrada() > 0)
            sql.append(" AND idSolicitud in (select idSolicitud from tblSolicitudTraspaso_partida where idAlmacenEntrada = ?) ");
        if(entity.getIdAlmacenSalida() != null && entity.getIdAlmacenSalida() > 0)
            sql.append(" AND idSolicitud in (select idSolicitud from tblSolicitudTraspaso_partida where idAlmacenSalida = ?) ");
        // Writes one placeholder per status value, separated by commas, so statuses [2,3] give "IN
        // (?,?)". An empty or absent list adds no status condition at all.
        if(!utils.listIsEmpty(entity.getEstatus())){
            sql.append("AND idEstatus IN (");
                for(Integer estatus: entity.getEstatus()){
                    if(entity.getEstatus().indexOf(estatus)<entity.getEstatus().size()-1){
                        sql.append("?,");
                    }else{
                        sql.append("?");
                    }
                }
            sql.append(") ");   
        }
        sql.append(" and idEmpresa = ? ");
        sql.append(" ORDER BY folio ");

        // Worked order: with both dates, idProducto 5 and statuses [2,3], the bindings are folio
        // 1, referencia 2, dates 3 and 4, product 5, statuses 6 and 7, idEmpresa 8.
        QueryParametrizer parametrizer = pstmt -> {
            var index = 1;
            // A null or non-positive folio binds 0, which together with IN (folio,0) turns the
            // folio filter off.
            pstmt.setInt(index++, entity.getFolio() != null && entity.getFolio()>0?entity.getFolio():0);
            pstmt.setString(index++, entity.getReferencia() != null? "%" + entity.getReferencia() + "%" : "%%");
            if(entity.getFechaInicial() != null && entity.getFechaFinal() != null){
                pstmt.setObject(index++, entity.getFechaInicial());
                pstmt.setObject(index++, entity.getFechaFinal());
            }
            if(entity.getIdProducto() != null && entity.getIdProducto() > 0)
                pstmt.setInt(index++,entity.getIdProducto());
            if(entity.getIdAlmacenEntrada() != null && entity.getIdAlmacenEntrada() > 0)
                pstmt.setInt(index++,entity.getIdAlmacenEntrada());
            if(entity.getIdAlmacenSalida() != null && entity.getIdAlmacenSalida() > 0)
                pstmt.setInt(index++,entity.getIdAlmacenSalida());
            
            if(!utils.listIsEmpty(entity.getEstatus())){
                for(Integer estatus: entity.getEstatus()){
                    pstmt.setInt(index++, estatus);
                }
            }
            // idEmpresa is bound last because its placeholder follows the status list in the SQL
            // built above.
            pstmt.setInt(index++, session.getIdEmpresa());
        };
        
        return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
    }

    @Override
    public ResultadoWS insert(SolicitudTraspasoTO entity, DBSessionTO session) {
        var sql = new StringBuilder();
        
        sql.append("INSERT INTO tblSolicitudTraspaso");
        sql.append("(fecha, folio, referencia, idEstatus, idEmpresa, idUsuario, activo) ");
        sql.append("VALUES(?, ?, ?, ?, ?, ?, ?)");

        QueryParametrizer parametrizer = pstmt ->{
            var parameterIndex = 1;
            pstmt.setTimestamp(parameterIndex++,InventariosUtils.toTimeStamp(entity.getFecha()));
            pstmt.setString(parameterIndex++,entity.getFolio());
            pstmt.setString(parameterIndex++,entity.getReferencia());
            pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // The creating user and the company come from the session, not from the entity.
            pstmt.setInt(parameterIndex++, session.getIdUsuario());
            // New requests start active so that getBySearch can find them.
            pstmt.setBoolean(parameterIndex++, true);
        };

        // The insert audit records the entity's motivo under ALTA.
        var audit=new Auditoria(Submodulo.SOLICITUD_TRASPASO_MERCANCIAS,entity.getMotivo(),Accion.ALTA);
        return insert(sql.toString(),session, parametrizer, audit);
    }

    @Override
    public ResultadoWS update(SolicitudTraspasoTO entity, DBSessionTO session) throws NotSupportedOperation {
        var strSQL = new StringBuilder();
        // Replaces every editable header field and stamps the session user as idUsuario. activo is
        // not touched, so updating a soft-deleted request does not bring it back.
        strSQL.append("UPDATE tblSolicitudTraspaso SET fecha = ?, folio=?, referencia = ?, idEstatus = ?, idUsuario = ? WHERE idSolicitud = ? and idEmpresa = ? ");

        QueryParametrizer parametrizer = pstmt -> {
            var index = 1;
            pstmt.setTimestamp(index++, InventariosUtils.toTimeStamp(entity.getFecha()));
            pstmt.setString(index++, entity.getFolio());
            pstmt.setString(index++, entity.getReferencia());
            pstmt.setInt(index++, entity.getEstatus().getId());
            pstmt.setInt(index++, session.getIdUsuario());
            pstmt.setInt(index++, entity.getIdSolicitud());
            pstmt.setInt(index++, session.getIdEmpresa());
        };

        // The change audit pairs the request id with its motivo.
        var audit = new Auditoria(Submodulo.SOLICITUD_TRASPASO_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdSolicitud(),entity.getMotivo()),Accion.CAMBIO);
        return update(strSQL.toString(),session,parametrizer,audit);
    }

    @Override
    public ResultadoWS delete(SolicitudTraspasoTO entity, DBSessionTO session) throws NotSupportedOperation {
        var sql = new StringBuilder();
        // Soft delete: the row stays and only activo is cleared, so getById and getByEntity still
        // return it.
        sql.append("UPDATE tblSolicitudTraspaso SET activo=0 WHERE idSolicitud =? and idEmpresa = ? ");
        
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, entity.getIdSolicitud());
            pstmt.setInt(2, session.getIdEmpresa());
        };

        var audit = new Auditoria(Submodulo.SOLICITUD_TRASPASO_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdSolicitud(),entity.getMotivo()),Accion.BAJA);
        return update(sql.toString(),session,parametrizer,audit);
    }

    @Override
    public ResultadoWS updateEstatus(SolicitudTraspasoTO entity, DBSessionTO session) {
        var strSQL = new StringBuilder();
        // Changes only the status and leaves fecha, folio, referencia and the stored user as they
        // were.
        strSQL.append("UPDATE tblSolicitudTraspaso SET idEstatus = ? WHERE idSolicitud = ? and idEmpresa = ? ");

        QueryParametrizer parametrizer = pstmt -> {
            var index=1;
            pstmt.setInt(index++, entity.getEstatus().getId());
            pstmt.setInt(index++, entity.getIdSolicitud());
            pstmt.setInt(index++, session.getIdEmpresa());
        };

        var audit = new Auditoria(Submodulo.SOLICITUD_TRASPASO_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdSolicitud(),entity.getMotivo()),Accion.CAMBIO);
        return update(strSQL.toString(), session, parametrizer, audit);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
