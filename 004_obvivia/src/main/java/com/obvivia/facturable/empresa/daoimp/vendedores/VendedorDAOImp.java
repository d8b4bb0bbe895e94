/*
 * Looks up, lists, searches, adds, edits and deactivates sellers in tblvendedor, using the company
 * held in the session for the list, search, duplicate and insert queries. Each method builds SQL
 * text, takes a connection from the session and passes a parameter-binding lambda to the inherited
 * get, getList, insert or update helpers. The reads also pass a row binder. The full reads share
 * the SELECT column list and getBinder, while the duplicate check maps only the id. Deleting only
 * sets activo to 0, which the list, search and duplicate queries filter on but the single lookups
 * do not.
 */
package com.obvivia.facturable.empresa.daoimp.vendedores;

import com.obvivia.facturable.empresa.dao.VendedorDAO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Implementa los metodos para obtener,insertar,actualizar vendedores
 */
public class VendedorDAOImp extends AbstractDAO implements VendedorDAO
{
	/**
	 * Inicio de un String con la consulta para regresar datos de un vendedor
	 */
	private static final String SELECT =  "SELECT idVendedor, idEmpresa, numeroVendedor, nombreVendedor, APaternoVendedor, AMaternoVendedor, usuarioId," +
										  "reporta_idVendedor,idTipoVendedor,idEsquemaComision,idZona,grupo_id,trasporte_id," +
										  "trasporte_entrega_id,sucursal_id ";
	
	/**
	 * Metodo para obtener los datos de un vendedor por id
	 */
	@Override
	public VendedorTO getVendedorById(int idVendedor, DBSessionTO session)
	{
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblvendedor ");
		// There is no activo or company condition, so deactivated sellers and sellers of any
		// company are returned too.
		strSQL.append("WHERE idVendedor = ? ");
		return get(strSQL.toString(), getConnection(session),
				pstmt -> pstmt.setInt(1, idVendedor),
				getBinder());
	}
	
	/**
	 * Metodo para obtener un vendedor por id de usuario
	 * 
	 * @param idUsuario Id del usuario relacionado a un vendedor
	 * @param session Datos de sesion para acceder a la base de datos
	 * @return The matched {@link VendedorTO}.
	 */
	public VendedorTO getVendedorByUsuarioId(int idUsuario, DBSessionTO session)
	{
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblvendedor ");
		// As with the id lookup, neither activo nor the session company restricts the match. The
		// same holds for the two transport lookups below.
		strSQL.append("WHERE usuarioId = ? ");
		return get(strSQL.toString(), getConnection(session),
				pstmt -> pstmt.setInt(1, idUsuario),
				getBinder());
	}
	
	/**
	 * Metodo para obtener un vendedor por id de un trasporte
	 * 
	 * @param trasporteId Id del trasporte relacionado a un vendedor
	 * @param session Datos de sesion para acceder a la base de datos
	 * @return The matched {@link VendedorTO}.
	 */
	public VendedorTO getVendedorByTrasporteId(int trasporteId, DBSessionTO session)
	{
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblvendedor ");
		strSQL.append("WHERE trasporte_id = ? ");
		return get(strSQL.toString(), getConnection(session),
				pstmt -> pstmt.setInt(1, trasporteId),
				getBinder());
	}
	
	/**
	 * Metodo para obtener un vendedor por id de un trasporte de entrega
	 * 
	 * @param trasporteEntregaId Id del trasporte de entrega relacionado a un vendedor
	 * @param session Datos de sesion para acceder a la base de datos
	 * @return The matched {@link VendedorTO}.
	 */
	public VendedorTO getVendedorByTrasporteEntregaId(int trasporteEntregaId, DBSessionTO session)
	{
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblvendedor ");
		strSQL.append("WHERE trasporte_entrega_id = ? ");
		return get(strSQL.toString(), getConnection(session),
				pstmt -> pstmt.setInt(1, trasporteEntregaId),
				getBinder());
	}

	private QueryBinder<VendedorTO> getBinder() {
		return rs -> {
			try {
				VendedorTO resultado = new VendedorTO();
				// getInt yields 0 for SQL NULL, so an unset link such as reporta_idVendedor or
				// sucursal_id arrives as 0.
				resultado.setIdVendedor(rs.getInt("idVendedor"));
				resultado.setClave(rs.getString("numeroVendedor"));
				resultado.setNombre(rs.getString("nombreVendedor"));
				resultado.setApellidoPaterno(rs.getString("APaternoVendedor"));
				resultado.setApellidoMaterno(rs.getString("AMaternoVendedor"));
				resultado.setUsuarioId(rs.getInt("usuarioId"));
				resultado.setReportaIdVendedor(rs.getInt("reporta_idVendedor"));
				resultado.setTipoId(rs.getInt("idTipoVendedor"));
				resultado.setEsquemaId(rs.getInt("idEsquemaComision"));
				resultado.setZonaId(rs.getInt("idZona"));
				resultado.setGrupoId(rs.getInt("grupo_id"));
				resultado.setTrasporteId(rs.getInt("trasporte_id"));
				resultado.setTrasporteEntregaId(rs.getInt("trasporte_entrega_id"));
				resultado.setSucursalId(rs.getInt("sucursal_id"));
				return resultado;
			} catch (Throwable ex) {
				// Any failure reading a column, including SQLException, is passed out of the
				// lambda unwrapped by rethrow.
				throw rethrow(ex);
			}
		};
	}
	
