/*
 * Reads, adds and removes rows of tblProductoUnidadNegocio, each linking a product to a unit with
 * a percentage, through the inherited AbstractDAO helpers. Each public method builds its SQL and a
 * QueryParametrizer lambda that binds the entity's values in placeholder order. It then passes
 * both, with a connection from the session, to getList, insert or update. The read path turns each
 * row into a new transfer object through the binder from getBinder.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.util.List;

public class ProductoUnidadNegocioDAOImp extends AbstractDAO {

	public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(ProductoUnidadNegocioTO entidad, DBSessionTO session) {

		// (?) IN (idProducto, 0) holds when the bound value equals the column or is 0, so 0 works
		// as a wildcard: idProducto 5 with idUnidad 0 returns every unit row of product 5, and 0
		// with 0 returns the whole table.
		StringBuilder strSQL = new StringBuilder().append("SELECT idUnidad, idProducto, porcentaje ")
				.append("FROM tblProductoUnidadNegocio ").append("WHERE (?) IN (idProducto, 0) AND (?) IN (idUnidad,0) ");

		QueryParametrizer parametrizer = (pstmt) -> {
			pstmt.setInt(1, entidad.getIdProducto());
			pstmt.setInt(2, entidad.getIdUnidad());
			};

		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());

	}

	private QueryBinder<ProductoUnidadNegocioTO> getBinder() {
		return (ResultSet rs) -> {
			try {
				ProductoUnidadNegocioTO consulta = new ProductoUnidadNegocioTO();
				consulta.setIdUnidad(rs.getInt("idUnidad"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));
				// Every mapped row is marked active, since the query neither reads nor filters an
				// activo column.
				consulta.setActivo(true);
				return consulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}

	public ResultadoWS insert(ProductoUnidadNegocioTO entidad, DBSessionTO session) {

		String strSQL = "INSERT INTO tblProductoUnidadNegocio (idUnidad, idProducto, porcentaje) VALUES (?,?,?) ";

		QueryParametrizer parametrizer = (pstmt) -> {
			// idUnidad goes first to follow the INSERT column list, the reverse of the placeholder
			// order used by the SELECT above.
			pstmt.setInt(1, entidad.getIdUnidad());
			pstmt.setInt(2, entidad.getIdProducto());
			pstmt.setBigDecimal(3, entidad.getPorcentaje());
		};

		return insert(strSQL, getConnection(session), parametrizer);

	}

	public ResultadoWS deleteByProducto(int idProducto, DBSessionTO session) {

		String strSQL = "DELETE FROM tblProductoUnidadNegocio WHERE idProducto=?";

		QueryParametrizer parametrizer = (pstmt) -> {
			pstmt.setInt(1, idProducto);
		};
		return update(strSQL, getConnection(session), parametrizer);
	}

	// Rethrows a checked exception without declaring it, since QueryBinder does not allow checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
