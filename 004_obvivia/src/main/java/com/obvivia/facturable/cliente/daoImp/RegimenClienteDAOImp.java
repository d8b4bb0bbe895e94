/*
 * Manages the links between a client and its tax regimes in regimen_cliente: it adds one link,
 * removes all of a client's links, and lists the regimes linked to a client together with their
 * catalogue data.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.util.List;

public class RegimenClienteDAOImp extends AbstractDAO {

    private static final String SELECT = "SELECT id,cliente_id,regimen_id ";

    /**
     * The method takes regimenId first, but the SQL binds clienteId to the first placeholder and
     * regimenId to the second.
     */
    public ResultadoWS insert(int regimenId, int clienteId, DBSessionTO session) {
        String sql = "INSERT INTO regimen_cliente (cliente_id,regimen_id) VALUES (?,?) ";
        return insertSinId(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setInt(idx++, clienteId);
            ps.setInt(idx, regimenId);
        });
    }

    /**
     * Removes all of the client's regime links in one statement, run through the inherited update
     * helper because it changes data.
     */
    public ResultadoWS deleteByCliente(int clienteId, DBSessionTO session){
        String sql ="DELETE FROM regimen_cliente WHERE cliente_id=? ";
        return update(sql, getConnection(session), ps->ps.setInt(1,clienteId));
    }


    /**
     * Joins each link to tblRegimenFiscal on the regime id and keeps only catalogue rows with
     * version = 2, so links to regimes of any other version are left out of the list.
     */
    public List<RegimenFiscalTO> getRegimenesByCliente(int clienteId, DBSessionTO session){
        String sql = "SELECT c.regimen_id, r.nombre, r.descripcion, r.personaFisica, r.personaMoral"
                +" FROM regimen_cliente c, tblRegimenFiscal r " +
                " WHERE c.regimen_id=r.idRegimen and cliente_id=? AND r.version=2 ";
        return getList(sql, getConnection(session), ps->ps.setInt(1,clienteId),
                rs->{
                    try{
                        RegimenFiscalTO consulta = new RegimenFiscalTO();
                        consulta.setIdRegimen(rs.getInt("regimen_id"));
                        consulta.setNombre(rs.getString("nombre"));
                        consulta.setDescripcion(rs.getString("descripcion"));
                        consulta.setPersonaFisica(rs.getBoolean("r.personaFisica"));
                        consulta.setPersonaMoral(rs.getBoolean("r.personaMoral"));
                        return consulta;
                    }catch(SQLException e) {
                        throw e;
                    }
                });
    }
}
