package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.dao.UnidadDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoUnidadCFDI;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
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
* Clase que implementa la interfaz <code>UnidadDAO</code>, encargada de la comunicacion con la base de datos
*
*/
public class UnidadDAOImp extends AbstractDAO implements UnidadDAO {
	
	/**
	 * Implementacion del log
	 */
	private static final Logger log = LoggerFactory.getLogger(UnidadDAOImp.class);
	
	
	/**
	 * Subcadena para obtener los valores de Unidad
	 */
	public static String UNIDAD_JOIN_SELECT_SUBSTRING = "m.codigo as ucodigo, m.unidad as uunidad ";
	
	/**
	 * Subcadena para unir la tabla de unidad a las busquedas
	 */
	public static String UNIDAD_JOIN_SUBSTRING = "LEFT JOIN tblUnidad m ON m.idUnidad = ";
	
	/*-----------------------------------------------------------------------------------*/
	/*------------------------------------ GETS ------------------------------------*/	
	/*-----------------------------------------------------------------------------------*/

	/**
	 * Metodo para obtener el Unidad por el id
	 * 
	 * @param id Identificador del Unidad a consultar
	 * @param session Objeto de sesion
	 * @return UnidadTO con los datos del Unidad
	 */
	@Override
	public UnidadTO getUnidadById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;		
		UnidadTO unidadConsulta = null;
		ResultSet rs = null;
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUnidad, codigo, Unidad, Activo, codigo_alterno FROM tblUnidad ");
			strSQL.append("WHERE idUnidad = ? ");
			// Only active units are returned; an inactive id yields null, the same as a missing
			// one.
			strSQL.append("AND activo=1 ");
			// The ORDER BY has no effect on the result, since only the first row is read.
			strSQL.append("AND IdEmpresa = ? ORDER BY unidad ASC");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// At most one row is read, so the method returns null when no active unit matches.
			if(rs.next()){			
				unidadConsulta = new UnidadTO();
				unidadConsulta.setidUnidad(rs.getInt("idUnidad"));
				unidadConsulta.setCodigo(rs.getString("codigo"));
				unidadConsulta.setunidad(rs.getString("Unidad"));
				unidadConsulta.setactivo(rs.getInt("Activo")>0?true:false);
				// The label has the form "[code] name"; a null code gives "[] name", for example
				// "[KGM] Kilogramo" or "[] Pieza".
				unidadConsulta.setLabel("["+(unidadConsulta.getCodigo()!= null?unidadConsulta.getCodigo():"")+"] "+unidadConsulta.getunidad());
				unidadConsulta.setCodigoAlterno(rs.getString("codigo_alterno"));
			}
		} catch (SQLException e) {
			// On a query error the exception is logged and null is returned, so callers cannot
			// tell a failure apart from a missing unit.
			log.error(e.getMessage() +" - "+ pstmt, e);
		}finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
			}
		}
		return unidadConsulta;
	}
	
	/**
	* Metodo para obtener los Unidades por id
	* 
	* @param unidad Objeto <code>UnidadTO</code>
	* @param session Objeto de sesion
	* @return Arreglo de objetos Unidad
	* @see UnidadTO
	*/
	@Override
	public ArrayList<UnidadTO> getUnidadesById(UnidadTO unidad, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		ArrayList<UnidadTO> unidades = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUnidad, codigo, Unidad, tipo, Activo,codigo_alterno ");
			strSQL.append("FROM tblUnidad ");
			// Binding 0 for a parameter matches every row: "(?) IN (idUnidad, 0)" is true for any
			// id when 0 is passed, so idUnidad 0 lists all units of the company.
			strSQL.append("WHERE (?) IN (idUnidad, 0) ");	
			// The same wildcard applies to the active flag: getactivo() false binds 0 and returns
			// active and inactive units alike, while true binds 1 and keeps only active ones.
			strSQL.append("AND (?) IN (activo, 0) ");
			strSQL.append("AND IdEmpresa = ? ORDER BY unidad ASC");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, unidad.getidUnidad());
			pstmt.setInt(2, unidad.getactivo()?1:0);
			pstmt.setInt(3, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds; on an SQLException the method
			// returns null instead of an empty list.
			unidades = new ArrayList<UnidadTO>();
			while(rs.next()){
				UnidadTO unidadConsulta = new UnidadTO();
				unidadConsulta.setidUnidad(rs.getInt("idUnidad"));
				unidadConsulta.setCodigo(rs.getString("codigo"));
				unidadConsulta.setunidad(rs.getString("Unidad"));
				unidadConsulta.setTipo(rs.getInt("tipo"));
				unidadConsulta.setactivo(rs.getInt("Activo")>0?true:false);
				unidadConsulta.setLabel("["+(unidadConsulta.getCodigo()!= null?unidadConsulta.getCodigo():"")+"] "+unidadConsulta.getunidad());
				unidadConsulta.setCodigoAlterno(rs.getString("codigo_alterno"));
				unidades.add(unidadConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ pstmt, e);
		}finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
			}
		}
		return unidades;	
	}
	
	/**
	 * Metodo para buscar Unidades por nombre, codigo y tipo
	 * 
	 * @param unidad Objeto<code>UnidadTO</code>
	 * @param session Objeto de sesion
	 * @return Listado de objetos Unidad
	 */
	@Override
	public ArrayList<UnidadTO> getUnidadesBySearch(UnidadTO unidad, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		ArrayList<UnidadTO> unidades = null;
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUnidad, codigo, Unidad, Activo,codigo_alterno ");
			strSQL.append("FROM tblUnidad ");
			// idUnidad 0 acts as "any id" and an inactive filter acts as "any state", as in
			// getUnidadesById.
			strSQL.append("WHERE (?) IN (idUnidad, 0) ");			
			strSQL.append("AND (?) IN (activo, 0) ");
			strSQL.append("AND Unidad LIKE (?) ");
			// Rows with a null codigo always pass this condition, so units without a code are
			// returned whatever code text is searched.
			strSQL.append("AND (codigo LIKE (?) OR codigo IS NULL) ");
			strSQL.append(" AND idEmpresa = ? ");
			strSQL.append(" AND tipo = ? ");
			strSQL.append(" ORDER BY unidad ASC");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, unidad.getidUnidad());
			pstmt.setInt(2, unidad.getactivo()?1:0);
			// A null name becomes "%%", which matches every non-null Unidad; for example "kilo"
			// becomes "%kilo%" and also matches "kilogramo".
			pstmt.setString(3, "%"+(unidad.getunidad()!= null?unidad.getunidad():"")+"%");
			pstmt.setString(4, "%"+(unidad.getCodigo()!= null?unidad.getCodigo():"")+"%");
			pstmt.setInt(5, session.getIdEmpresa());
			// When no tipo is given the search is limited to tipo 1, never to all types.
			pstmt.setInt(6, (unidad.getTipo() != null?unidad.getTipo():1));
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			unidades = new ArrayList<UnidadTO>();
			while(rs.next()){
				UnidadTO unidadConsulta = new UnidadTO();
				unidadConsulta.setidUnidad(rs.getInt("idUnidad"));
				unidadConsulta.setCodigo(rs.getString("codigo"));
				unidadConsulta.setunidad(rs.getString("Unidad"));
				// The type searched: the units screen stores the company's units again with it.
				unidadConsulta.setTipo(unidad.getTipo() != null ? unidad.getTipo() : 1);
				unidadConsulta.setactivo(rs.getInt("Activo")>0?true:false);
				unidadConsulta.setLabel("["+(unidadConsulta.getCodigo()!= null?unidadConsulta.getCodigo():"")+"] "+unidadConsulta.getunidad());
				unidadConsulta.setCodigoAlterno(rs.getString("codigo_alterno"));
				unidades.add(unidadConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ pstmt, e);
		}finally{
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
			}
		}
		return unidades;	
	}
	
	/*-----------------------------------------------------------------------------------*/
	/*--------------------------------------FUNCIONES    -----------------------*/
	/*-----------------------------------------------------------------------------------*/
	
	/**
	* Metodo que inserta un nuevo Unidad
	* 
	* @param unidad Objeto <code>UnidadTO</code> con datos para Unidad a insertar.
	* @param session Objeto de sesion
	* @return Resultado de la operacion con el id generado
	* @see ResultadoWS
	*/
	@Override
	public ResultadoWS insertUnidad(UnidadTO unidad, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblUnidad (IdEmpresa, codigo, Unidad, tipo,codigo_alterno) ");
			strSQL.append("VALUES (?,?,?,?,?)");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);		
			pstmt.setInt(1, session.getIdEmpresa());	
			pstmt.setString(2, unidad.getCodigo());
			pstmt.setString(3, unidad.getunidad());	
			// getTipo() returns an Integer here; a null tipo would fail on unboxing before the
			// insert runs.
			pstmt.setInt(4, unidad.getTipo());
			pstmt.setString(5, unidad.getCodigoAlterno());
			log.info(pstmt.toString());
			// The result holds the affected row count, normally 1, while the new id goes in the
			// valor field.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			// The generated key is read after executeUpdate; if the driver returns none, the
			// SQLException below sends the flow to the catch, which replaces the success message
			// with the insert error message.
			rs = pstmt.getGeneratedKeys();
			if(rs.next()){
				// The key is read as long and narrowed to int, so ids above Integer.MAX_VALUE
				// would wrap around.
				resultadoWS.setValor((int)rs.getLong(1));
			}else{
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}catch (SQLException e) {
			log.error(e.getMessage() +" - "+ pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}finally{
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;	
	}
	/**
	* Metodo que actualiza los datos del Unidad
	* 
	* @param unidad Objeto <code>UnidadTO</code> con datos para Unidad a actualizar.
	* @param session Objeto de sesion
	* @return ResultadoWS con el resultado
	*/
	@Override
	public ResultadoWS updateUnidad(UnidadTO unidad,DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {	
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUnidad SET codigo=?, unidad=?, codigo_alterno=? WHERE idUnidad=? AND IdEmpresa=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, unidad.getCodigo());
			pstmt.setString(2, unidad.getunidad());
			pstmt.setString(3, unidad.getCodigoAlterno());
			pstmt.setInt(4, unidad.getidUnidad());
			pstmt.setInt(5, session.getIdEmpresa());
			log.info(pstmt.toString());
			// The result is the number of rows updated; 0 means no unit with that id exists for
			// the session company, and the success message is still set.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;	
	}
	/**
	* Metodo que activa el Unidad
	* 
	* @param idUnidad Para buscar el unidad a activar
	* @param session Objeto de sesion
	* @return ResultadoWS con el resultado
	*/
	@Override
	public ResultadoWS activarUnidad(Integer idUnidad, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {	
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUnidad SET activo=1 WHERE idUnidad=? AND IdEmpresa=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idUnidad);
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;	
	}
	
	/**
	* Metodo que desactiva los datos del Unidad
	* 
	* @param unidad Objeto<code>UnidadTO</code> 
	* @param session Objeto de sesion
	* @return ResultadoWS con el resultado
	* @see UnidadTO
	* @see ResultadoWS
	*/
	@Override
	public ResultadoWS deleteUnidad(UnidadTO unidad, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {		
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUnidad SET activo=0 WHERE idUnidad=? AND IdEmpresa=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, unidad.getidUnidad());
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			// This is a logical delete: the row stays in the table with activo set to 0, and
			// activarUnidad can restore it.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;	
	}
	
	/*-------------------------------------------------------------------------*/	
	/*-------------------------------- UNIDADES CFDI -------------------------------*/	
	/*-------------------------------------------------------------------------*/

	/**
	* Metodo que recupera los datos en base a la clave del Unidad
	* 
	* @param clave Codigo o codigo alterno de la Unidad
	* @param tipo Tipo de unidad a consultar
	* @param session Objeto de sesion
	* @return UnidadTO objeto que corresponde al Unidad recuperado
	*/
	@Override
	public UnidadTO getByClave(String clave, Integer tipo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UnidadTO consulta = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idUnidad, IdEmpresa, codigo, unidad, tipo, activo,codigo_alterno ");
			sql.append("FROM tblunidad ");
			sql.append("WHERE idEmpresa=? ");
			sql.append("AND tipo = ? ");
			// The same key is bound twice so that it is matched against both the main code and the
			// alternate code; only the first matching row is read, and the query has no ORDER BY.
			sql.append(" AND (codigo = ? OR codigo_alterno = ?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setInt(2, tipo);
			pstmt.setString(3, clave);
			pstmt.setString(4, clave);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()) {
				consulta = new UnidadTO();
				consulta.setidUnidad(rs.getInt("idUnidad"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setunidad(rs.getString("unidad"));
				consulta.setTipo(rs.getInt("tipo"));
				consulta.setactivo(rs.getInt("activo")>0?true:false);
				consulta.setCodigoAlterno(rs.getString("codigo_alterno"));
			}
		} catch (SQLException e) {
			// Only the message is logged here, and a failure returns null, the same as when no
			// unit matches the key.
			log.error(e.getMessage());
		} finally {
			// Closing is left to the shared helper of the base class, unlike the other methods,
			// which close each resource in turn.
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}
		
	/**
	* Metodo que desactiva las unidades de un tipo especificado
	* 
	* @param tipo Tipo para desactivar las unidades
	* @param session Objeto de sesion
	* @return ResultadoWS con Resultado de la operacion
	*/
	@Override
	public ResultadoWS desactivarUnidadesCFDI(TipoUnidadCFDI tipo, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			conn = getConnection(session);
			// Unlike the other statements, this one is not limited by IdEmpresa, so it deactivates
			// rows of the given tipo for every company.
			pstmt = conn.prepareStatement("UPDATE tblUnidad SET activo=0 WHERE tipo="+tipo.getTipo());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;	
	}	

	/**
	* Metodo para insertar varios registros en la base de datos tras borrar las unidades de la empresa
	* 
	* @param unidades Listado de unidades
	* @param session Objeto de sesion
	* @return boolean con Resultado de la operacion
	*/
	public boolean insertBatch(List<UnidadTO> unidades, DBSessionTO session) {
		// An empty or null list returns true without deleting, so existing rows are kept.
		if(unidades == null || unidades.size() == 0)
			return true;
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		try {			
			StringBuilder strSQL = new StringBuilder();
			// Ids are taken from the list instead of being generated, which keeps the same
			// idUnidad values that existed before the delete; codigo_alterno is not inserted
			// here.
			strSQL.append("INSERT INTO tblUnidad (idUnidad,IdEmpresa, codigo, Unidad, tipo) ");
			strSQL.append("VALUES (?,?,?,?,?)");
			conn = getConnection(session);
			// The session company's units are deleted before the batch runs, so a failure during
			// the inserts leaves them partially filled or empty.
			pstmt = conn.prepareStatement("DELETE FROM tblUnidad WHERE IdEmpresa=?");
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.executeUpdate();
			pstmt.close();
			pstmt = conn.prepareStatement(strSQL.toString());
			for(UnidadTO unidad : unidades) {
				pstmt.setInt(1, unidad.getidUnidad());
				// Every row is stored under the session company, regardless of which company the
				// units came from.
				pstmt.setInt(2, session.getIdEmpresa());	
				pstmt.setString(3, unidad.getCodigo());
				pstmt.setString(4, unidad.getunidad());	
				pstmt.setInt(5, unidad.getTipo());
				pstmt.addBatch();
			}
			// Nothing is sent to the database until this call; the per-row update counts are not
			// checked, only the absence of an exception.
			pstmt.executeBatch();
			return true;
		}catch (SQLException e) {
			log.error(e.getMessage() +" - "+ pstmt, e);
			return false;
		}finally{
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ pstmt, e);
			}
		}
	}
	
	
}
