package com.obvivia.facturable.cuentasPago.daoimp;

import com.obvivia.facturable.cuentasPago.to.InfoExtraCuentaPagoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike the cheque DAO, these statements do not filter by idEmpresa. Errors are logged and turned
 * into a null result or resultado 0 instead of being thrown.
 */
public class InfoExtraCuentaPagoDAOImp extends AbstractDAO implements GenericDAO<InfoExtraCuentaPagoTO>{

	/**
	 * Creacion final del Log desde SLF4J
	 */
	private static final Logger log = LoggerFactory.getLogger(InfoExtraCuentaPagoDAOImp.class);
	private DateUtils dateUtils = new DateUtils();

	/**
	 * Obtiene el registro de InfoExtraCuentaPago cuando la llave primaria coincide
	 * con el parametro de entrada
	 * 
	 * @param id
	 *        Llave primaria del registro a obtener
	 * @param session
	 *        Session del usuario
	 *        
	 * @return InfoExtraCuentaPago que coincide con el parametro de entrada o null
	 *         en caso de error o de no encontrar coincidencias
	 */
	@Override
	public InfoExtraCuentaPagoTO getById(Integer id, DBSessionTO session) {
		
		// Conexion a motor de BD
		Connection conn = null;
		// Objeto para manipulacin y ejecicion de sentencias
		PreparedStatement pstmt = null;
		// Resultado de la consulta
		ResultSet rs = null;
		// Registro consultado
		InfoExtraCuentaPagoTO consulta = null;
		// Sentencia SQL
		StringBuilder strSQL = new StringBuilder();
		
		try {
			
			strSQL.append("SELECT idInfoExtraCuentaPago, idCuentaPago, numContrato, fechaApertura, limiteEfectivo, responsable ");
			strSQL.append("FROM tblInfoExtraCuentaPago WHERE idInfoExtraCuentaPago = ? ");
			
			conn = getConnection(session);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null id fails on unboxing with a NullPointerException, which is not caught here.
			pstmt.setInt(1, id);
			// The printed SQL depends on the driver's PreparedStatement.toString; some drivers
			// include the bound values.
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// Only the first matching row is read. With no match, or after an SQLException, the
			// method returns null.
			if (rs.next()) {
				consulta = new InfoExtraCuentaPagoTO();
				consulta.setIdInfoExtraCuentaPago(rs.getInt("idInfoExtraCuentaPago"));
				consulta.setIdCuentaPago(rs.getInt("idCuentaPago"));
				consulta.setNumContrato(rs.getString("numContrato"));
				consulta.setFechaApertura(rs.getObject("fechaApertura", LocalDate.class));
				consulta.setLimiteEfectivo(rs.getBigDecimal("limiteEfectivo"));
				consulta.setResponsable(rs.getString("responsable"));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage(),e);
		} finally {
			// Each resource is checked for null because the failure may happen before it was
			// opened.
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
		} catch (SQLException e) {
				log.error(e.getMessage(),e);
			}
		}
		