	/**
	 * metodo para obtener un vendedor activo por clave
	 */
	@Override
	public VendedorTO getVendedorByNumeroDuplicado(VendedorTO vendedor, DBSessionTO session)
	{
		// Only an active seller of the session company with the same clave counts as a match. The
		// company comes from the session, not from the seller passed in.
		StringBuilder strSQL = new StringBuilder()
				.append("SELECT idVendedor FROM tblVendedor ")
				.append("WHERE idEmpresa = ? AND numeroVendedor = ? AND activo=1 ");
		return get(strSQL.toString(), getConnection(session),
				pstmt -> {
					pstmt.setInt(1, session.getIdEmpresa());
					pstmt.setString(2, vendedor.getClave());
				},
				rs -> {
					try {
						VendedorTO vendedorConsulta = new VendedorTO();
						// Only idVendedor is set on the returned object; no other field is read
						// here.
						vendedorConsulta.setIdVendedor(rs.getInt("idVendedor"));
						return vendedorConsulta;
					} catch (Throwable ex) {
						throw rethrow(ex);
					}
				});
	}
	
	/**
	 * Metodo para obtener la lista de vendedores activos
	 */
	@Override
	public List<VendedorTO> getVendedoresActivos(DBSessionTO session)
	{
		StringBuilder strSQL = new StringBuilder()
				.append(SELECT)
				.append("FROM tblvendedor ")
				.append("WHERE idEmpresa=? AND activo=1 ");
		return getList(strSQL.toString(), getConnection(session),
				pstmt -> pstmt.setInt(1, session.getIdEmpresa()), 
				getBinder());
	}
	
	/**
	 * Metodo para obtener la lista de vendedores activos de una sucursal
	 */
	public List<VendedorTO> getVendedoresBySucursal(int sucursalId, DBSessionTO session)
	{
		StringBuilder strSQL = new StringBuilder()
				.append(SELECT)
				.append("FROM tblvendedor ")
				.append("WHERE idEmpresa=? AND sucursal_id=? AND activo=1 ");
		return getList(strSQL.toString(), getConnection(session),
				pstmt -> {
					pstmt.setInt(1, session.getIdEmpresa());
					pstmt.setInt(2, sucursalId);
				}, 
				getBinder());
	}
	
	/**
	 * Metodo para obtener la lista de vendedores relacionadas a un filtro
	 */
	@Override
	public List<VendedorTO> getVendedoresBySearch(VendedorTO vendedor, DBSessionTO session)
	{
		// The WHERE clause and the bound parameters are built in step. Each optional condition
		// appended here must be bound below in the same order, or later values shift onto the
		// wrong placeholders.
		StringBuilder strSQL = new StringBuilder()
				.append(SELECT)
				.append("FROM tblvendedor WHERE activo=1 AND idEmpresa=? ");
		if(vendedor.getClave() != null)
			strSQL.append("AND numeroVendedor LIKE (?) ");
		if(vendedor.getNombre() != null)
			strSQL.append("AND nombreVendedor LIKE (?) ");
		if(vendedor.getApellidoPaterno() != null)
			strSQL.append("AND APaternoVendedor LIKE (?) ");
		if(vendedor.getApellidoMaterno() != null)
			strSQL.append("AND AMaternoVendedor LIKE (?) ");
		// The id filters apply only for values above 0, so 0 means no filter.
		if(vendedor.getZonaId() > 0)
			strSQL.append("AND idZona = ? ");
		if(vendedor.getTipoId() > 0)
			strSQL.append("AND idTipoVendedor = ? ");
		if(vendedor.getGrupoId() > 0)
			strSQL.append("AND grupo_id = ? ");
		if(vendedor.getSucursalId() > 0)
			strSQL.append("AND sucursal_id = ? ");
		return getList(strSQL.toString(), getConnection(session),
				pstmt -> {
					// For example, with clave null, nombre "Ana", zonaId 3 and the rest unset, the
					// SQL ends with AND nombreVendedor LIKE (?) AND idZona = ? and binds 1 =
					// session company, 2 = "%Ana%", 3 = 3.
					int index = 1;
					pstmt.setInt(index++, session.getIdEmpresa());
					if (vendedor.getClave() != null)
						pstmt.setString(index++, vendedor.getClave());
					if (vendedor.getNombre() != null)
						pstmt.setString(index++, "%" + vendedor.getNombre() + "%");
					if (vendedor.getApellidoPaterno() != null)
						pstmt.setString(index++, "%" + vendedor.getApellidoPaterno() + "%");
					if (vendedor.getApellidoMaterno() != null)
						pstmt.setString(index++, "%" + vendedor.getApellidoMaterno() + "%");
					if (vendedor.getZonaId() > 0)
						pstmt.setInt(index++, vendedor.getZonaId());
					if (vendedor.getTipoId() > 0)
						pstmt.setInt(index++, vendedor.getTipoId());
					if (vendedor.getGrupoId() > 0)
						pstmt.setInt(index++, vendedor.getGrupoId());
					if (vendedor.getSucursalId() > 0)
						pstmt.setInt(index, vendedor.getSucursalId());
				},
				getBinder());
	}
	
