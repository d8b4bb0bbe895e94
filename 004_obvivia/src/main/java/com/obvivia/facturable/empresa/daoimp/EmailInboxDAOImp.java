/*
 * Reads and writes rows of tblEmailInbox over JDBC, mapping each row to an EmailInboxTO whose
 * clave holds the password column and whose activo holds the activo7 flag. Every method opens its
 * own connection from the inherited getConnection, runs one prepared statement, and closes the
 * statement and connection in a finally block, so no state is shared between calls. Read methods
 * only log a SQLException and return null or whatever list was built so far. Write methods report
 * through ResultadoWS, with resultado holding the affected row count. Removal is a soft delete
 * that clears the activity flags, and the filtered reads then skip those rows.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.to.EmailInboxTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO para CRUD de la tabla tblEmailInbox.
 */
public class EmailInboxDAOImp extends FAdminAbstractDAO  {
	
	private static final Logger logger = LoggerFactory.getLogger(EmailInboxDAOImp.class);
	

	/**
	 * Metodo para obtener la informacion de inbox a partir de su id_inbox
	 * @param  id id del inbox
	 */
public EmailInboxTO getById_2(Integer id) {		
		
		EmailInboxTO consulta = null;
		StringBuilder strSQL = new StringBuilder();
		// Unlike the other lookups, this query does not filter on activo7, so an inbox removed by
		// delete is still returned, with activo false.
		strSQL.append("SELECT email, password, activo7, idEmpresa, idSucursal ");
		strSQL.append("FROM tblEmailInbox WHERE idInbox=? ");

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// id is unboxed here, so a null id throws NullPointerException. The SQLException
			// handler does not catch it, and it reaches the caller.
			pstmt.setInt(1, id);

			logger.debug(pstmt.toString());
			rs = pstmt.executeQuery();	
			// Only the first matching row is read. When no row matches, consulta stays null and
			// the caller receives null for an unknown id.
			if(rs.next()){				
				consulta = new EmailInboxTO();
				consulta.setIdInbox(id);
				consulta.setEmail(rs.getString("email"));
				consulta.setClave(rs.getString("password"));
				consulta.setActivo(rs.getBoolean("activo7"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));
			}
		}catch (SQLException e) {
			logger.error(e.getMessage());
		}finally{
			// The null checks cover failures that happened before a resource was opened; resources
			// are closed in reverse order of opening.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}		
		
		return consulta;
	}

	
	/**
	 * Metodo para obtener la lista de inboxes asignados a una empresa
	 * 
	 * @param idEmpresa
	 */
	public List<EmailInboxTO> getByIdEmpresa(int idEmpresa) {
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT email, password, activo7, idInbox, idSucursal ");
		// Only active inboxes (activo7=1) of the company are returned. idEmpresa is copied from
		// the argument rather than read from the row.
		strSQL.append("FROM tblEmailInbox WHERE idEmpresa=? AND activo7=1 ");
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmailInboxTO to = null;
		
		// The list is created before the query runs. An unmatched company or a failed query yields
		// an empty list, never null, and a failure mid-iteration yields the rows read so far.
		List<EmailInboxTO> consulta = new ArrayList<>();
		
		try{			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);

			logger.debug(pstmt.toString());
			rs = pstmt.executeQuery();;				

			while(rs.next()){
				to = new EmailInboxTO();
				to.setEmail(rs.getString("email"));
				to.setClave(rs.getString("password"));
				to.setActivo(rs.getBoolean("activo7"));
				to.setIdInbox(rs.getInt("idInbox"));
				to.setIdSucursal(rs.getInt("idSucursal"));
				to.setIdEmpresa(idEmpresa);				
				consulta.add(to);
			}
		}catch (SQLException e) {
			logger.error(e.getMessage());
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}		
		