		return consulta;
	}

	/**
	 * Operacion no implementada; siempre lanza NotSupportedOperation
	 * 
	 * @param entidad
	 * 		  Parametros de entrada a la instruccion de SQL
	 * @param session
	 * 		  Session del usuario
	 * @return No regresa valor
	 * @throws NotSupportedOperation
	 * 		   Error de operacion no soportada
	 */
	@Override
	public ArrayList<InfoExtraCuentaPagoTO> getByEntity(InfoExtraCuentaPagoTO entidad, DBSessionTO session)
			throws NotSupportedOperation {
		throw new NotSupportedOperation("A implementar");
	}

	/**
	 * Inserta un registro nuevo dentro de la base de datos
	 * 
	 * @param entidad
	 * 		  Entidad con los datos de entrada a la instruccion de SQL
	 * @param session
	 * 		  Session del usuario
	 * @return Objeto con resultado (0 error o sin operacion, igual o mayor a 1 operacion exitosa), nuevo id y mensajes del proceso
	 */
	@Override
	public ResultadoWS insert(InfoExtraCuentaPagoTO entidad, DBSessionTO session) {

		// Conexion a motor de BD
		Connection conn = null;
		// Objeto para manipulacin y ejecicion de sentencias
		PreparedStatement pstmt = null;
		// Llaves generadas por la insercion
		ResultSet rs = null;
		// Objeto con los metadatos resultado de la operacion CRUD
		ResultadoWS resultadoWS = new ResultadoWS();
		// Sentencia SQL
		StringBuilder strSQL = new StringBuilder();
		// Index para el numero de columna a insertar
		int index = 1;

		try {

			strSQL.append("INSERT INTO tblInfoExtraCuentaPago (idCuentaPago, numContrato, fechaApertura, limiteEfectivo, responsable) ");
			strSQL.append("VALUES (?,?,?,?,?) ");
			
			conn = this.getConnection(session);
			
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(index++, entidad.getIdCuentaPago());
			pstmt.setString(index++, entidad.getNumContrato());

			// A missing opening date is stored as SQL NULL instead of passing null to setObject.
			if(entidad.getFechaApertura() != null) {
				pstmt.setObject(index++, entidad.getFechaApertura());
			} else {
				pstmt.setNull(index++, Types.TIMESTAMP);
			}
			pstmt.setBigDecimal(index++, entidad.getLimiteEfectivo());
			pstmt.setString(index++, entidad.getResponsable());
			log.info(pstmt.toString());
			
			// The row count is stored before the key lookup. If no key comes back, the catch below
			// resets resultado to 0, although the row may already have been inserted.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is read as a long and narrowed to int; ids above
				// Integer.MAX_VALUE would wrap around.
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// If the failure happened before pstmt or conn was set, close throws a
				// NullPointerException. That is caught below and overwrites the message with the
				// generic insert error, and an open connection is then never closed.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;

	}

	/**
	 * Actualiza un registro existente en la base de datos
	 * 
	 * @param entidad
	 * 		  Entidad con los datos de entrada a la instruccion de SQL
	 * @param session
	 * 		  Session del usuario
	 * @return Objeto con resultado (0 error o sin operacion, igual o mayor a 1 registros actualizados) y mensajes del proceso
	 */
	@Override
	public ResultadoWS update(InfoExtraCuentaPagoTO entidad, DBSessionTO session) {
		
		// Conexion a motor de BD
		Connection conn = null;
		// Objeto para manipulacin y ejecicion de sentencias
		PreparedStatement pstmt = null;
		// Objeto con los metadatos resultado de la operacion CRUD
		ResultadoWS resultadoWS = new ResultadoWS();
		// Sentencia SQL
		StringBuilder strSQL = new StringBuilder();
		// Index para el numero de columna a insertar
		int index = 1;

		try {
			
			// All four columns are overwritten, so null fields in entidad erase stored values.
			// idCuentaPago is never changed.
			strSQL.append("UPDATE tblInfoExtraCuentaPago SET numContrato = ?, fechaApertura = ?, limiteEfectivo = ?, responsable = ? ");
			strSQL.append("WHERE idInfoExtraCuentaPago = ? ");
			
			conn = getConnection(session);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(index++, entidad.getNumContrato());

			if(entidad.getFechaApertura() != null) {
				pstmt.setObject(index++, entidad.getFechaApertura());
			} else {
				pstmt.setNull(index++, Types.TIMESTAMP);
			}
			pstmt.setBigDecimal(index++, entidad.getLimiteEfectivo());
			pstmt.setString(index++, entidad.getResponsable());
			pstmt.setInt(index++, entidad.getIdInfoExtraCuentaPago());
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Actualiza a activo=0 el registro dentro de la base de datos
	 * 
	 * @param entidad
	 * 		  Entidad con la llave primaria del registro a desactivar
	 * @param session
	 * 		  Session del usuario
	 * @return Objeto con resultado (0 error o sin operacion, igual o mayor a 1 registros actualizados) y mensajes del proceso
	 * @throws NotSupportedOperation
	 * 		   Error de operacion no soportada
	 */
	@Override
	public ResultadoWS delete(InfoExtraCuentaPagoTO entidad, DBSessionTO session) throws NotSupportedOperation {
		
		// Conexion a motor de BD
		Connection conn = null;
		// Objeto para manipulacin y ejecicion de sentencias
		PreparedStatement pstmt = null;
		// Objeto con los metadatos resultado de la operacion CRUD
		ResultadoWS resultadoWS = new ResultadoWS();
		// Sentencia SQL
		StringBuilder strSQL = new StringBuilder();
		// Index para el numero de columna a insertar
		int index = 1;

		try {
			
			// A soft delete: the row stays and only Activo changes. Despite the declared
			// exception, this method never throws NotSupportedOperation.
			strSQL.append("UPDATE tblInfoExtraCuentaPago SET Activo = 0 ");
			strSQL.append("WHERE idInfoExtraCuentaPago = ? ");
			
			conn = getConnection(session);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entidad.getIdInfoExtraCuentaPago());
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			// Reuses the update messages; resultado 0 means either an error or no row with that
			// id.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

}
