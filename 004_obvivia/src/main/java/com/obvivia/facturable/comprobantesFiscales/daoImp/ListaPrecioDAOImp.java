/*
 * Reads and writes price-list rows in tblListaPrecio over JDBC, and every read maps its rows to
 * ListaPrecioTO through the one shared bind method, so all queries select the same column set.
 * Lookups by id and by filter open their own connection and release it in finally. Inserts,
 * updates and flag switches go through inherited helpers that take the SQL, a parameter-setting
 * lambda and, in most cases, an audit record. Deletion only clears the activo flag, and the search
 * and "additional" queries return active rows only. Each flag setter clears its column on every
 * row, then sets it on the chosen id.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ListaPrecioDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListaPrecioDAOImp  extends AbstractDAO implements ListaPrecioDAO {

	private static final Logger log = LoggerFactory.getLogger(ListaPrecioDAOImp.class);
	
	/**
	 * The column list ends with a space so callers can append "FROM ..." directly. bind reads
	 * exactly these columns by name, so a column added or removed here must be matched there.
	 */
	private static final String SELECT = "SELECT idListaPrecio, nombre, descripcion, idTipoMargen, margen, listaDefault, pos, idListaPadre, servicios, activo ";

	/**
	 * Maps the row under the cursor without advancing it, so the caller must already have called
	 * next(). Per JDBC, a NULL idListaPadre comes back as 0 from getInt, while a NULL margen stays
	 * null from getBigDecimal.
	 */
	private ListaPrecioTO bind(ResultSet rs) throws SQLException {
		ListaPrecioTO resultado = new ListaPrecioTO();
		resultado.setIdListaPrecio(rs.getInt("idListaPrecio"));
		resultado.setNombre(rs.getString("nombre"));
		resultado.setDescripcion(rs.getString("descripcion"));
		resultado.setTipoMargen(TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")));
		resultado.setMargen(rs.getBigDecimal("margen"));
		resultado.setListaDefault(rs.getBoolean("listaDefault"));		
		resultado.setUsoPos(rs.getBoolean("pos"));
		resultado.setIdListaPadre(rs.getInt("idListaPadre"));	
		resultado.setActivo(rs.getBoolean("activo"));	
		resultado.setUsoServicios((rs.getBoolean("servicios")));
		return resultado;
	}
	
	
	@Override
	public ListaPrecioTO getListaPrecioById(Integer idListaPrecio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ListaPrecioTO resultado = null;
		int parameterIndex = 1;
		try {
			
			StringBuilder strSQL  = new StringBuilder();
			strSQL.append(SELECT);
			strSQL.append("FROM tblListaPrecio ");
			strSQL.append("WHERE idListaPrecio=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null or non-positive id is bound as 0 instead of passing null to setInt. The
			// result stays null when no row matches, and also when a SQLException is caught,
			// because the error is only logged.
			pstmt.setInt(parameterIndex, (idListaPrecio != null && idListaPrecio > 0) ? idListaPrecio : 0);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()){
				resultado = bind(rs);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}
	
	/**
	 * The empty lambda binds nothing because the WHERE clause has no placeholders, and the
	 * inherited get runs the query and maps through bind.
	 */
	public ListaPrecioTO getListaPrecioPos(DBSessionTO session) {
		StringBuilder strSQL  = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblListaPrecio ");
		strSQL.append("WHERE pos=1 ");
		return get(strSQL.toString(), getConnection(session), (pstmt) -> {
		}, this::bind);		
	}

	/**
	 * Same pattern as the POS lookup, filtering on the servicios flag instead.
	 */
	public ListaPrecioTO getListaPrecioServiciosDefault(DBSessionTO session) {
		StringBuilder strSQL  = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblListaPrecio ");
		strSQL.append("WHERE servicios=1 ");
		return get(strSQL.toString(), getConnection(session), (pstmt) -> {
		}, this::bind);		
	}

	
	@Override
	public List<ListaPrecioTO> getListaPrecioBySearch(ListaPrecioTO listaPrecio, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ListaPrecioTO> listaPrecios = null;
		int parameterIndex = 1;
		try {
			
			StringBuilder strSQL  = new StringBuilder();
			strSQL.append(SELECT);
			strSQL.append("FROM tblListaPrecio ");
			// The form "(?) IN (col, 0)" makes the filter optional: binding 0 matches every row
			// because 0 is always in the list, while binding 7 keeps only rows whose idListaPrecio
			// is 7.
			strSQL.append("WHERE (?) IN (idListaPrecio, 0) ");
			// The nombre and descripcion clauses are added only for non-empty values, and the
			// binding below repeats the same checks in the same order so the placeholders line up.
			// For example, with only descripcion "caja" set, the parameters are id, "%caja%", then
			// tipo.
			if (listaPrecio.getNombre() != null && listaPrecio.getNombre().length() > 0) {
				strSQL.append("AND nombre like ? ");
			}
			if (listaPrecio.getDescripcion() != null && listaPrecio.getDescripcion().length() > 0) {
				strSQL.append("AND descripcion like ? ");	
			}
			// A null tipoMargen is bound as 0 below, which disables this filter in the same way as
			// the id filter.
			strSQL.append("AND (?) IN (idTipoMargen, 0) ");
			strSQL.append("AND activo = 1 ");
			
			// This can only narrow the search; a false flag does not exclude default lists.
			if(listaPrecio.isListaDefault()) {
				strSQL.append("AND listaDefault = 1 ");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, listaPrecio.getIdListaPrecio());
			if (listaPrecio.getNombre() != null && listaPrecio.getNombre().length() > 0) {
				pstmt.setString(parameterIndex++, (listaPrecio.getNombre() != null && listaPrecio.getNombre().length() > 0) ? '%'+listaPrecio.getNombre() +'%': "%%");
			}
			if (listaPrecio.getDescripcion() != null && listaPrecio.getDescripcion().length() > 0) {
				pstmt.setString(parameterIndex++, (listaPrecio.getDescripcion() != null && listaPrecio.getDescripcion().length() > 0) ? '%'+listaPrecio.getDescripcion() +'%': "%%");
			}
			// parameterIndex is now 2, 3 or 4, depending on how many LIKE clauses were added.
			pstmt.setInt(parameterIndex, listaPrecio.getTipoMargen() != null ? listaPrecio.getTipoMargen().getInt() : 0);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a caught SQLException returns null
			// rather than an empty list.
			listaPrecios = new ArrayList<ListaPrecioTO>();
			while(rs.next()){
				listaPrecios.add(bind(rs));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return listaPrecios;
	}
	/**
	 * Returns active lists whose id is not in ids by adding one "not in(?)" clause per id. For
	 * example, ids [2, 5] gives two clauses bound to 2 and then 5. An empty ids list returns every
	 * active row.
	 */
	public List<ListaPrecioTO> getListaPreciosAdicionales(List<Integer> ids, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ListaPrecioTO> listaPrecios = null;
		int parameterIndex = 1;
		try {
			
			StringBuilder strSQL  = new StringBuilder();
			strSQL.append(SELECT);
			strSQL.append("FROM tblListaPrecio ");
			strSQL.append("WHERE activo = 1 ");
			
			for (int i = 0; i < ids.size(); i++) {
				strSQL.append("AND idListaPrecio not in(?) ");				
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
						
			for(Integer id : ids) {
				pstmt.setInt(parameterIndex++,id);
			}

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			listaPrecios = new ArrayList<ListaPrecioTO>();
			while(rs.next()){
				ListaPrecioTO productoConsulta = bind(rs);				
				// A NULL margen is turned into zero so callers of this method always get a number.
				if(productoConsulta.getMargen() == null) {
					productoConsulta.setMargen(BigDecimal.ZERO);
				}
				listaPrecios.add(productoConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return listaPrecios;
	}

	
	@Override
	public ResultadoWS insertListaPrecio(ListaPrecioTO listaPrecio, DBSessionTO session) {
		
		StringBuilder strSQL  = new StringBuilder();
		strSQL.append("INSERT INTO tblListaPrecio ");
		strSQL.append("(nombre, descripcion, idTipoMargen, margen, ");
		strSQL.append("listaDefault, pos, idListaPadre, servicios, activo) ");
		// activo is fixed at 1 in the VALUES list, so only eight placeholders are bound.
		strSQL.append("VALUES (?,?,?,?, ?,?,?,?,1) ");
		
		return insert(strSQL.toString(), session, (pstmt) -> {
			int parameterIndex = 1;			
			pstmt.setString(parameterIndex++, listaPrecio.getNombre());
			pstmt.setString(parameterIndex++, listaPrecio.getDescripcion());
			// tipoMargen must be set on the input, because its int code is read directly.
			pstmt.setInt(parameterIndex++, listaPrecio.getTipoMargen().getInt());
			pstmt.setBigDecimal(parameterIndex++, listaPrecio.getMargen());
			pstmt.setBoolean(parameterIndex++, listaPrecio.isListaDefault());			
			pstmt.setBoolean(parameterIndex++, listaPrecio.isUsoPos());
			// A parent id of 0 or less is stored as SQL NULL, which bind later reads back as 0.
			if (listaPrecio.getIdListaPadre() > 0) {	
				pstmt.setInt(parameterIndex++, listaPrecio.getIdListaPadre());
			} else {	
			pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			pstmt.setBoolean(parameterIndex++, listaPrecio.isUsoServicios());
	
		}, new Auditoria(Submodulo.LISTAS_PRECIO, listaPrecio.getNombre(), Accion.ALTA));
	}
	
	@Override
	public ResultadoWS updateListaPrecio(ListaPrecioTO listaPrecio, DBSessionTO session) {
		
		StringBuilder strSQL  = new StringBuilder();
		strSQL.append("UPDATE tblListaPrecio SET ");
		// listaDefault, pos, servicios and activo are not touched here. They change only through
		// the flag setters and the delete.
		strSQL.append("nombre=?, descripcion=?, idTipoMargen=?, margen=?, idListaPadre = ? ");
		strSQL.append("WHERE idListaPrecio=? ");
		
		return update(strSQL.toString(), session, (pstmt) -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, listaPrecio.getNombre());
			pstmt.setString(parameterIndex++, listaPrecio.getDescripcion());
			pstmt.setInt(parameterIndex++, listaPrecio.getTipoMargen().getInt());
			pstmt.setBigDecimal(parameterIndex++, listaPrecio.getMargen());

			if (listaPrecio.getIdListaPadre() > 0) {	
				pstmt.setInt(parameterIndex++, listaPrecio.getIdListaPadre());
			} else {	
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			// The WHERE id is the sixth parameter, bound after the five SET values.
			pstmt.setInt(parameterIndex, listaPrecio.getIdListaPrecio());
		}, new Auditoria(Submodulo.LISTAS_PRECIO, new AbstractMap.SimpleEntry<>(listaPrecio.getIdListaPrecio(), listaPrecio.getNombre()), Accion.CAMBIO));
	}
	
	/**
	 * The list is looked up first so the audit entry can record its name. Every row's listaDefault
	 * is cleared, and if that first update reports a resultado of 0, the method returns early
	 * without setting the flag or writing an audit entry.
	 */
	public ResultadoWS setListaPrecioDefault(int listaId, DBSessionTO session) {
		ListaPrecioTO lista = getListaPrecioById(listaId, session);
		String sql = "UPDATE tblListaPrecio set listaDefault=0";
		String sql2 = "UPDATE tblListaPrecio set listaDefault=1 WHERE idListaPrecio=?";
		ResultadoWS rw = update(sql, getConnection(session),  (pstmt) -> {});
		if (rw.getResultado() == 0) {
			return rw;
		}
		rw = update(sql2, getConnection(session),  (pstmt) -> {
			pstmt.setInt(1, listaId);
		});
		registraAuditoria(new Auditoria(Submodulo.LISTAS_PRECIO, new AbstractMap.SimpleEntry<>(listaId, lista.getNombre()), Accion.CAMBIO), session);
		return rw;
	}

	/**
	 * Same clear-then-set sequence and early return as the default setter, applied to the pos
	 * column.
	 */
	public ResultadoWS setListaPrecioUsoPos(int listaId, DBSessionTO session) {
		ListaPrecioTO lista = getListaPrecioById(listaId, session);
		String sql = "UPDATE tblListaPrecio set pos=0";
		String sql2 = "UPDATE tblListaPrecio set pos=1 WHERE idListaPrecio=?";
		ResultadoWS rw = update(sql, getConnection(session),  (pstmt) -> {});
		if (rw.getResultado() == 0) {
			return rw;
		}
		rw = update(sql2, getConnection(session),  (pstmt) -> {
			pstmt.setInt(1, listaId);
		});
		registraAuditoria(new Auditoria(Submodulo.LISTAS_PRECIO, new AbstractMap.SimpleEntry<>(listaId, lista.getNombre()), Accion.CAMBIO), session);
		return rw;
	}
	
	/**
	 * Same clear-then-set sequence and early return, applied to the servicios column.
	 */
	public ResultadoWS setListaPrecioUsoServicios(int listaId, DBSessionTO session) {
		ListaPrecioTO lista = getListaPrecioById(listaId, session);
		String sql = "UPDATE tblListaPrecio set servicios=0";
		String sql2 = "UPDATE tblListaPrecio set servicios=1 WHERE idListaPrecio=?";
		ResultadoWS rw = update(sql, getConnection(session),  (pstmt) -> {});
		if (rw.getResultado() == 0) {
			return rw;
		}
		rw = update(sql2, getConnection(session),  (pstmt) -> {
			pstmt.setInt(1, listaId);
		});
		registraAuditoria(new Auditoria(Submodulo.LISTAS_PRECIO, new AbstractMap.SimpleEntry<>(listaId, lista.getNombre()), Accion.CAMBIO), session);
		return rw;
	}

	
	 
	@Override
	public ResultadoWS deleteListaPrecio(ListaPrecioTO listaPrecio, DBSessionTO session) {
		
		StringBuilder strSQL  = new StringBuilder();
		strSQL.append("UPDATE tblListaPrecio SET ");
		strSQL.append("activo = 0 ");
		strSQL.append("WHERE idListaPrecio=? ");
		
		return update(strSQL.toString(), session, (pstmt) -> {
			pstmt.setInt(1, listaPrecio.getIdListaPrecio());
		}, new Auditoria(Submodulo.LISTAS_PRECIO, new AbstractMap.SimpleEntry<>(listaPrecio.getIdListaPrecio(), listaPrecio.getNombre()), Accion.BAJA));
	}
	
	/**
	 * The whole table is replaced with the given lists, ids included. A null or empty list returns
	 * true without deleting, so existing rows are kept.
	 */
	public boolean insertBatch(List<ListaPrecioTO> precios, DBSessionTO session) {
		if(precios == null || precios.size() == 0) {
			return true;
		}
		// The existing rows are deleted in the same transaction as the insert, so a failed batch
		// keeps them.
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			StringBuilder strSQL  = new StringBuilder();
			strSQL.append("INSERT INTO tblListaPrecio ");
			strSQL.append("(idListaPrecio,nombre, descripcion, idTipoMargen, margen, ");
			strSQL.append("listaDefault,pos,idListaPadre, servicios, activo) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,1) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Auto-commit is switched off before any statement runs, so the delete and the batch
			// insert commit or roll back together.
			conn.setAutoCommit(false);
		
			int parameterIndex = 1;
			for(ListaPrecioTO listaPrecio : precios) {
				// Unlike insertListaPrecio, the id is supplied explicitly, so the rows keep the
				// ids they were given.
				pstmt.setInt(parameterIndex++, listaPrecio.getIdListaPrecio());
				pstmt.setString(parameterIndex++, listaPrecio.getNombre());
				pstmt.setString(parameterIndex++, listaPrecio.getDescripcion());
				pstmt.setInt(parameterIndex++, listaPrecio.getTipoMargen().getInt());
				pstmt.setBigDecimal(parameterIndex++, listaPrecio.getMargen());
				pstmt.setBoolean(parameterIndex++, listaPrecio.isListaDefault());
				pstmt.setBoolean(parameterIndex++, listaPrecio.isUsoPos());
				// The parent id is written as a plain int, so 0 is stored as 0 rather than NULL,
				// unlike the single-row insert.
				pstmt.setInt(parameterIndex++, listaPrecio.getIdListaPadre());
				pstmt.setBoolean(parameterIndex++, listaPrecio.isUsoServicios());
				pstmt.addBatch();
				// Each queued row reuses placeholders 1 to 9, so the index is reset after every
				// addBatch.
				parameterIndex = 1;
			}
			// The rows are only queued at this point; the delete runs first and executeBatch then
			// inserts every queued row.
			try (PreparedStatement borrar = conn.prepareStatement("DELETE FROM tblListaPrecio")) {
				borrar.executeUpdate();
			}
			pstmt.executeBatch();
			conn.commit();
			
		} catch (SQLException e) {
			// On any SQL failure the transaction is rolled back and false is returned. A rollback
			// that itself fails is only logged.
			log.error(e.getMessage()+ " - "+pstmt.toString(), e);
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException ex) {
				log.error(ex.getMessage(), ex);
			}
			return false;
		} finally {
			try {
				pstmt.close();
				// Auto-commit is restored before the connection is closed, undoing the setting
				// made for this batch.
				conn.setAutoCommit(true);
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+ " - "+pstmt.toString(), e);
			}
		}
		return true;
	}

}
