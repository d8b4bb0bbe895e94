/*
 * Reads the relation row for the session's company and an operation type from
 * operaciones_interempresa and maps it to OperacionInterEmpresa. The session supplies both the
 * connection and the origin company id.
 */
package com.obvivia.facturable.interempresa.dao;

import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresa;
import com.obvivia.facturable.interempresa.domain.TipoLimite;
import com.obvivia.facturable.interempresa.domain.TipoOperacion;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OperacionesInterEmpresaDao extends AbstractDAO {

    private static final String SELECT="empresa_id,empresa_destino_id,tipo_limite,limite ";

    public OperacionInterEmpresa getOperacionByTipo(TipoOperacion tipo, DBSessionTO session){
        String sql="select "+SELECT+"from operaciones_interempresa where empresa_id=? and tipo_operacion=? ";
        return this.get(sql,this.getConnection(session),
                ps->{
                    ps.setInt(1,session.getIdEmpresa());
                    ps.setInt(2, tipo.getId());
                },this::bind
                );
    }

    private OperacionInterEmpresa bind(ResultSet rs) throws SQLException {
        OperacionInterEmpresa vc = new OperacionInterEmpresa();
        vc.setEmpresaOrigenId(rs.getInt("empresa_id"));
        vc.setEmpresaDestinoId(rs.getInt("empresa_destino_id"));
        // getInt gives 0 for a SQL NULL, and fromId turns 0, like any value other than 2, into
        // FIJO.
        vc.setTipoLimite(TipoLimite.fromId(rs.getInt("tipo_limite")));
        // A NULL limit maps to null, which the business layer may replace with a default or pass
        // on.
        vc.setLimite(rs.getBigDecimal("limite"));
        return vc;
    }

}
