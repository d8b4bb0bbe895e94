/*
 * Reads postal-neighbourhood rows from tblcolonia and maps each one onto a ColoniaTO with id,
 * code, postal code, name and active flag. Each of the three lookups opens its own connection
 * through the inherited getConnection, binds its parameters into a prepared statement, logs the
 * statement and closes its resources in the finally block, so calls share no state and need no
 * order. SQL errors are logged and swallowed, so callers get null instead of an exception.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColoniaDAOImp extends FAdminAbstractDAO {

  private static final Logger log = LoggerFactory.getLogger(ColoniaDAOImp.class);

  /**
   * Looks up one row by primary key and returns null both when no row has that id and when the
   * query fails.
   */
  public ColoniaTO getById_2(Integer id) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ColoniaTO consulta = null;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idColonia, codigo, codigoPostal, nombre, activo ");
      strSQL.append("FROM tblcolonia WHERE idColonia = ? ");
      conn = getConnection();
      pstmt=conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, id);
      log.info(pstmt.toString());
      rs=pstmt.executeQuery();
      if(rs.next()) {
        consulta = new ColoniaTO();
        consulta.setIdColonia(rs.getInt("idColonia"));
        consulta.setCodigo(rs.getString("codigo"));
        consulta.setCodigoPostal(rs.getString("codigoPostal"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setActivo(rs.getBoolean("activo"));
      }
    }catch(SQLException e) {
      log.error(e.getMessage(),e);
    }finally {
      // Closes in the reverse of the opening order; each reference is null-checked because an
      // earlier failure can leave the later ones unassigned.
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      }catch(SQLException e) {     	
        log.error(e.getMessage(),e);
      }
    }
    return consulta;
  }
  
  /**
   * Finds every colonia whose postal code contains the given fragment anywhere, so a fragment
   * "450" matches both "45010" and "14500". Only the postal code of entity is read.
   */
  public ArrayList<ColoniaTO> getByEntity(ColoniaTO entity) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ColoniaTO consulta = null;
    ArrayList<ColoniaTO> resultado = null;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idColonia, codigo, codigoPostal, nombre, activo ");
      strSQL.append("FROM tblcolonia WHERE codigopostal LIKE ? ");
      conn = getConnection();
      pstmt=conn.prepareStatement(strSQL.toString());
      pstmt.setString(1,"%" + entity.getCodigoPostal() + "%");
      log.info(pstmt.toString());
      rs=pstmt.executeQuery();
      // The list is created only when the cursor has rows, so a search with no matches returns
      // null rather than an empty list, the same value as a failed query.
      if(rs.isBeforeFirst()) {
        resultado = new ArrayList<ColoniaTO>(); 
      }
      while(rs.next()) {
        consulta = new ColoniaTO();
        consulta.setIdColonia(rs.getInt("idColonia"));
        consulta.setCodigo(rs.getString("codigo"));
        consulta.setCodigoPostal(rs.getString("codigoPostal"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setActivo(rs.getBoolean("activo"));
        resultado.add(consulta);
      }
    }catch(SQLException e) {
      log.error(e.getMessage(),e);
    }finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      }catch(SQLException e) {     	
        log.error(e.getMessage(),e);
      }
    }
    return resultado;
  }

  /**
   * Requires an exact match on both the colonia code and the postal code. LIMIT 1 keeps at most
   * the first matching row, and null is returned when none matches or the query fails.
   */
  public ColoniaTO getByCodigoColoniaAndCodigoPostal(String codigoColonia, String codigoPostal) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ColoniaTO consulta = null;
    try {
      
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT c.idColonia, c.codigo, c.codigoPostal, c.nombre, c.activo ");
      strSQL.append("FROM tblcolonia c ");
      strSQL.append("WHERE codigo = ? ");
      strSQL.append("AND codigoPostal = ? ");
      strSQL.append(" LIMIT 1; ");
      conn = getConnection();
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setString(1, codigoColonia);
      pstmt.setString(2, codigoPostal);
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      if (rs.next()) {
        consulta = new ColoniaTO();
        consulta.setIdColonia(rs.getInt("idColonia"));
        consulta.setCodigo(rs.getString("codigo"));
        consulta.setCodigoPostal(rs.getString("codigoPostal"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setActivo(rs.getBoolean("activo"));
      }
    } catch (SQLException e) {
      log.error(e.getMessage(), e);
    } finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        log.error(e.getMessage(), e);
      }
    }
    return consulta;
  }

}
