/*
 * Reads and writes rows of the prospectos table through the query helpers inherited from
 * AbstractDAO. Each method builds its SQL text and passes it to get, getList, insert, update or
 * hasRows, together with the connection taken from the session and a lambda that fills the
 * placeholders. Every read keeps only rows with activo = 1, and delete sets activo to 0 instead of
 * removing the row, so a deleted prospect drops out of all reads here. The list and single-row
 * reads share getBinder for row mapping, which relies on the column list in SELECT_QUERY.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.enums.EstatusProspecto;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Esta clase es una implementacion de {@link AbstractDAO}
 * que define las operaciones de CRUD en la base de datos
 * para el acceso a la tabla {@literal prospectos}
 */
public class ProspectoDAOImp extends AbstractDAO {

	/**
	 * Constante donde se define el {@literal SELECT} comun para esta clase
	 */
	private final String SELECT_QUERY = "id, nombre, codigo, telefono, celular, email, rfc, calle, numero_exterior, numero_interior, colonia, codigo_postal, municipio_id, giro_id, fuente_id, estatus, vendedor_id, fecha_alta, fecha_conversion, comentarios, activo ";

	/**
	 * Lists the active prospects assigned to the given seller, mapped by getBinder; the seller id
	 * is the only bound parameter.
	 */
	public List<ProspectoTO> getProspectosByIdVendedor(int idVendedor, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT ");
		strSQL.append(SELECT_QUERY);
		strSQL.append(" FROM prospectos WHERE activo = 1 AND vendedor_id = ? ");

		return getList(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, idVendedor), getBinder());
	}

	/**
	 * Fetches only the estatus column of an active prospect and turns the stored number into an
	 * EstatusProspecto with fromInt, without the full mapping of getBinder.
	 */
	public EstatusProspecto getEstatusProspectoById(int idProspecto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT estatus ");
		strSQL.append(" FROM  prospectos WHERE activo = 1 AND id = ? ");

		return get(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, idProspecto), rs -> {
			try {
				return EstatusProspecto.fromInt(rs.getInt("estatus"));
			} catch (SQLException e) {
				throw e;
			}
		});
	}

	/**
	 * Builds the WHERE clause in two passes: the first appends one placeholder per filled field,
	 * and the second binds values in the same order with a running index. Both passes must test
	 * identical conditions in identical order, or values land on the wrong placeholder. For
	 * example, a filter with only nombre and idGiro set yields "AND nombre LIKE ? AND giro_id =
	 * ?", bound at indexes 1 and 2. Strings count as set when non-null and non-empty, ids when
	 * greater than zero, and estatus when non-null, so an empty filter returns every active
	 * prospect.
	 */
	public List<ProspectoTO> getByFiltro(ProspectoTO filtro, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT ");
		strSQL.append(SELECT_QUERY);
		strSQL.append(" FROM prospectos WHERE activo = 1 ");
		// Parametro por Nombre
		if (filtro.getNombre() != null && !filtro.getNombre().isEmpty()) {
			// The value is bound exactly as given, so any LIKE wildcards must be part of the
			// filter text; without them the clause matches only the exact text.
			strSQL.append("AND nombre LIKE ? ");
		}
		// Parametro por rfc
		if (filtro.getRfc() != null && !filtro.getRfc().isEmpty()) {
			// Rows whose rfc is null pass this condition whatever rfc value is searched.
			strSQL.append("AND (rfc LIKE ? OR rfc is null) ");
		}

		// Parametro por codigo
		if (filtro.getCodigo() != null && !filtro.getCodigo().isEmpty()) {
			strSQL.append("AND codigo LIKE ? ");
		}

		// Parametro por fuente id
		if (filtro.getIdFuente() > 0) {
			strSQL.append("AND fuente_id = ? ");
		}
		// Parametro por municipio id
		if (filtro.getIdMunicipio() > 0) {
			strSQL.append("AND municipio_id = ? ");
		}

		// Parametro por giro id
		if (filtro.getIdGiro() > 0) {
			strSQL.append("AND giro_id = ? ");
		}
		// Parametro por vendedor id
		if (filtro.getIdVendedor() > 0) {
			strSQL.append("AND vendedor_id = ? ");
		}
		// Parametro por estatus
		if (filtro.getEstatus() != null) {
			strSQL.append("AND estatus= ?");
		}

		return getList(strSQL.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			if (filtro.getNombre() != null && !filtro.getNombre().isEmpty()) {
				// Parametro nombre
				pstmt.setString(parameterIndex++, filtro.getNombre());
			}
			if (filtro.getRfc() != null && !filtro.getRfc().isEmpty()) {
				// Parametro rfc
				pstmt.setString(parameterIndex++, filtro.getRfc());
			}
			if (filtro.getCodigo() != null && !filtro.getCodigo().isEmpty()) {
				// Parametro codigo
				pstmt.setString(parameterIndex++, filtro.getCodigo());
			}
			if (filtro.getIdFuente() > 0) {
				// Parametro fuente
				pstmt.setInt(parameterIndex++, filtro.getIdFuente());
			}
			if (filtro.getIdMunicipio() > 0) {
				// Parametro municipio
				pstmt.setInt(parameterIndex++, filtro.getIdMunicipio());
			}
			if (filtro.getIdGiro() > 0) {
				// Parametro giro
				pstmt.setInt(parameterIndex++, filtro.getIdGiro());
			}
			if (filtro.getIdVendedor() > 0) {
				// Parametro vendedor
				pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
			}
			if (filtro.getEstatus() != null) {
				// Parametro estatus
				pstmt.setInt(parameterIndex++, filtro.getEstatus().getId());
			}
		}, getBinder());
	}

	/**
	 * Loads one active prospect by id with the full column list, mapped by getBinder.
	 */
	public ProspectoTO getById(int idProspecto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT ");
		strSQL.append(SELECT_QUERY);
		strSQL.append(" FROM  prospectos WHERE activo = 1 AND id = ? ");

		return get(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, idProspecto), getBinder());
	}

	/**
	 * Inserts a new active prospect with 18 placeholders plus the literal 1 for activo, grouped
	 * five per line to match the setter groups below.
	 */
	public ResultadoWS insert(ProspectoTO prospecto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO prospectos ");
		strSQL.append("(nombre, codigo, telefono, celular, email, ");
		strSQL.append("rfc, calle, numero_exterior, numero_interior, colonia, ");
		strSQL.append("codigo_postal, municipio_id, giro_id, fuente_id, estatus, ");
		strSQL.append("vendedor_id, fecha_alta, comentarios, activo ) ");
		strSQL.append("VALUES (?,?,?,?,?,  ?,?,?,?,?,  ?,?,?,?,?,  ?,?,?,1)");

		return insert(strSQL.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, prospecto.getNombre());
			pstmt.setString(parameterIndex++, prospecto.getCodigo());
			pstmt.setString(parameterIndex++, prospecto.getTelefono());
			pstmt.setString(parameterIndex++, prospecto.getCelular());
			pstmt.setString(parameterIndex++, prospecto.getEmail());

			pstmt.setString(parameterIndex++, prospecto.getRfc());
			pstmt.setString(parameterIndex++, prospecto.getCalle());
			pstmt.setString(parameterIndex++, prospecto.getNumExterior());
			pstmt.setString(parameterIndex++, prospecto.getNumInterior());
			pstmt.setString(parameterIndex++, prospecto.getColonia());

			pstmt.setString(parameterIndex++, prospecto.getCodigoPostal());
			pstmt.setInt(parameterIndex++, prospecto.getIdMunicipio());
			pstmt.setInt(parameterIndex++, prospecto.getIdGiro());
			pstmt.setInt(parameterIndex++, prospecto.getIdFuente());
			// The stored estatus is always INTERESADO, whatever estatus the passed object holds.
			pstmt.setInt(parameterIndex++, EstatusProspecto.INTERESADO.getId());

			pstmt.setInt(parameterIndex++, prospecto.getIdVendedor());
			// fecha_alta comes from the caller, while fecha_conversion is not in the column list
			// and is not written by this insert.
			pstmt.setObject(parameterIndex++, prospecto.getFechaAlta());
			pstmt.setString(parameterIndex, prospecto.getComentarios());
		});
	}

	/**
	 * Reports whether an active prospect already uses the code; a code held only by a deleted
	 * prospect counts as unused.
	 */
	public boolean existeCodigoProspecto(String codigo, DBSessionTO session) {
		String sql = "SELECT Codigo FROM prospectos WHERE Codigo = ? and activo=1  ";
		return hasRows(sql, getConnection(session), pstmt -> pstmt.setString(1, codigo));
	}

	/**
	 * Overwrites the editable columns of the row matched by id. It does not write fecha_alta,
	 * fecha_conversion or activo, and the WHERE clause has no activo condition.
	 */
	public ResultadoWS update(ProspectoTO prospecto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE prospectos  SET ");
		strSQL.append("nombre=?, codigo=?, telefono=?, celular=?, email=?, ");
		strSQL.append("rfc=?, calle=?, numero_exterior=?, numero_interior=?, colonia=?,");
		strSQL.append("codigo_postal=?, municipio_id=?, giro_id=?, fuente_id=?, estatus=?, ");
		strSQL.append("vendedor_id=?,  comentarios=? ");
		strSQL.append(" WHERE id=?");

		return update(strSQL.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, prospecto.getNombre());
			pstmt.setString(parameterIndex++, prospecto.getCodigo());
			pstmt.setString(parameterIndex++, prospecto.getTelefono());
			pstmt.setString(parameterIndex++, prospecto.getCelular());
			pstmt.setString(parameterIndex++, prospecto.getEmail());

			pstmt.setString(parameterIndex++, prospecto.getRfc());
			pstmt.setString(parameterIndex++, prospecto.getCalle());
			pstmt.setString(parameterIndex++, prospecto.getNumExterior());
			pstmt.setString(parameterIndex++, prospecto.getNumInterior());
			pstmt.setString(parameterIndex++, prospecto.getColonia());

			pstmt.setString(parameterIndex++, prospecto.getCodigoPostal());
			pstmt.setInt(parameterIndex++, prospecto.getIdMunicipio());
			pstmt.setInt(parameterIndex++, prospecto.getIdGiro());
			pstmt.setInt(parameterIndex++, prospecto.getIdFuente());
			// getEstatus must not be null here, because getId is called on it directly; insert, by
			// contrast, ignores the object's estatus.
			pstmt.setInt(parameterIndex++, prospecto.getEstatus().getId());

			pstmt.setInt(parameterIndex++, prospecto.getIdVendedor());
			pstmt.setString(parameterIndex++, prospecto.getComentarios());
			pstmt.setInt(parameterIndex, prospecto.getIdProspecto());
		});
	}

	/**
	 * Stamps fecha_conversion with the JVM's current local date-time and stores the given status
	 * for the prospect.
	 */
	public ResultadoWS marcarPropectoConvertido(int idProspecto, EstatusProspecto estatusProspecto, DBSessionTO session) {
		String strSQL = "UPDATE prospectos SET fecha_conversion = ?, estatus = ? WHERE id = ?";

		return update(strSQL, getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setObject(parameterIndex++, LocalDateTime.now());
			pstmt.setInt(parameterIndex++, estatusProspecto.getId());
			pstmt.setInt(parameterIndex, idProspecto);
		});
	}

	/**
	 * Soft delete: the row stays in the table, but every read in this class filters on activo = 1.
	 */
	public ResultadoWS delete(int idProspecto, DBSessionTO session) {
		String strSQL = "UPDATE prospectos SET activo=0 WHERE id=?";
		QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, idProspecto);
		return update(strSQL, getConnection(session), parametrizer);
	}

	/**
	 * Maps one result row to a ProspectoTO. The row must carry every column named in SELECT_QUERY,
	 * so any change to that list needs a matching change here.
	 */
	private QueryBinder<ProspectoTO> getBinder() {
		return rs -> {
			try {
				ProspectoTO consulta = new ProspectoTO();
				consulta.setId(rs.getInt("id"));
				// The same id column fills both id and idProspecto, so either getter returns the
				// row id.
				consulta.setIdProspecto(rs.getInt("id"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setTelefono(rs.getString("telefono"));

				consulta.setCelular(rs.getString("celular"));
				consulta.setEmail(rs.getString("email"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setCalle(rs.getString("calle"));
				consulta.setNumExterior(rs.getString("numero_exterior"));

				consulta.setNumInterior(rs.getString("numero_interior"));
				consulta.setColonia(rs.getString("colonia"));
				consulta.setCodigoPostal(rs.getString("codigo_postal"));
				consulta.setIdMunicipio(rs.getInt("municipio_id"));
				consulta.setIdGiro(rs.getInt("giro_id"));
				consulta.setIdFuente(rs.getInt("fuente_id"));

				// The stored integer is turned back into the enum with fromInt, the counterpart of
				// the getId calls used when writing.
				consulta.setEstatus(EstatusProspecto.fromInt(rs.getInt("estatus")));
				consulta.setIdVendedor(rs.getInt("vendedor_id"));
				// Dates are read as LocalDateTime through getObject, matching the setObject calls
				// used to write them.
				consulta.setFechaAlta(rs.getObject("fecha_alta", LocalDateTime.class));
				consulta.setFechaConversion(rs.getObject("fecha_conversion", LocalDateTime.class));
				consulta.setComentarios(rs.getString("comentarios"));

				consulta.setActivo(rs.getBoolean("activo"));
				return consulta;
			} catch (SQLException e) {
				throw e;
			}
		};
	}

}
