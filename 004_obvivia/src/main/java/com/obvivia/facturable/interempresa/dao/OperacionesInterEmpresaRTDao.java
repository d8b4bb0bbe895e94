/*
 * Reads, inserts and marks rows of operaciones_interempresa_rt, where each row is a scheduled
 * inter-company operation with its own date range, limit and user. getOperacionesByTipo returns
 * only rows with ejecutado = 0, and actualizaProcesado sets the flag to 1 so the row drops out of
 * that query. insert always writes new rows with ejecutado false. Every statement runs on the
 * connection taken from the given session.
 */
package com.obvivia.facturable.interempresa.dao;

import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresaRT;
import com.obvivia.facturable.interempresa.domain.TipoLimite;
import com.obvivia.facturable.interempresa.domain.TipoOperacion;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

public class OperacionesInterEmpresaRTDao extends AbstractDAO {

    private static final String SELECT="id,empresa_id,empresa_destino_id,tipo_limite,limite,usuario_id,fecha,fechaInicial,fechaFinal,usuario_id,ejecutado ";

    public List<OperacionInterEmpresaRT> getOperacionesByTipo(TipoOperacion tipo, DBSessionTO session){
        // Filtering by the session's company id limits the pending list to the caller's own origin
        // company.
        String sql="select "+SELECT+"from operaciones_interempresa_rt where empresa_id=? and tipo_operacion=? and ejecutado = 0 ";
        return this.getList(sql,this.getConnection(session),
                ps->{
                    ps.setInt(1,session.getIdEmpresa());
                    ps.setInt(2, tipo.getId());
                },this::bind
        );
    }

    public OperacionInterEmpresaRT getOperacionById(OperacionInterEmpresaRT entidad, DBSessionTO session){
        String sql="select "+SELECT+"from operaciones_interempresa_rt where id = ? ";
        return this.get(sql,this.getConnection(session),
                ps->{
                    // Only the id of the given entity is used for the lookup.
                    ps.setInt(1,entidad.getId());
                },this::bind
        );
    }

    private OperacionInterEmpresaRT bind(ResultSet rs) throws SQLException {
        OperacionInterEmpresaRT vc = new OperacionInterEmpresaRT();
        vc.setId(rs.getInt("id"));
        vc.setEmpresaOrigenId(rs.getInt("empresa_id"));
        vc.setEmpresaDestinoId(rs.getInt("empresa_destino_id"));
        vc.setTipoLimite(TipoLimite.fromId(rs.getInt("tipo_limite")));
        vc.setLimite(rs.getBigDecimal("limite"));
        // This cast, like those for fechaInicial and fechaFinal, requires the driver to return
        // LocalDateTime for the column; any other type throws ClassCastException.
        vc.setFecha((LocalDateTime) rs.getObject("fecha"));
        vc.setUsuarioId(rs.getInt("usuario_id"));

        // The range is rebuilt from the two stored bounds, the same pair that insert writes from
        // getRango().
        vc.setRango(new RangoFechasVO((LocalDateTime) rs.getObject("fechaInicial"),(LocalDateTime) rs.getObject("fechaFinal")));
        return vc;
    }

    public ResultadoWS actualizaProcesado(OperacionInterEmpresaRT entidad, DBSessionTO session){
        String sql="update operaciones_interempresa_rt set ejecutado = 1 where id = ? ";
        return this.update(sql,this.getConnection(session),
                ps->ps.setInt(1,entidad.getId())
        );
    }

    public ResultadoWS insert(OperacionInterEmpresaRT op,DBSessionTO session){
        // The column list and the setter calls below must stay in the same order, and tipo_limite
        // is stored as its enum id.
        String sql="insert into operaciones_interempresa_rt (empresa_id,empresa_destino_id,tipo_limite,limite,fecha,fechaInicial,fechaFinal,usuario_id,ejecutado) values (?,?,?,?,?,?,?,?,?) ";
        return this.insert(sql, this.getConnection(session),
                ps->{
                    int idx=1;
                    ps.setInt(idx++,op.getEmpresaOrigenId());
                    ps.setInt(idx++,op.getEmpresaDestinoId());
                    // Needs a non-null tipoLimite and rango, otherwise the lambda throws
                    // NullPointerException; the business layer sets rango to today when none is
                    // given.
                    ps.setInt(idx++,op.getTipoLimite().getId());
                    ps.setBigDecimal(idx++,op.getLimite());
                    ps.setObject(idx++,op.getFecha());
                    ps.setObject(idx++,op.getRango().getFechaInicial());
                    ps.setObject(idx++,op.getRango().getFechaFinal());
                    ps.setInt(idx++,op.getUsuarioId());
                    // idx is 9 here, the last placeholder, so it is not incremented again.
                    ps.setBoolean(idx,false);
                }
        );
    }
}