	/**
	 * Metodo para insertar un nuevo vendedor
	 */
	@Override
	public ResultadoWS insertVendedor(VendedorTO vendedor, DBSessionTO session)
	{
		// activo is the eleventh column and takes the literal 1, so the fourteen placeholders skip
		// it. The eleventh bound value, grupo_id, fills the twelfth column.
		StringBuilder strSQL = new StringBuilder()
				.append("INSERT INTO tblVendedor (idEmpresa, numeroVendedor, nombreVendedor, APaternoVendedor, AMaternoVendedor,usuarioId, ")
				.append("reporta_idVendedor,idTipoVendedor,idEsquemaComision,idZona,activo,grupo_id,trasporte_id,")
				.append("trasporte_entrega_id,sucursal_id) ")
				.append("VALUES (?,?,?,?,?, ?,?,?,?,?, 1,?,?,?,?)");
		return insert(strSQL.toString(), getConnection(session),
				pstmt -> {
					int index = 1;
					// The company is taken from the session, not from the seller.
					pstmt.setInt(index++, session.getIdEmpresa());
					pstmt.setString(index++, vendedor.getClave());
					pstmt.setString(index++, vendedor.getNombre());
					pstmt.setString(index++, vendedor.getApellidoPaterno());
					pstmt.setString(index++, vendedor.getApellidoMaterno());
					// The int links are bound as given, so an unset link stored here is 0, not
					// NULL.
					pstmt.setInt(index++, vendedor.getUsuarioId());
					pstmt.setInt(index++, vendedor.getReportaIdVendedor());
					pstmt.setInt(index++, vendedor.getTipoId());
					pstmt.setInt(index++, vendedor.getEsquemaId());
					pstmt.setInt(index++, vendedor.getZonaId());
					pstmt.setInt(index++, vendedor.getGrupoId());
					pstmt.setInt(index++, vendedor.getTrasporteId());
					pstmt.setInt(index++, vendedor.getTrasporteEntregaId());
					pstmt.setInt(index, vendedor.getSucursalId());
				});
	}

	/**
	 * Metodo para actualizar un vendedor
	 */
	@Override
	public ResultadoWS updateVendedor(VendedorTO vendedor, DBSessionTO session)
	{
		// idEmpresa and activo are not changed. The WHERE placeholder comes after the thirteen SET
		// values, making it the fourteenth parameter.
		StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblVendedor SET numeroVendedor=?, nombreVendedor=?, APaternoVendedor=?, AMaternoVendedor=?, usuarioId=?,")
				.append("reporta_idVendedor=?,idTipoVendedor=?,idEsquemaComision=?,idZona=?,grupo_id=?,trasporte_id=?,")
				.append("trasporte_entrega_id=?,sucursal_id=? ")
				.append("WHERE idVendedor=? ");
		return update(strSQL.toString(), getConnection(session),
				pstmt -> {
					int index = 1;
					pstmt.setString(index++, vendedor.getClave());
					pstmt.setString(index++, vendedor.getNombre());
					pstmt.setString(index++, vendedor.getApellidoPaterno());
					pstmt.setString(index++, vendedor.getApellidoMaterno());
					pstmt.setInt(index++, vendedor.getUsuarioId());
					pstmt.setInt(index++, vendedor.getReportaIdVendedor());
					pstmt.setInt(index++, vendedor.getTipoId());
					pstmt.setInt(index++, vendedor.getEsquemaId());
					pstmt.setInt(index++, vendedor.getZonaId());
					pstmt.setInt(index++, vendedor.getGrupoId());
					pstmt.setInt(index++, vendedor.getTrasporteId());
					pstmt.setInt(index++, vendedor.getTrasporteEntregaId());
					pstmt.setInt(index++, vendedor.getSucursalId());
					pstmt.setInt(index, vendedor.getIdVendedor());
				});
	}

	/**
	 * Metodo para eliminar un vendedor 
	 */
	@Override
	public ResultadoWS deleteVendedor(VendedorTO vendedor, DBSessionTO session)
	{
		// The row is kept; only the activo flag changes.
		String strSQL = "UPDATE tblVendedor SET activo=0 WHERE idVendedor=?";
		return update(strSQL, getConnection(session),
				pstmt -> pstmt.setInt(1, vendedor.getIdVendedor()));
	}

	/**
	 * Relanza cualquier excepcion sin declararla
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and T is inferred as RuntimeException at each call site, so
		// checked exceptions pass through without a throws clause. The return type exists only so
		// callers can write throw rethrow(ex).
		throw (T) thrown;
	}
}
