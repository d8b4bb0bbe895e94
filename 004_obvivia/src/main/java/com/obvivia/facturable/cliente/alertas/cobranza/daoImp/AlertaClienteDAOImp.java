/*
 * Reads and writes rows of tblAlertaCliente over JDBC: single-row CRUD keyed by idAlerta, a
 * filtered search, and customer-level queries and deletes used by the alert business class. Each
 * method takes its own connection from getConnection(session), runs one prepared statement, maps
 * rows into AlertaClienteTO or AlertaDTO, and closes what it opened in a finally block. Errors are
 * logged and not thrown. Callers see them as a null or empty result, or as a ResultadoWS carrying
 * an error message from DaosBundle.
 */
package com.obvivia.facturable.cliente.alertas.cobranza.daoImp;

import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaClienteDTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaClienteTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaDTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.TipoAlertaCobranza;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertaClienteDAOImp extends AbstractDAO implements GenericDAO<AlertaClienteTO>{
	
	private static final Logger logger = LoggerFactory.getLogger(AlertaClienteDAOImp.class);

	@Override
	public AlertaClienteTO getById(Integer id, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AlertaClienteTO consulta = null;
		
		try{
			StringBuilder strSQL = new StringBuilder()     
			.append("SELECT idAlerta, idCliente, idTipoAlerta, parametro ")
			.append("FROM tblAlertaCliente WHERE idAlerta=? ");
			
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			
			if(rs.next()){
				consulta = new AlertaClienteTO();
				consulta.setIdAlerta(rs.getInt("idAlerta"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdTipoAlerta(rs.getShort("idTipoAlerta"));
				consulta.setParametro(rs.getBigDecimal("parametro"));
			}
			
		}catch(SQLException e){
			logger.error(e.getMessage());
		}finally{
			// If the connection or statement could not be created, rs is still null and is
			// skipped here along with any other resource that was never opened.
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage());
			}
		}
		
		return consulta;
	}

	@Override
	public ArrayList<AlertaClienteTO> getByEntity(AlertaClienteTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<AlertaClienteTO> resultado = null;
		AlertaClienteTO consulta = null;
		
		try{
			// Each placeholder matches when it equals the column or is 0, so 0 acts as a wildcard.
			// For example, idCliente 0 with idTipoAlerta 2 returns every customer's type-2 alerts,
			// and 0 for both returns the whole table.
			StringBuilder strSQL = new StringBuilder()     
			.append("SELECT idAlerta, idCliente, idTipoAlerta, parametro ")
			.append("FROM tblAlertaCliente WHERE "
					+ "(?) IN (idCliente,0) AND "
					+ "(?) IN (idTipoAlerta,0) ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, entity.getIdCliente());
			pstmt.setInt(2, entity.getIdTipoAlerta());
			
			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			
			resultado = new ArrayList<AlertaClienteTO>();
			
			while(rs.next()){
				consulta = new AlertaClienteTO();
				consulta.setIdAlerta(rs.getInt("idAlerta"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdTipoAlerta(rs.getShort("idTipoAlerta"));
				consulta.setParametro(rs.getBigDecimal("parametro"));
				
				resultado.add(consulta);
			}
			
		}catch(SQLException e){
			logger.error(e.getMessage());
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage());
				
			}
		}
		
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(AlertaClienteTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex=1;
		
		try{
			StringBuilder strSQL = new StringBuilder()     
			.append("INSERT INTO tblAlertaCliente (idCliente, idTipoAlerta, parametro) VALUES (?,?,?)");
			
			conn = this.getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new idAlerta.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdCliente());
			
			pstmt.setInt(parameterIndex++, entity.getIdTipoAlerta());
			
			pstmt.setBigDecimal(parameterIndex++, entity.getParametro());
			
			logger.info(pstmt.toString());
			//Inserta al registro
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			// A missing generated key is turned into an SQLException, so the catch below marks the
			// insert as failed even though executeUpdate already wrote the row.
			if (rs.next())
				resultadoWS.setValor((int)rs.getLong(1));
			else{
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){
			// Covers a NullPointerException during statement setup, such as one from a null
			// entity, and reports it with its own message.
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e){
				// A failure while closing turns even a successful insert into resultado 0 with the
				// insert error message.
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(AlertaClienteTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder strSQL = new StringBuilder()     
			.append("UPDATE tblAlertaCliente SET idCliente=?, idTipoAlerta=?, parametro=? ")
			.append("WHERE idAlerta=?");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, entity.getIdCliente());
			pstmt.setInt(2, entity.getIdTipoAlerta());
			pstmt.setBigDecimal(3, entity.getParametro());
			pstmt.setInt(4, entity.getIdAlerta());
			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch(Exception e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e){
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(AlertaClienteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder strSQL = new StringBuilder()     
			.append("DELETE FROM tblAlertaCliente WHERE idAlerta=?");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, entity.getIdAlerta());
			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage());
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	/**
	 * Returns null if the connection, prepare or execute step fails. Otherwise it returns a DTO
	 * carrying idCliente and one AlertaDTO per row of that customer, which may be an empty list.
	 */
	public AlertaClienteDTO getAlertasByCliente(Integer idCliente, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AlertaClienteDTO result = null;
		ArrayList<AlertaDTO> alertas = null;
		AlertaDTO alerta = null;
		
		
		try{
			StringBuilder strSQL = new StringBuilder()     
			.append("SELECT idTipoAlerta, parametro ")
			.append("FROM tblAlertaCliente ")
			.append("WHERE idcliente=? ");
                
				
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCliente);
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			result = new AlertaClienteDTO();
			result.setIdCliente(idCliente);

			alertas = new ArrayList<AlertaDTO>();
			
			while(rs.next()){
				alerta = new AlertaDTO();
				alerta.setTipoAlerta(TipoAlertaCobranza.fromShort(rs.getShort("idTipoAlerta")));
				// parametro is read as an int here, while getById and getByEntity read the same
				// column as a BigDecimal.
				alerta.setParametro(rs.getInt("parametro"));
				alertas.add(alerta);
			}
			
			result.setAlertas(alertas);
			
		}catch(SQLException e){
			logger.error(e.getMessage(), e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage(), e);
			}
		} 
		
		return result;
	}
	
	/**
	 * The list is created before the query, so callers get an empty list rather than null on any
	 * error. DISTINCT yields each customer once, however many alert rows it has.
	 */
	public ArrayList<Integer> getClientesWithAlertas(DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<Integer> result = new ArrayList<Integer>();
		
		
		try{
			StringBuilder strSQL = new StringBuilder()     
			.append("SELECT DISTINCT idCliente ")
			.append("FROM tblAlertaCliente ");
			
            
				
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();

			while(rs.next())
				result.add(rs.getInt("idCliente"));
			
		}catch(SQLException e){
			logger.error(e.getMessage(), e);
		}catch(NullPointerException np){
			logger.error("La tabla no existe?");
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e){
				logger.error(e.getMessage(), e);
			}
		} 
		
		return result;
	}
	
	/**
	 * Removes every alert row of the customer. resultado is the number of rows deleted, or 0 when
	 * the customer had none. The list insert in the business class calls this before re-inserting
	 * and does not check its result, so if this delete fails, the old rows stay alongside the new
	 * ones.
	 */
	public ResultadoWS delete(Integer idCliente, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder strSQL = new StringBuilder()     
			.append("DELETE FROM tblAlertaCliente WHERE idCliente=?");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, idCliente);
			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage());
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

}
