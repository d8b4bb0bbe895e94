package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

/**
 * DAO para la tabla esquemas_lealtad.<br/>
 * Implementa SQLs para las operaciones CRUD necesarias.
 *
 */
public class EsquemaLealtadDaoImp extends AbstractDAO {

	/**
	 * Crea objeto EsquemaLealtad en base al resultSet del cursor
	 * @param rs ResultSet
	 * @return EsquemaLealtad
	 * @throws SQLException error al recuperar los datos del ResultSet
	 */
	private EsquemaLealtad bind(ResultSet rs) throws SQLException{
		EsquemaLealtad to = new EsquemaLealtad();
		to.setId(rs.getInt("id"));
		to.setNombre(rs.getString("nombre"));
		// getObject with LocalDateTime keeps a null vigencia as null, while the getInt and
		// getBoolean calls below turn SQL NULL into 0 or false.
		to.setVigencia(rs.getObject("vigencia", LocalDateTime.class));
		to.setValorPuntos(rs.getBigDecimal("valor_puntos"));
		to.setLimitePuntos(rs.getInt("limite_puntos"));
		to.setCaducidadPuntos(rs.getInt("caducidad_puntos"));
		to.setActivo(rs.getBoolean("activo"));
		to.setEmpresaId(rs.getInt("empresa_id"));
		to.setPredeterminado(rs.getBoolean("predeterminado"));
		return to;
	}
	
	/**
	 * inserta un nuevo esquema en la BD.
	 * @param to datos del esquema
	 * @param session DBSessionTO
	 * @return resultado de la operación.
	 */
	public ResultadoWS insert(EsquemaLealtad to, DBSessionTO session){
		// The empresa_id comes from the session, not from the object, so an esquema is always
		// inserted under the caller's company whatever to.getEmpresaId() holds.
		String strSQL = "INSERT INTO esquemas_lealtad (nombre,vigencia,valor_puntos,limite_puntos,caducidad_puntos,empresa_id,predeterminado) VALUES (?,?,?,?,?, ?,?) ";
		QueryParametrizer parametrizer = (pstmt) -> {
			int idx = 1;
			pstmt.setString(idx++,to.getNombre());
			pstmt.setObject(idx++,to.getVigencia()); 
			pstmt.setBigDecimal(idx++,to.getValorPuntos());
		    pstmt.setInt(idx++,to.getLimitePuntos());
		    pstmt.setInt(idx++,to.getCaducidadPuntos());
		    pstmt.setInt(idx++,session.getIdEmpresa());
		    // Last index is not incremented; placeholders run 1 to 7 in the same order as the
		    // column list above, so a new column must be added to both.
		    pstmt.setBoolean(idx, to.isPredeterminado());
		};
		return insert(strSQL, getConnection(session), parametrizer);
	}

	/**
	 * actualiza un esquema de lealtad existente en la BD.<br/>
	 * No actualiza activo, empresa ni predeterminado
	 * @param to datos del esquema
	 * @param session DBSessionTO
	 * @return resultado de la operación.
	 */
	public ResultadoWS update(EsquemaLealtad to, DBSessionTO session){
		// The WHERE filters only by id, not by empresa_id, so the id alone selects the row to
		// change.
		String strSQL = "UPDATE esquemas_lealtad SET nombre=?,vigencia=?,valor_puntos=?,limite_puntos=?,caducidad_puntos=? WHERE id=? ";
		QueryParametrizer parametrizer = (pstmt) -> {
			int idx = 1;
			pstmt.setString(idx++,to.getNombre());
			pstmt.setObject(idx++,to.getVigencia()); 
			pstmt.setBigDecimal(idx++,to.getValorPuntos());
		    pstmt.setInt(idx++,to.getLimitePuntos());
		    pstmt.setInt(idx++,to.getCaducidadPuntos());
			// id is placeholder 6, after the five SET values; reordering the SET list means moving
			// these calls too.
			pstmt.setInt(idx,to.getId());
		};
		return update(strSQL, getConnection(session), parametrizer);
	}
	
	/**
	 * establece el esquema indicado como esquema predeterminado.
	 * @param id int id del esquema a establecer como predeterminado
	 * @param session DBSessionTO
	 * @return resultado de la operación
	 */
	public ResultadoWS setPredeterminado(int id, DBSessionTO session){
		// This only sets the flag on one row; nothing here clears other rows, so call
		// quitarPredeterminadoTodos first to keep a single predeterminado.
		String strSQL = "UPDATE esquemas_lealtad SET predeterminado=1 WHERE id=? ";
		return update(strSQL, getConnection(session), (pstmt)-> pstmt.setInt(1, id));
	}

