/*
 * Reads, inserts and deletes rows of tblcfdUN, each tying a CFD (idCfd) to a unit, a product and a
 * percentage. Every method pairs a placeholder SQL string with a QueryParametrizer lambda. The
 * inherited AbstractDAO helpers run it on the session's connection, with the binder building
 * transfer objects for reads.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.CfdUnidadNegocioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class CfdUnidadNegocioDAOImp extends AbstractDAO {

	public List<CfdUnidadNegocioTO> getUnidadesNegociosCfd(CfdUnidadNegocioTO entidad, DBSessionTO session){
		
		StringBuilder strSQL = new StringBuilder()
				.append("SELECT idUnidad, idCfd, idProducto, porcentaje")
				.append(" FROM tblcfdUN WHERE idCfd = ? ");
		// Only the entity's idCfd is used as the filter.
		QueryParametrizer parametrizer = (PreparedStatement pstmt) -> 
			pstmt.setInt(1, entidad.getIdCfd());

		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}
	
	private QueryBinder<CfdUnidadNegocioTO> getBinder() {
		// Maps each row to a fresh transfer object by column name, so the order of the setters
		// does not matter.
		return (ResultSet rs) -> {
			try {
				CfdUnidadNegocioTO consulta = new CfdUnidadNegocioTO();
				consulta.setIdUnidad(rs.getInt("idUnidad"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));
				consulta.setIdCfd(rs.getInt("idCfd"));
				return consulta;
			} catch (Throwable ex) {
				// Rethrows getter failures as they are, without wrapping.
				throw sneakyThrow(ex);
			}
		};
	}
	
	public ResultadoWS insert(CfdUnidadNegocioTO entidad, DBSessionTO session) {
		String strSQL = "INSERT INTO tblcfdUN"
				+ " (idCfd,idUnidad,idProducto,porcentaje)"
				+ " VALUES (?,?,?,?) ";
		// Indexes follow the INSERT list (idCfd first, then idUnidad), which differs from the
		// SELECT column order.
		QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
			pstmt.setInt(1, entidad.getIdCfd());
			pstmt.setInt(2, entidad.getIdUnidad());
			pstmt.setInt(3, entidad.getIdProducto());
			pstmt.setBigDecimal(4, entidad.getPorcentaje());
		};

		return insertSinId(strSQL, getConnection(session), parametrizer);
	}
	
	public ResultadoWS deleteByCfd(int idCfd, DBSessionTO session)
	{
		// Deletes all unit rows of the CFD at once.
		String strSQL = "DELETE FROM tblcfdUN WHERE idCfd=?";

		QueryParametrizer parametrizer = (PreparedStatement pstmt) -> pstmt.setInt(1, idCfd);
		return update(strSQL, getConnection(session), parametrizer);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast rethrows the original throwable; the declared return type exists only so
		// callers can write throw.
		throw (T) thrown;
	}
}
