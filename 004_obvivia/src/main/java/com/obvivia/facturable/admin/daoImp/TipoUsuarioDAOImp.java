package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.TipoUsuarioDAO;
import com.obvivia.facturable.admin.to.TipoUsuarioAdminTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO for user types in tblTipoUsuario. Each method opens its own connection and closes it in
 * finally, and logs each SQL statement before running it.
 */
public class TipoUsuarioDAOImp extends FAdminAbstractDAO implements TipoUsuarioDAO{
	private static final Logger logger = LoggerFactory.getLogger(TipoUsuarioDAOImp.class);
	
	@Override
	public ArrayList<TipoUsuarioAdminTO> getTipoUsuariosBySearch(TipoUsuarioAdminTO tipoUsuario) {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		ArrayList<TipoUsuarioAdminTO> tipoUsuarios = null;
		try{
			// Un valor 0 en idTipoUsuario o activo no aplica ese filtro
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoUsuario, TipoUsuario, Activo FROM tblTipoUsuario ");
			// The bound value is compared against both the column and a literal 0. For example, 5
			// returns only idTipoUsuario 5, while 0 matches every row. The activo filter on the
			// next line works the same way.
			strSQL.append("WHERE (?) IN (idTipoUsuario, 0) ");
			strSQL.append("AND (?) IN (activo, 0) ");
			strSQL.append("AND TipoUsuario LIKE (?) ");
			strSQL.append("ORDER BY TipoUsuario");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, tipoUsuario.getidTipoUsuario());
			pstmt.setInt(2, tipoUsuario.getactivo());
			// The name is wrapped in % so it matches as a substring. A null name becomes the text
			// "%null%" through Java string concatenation.
			pstmt.setString(3, "%" + tipoUsuario.gettipoUsuario() + "%");
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds. Callers get null on SQLException,
			// or an empty list when no rows match.
			tipoUsuarios = new ArrayList<TipoUsuarioAdminTO>();
			while(rs.next()){
				TipoUsuarioAdminTO tipoUsuarioConsulta =  new TipoUsuarioAdminTO();
				tipoUsuarioConsulta.setidTipoUsuario(rs.getInt("idTipoUsuario"));
				tipoUsuarioConsulta.setactivo(rs.getInt("Activo"));
				tipoUsuarioConsulta.settipoUsuario(rs.getString("TipoUsuario"));
				tipoUsuarios.add(tipoUsuarioConsulta);
			}
		}catch(SQLException e){
			logger.error(e.getMessage());
		}finally{
			try {
				rs.close(); pstmt.close(); conn.close();
			} catch (SQLException e) {logger.error(e.getMessage());}
		}
		return tipoUsuarios;
	}

	@Override
	public ResultadoWS insertTipoUsuario(TipoUsuarioAdminTO tipoUsuario) {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try{
			StringBuilder strSQL = new StringBuilder()
					.append( "INSERT INTO tblTipoUsuario (TipoUsuario,Activo) VALUES (?,?) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, tipoUsuario.gettipoUsuario());
			pstmt.setInt(2, tipoUsuario.getactivo());
			logger.info(pstmt.toString());
			// executeUpdate returns the inserted row count, which is stored as resultado.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agreg\ufffd correctamente.");
			
			// Recupera el id asignado al registro insertado
			StringBuilder strSQL_AI = new StringBuilder()
					.append( "SELECT MAX(idTipoUsuario) AS idTipoUsuario FROM tblTipoUsuario ");
			// Runs on the same connection right after the insert. The highest id in the table is
			// reported as valor.
			pstmt = conn.prepareStatement(strSQL_AI.toString());
			rs = pstmt.executeQuery();
			while(rs.next())
				resultadoWS.setValor(rs.getInt("idTipoUsuario"));
			
		}catch(SQLException e){
			logger.error(e.getMessage());
			// Only the message changes on failure. resultado and valor keep whatever was set
			// before the exception.
			resultadoWS.setMensaje("ERROR: No se ha podido insertar la informaci\ufffdn.");
		}finally{
			try {
				pstmt.close(); conn.close();
			} catch (SQLException e) {logger.error(e.getMessage()); resultadoWS.setMensaje("ERROR: No se ha podido insertar la informaci\ufffdn.");}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateTipoUsuario(TipoUsuarioAdminTO tipoUsuario) {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		// Incremented after each setter, so the setters must follow placeholder order: name,
		// activo, then id last for the WHERE clause.
		Integer parameterIndex = 1;
		
		try{
			StringBuilder strSQL = new StringBuilder()
					.append( "UPDATE tblTipoUsuario SET TipoUsuario=?, Activo=? WHERE idTipoUsuario=?");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, tipoUsuario.gettipoUsuario());
			pstmt.setInt(parameterIndex++, tipoUsuario.getactivo());
			pstmt.setInt(parameterIndex++, tipoUsuario.getidTipoUsuario());
			
			logger.info(pstmt.toString());
			// 0 rows updated means no row has that idTipoUsuario. The success message is still set
			// in that case.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualiz\ufffd correctamente.");
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
		}finally{
			try {
				pstmt.close(); conn.close();
			} catch (SQLException e) {logger.error(e.getMessage()); resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS deleteTipoUsuario(TipoUsuarioAdminTO tipoUsuario) {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		try{
			StringBuilder strSQL = new StringBuilder()
					.append( "DELETE FROM tblTipoUsuario WHERE idTipoUsuario=?");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, tipoUsuario.getidTipoUsuario());
			logger.info(pstmt.toString());
			
			// A row count of 0 means nothing was deleted, yet the success message is still set.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informaci\ufffdn se elimin\ufffd correctamente");
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
		}finally{
			try{
				pstmt.close(); conn.close();
			}catch(SQLException e){logger.error(e.getMessage()); resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");}
		}
		return resultadoWS;
	}
}
