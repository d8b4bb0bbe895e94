/*
 * Reads the state catalog in tblEstadoSAT, where each row carries a state code that is mapped into
 * the EstadoTO codigo field. One lookup goes by numeric id, and two join tblPaisSAT to filter by
 * country code. Each method opens its own connection from the inherited getConnection(), logs the
 * bound statement and closes its resources in finally. A SQLException is logged rather than
 * thrown, and a lookup that fails before mapping returns null.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EstadoSatDAOImp  extends FAdminAbstractDAO {
	private final static Logger log = LoggerFactory.getLogger(EstadoSatDAOImp.class);
	
	/**
	 * Returns the first match, or null if there is none. The 0 wildcard applies here too, so id 0
	 * matches every state and the ORDER BY makes the alphabetically first one the result. id must
	 * not be null: setInt takes an int, so unboxing a null Integer throws NullPointerException.
	 */
	public EstadoTO getById_2(Integer id) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EstadoTO resultado = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEstado, idPais, codigoEstado, estado ");
			strSQL.append("FROM tblEstadoSAT ");
			strSQL.append("WHERE (?) IN (idEstado, 0) ");
			strSQL.append("ORDER BY estado ASC ");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			
			log.info(pstmt.toString());
            
			rs = pstmt.executeQuery();
						
			if (rs.next()) {
				resultado = new EstadoTO();
				resultado.setidEstado(rs.getInt("idEstado"));
				resultado.setidPais(rs.getInt("idPais"));
				resultado.setestado(rs.getString("estado"));
				resultado.setCodigo(rs.getString("codigoEstado"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}
	
	/**
	 * Lists the states of the country whose code equals entity.getCodigo(); no other field of
	 * entity is read. Because the WHERE tests p.codigoPais, states with no matching country row
	 * are dropped despite the LEFT JOIN. No match gives an empty list.
	 */
	public ArrayList<EstadoTO> getByEntity(EstadoTO entity) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<EstadoTO> estados = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT e.idEstado, e.idPais, e.codigoEstado, e.estado, p.codigoPais FROM tblEstadoSAT e ");
            strSQL.append("LEFT JOIN tblPaisSAT p ON e.idPais = p.idPais ");
            strSQL.append("WHERE p.codigoPais = ? ");
            strSQL.append("ORDER BY e.estado ASC ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, entity.getCodigo());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            estados = new ArrayList<EstadoTO>();
            while(rs.next()) {
                EstadoTO estadoConsulta = new EstadoTO();
                estadoConsulta.setidEstado(rs.getInt("idEstado"));
                estadoConsulta.setidPais(rs.getInt("idPais"));
                estadoConsulta.setestado(rs.getString("estado"));
                estadoConsulta.setCodigo(rs.getString("codigoEstado"));
                estados.add(estadoConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
            	if(rs != null) rs.close();
            	if(pstmt != null) pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return estados;
    }
	
	/**
	 * Finds one state by its code within a country code and returns null when none matches. LIMIT
	 * 1 keeps at most one row even if a code repeats.
	 */
	public EstadoTO getByClaveEstadoAndClavePais(String claveEstado, String clavePais) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        EstadoTO estado = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT e.idEstado, e.idPais, e.codigoEstado, e.estado, p.codigoPais ");
            strSQL.append("FROM tblEstadoSAT e ");
            strSQL.append("LEFT JOIN tblPaisSAT p ON e.idPais = p.idPais ");
            strSQL.append("WHERE p.codigoPais = ? ");
            strSQL.append("AND e.codigoEstado = ? ");
            strSQL.append("LIMIT 1 ");
            
            conn = this.getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // clavePais is bound first even though it is the second argument, because its
            // placeholder comes first in the SQL.
            pstmt.setString(1, clavePais);
            pstmt.setString(2, claveEstado);            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();           
			if (rs.next()) {
				estado = new EstadoTO();
				estado.setidEstado(rs.getInt("idEstado"));
				estado.setidPais(rs.getInt("idPais"));
				estado.setestado(rs.getString("estado"));
				estado.setCodigo(rs.getString("codigoEstado"));
			}
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
            	if(rs != null) rs.close();
            	if(pstmt != null) pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return estado;
    }
}
