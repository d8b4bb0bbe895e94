/*
 * Reads and writes goods-exit records in tblsalidamercancias, and every statement is limited to
 * the company id carried by the DBSessionTO. Each read starts from the shared select list in query
 * and appends its own WHERE clause. It pairs that clause with a QueryParametrizer lambda that
 * binds the placeholders in the same order, then passes both to the inherited get or getList along
 * with the row mapper from getBinder. Writes build an INSERT or UPDATE and pass it to the
 * inherited insert or update with an Auditoria naming the submodule and the action. Deletion only
 * clears activo, and getBySearch is the only read that filters on activo.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inventarios.dao.SalidaMercanciasDAO;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroSalidaMercanciasVO;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Types;
import java.util.AbstractMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalidaMercanciasDAOImp extends AbstractDAO implements SalidaMercanciasDAO {
    private static final Logger log = LoggerFactory.getLogger(SalidaMercanciasDAOImp.class);

    /**
     * Shared column list with no WHERE clause. getByEntity and getBySearch append "WHERE" with no
     * leading space, so they depend on the trailing space after the table alias.
     */
    private static final String query="SELECT h.idSalida, h.folio, h.folioTmp, h.fecha, h.referencia, h.motivo, h.idEstatus, h.idTipoSalida," +
            "h.idUsuario, h.tipoOrigen, h.idOrigen FROM tblsalidamercancias h ";

    /**
     * Maps one result row to a SalidaMercanciasTO. The numeric folio column is selected but not
     * read; the TO's folio comes from folioTmp, which holds the full text folio written by insert
     * and update.
     */
    private QueryBinder<SalidaMercanciasTO> getBinder(){
        return rs -> {
            SalidaMercanciasTO consulta = new SalidaMercanciasTO();

            consulta.setIdSalida(rs.getInt("idSalida"));
            consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
            consulta.setFolio(rs.getString("folioTmp"));
            consulta.setReferencia(rs.getString("referencia"));
            consulta.setMotivo(rs.getString("motivo"));
            // Status, exit type and origin type are stored as integer ids and turned back into
            // enums through their fromInt lookups.
            consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("idEstatus")));
            consulta.setTipoSalida(TipoSalida.fromInt(rs.getInt("idTipoSalida")));
            consulta.setUsuarioId(rs.getInt("idUsuario"));
            consulta.setOrigenSalida(TipoOrigenSalida.fromInt(rs.getInt("tipoOrigen")));
            consulta.setIdOrigen(rs.getInt("idOrigen"));

            return consulta;
        };
    }

    @Override
    public SalidaMercanciasTO getById(Integer id, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(query);
        // The company filter keeps the lookup from returning another company's record even when
        // the id exists.
        strSQL.append(" WHERE h.idSalida = ? and idEmpresa = ? ");
        strSQL.append(" ORDER BY h.idSalida");

        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1,id);
            pstmt.setInt(2,session.getIdEmpresa());
        };

        return get(strSQL.toString(),getConnection(session),parametrizer,getBinder());
    }

    /**
     * Finds the exit created from a given source document, matched by origin id and origin type.
     * tipo must be non-null because its id is bound directly. The activo flag is not checked, so a
     * soft-deleted exit is still returned.
     */
    public SalidaMercanciasTO getByIdVenta(Integer idVenta,TipoOrigenSalida tipo, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(query);
        strSQL.append(" WHERE idOrigen = ? and tipoOrigen = ? and idEmpresa = ? ");
        strSQL.append(" ORDER BY h.idSalida");

        QueryParametrizer parametrizer = pstmt -> {
            int index=1;
            pstmt.setInt(index++,idVenta);
            pstmt.setInt(index++,tipo.getId());
            pstmt.setInt(index++,session.getIdEmpresa());
        };

        return get(strSQL.toString(),getConnection(session),parametrizer,getBinder());
    }

    @Override
    public List<SalidaMercanciasTO> getByEntity(SalidaMercanciasTO entity, DBSessionTO session) {
        StringBuilder sql = new StringBuilder();
        sql.append(query);
        sql.append("WHERE h.referencia LIKE ? ");
        // The id condition is added only for a non-null, non-zero id. The parametrizer below
        // repeats the same test so the placeholder count and the bind order stay aligned.
        if(entity.getIdSalida() != null  && entity.getIdSalida() != 0){
            sql.append(" AND (?) IN (h.idSalida,0) ");
        }
        sql.append("and h.idEmpresa = ? ");
        sql.append(" ORDER BY h.folio ");

        QueryParametrizer parametrizer = pstmt -> {
            int index = 1;
            // A null referencia binds "%%", and a value such as "abc" binds "%abc%" for a
            // substring match. A NULL referencia column does not satisfy LIKE, so those rows are
            // left out either way.
            pstmt.setString(index++, entity.getReferencia() != null? "%" + entity.getReferencia() + "%" : "%%");
            if(entity.getIdSalida() != null  && entity.getIdSalida() != 0){
                pstmt.setInt(index++, entity.getIdSalida());
            }
            pstmt.setInt(index++,session.getIdEmpresa());
        };

        return getList(sql.toString(),getConnection(session),parametrizer,getBinder());
    }

    @Override
    public List<SalidaMercanciasTO> getBySearch(FiltroSalidaMercanciasVO entity, DBSessionTO session) {
        GeneralUtils utils = new GeneralUtils();
        StringBuilder sql = new StringBuilder();
        sql.append(query);
        // a value of 0 in the (?) IN (column,0) filters matches every row
        sql.append("WHERE (?) IN (h.folio,0) and h.activo = 1 ");
        if (entity.getReferencia() != null) {
            sql.append(" and h.referencia like ? ");
        }
        if (entity.getMotivo() != null) {
            sql.append(" and h.motivo like ? ");
        }
        if (entity.getFechaInicial() != null) {
            // Only fechaInicial decides whether the range is applied. When it is set, fechaFinal
            // is bound as the upper bound whatever its value.
            sql.append(" AND h.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        }
        if(entity.getIdProducto() != null && entity.getIdProducto() > 0){
            // Product and warehouse filters match an exit if any of its line items in
            // tblsalidamercancias_partida has that product or warehouse.
            sql.append(" AND h.idSalida in (select idSalida from tblsalidamercancias_partida where idProducto = ?) ");
        }
        if(entity.getIdAlmacen() != null && entity.getIdAlmacen() > 0){
            sql.append(" AND h.idSalida in (select idSalida from tblsalidamercancias_partida where idAlmacen = ?) ");
        }
        sql.append(" AND (?) IN (h.idTipoSalida,0)");
        sql.append(" and h.idEmpresa = ? ");
        // Writes one placeholder per status. For a distinct list such as [1,3,5], only the last
        // element's index equals size-1, so the loop writes "?,?,?".
        if(!utils.listIsEmpty(entity.getEstatus())){
            sql.append("AND h.idEstatus IN (");
            for(Integer estatus : entity.getEstatus()){
                if(entity.getEstatus().indexOf(estatus) < entity.getEstatus().size()-1) {
                    sql.append("?,");
                }else{
                    sql.append("?");
                }
            }
            sql.append(") ");
        }
        sql.append(" ORDER BY h.folio ");

        QueryParametrizer parametrizer = pstmt -> {
            int index = 1;
            // A missing or non-positive folio binds 0, which matches every folio through the IN
            // (h.folio,0) test.
            pstmt.setInt(index++, entity.getFolio() != null && entity.getFolio() > 0 ? entity.getFolio() : 0);
            if (entity.getReferencia() != null ) {
                pstmt.setString(index++,  entity.getReferencia() != null? "%" + entity.getReferencia() + "%" : "%%");
            }
            if (entity.getMotivo() != null ) {
                pstmt.setString(index++,  entity.getMotivo() != null? "%" + entity.getMotivo() + "%" : "%%");
            }
            if (entity.getFechaInicial() != null) {
                pstmt.setObject(index++,entity.getFechaInicial());
                pstmt.setObject(index++,entity.getFechaFinal());
            }
            if(entity.getIdProducto() != null && entity.getIdProducto() > 0){
                pstmt.setInt(index++, entity.getIdProducto());
            }
            if(entity.getIdAlmacen() != null && entity.getIdAlmacen() > 0){
                pstmt.setInt(index++, entity.getIdAlmacen());
            }
            // The exit type uses the same 0-means-any rule, so a null or non-positive idTipoSalida
            // does not restrict the type.
            pstmt.setInt(index++,
                    entity.getIdTipoSalida() != null && entity.getIdTipoSalida() > 0 ? entity.getIdTipoSalida()
                            : 0);
            pstmt.setInt(index++, session.getIdEmpresa());
            // Status values are bound last because the IN list is the last fragment appended
            // before ORDER BY.
            if(!utils.listIsEmpty(entity.getEstatus())) {
                for (Integer estatus : entity.getEstatus()) {
                    pstmt.setInt(index++, estatus);
                }
            }
        };

        return getList(sql.toString(),getConnection(session),parametrizer,getBinder());

    }

    /**
     * Inserts a new active exit. The user id comes from the session, not from the entity. Folio
     * must be non-null and become a parsable integer once "SM" is removed. For example, "SM12"
     * stores 12 in folio and "SM12" in folioTmp, while any other text throws NumberFormatException
     * before the insert runs.
     */
    @Override
    public ResultadoWS insert(SalidaMercanciasTO entity, DBSessionTO session) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO tblSalidaMercancias");
        sql.append("(folio, fecha, referencia, motivo, idEstatus, ");
        sql.append("idEmpresa, idTipoSalida, activo, idUsuario, tipoOrigen, ");
        sql.append("idOrigen, folioTmp)");
        sql.append("VALUES(?,?,?,?,?, ?,?,?,?,?, ?,?) ");

        QueryParametrizer parametrizer = pstmt -> {
            int parameterIndex = 1;

            // numeric folio is stored without the "SM" prefix
            pstmt.setInt(parameterIndex++, Integer.parseInt(entity.getFolio().replace("SM","")));
            pstmt.setTimestamp(parameterIndex++,InventariosUtils.toTimeStamp(entity.getFecha()));
            // Referencia is cut to 50 characters and motivo to 254 before binding.
            pstmt.setString(parameterIndex++,
                    StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia(), 50));
            pstmt.setString(parameterIndex++,
                    StringUtilities.truncarPorNumeroCaracteres(entity.getMotivo(), 254));
            pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getTipoSalida().getId());
            pstmt.setBoolean(parameterIndex++, true);
            pstmt.setInt(parameterIndex++, session.getIdUsuario());
            // Origin type and origin id are written together. Without an origin, both columns
            // become NULL; with one, getIdOrigen supplies the id bound next to it.
            if(entity.getOrigenSalida() != null) {
                pstmt.setInt(parameterIndex++,
                        entity.getOrigenSalida().getId());
                pstmt.setInt(parameterIndex++, entity.getIdOrigen());
            }else{
                pstmt.setNull(parameterIndex++, Types.INTEGER);
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }
            pstmt.setString(parameterIndex++,entity.getFolio());
        };

        // The audit entry records the motivo under action ALTA.
        return insert(sql.toString(), session, parametrizer,
                new Auditoria(Submodulo.SALIDA_MERCANCIAS,entity.getMotivo(), Accion.ALTA));
    }


    @Override
    public ResultadoWS update(SalidaMercanciasTO entity, DBSessionTO session) throws NotSupportedOperation {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("UPDATE tblSalidaMercancias SET ");
        strSQL.append("folio = ?, fecha = ?, referencia = ?, motivo = ?, idEstatus = ?, idUsuario=?, folioTmp=? ");
        strSQL.append("WHERE idSalida = ? and idEmpresa = ? ");
        QueryParametrizer parametrizer = pstmt -> {
            int index = 1;
            pstmt.setInt(index++, Integer.parseInt(entity.getFolio().replace("SM","")));
            pstmt.setTimestamp(index++, InventariosUtils.toTimeStamp(entity.getFecha()));
            pstmt.setString(index++,
                    StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia(), 50));
            pstmt.setString(index++,
                    StringUtilities.truncarPorNumeroCaracteres(entity.getMotivo(), 254));
            pstmt.setInt(index++, entity.getEstatus().getId());
            pstmt.setInt(index++, session.getIdUsuario());
            pstmt.setString(index++,entity.getFolio());
            pstmt.setInt(index++, entity.getIdSalida());
            pstmt.setInt(index, session.getIdEmpresa());
        };

        // The audit entry pairs the exit id with its motivo under action CAMBIO.
        return update(strSQL.toString(), session, parametrizer,
                new Auditoria(Submodulo.SALIDA_MERCANCIAS, new AbstractMap.SimpleEntry(entity.getIdSalida(), entity.getMotivo()),
                        Accion.CAMBIO));
    }

    @Override
    public ResultadoWS delete(SalidaMercanciasTO entity, DBSessionTO session) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblSalidaMercancias SET activo=0 WHERE idSalida=? and idEmpresa = ? ");


        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, entity.getIdSalida());
            pstmt.setInt(2,session.getIdEmpresa());
        };

        return update(sql.toString(), session, parametrizer,
                new Auditoria(Submodulo.SALIDA_MERCANCIAS, new AbstractMap.SimpleEntry(entity.getIdSalida(), entity.getMotivo()),
                        Accion.BAJA));
    }

    /**
     * Changes only the status column, for status transitions that must not touch the other fields.
     * It is audited as CAMBIO with the same id and motivo pair that update uses.
     */
    public ResultadoWS updateEstatus(SalidaMercanciasTO entity, DBSessionTO session){
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblSalidaMercancias SET idEstatus = ? WHERE idSalida=? and idEmpresa = ? ");


        QueryParametrizer parametrizer = pstmt -> {
            int index = 1;
            pstmt.setInt(index++, entity.getEstatus().getId());
            pstmt.setInt(index++, entity.getIdSalida());
            pstmt.setInt(index++,session.getIdEmpresa());
        };

        return update(sql.toString(), session, parametrizer,
                new Auditoria(Submodulo.SALIDA_MERCANCIAS, new AbstractMap.SimpleEntry(entity.getIdSalida(), entity.getMotivo()),
                        Accion.CAMBIO));
    }
}
