/*
 * Reads and writes rows of tblMensajeCliente, which links a message id to a client with a status
 * and a read date. Each method opens its own connection through getConnection, binds parameters to
 * a prepared statement, logs it, and closes the resources in finally, so calls share no state
 * beyond the static logger and need no particular order. The two queries return lists of
 * MensajeClienteTO. The insert, update and delete methods return a ResultadoWS carrying the
 * affected row count and a Spanish status message. SQL errors are logged and swallowed rather than
 * thrown.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.MensajeClienteDAO;
import com.obvivia.facturable.admin.to.MensajeClienteTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MensajeClienteDAOImp extends FAdminAbstractDAO implements MensajeClienteDAO {
	
	private static final Logger logger = LoggerFactory.getLogger(MensajeClienteDAOImp.class);
	
	@Override
	public ArrayList<MensajeClienteTO> getMensajeClientesById(MensajeClienteTO mensajeCliente) {
		Connection conn	= null;															//objeto que conecta la base.
		PreparedStatement pstmt = null;													//objeto que ejecuta la sentencia sql.
		ResultSet rs = null;															//Objeto que recibe los registros después de la sentencia sql.
		ArrayList<MensajeClienteTO> mensajeClientes = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()
									.append("SELECT idMensaje, tblMensajeCliente.idCliente, RazonSocial, Estatus, FechaLectura FROM tblMensajeCliente ")
									.append("INNER JOIN tblCliente ON tblCliente.IdCliente=tblMensajeCliente.IdCliente ")
									.append("WHERE (?) IN (idMensaje, 0)"); 

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, mensajeCliente.getidMensaje());

			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// The list is created only after the query runs. An SQLException raised before this
			// point returns null, while one raised during the loop returns the rows read so far.
			mensajeClientes = new ArrayList<MensajeClienteTO>();
			while (rs.next()) {
				MensajeClienteTO mensajeClienteConsulta = new MensajeClienteTO();
			
				mensajeClienteConsulta.setidMensaje (rs.getInt("idMensaje"));
				mensajeClienteConsulta.setidCliente (rs.getInt("idCliente"));
				mensajeClienteConsulta.setrazonSocial (rs.getString("RazonSocial"));
				mensajeClienteConsulta.setestatus (rs.getString("Estatus"));
				mensajeClienteConsulta.setfechaLectura (rs.getString("FechaLectura"));
				mensajeClientes.add(mensajeClienteConsulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		
		return mensajeClientes;
	}
	
	@Override
	public ArrayList<MensajeClienteTO> getMensajeClientesBySearch(MensajeClienteTO mensajeCliente) {
		Connection conn	= null;															//objeto que conecta la base.
		PreparedStatement pstmt = null;													//objeto que ejecuta la sentencia sql.
		ResultSet rs = null;															//Objeto que recibe los registros después de la sentencia sql.
		ArrayList<MensajeClienteTO> mensajeClientes = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()
									.append("SELECT idMensaje, idCliente, Estatus, FechaLectura FROM tblMensajeCliente ")
									.append("WHERE (?) IN (idMensaje, 0) ")
									.append("ORDER BY FechaLectura");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, mensajeCliente.getidMensaje());

			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			mensajeClientes = new ArrayList<MensajeClienteTO>();
			while (rs.next()) {
				MensajeClienteTO mensajeClienteConsulta = new MensajeClienteTO();
			
				mensajeClienteConsulta.setidMensaje(rs.getInt("idMensaje"));
				mensajeClienteConsulta.setidCliente(rs.getInt("IdCliente"));
				mensajeClienteConsulta.setestatus(rs.getString("Estatus"));
				mensajeClienteConsulta.setfechaLectura(rs.getString("FechaLectura"));

				mensajeClientes.add(mensajeClienteConsulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return mensajeClientes;
	}
	
	
	@Override
	public ResultadoWS insertMensajeCliente(MensajeClienteTO mensajeCliente) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblMensajeCliente (IdMensaje, IdCliente, Estatus, FechaLectura) VALUES (?,?,?,?) ");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// The four bindings follow the column order IdMensaje, IdCliente, Estatus,
			// FechaLectura. fechaLectura is passed as a string, so its format is whatever the
			// caller supplies.
			pstmt.setInt(1, mensajeCliente.getidMensaje());
			pstmt.setInt(2, mensajeCliente.getidCliente());
			pstmt.setString(3, mensajeCliente.getestatus());
			pstmt.setString(4, mensajeCliente.getfechaLectura());
			
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agreg\ufffd correctamente.");
			
			// This runs only if the insert succeeded. If the insert throws, control goes to the
			// catch and valor is never set.
			StringBuilder strSQL_AI = new StringBuilder()
					.append("SELECT MAX(idMensaje) AS idMensaje FROM tblMensajeCliente ");
			pstmt = conn.prepareStatement(strSQL_AI.toString());
			rs = pstmt.executeQuery();
			// MAX with no GROUP BY yields exactly one row, so this loop body runs once.
			while(rs.next()) {
				 resultadoWS.setValor(rs.getInt("idMensaje"));
			 }
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS updateMensajeCliente(MensajeClienteTO mensajeCliente) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblMensajeCliente SET Estatus=?, FechaLectura=? WHERE idMensaje=? AND idCliente=?");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, mensajeCliente.getestatus());
			pstmt.setString(2, mensajeCliente.getfechaLectura());
			pstmt.setInt(3, mensajeCliente.getidMensaje());
			pstmt.setInt(4, mensajeCliente.getidCliente());

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualiz\ufffd correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS deleteMensajeCliente(MensajeClienteTO mensajeCliente) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try 
		{
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblMensajeCliente WHERE idMensaje=?");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, mensajeCliente.getidMensaje());
			
			logger.info(pstmt.toString());
			// The row count lets the caller tell the cases apart: 0 when the id does not exist, or
			// the number of client links removed.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se elimin\ufffd correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
			} finally {
				try {
					if (pstmt != null) pstmt.close();
					if (conn != null) conn.close();
				} catch (SQLException e) {
					logger.error(e.getMessage());
					resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
				}
		}
		return resultadoWS;
	}
}
