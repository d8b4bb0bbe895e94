/*
 * Reads and writes transfer headers in tblTraspaso for the company id in the DBSessionTO. Each
 * method builds the SQL text first, binds its placeholders in the same order through a
 * QueryParametrizer, and runs it with AbstractDAO's get, getList, insert or update. Rows become
 * TraspasoTO through getBinder. Writes log an Auditoria entry for TRASPASO_MERCANCIAS that carries
 * the referencia, and delete only clears activo.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inventarios.dao.TraspasoDAO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.AbstractMap;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraspasoDAOImp extends AbstractDAO implements TraspasoDAO {

    private static final Logger log = LoggerFactory.getLogger(TraspasoDAOImp.class);
    /**
     * Column list shared by every read; the trailing space lets the WHERE clauses below start
     * without one. getBinder reads these columns by name.
     */
    private static final String query = "SELECT h.idTraspaso, h.folio, h.fecha, h.referencia, h.idEstatus, h.activo, h.idEmpresa, h.idUsuario FROM tblTraspaso h ";

    /**
     * Row mapper for get and getList, creating one TraspasoTO per row with fecha converted from
     * the SQL timestamp.
     */
    private QueryBinder<TraspasoTO> getBinder(){
        return rs -> {
            // checked exceptions from the ResultSet are rethrown unchecked
            try {
                var consulta = new TraspasoTO();
                consulta.setIdTraspaso(rs.getInt("idTraspaso"));
                consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
                consulta.setFolio(rs.getString("folio"));
                consulta.setReferencia(rs.getString("referencia"));
                // Status uses the one-argument fromInt lookup, unlike requests, which resolve
                // against their own status set.
                consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("idEstatus")));
                consulta.setUsuarioId(rs.getInt("idUsuario"));
                return consulta;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        };
    }

    @Override
    public TraspasoTO getById(Integer id, DBSessionTO session){
        var strSQL = new StringBuilder();
        strSQL.append(query);
        // Filters by company but not by activo, so a soft-deleted transfer is still found by its
        // id.
        strSQL.append("WHERE h.idTraspaso = ? and idEmpresa = ? ");
        strSQL.append("ORDER BY h.idTraspaso ");

        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
        };

        return get(strSQL.toString(), getConnection(session), parametrizer, getBinder());
    }

    @Override
    public List<TraspasoTO> getByEntity(TraspasoTO entity, DBSessionTO session){
        var sql = new StringBuilder();
        sql.append(query);
        sql.append("WHERE h.referencia LIKE ? ");
        // Unlike getById, this list leaves out soft-deleted transfers.
        sql.append(" AND (?) in (h.idTraspaso , 0) and h.idEmpresa = ?  and h.activo = 1 ");
        sql.append(" ORDER BY h.folio ");

        QueryParametrizer parametrizer = pstmt -> {
            var index = 1;
            pstmt.setString(index++, entity.getReferencia() != null ? "%" + entity.getReferencia() + "%" : "%%");
            // A null idTraspaso binds 0, which with IN (h.idTraspaso, 0) lists every active
            // transfer of the company. For example, referencia "MX" with no id binds "%MX%", 0 and
            // then idEmpresa.
            pstmt.setInt(index++, Objects.requireNonNullElse(entity.getIdTraspaso(), 0));
            pstmt.setInt(index++, session.getIdEmpresa());
        };

        return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
    }

    @Override
    public List<TraspasoTO> getBySearch(FiltroSolicitudTraspasoVO entity, DBSessionTO session) {
        // listIsEmpty on this one instance decides both the status SQL and its bindings, so the
        // two stay in step.
        var utils=new GeneralUtils();
        var sql = new StringBuilder();

        sql.append(query);
        // a folio of 0 matches every transfer
        sql.append("WHERE (?) IN (h.folio,0) and h.activo = 1 ");
        sql.append(" and h.referencia like ? ");
        // Each optional filter appends SQL here and is bound in the parametrizer under the
        // identical condition and in the same order. Dates need both ends, and BETWEEN is
        // inclusive.
        if(entity.getFechaInicial() != null && entity.getFechaFinal() != null)
            sql.append(" AND h.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        // Product and warehouse filters keep a transfer when a tblSolicitudTraspaso_partida line
        // with that value has the same idSolicitud. An id that is null, 0 or less skips the
        // filter.
        if(entity.getIdProducto() != null && entity.getIdProducto() > 0)
            sql.append(" AND h.idSolicitud in (select idSolicitud from tblSolicitudTraspaso_partida where idProducto = ?) ");
        if(entity.getIdAlmacenEntrada() != null && entity.getIdAlmacenEntrada() > 0)
            sql.append(" AND h.idSolicitud in (select idSolicitud from tblSolicitudTraspaso_partida where idAlmacenEntrada = ?) ");
        if(entity.getIdAlmacenSalida() != null && entity.getIdAlmacenSalida() > 0)
            sql.append(" AND h.idSolicitud in (select idSolicitud from tblSolicitudTraspaso_partida where idAlmacenSalida = ?) ");
        // Here idEmpresa comes before the status list, so the parametrizer binds it before the
        // statuses. Moving either part on its own would shift every later placeholder.
        sql.append(" and h.idEmpresa = ? ");
            // Writes one placeholder per status, comma separated, so [2,3] writes "IN (?,?)".
            if(!utils.listIsEmpty(entity.getEstatus())){
                sql.append("AND h.idEstatus IN (");
                for(Integer estatus: entity.getEstatus()){
                    if(entity.getEstatus().indexOf(estatus)<entity.getEstatus().size()-1){
                        sql.append("?,");
                    }else{
                        sql.append("?");
                    }
                }
                sql.append(") ");
            }
        sql.append(" ORDER BY h.folio ");

        // Worked order: with both dates, idProducto 5 and statuses [2,3], the bindings are folio
        // 1, referencia 2, dates 3 and 4, product 5, idEmpresa 6, statuses 7 and 8.
        QueryParametrizer parametrizer = pstmt -> {
            var index = 1;
            // A null or non-positive folio binds 0, which turns the folio filter off.
            pstmt.setInt(index++, entity.getFolio() != null && entity.getFolio()>0?entity.getFolio():0);
            // A null referencia binds "%%", which matches any non-null value.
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
            pstmt.setInt(index++, session.getIdEmpresa());
            if( !utils.listIsEmpty(entity.getEstatus()) ){
                for(Integer estatus: entity.getEstatus()){
                    pstmt.setInt(index++, estatus);
                }
            }
        };

        return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
    }

    @Override
    public ResultadoWS insert(TraspasoTO entity, DBSessionTO session) {
        var sql = new StringBuilder();
        
        // activo is bound true so the new transfer is visible to searches; the company and user
        // come from the session.
        sql.append("INSERT INTO tblTraspaso(fecha, folio, referencia, idEstatus, idEmpresa, idUsuario, activo) VALUES (?,?,?,?,?,?,?)");

        QueryParametrizer parametrizer = pstmt -> {
                var parameterIndex = 1;
                pstmt.setTimestamp(parameterIndex++,InventariosUtils.toTimeStamp(entity.getFecha()));
                pstmt.setString(parameterIndex++, entity.getFolio());
                pstmt.setString(parameterIndex++,entity.getReferencia());
                pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
                pstmt.setInt(parameterIndex++, session.getIdEmpresa());
                pstmt.setInt(parameterIndex++, session.getIdUsuario());
                pstmt.setBoolean(parameterIndex++, true);
        };

        // The insert audit records the transfer's referencia under ALTA.
        var audit=new Auditoria(Submodulo.TRASPASO_MERCANCIAS,entity.getReferencia(), Accion.ALTA);
        return insert(sql.toString(),session,parametrizer, audit);
    }

    @Override
    public ResultadoWS update(TraspasoTO entity, DBSessionTO session) {
        var strSQL = new StringBuilder();
        // Rewrites all header fields and stamps the session user; activo is left unchanged.
        strSQL.append("UPDATE tblTraspaso SET fecha = ?, folio = ?, referencia = ?, idEstatus = ?, idUsuario = ? WHERE idTraspaso = ? and idEmpresa = ? ");

        QueryParametrizer parametrizer = pstmt -> {
            var index = 1;
            pstmt.setTimestamp(index++, InventariosUtils.toTimeStamp(entity.getFecha()));
            pstmt.setString(index++, entity.getFolio());
            pstmt.setString(index++, entity.getReferencia());
            pstmt.setInt(index++, entity.getEstatus().getId());
            pstmt.setInt(index++, session.getIdUsuario());
            pstmt.setInt(index++, entity.getIdTraspaso());
            // This is the last placeholder, so the index is not advanced.
            pstmt.setInt(index, session.getIdEmpresa());
        };

        // The change audit pairs the transfer id with its referencia.
        var audit = new Auditoria(Submodulo.TRASPASO_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdTraspaso(),entity.getReferencia()), Accion.CAMBIO);
        return update(strSQL.toString(), session, parametrizer, audit);
    }

    @Override
    public ResultadoWS delete(TraspasoTO entity, DBSessionTO session) {
        var sql = new StringBuilder();
        // Soft delete: only activo is cleared, so getById still returns the row while getByEntity
        // and getBySearch do not.
        sql.append("UPDATE tblTraspaso SET activo=0 WHERE idTraspaso = ? and idEmpresa = ? ");
        
        QueryParametrizer parametrizer = pstmt -> {
            var index = 1;
            pstmt.setInt(1, entity.getIdTraspaso());
            pstmt.setInt(2, session.getIdEmpresa());
        };

        var audit = new Auditoria(Submodulo.TRASPASO_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdTraspaso(), entity.getReferencia()), Accion.BAJA);
        
        return update(sql.toString(), session, parametrizer, audit);
    }

    public ResultadoWS updateEstatus(TraspasoTO entity, DBSessionTO session) {
        var strSQL = new StringBuilder();
        // Changes only the status, leaving every other field and activo as stored.
        strSQL.append("UPDATE tblTraspaso SET idEstatus = ? WHERE idTraspaso = ? and idEmpresa = ? ");

        QueryParametrizer parametrizer = pstmt -> {
            var index = 1;
            pstmt.setInt(index++, entity.getEstatus().getId());
            pstmt.setInt(index++, entity.getIdTraspaso());
            pstmt.setInt(index++, session.getIdEmpresa());
        };

        var audit = new Auditoria(Submodulo.TRASPASO_MERCANCIAS, new AbstractMap.SimpleEntry<>(entity.getIdTraspaso(),entity.getReferencia()), Accion.CAMBIO);
        return update(strSQL.toString(), session, parametrizer, audit);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