	/**
	 * Quita el marcador de "predeterminado" a todos los esquemas activos. 
	 * @param session DBSessionTO
	 * @return resultado de la operación
	 */
	public ResultadoWS quitarPredeterminadoTodos(DBSessionTO session){
		// Only active rows of the session's company are cleared; an inactive esquema
		// keeps its flag.
		String strSQL = "UPDATE esquemas_lealtad SET predeterminado=0 WHERE activo=1 AND empresa_id=? ";
		return update(strSQL, getConnection(session), p-> p.setInt(1, session.getIdEmpresa()));
	}

	/**
	 * Inactiva el esquema por el id
	 * @param id int id del esquema 
	 * @param session DBSessionTO
	 * @return ResultadoWS del proceso de borrado
	 */
	public ResultadoWS deleteById( int id, DBSessionTO session) {
		// Soft delete: the row stays and its politicas_lealtad are not touched.
		String strSQL 	= "update esquemas_lealtad set activo=false where id=?";
		QueryParametrizer parametrizer = (pstmt)->pstmt.setInt(1, id);
		return update( strSQL, getConnection(session), parametrizer);
	}
	
	
	/**
	 * Obtiene el esquema por id.
	 * @param id int id del esquema.
	 * @param session DBSessionTO
	 * @return EsquemaLealtad buscado.
	 */
	public EsquemaLealtad getById(int id, DBSessionTO session){
		String strSQL = "SELECT id,nombre,vigencia,valor_puntos,limite_puntos,caducidad_puntos,activo,empresa_id,predeterminado FROM esquemas_lealtad WHERE id=?";

			// get returns one EsquemaLealtad; which row or null it gives when zero
			// or several match depends on AbstractDAO.get.
			return get(strSQL, getConnection(session), (pstmt)-> pstmt.setInt(1, id),this::bind);
	}
	/**
	 * Obtiene el esquema predeterminado.
	 * @param session DBSessionTO
	 * @return EsquemaLealtad predeterminado.
	 */
	public EsquemaLealtad getPredeterminado(DBSessionTO session){
		// The query has no activo filter, so any row of the session's company with
		// predeterminado=1 can match.
		String strSQL = "SELECT id,nombre,vigencia,valor_puntos,limite_puntos,caducidad_puntos,activo,empresa_id,predeterminado FROM esquemas_lealtad WHERE predeterminado=1 AND empresa_id=?";

			return get(strSQL, getConnection(session), (pstmt)-> pstmt.setInt(1, session.getIdEmpresa()),this::bind);
	}
	
	/**
	 * Obtiene el esquema de lealtad por id del cliente
	 * @param clienteId int Cliente al cual obtener el esquemaLealtad.
	 * @param session DBSessionTO
	 * @return EsquemaLealtad 
	 */
	public EsquemaLealtad getByClienteId(int clienteId, DBSessionTO session){
		// Although written as LEFT JOIN, the WHERE on c.idCliente drops rows without a matching
		// cliente, so it acts as an inner join; the esquema must share empresa with the cliente.
		String strSQL = "SELECT e.id,e.nombre,e.vigencia,e.valor_puntos,e.limite_puntos,e.caducidad_puntos,e.activo,e.empresa_id,e.predeterminado "
				       +"FROM esquemas_lealtad e "
				       +"LEFT JOIN tblcliente c ON e.id=c.esquema_lealtad "
				       +"AND e.empresa_id=c.idempresa "
				       +"WHERE c.idCliente=?";

		return get(strSQL, getConnection(session), (pstmt)-> pstmt.setInt(1, clienteId),this::bind);
	}

	/**
	 * Obtiene los esquemas de lealtad de la empresa que esten activos
	 * @param session DBSessionTO
	 * @return List<EsquemaLealtad> Lista de esquemas activos
	 */
	public List<EsquemaLealtad> getActivos(DBSessionTO session){
		String strSQL = "SELECT id,nombre,vigencia,valor_puntos,limite_puntos,caducidad_puntos,activo,empresa_id,predeterminado "
				       +"FROM esquemas_lealtad "
				       +"WHERE activo=1 "
				       +"and empresa_id=?";

		// Only rows of the session's company with activo=1 are listed.
		return getList(strSQL, getConnection(session), (pstmt)-> pstmt.setInt(1, session.getIdEmpresa()),this::bind);
	}	

}
