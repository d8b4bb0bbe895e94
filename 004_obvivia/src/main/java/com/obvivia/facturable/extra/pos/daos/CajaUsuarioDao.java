/*
 * Keeps the links between cajas and users in table caja_usuarios, where each row holds a caja id,
 * a user id and a TipoUsuarioCaja code. Writes and single-row reads hand their SQL to inherited
 * AbstractDAO helpers, with lambdas that bind the parameters and map rows. The two list reads
 * build their SQL from optional filters, so placeholders must be bound in the same order they were
 * appended.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.extra.pos.domain.cajas.TipoUsuarioCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CajaUsuarioDao extends AbstractDAO {
    private static final Logger logger = LoggerFactory.getLogger(CajaUsuarioDao.class);
    public CajaUsuarioDao() {
    }
    
    /**
     * Parameters are bound in column order: caja id, user id, then the type's numeric id;
     * ucaja.getTipo() must not be null, since getId() is called on it.
     */
    public ResultadoWS insertUsuarioCaja(UsuarioCaja ucaja, DBSessionTO session) {
        String sql = "insert into caja_usuarios (caja_id,user_id,tipo_usuario) values (?,?,?)";
        return this.insertSinId(sql, getConnection(session), (PreparedStatement st) -> {
            int param = 1;
            st.setInt(param++, ucaja.getCajaId());
            st.setInt(param++, ucaja.getUserId());
            st.setInt(param, ucaja.getTipo().getId());
        });
    }
    
    /**
     * Deletes every row of the user, whatever caja it belongs to.
     */
    public ResultadoWS deleteUsuarioCaja(int userId, DBSessionTO session) {
        String sql = "delete from caja_usuarios where user_id=?";
        return this.update(sql, getConnection(session), (PreparedStatement st) -> {
            st.setInt(1, userId);
        });
    }
    
    /**
     * Deletes every user link of the given caja.
     */
    public ResultadoWS deleteUsuariosCaja(int cajaId, DBSessionTO session) {
        String sql = "delete from caja_usuarios where caja_id=?";
        return this.update(sql, getConnection(session), (PreparedStatement st) -> {
            st.setInt(1, cajaId);
        });
    }
    
    /**
     * The result is keyed by user id, so if one user matches several rows, for example when cajaId
     * is 0 and there is no caja filter, later rows overwrite earlier ones.
     */
    public Map<Integer,TipoUsuarioCaja> getUsuariosByCajaMap(int cajaId, List<TipoUsuarioCaja> tipos, DBSessionTO session) {
        Map<Integer,TipoUsuarioCaja> movimientos = new HashMap<>();
        
        StringBuilder sql = new StringBuilder("select caja_id,user_id,tipo_usuario ");
        // The condition 1>0 is always true, so each optional filter below can start with "and".
        sql.append("from caja_usuarios where 1>0 ");
        // A cajaId of 0 or below means no caja filter.
        if(cajaId > 0) {
            sql.append("and caja_id=? ");
        }
        if(tipos != null && tipos.size() > 0) {
            sql.append("and tipo_usuario in (");
            // One "?" per requested type, so three types give "in (?,?,?)".
            sql.append(tipos.stream().map(x -> { return "?"; }).collect(Collectors.joining(",")));
            sql.append(")");
        }
        
        PreparedStatement pstmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Binding follows the order of the SQL text: the caja id first if present, then each
            // type id.
            int i=1;
            if(cajaId > 0) {
                pstmt.setInt(i++, cajaId);
            }
            if(tipos != null && tipos.size() > 0) {
                for(TipoUsuarioCaja t : tipos) {
                    pstmt.setInt(i++,t.getId());
                }
            }
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while(rs.next()) {
                movimientos.put(rs.getInt("user_id"), TipoUsuarioCaja.fromInt(rs.getInt("tipo_usuario")));
            }
        } catch (SQLException ex) {
            // On an SQLException the error is logged and whatever was read so far is returned,
            // which may be an empty map, so a caller sees a failure the same way as having no
            // rows.
            logError(ex, pstmt);
        } finally {
            closeResources(rs,pstmt,conn);
        }
        
        return movimientos;
    }
    
    /**
     * Applies the same filters as getUsuariosByCajaMap but returns one UsuarioCaja per row,
     * keeping duplicates per user.
     */
    public List<UsuarioCaja> getUsuariosByCaja(int cajaId, List<TipoUsuarioCaja> tipos, DBSessionTO session) {
        List<UsuarioCaja> movimientos = new ArrayList<>();
        
        StringBuilder sql = new StringBuilder("select caja_id,user_id,tipo_usuario ");
        sql.append("from caja_usuarios where 1>0 ");
        if(cajaId > 0) {
            sql.append("and caja_id=? ");
        }
        if(tipos != null && tipos.size() > 0) {
            sql.append("and tipo_usuario in (");
            sql.append(tipos.stream().map(x -> { return "?"; }).collect(Collectors.joining(",")));
            sql.append(")");
        }
        
        return this.getList(sql.toString(), getConnection(session), (PreparedStatement st) -> {
            int i=1;
            if(cajaId > 0) {
                st.setInt(i++, cajaId);
            }
            if(tipos != null && tipos.size() > 0) {
                for(TipoUsuarioCaja t : tipos) {
                    st.setInt(i++,t.getId());
                }
            }
        }, (rs) -> {
            // The caja id comes from the row, so every item carries its real caja.
            return new UsuarioCaja(rs.getInt("caja_id"),
                        rs.getInt("user_id"),
                        TipoUsuarioCaja.fromInt(rs.getInt("tipo_usuario")));
        });
    }
    
    public UsuarioCaja getUsuarioCajaByUsuario(int userId, DBSessionTO session) {
        UsuarioCaja item = null;
        String sql = "select caja_id,user_id,tipo_usuario from caja_usuarios where user_id=? ";
        // The mapped item takes its user id from the parameter rather than from the row; the two
        // are equal because of the where clause.
        return this.get(sql, getConnection(session), (PreparedStatement st) -> {
            st.setInt(1, userId);
        },(ResultSet rs) -> {
            return new UsuarioCaja(rs.getInt("caja_id"), userId,
                    TipoUsuarioCaja.fromInt(rs.getInt("tipo_usuario")));
        });
    }
    @Deprecated
    public boolean insertBatch(List<UsuarioCaja> cajas, DBSessionTO session) {
        // A null or empty list returns true before the truncate, so the existing rows stay.
        if(cajas == null || cajas.size() == 0) return true;
        // Empties the whole table before inserting, so the list replaces all current links rather
        // than adding to them.
        if(!this.truncate("caja_usuarios", session)) {
            logger.error("Error al truncar la tabla caja_usuarios");
            return false;
        }
        for(UsuarioCaja tipo : cajas) {
            // Each insert gets its own duplicated session; the ResultadoWS of each insert is not
            // checked, so the method returns true once the loop ends.
            this.insertUsuarioCaja(tipo, DBSessionTO.duplicate(session));
        }
        return true;
    }
}