		return consulta;
	}
	
	/**
	 * Metodo para obtener la informacion de inbox a partir de su id_Sucursal
	 * @param  idEmpresa id de la {@link Empresa}
	 * @param  idSucursal id de la {@link Sucursal}
	 */
	public EmailInboxTO getBySucursal(int idEmpresa, int idSucursal) {		
		
		EmailInboxTO consulta = null;
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT email, password, activo7, idInbox, idSucursal ");
		// Filters on company, branch and activo7=1. If several active rows match, only the first
		// one returned is used, and there is no ORDER BY to fix which one that is.
		strSQL.append("FROM tblEmailInbox WHERE idEmpresa=? AND idSucursal= ? AND activo7=1 ");

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);
			pstmt.setInt(2, idSucursal);

			logger.debug(pstmt.toString());
			rs = pstmt.executeQuery();	
			if(rs.next()){				
				consulta = new EmailInboxTO();
				consulta.setEmail(rs.getString("email"));
				consulta.setClave(rs.getString("password"));
				consulta.setActivo(rs.getBoolean("activo7"));
				consulta.setIdInbox(rs.getInt("idInbox"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdEmpresa(idEmpresa);
			}
		}catch (SQLException e) {
			logger.error(e.getMessage());
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}		
		
		return consulta;
	}

	
	/**
	 * Metodo para obtener la informacion de todos los inbox activos
	 */
	public List<EmailInboxTO> getAllInboxes() {		

		Connection conn = null;		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmailInboxTO consulta = null;
		// This stays null until the query has run. A SQLException while connecting, preparing or
		// executing therefore makes the method return null rather than an empty list.
		ArrayList<EmailInboxTO> resultado = null;
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("SELECT i.idInbox, i.email, i.password, i.activo7, i.idEmpresa, i.idSucursal ");
		strSQL.append("FROM tblEmailInbox i  where activo7=1 ");	

		try{			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			logger.debug(pstmt.toString());

			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmailInboxTO>();			
			while(rs.next()){				
				consulta = new EmailInboxTO();
				consulta.setIdInbox(rs.getInt("idInbox"));
				consulta.setEmail(rs.getString("email"));
				consulta.setClave(rs.getString("password"));
				consulta.setActivo(rs.getBoolean("activo7"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));				
				resultado.add(consulta);
			}
		}catch (SQLException e) {
			logger.error(e.getMessage());
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}		
		
		return resultado;
	}
	
	
	/**
	 * Method to get inboxes by size and offset
	 */
	public List<EmailInboxTO> getBatchInboxes(int size, int offset) {		

		Connection conn = null;		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmailInboxTO consulta = null;
		ArrayList<EmailInboxTO> resultado = null;
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("SELECT i.idInbox, i.email, i.password, i.activo7, i.idEmpresa, i.idSucursal ");
		// ORDER BY idinbox keeps pages in a fixed order. For example, size 50 and offset 100 skip
		// the first 100 active inboxes in id order and return at most the next 50. Rows inserted
		// or deactivated between calls shift later pages.
		strSQL.append("FROM tblEmailInbox i where activo7=1 order by i.idinbox limit ? offset ?");

		try{			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// size fills the LIMIT placeholder and offset the OFFSET placeholder, matching their
			// order in the SQL.
			pstmt.setInt(1, size);
			pstmt.setInt(2, offset);
			logger.debug(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmailInboxTO>();			
			while(rs.next()){				
				consulta = new EmailInboxTO();
				consulta.setIdInbox(rs.getInt("idInbox"));
				consulta.setEmail(rs.getString("email"));
				consulta.setClave(rs.getString("password"));
				consulta.setActivo(rs.getBoolean("activo7"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));				
				resultado.add(consulta);
			}
		}catch (SQLException e) {
			logger.error(e.getMessage());
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}		
		
		return resultado;
	}
	
	
	
	
	/**
	 * Metodo para Insertar un registro en tblEmailInbox 
	 * 
	 * @param entity objeto de tipo {@link EmailInboxTO}
	 * @return resultado con el id generado en valor
	 */
	public ResultadoWS insert(EmailInboxTO entity) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();			
			// Both activo and activo7 are written, but the read methods only look at activo7.
			strSQL.append("INSERT INTO tblEmailInbox (email, password, activo,activo7, idEmpresa, idSucursal) ");
			strSQL.append("VALUES (?,?,?,?,?,?)");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString(), 
					Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(param++, entity.getEmail());
			pstmt.setString(param++, entity.getClave());
			// The new row is always created active, with activo true and activo7 1, whatever
			// activo value the entity carries.
			pstmt.setBoolean(param++, true);
			pstmt.setInt(param++, 1);
			pstmt.setInt(param++, entity.getIdEmpresa());
			pstmt.setInt(param++, entity.getIdSucursal());
			

			// Ejecutamos modificando la tabla
			logger.debug(strSQL.toString());
			
			// resultado holds the executeUpdate row count, normally 1, and the success message is
			// set before the generated key is checked. The catch blocks overwrite both if a later
			// step fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agreg\u00f3 correctamente");
			
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1));
			}
			else {
				logger.error("ERROR: No se ha podido agregar la informaci\u00f3n");
				// Throwing here reuses the SQLException handler. A missing key therefore yields
				// resultado 0 and the error message, even though the row was inserted.
				throw new SQLException("Ocurrio un error al guardar la informaci\u00f3n y no se obtuvo el ID");
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\u00f3n");
			
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Uno de los datos es invalido");

		} finally {
			// A failure while closing also marks the whole result as failed, even after a
			// successful insert.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\u00f3n");
			}
		}

		return resultadoWS;
	}
	

	

	/**
	 * Metodo para actualizar la informacion de un email incoming.
	 * 
	 * @param entity objeto a almacenar
	 */	
	
	public ResultadoWS update(EmailInboxTO entity) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		Integer parameterIndex = 1;
		
		try{
			
			StringBuilder strSQL = new StringBuilder();
			// Only email and password change, and idInbox selects the row. activo7, idEmpresa and
			// idSucursal keep their stored values.
			strSQL.append("UPDATE tblEmailInbox SET email=?, password=? WHERE idInbox=?");			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, entity.getEmail());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setInt(parameterIndex++, entity.getIdInbox());
			
			
			// Ejecutamos modificando la tabla
			logger.info(strSQL.toString());
			// resultado is the number of rows updated, so 0 means no inbox has that idInbox. The
			// message still reports success in that case.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualiz\u00f3 correctamente");
			
		}catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\u00f3n");
		}finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\u00f3n");
			}
		}
		return resultadoWS;
	}	
	
	/**
	 * Soft delete: the row stays in the table but both flags are cleared. getByIdEmpresa,
	 * getBySucursal, getAllInboxes and getBatchInboxes then stop returning it, while getById_2
	 * still does. Only the entity's idInbox is used.
	 */
	public ResultadoWS delete(EmailInboxTO entity) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
	
		try{
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmailInbox SET activo=0,activo7=0 WHERE idInbox=?");			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdInbox());
			

			logger.info(pstmt.toString());
			// As in update, resultado 0 means no row matched the idInbox, and the message does not
			// distinguish that case from success.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualiz\u00f3 correctamente");
			
		}catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\u00f3n");
		}finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\u00f3n");
			}
		}
		return resultadoWS;
	}
	

}
