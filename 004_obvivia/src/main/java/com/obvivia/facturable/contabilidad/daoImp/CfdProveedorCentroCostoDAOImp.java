/*
 * Reads, inserts and deletes rows of tblcfdproveedorCC, each tying a CFD (idCfd) to a center, a
 * project, a product/service key and a percentage. Each method builds SQL with ? placeholders and
 * a QueryParametrizer lambda that fills them. The inherited AbstractDAO helpers then run the
 * statement on the connection taken from the session, and reads go through the binder to turn rows
 * into transfer objects.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class CfdProveedorCentroCostoDAOImp extends AbstractDAO {

	public List<CfdProveedorCentroCostoTO> getCentrosCostosCfdProveedor(CfdProveedorCentroCostoTO entidad, DBSessionTO session){
		
		StringBuilder strSQL = new StringBuilder()
				.append("SELECT idCfd, idCentro, idProyecto, claveProdServ, porcentaje")
				.append(" FROM tblcfdproveedorCC WHERE idCfd = ? ");
		// Only idCfd is read from the entity; its other fields have no effect on the query.
		QueryParametrizer parametrizer = (PreparedStatement pstmt) -> 
			pstmt.setInt(1, entidad.getIdCfd());

		return getList(strSQL.toString(), getConnection(session), parametrizer, getBinder());
	}
	
	private QueryBinder<CfdProveedorCentroCostoTO> getBinder() {
		// Builds one new transfer object per result row, reading columns by name, so each name
		// must match the SELECT list above.
		return (ResultSet rs) -> {
			try {
				CfdProveedorCentroCostoTO consulta = new CfdProveedorCentroCostoTO();
				consulta.setIdCfd(rs.getInt("idCfd"));
				consulta.setIdCentro(rs.getInt("idCentro"));
				consulta.setIdProyecto(rs.getInt("idProyecto"));
				consulta.setPorcentaje(rs.getBigDecimal("porcentaje"));
				consulta.setClaveProdSev(rs.getString("claveProdServ"));
				return consulta;
			} catch (Throwable ex) {
				// Passes any failure from the ResultSet getters on unchanged instead of wrapping
				// it.
				throw sneakyThrow(ex);
			}
		};
	}
	
	public ResultadoWS insert(CfdProveedorCentroCostoTO entidad, DBSessionTO session) {
		String strSQL = "INSERT INTO tblcfdproveedorCC"
				+ " (idCfd, idCentro, idProyecto, claveProdServ, porcentaje)"
				+ " VALUES (?,?,?,?,?) ";
		// Indexes 1 to 5 follow the INSERT column list, so claveProdServ is 4 and porcentaje is 5;
		// reordering either list without the other stores values in the wrong columns.
		QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
			pstmt.setInt(1, entidad.getIdCfd());
			pstmt.setInt(2, entidad.getIdCentro());
			pstmt.setInt(3, entidad.getIdProyecto());
			pstmt.setString(4, entidad.getClaveProdSev());
			pstmt.setBigDecimal(5, entidad.getPorcentaje());
		};

		return insertSinId(strSQL, getConnection(session), parametrizer);
	}
	
	public ResultadoWS deleteByCfdProveedor(int idCfd, DBSessionTO session)
	{
		// Removes every row of the given CFD, not a single line.
		String strSQL = "DELETE FROM tblcfdproveedorCC WHERE idCfd=?";

		QueryParametrizer parametrizer = (PreparedStatement pstmt) -> pstmt.setInt(1, idCfd);
		return update(strSQL, getConnection(session), parametrizer);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the same throwable is rethrown; the
		// RuntimeException return type only lets callers write throw sneakyThrow(ex), and the
		// method never returns.
		throw (T) thrown;
	}
}
