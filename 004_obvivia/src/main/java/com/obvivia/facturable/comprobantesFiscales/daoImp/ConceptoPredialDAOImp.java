/*
 * Stores and reads rows of tblDocumentoPredial, each linking a concept id to a predial number.
 * Reads go through the inherited get and getList helpers. Each one passes a lambda that binds the
 * placeholders and the shared getBinder row mapper. Writes go through the inherited insert and
 * update helpers, which return a ResultadoWS. Every method takes its connection from the given
 * DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ConceptoPredialDAOImp extends AbstractDAO {

	/**
	 * Column list that getById appends after "SELECT  ". The trailing space lets "FROM" follow
	 * directly, and the three names are exactly the columns getBinder reads.
	 */
	private String SELECT_QUERY = 
			"idConceptoPredial, idConcepto, numero ";
			
	public CfdPredialTO getById(int idConceptoPredial, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM tblDocumentoPredial ");
		strSQL.append("WHERE idConceptoPredial = ? ");
		
		return get(strSQL.toString(), getConnection(session), ps -> {
			int parameterIndex = 1;
			ps.setInt(parameterIndex++, idConceptoPredial);
		}, getBinder());
	}
	
	
	public List<CfdPredialTO> getByConcepto(int idConcepto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		// Here idConceptoPredial is not the document row's own id. It is the matched
		// tblPredio.idPredio, or 0 when no predio has this numero, and getBinder stores that value
		// as the predial id. The LEFT JOIN keeps document rows that have no matching predio.
		strSQL.append("SELECT  dp.idConcepto, dp.numero, IFNULL(p.idPredio, 0) as idConceptoPredial ");
		strSQL.append("FROM tblDocumentoPredial dp LEFT JOIN tblPredio p on dp.numero = p.numeroPredial  ");
		strSQL.append("WHERE idConcepto = ? ");
		
		return getList(strSQL.toString(), getConnection(session), ps -> ps.setInt(1, idConcepto), getBinder());
	}
	
	
	public ResultadoWS insert(CfdPredialTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO tblDocumentoPredial ");
		strSQL.append("(idConcepto, numero) ");
		strSQL.append("VALUES (?,?) ");
		
		
		return insert(strSQL.toString(), getConnection(session), ps -> {
			int parameterIndex = 1;
			ps.setInt(parameterIndex++, entidad.getidCfdConcepto());
			ps.setString(parameterIndex++, entidad.getnumero());
		}); 
	}
	
	
	public ResultadoWS update(CfdPredialTO entidad, DBSessionTO session) {
		String strSQL = "UPDATE tblDocumentoPredial SET numero=? WHERE idConceptoPredial=?";
		
		// Only numero changes. The row is found by the TO's predial id, so a TO filled by
		// getByConcepto carries the idPredio or 0 in that field instead.
		return update(strSQL.toString(), getConnection(session), ps -> {
			int parameterIndex = 1;
			ps.setString(parameterIndex++, entidad.getnumero());
			ps.setInt(parameterIndex++, entidad.getidCfdPredial());
		});
	}
	
	
	public ResultadoWS deleteAllByConcepto(int idUbicacion, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("delete FROM tblDocumentoPredial WHERE idConcepto = ?");
		
		// A DELETE run through the update helper. The parameter is bound to idConcepto, so every
		// predial row of that concept is removed.
		return update(strSQL.toString(), getConnection(session), ps -> {
			int parameterIndex = 1;
			ps.setInt(parameterIndex++, idUbicacion);
		});
	}
	
	
	public QueryBinder<CfdPredialTO> getBinder() {
		return resultSet -> {
			// Errors from the ResultSet getters, such as a SQLException for a missing column, are
			// passed to rethrow. This lets the lambda throw them without declaring them.
			try {
				CfdPredialTO to = new CfdPredialTO();
				to.setidCfdConcepto(resultSet.getInt("idConcepto"));
				to.setidCfdPredial(resultSet.getInt("idConceptoPredial"));
				to.setnumero(resultSet.getString("numero"));
				return to;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
	}
	
	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
