/*
 * Reads and writes rows of the remolques table and maps each row to a RemolqueTO through one
 * shared binder. Every read selects the SELECT column list, so getBinder can read those columns by
 * label. Writes fill their placeholders in order through the AbstractDAO insert and update
 * helpers. Removal is logical: delete sets activo to 0. Only getByEntity filters on activo = 1, so
 * getById and getByPlaca still return deactivated rows.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CSubTipoRem;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class RemolqueDAOImp extends AbstractDAO {

	private static final String SELECT = "SELECT " + 
			"id, " + 
			"SubTipoRem, " + 
			"Placa, " + 
			"numero, " + 
			"activo ";
	
	public RemolqueTO getById(int id, DBSessionTO dbSessionTO) {
	
		StringBuilder strSQL = new StringBuilder();
	
		strSQL.append(SELECT).append(" ");
		strSQL.append("FROM remolques ");
		strSQL.append("WHERE id = ? ");
		
		return get(strSQL.toString(), getConnection(dbSessionTO), pstmt -> pstmt.setInt(1, id), getBinder(dbSessionTO));
	}
	
	public RemolqueTO getByPlaca(String placa, DBSessionTO dbSessionTO) {
		
		StringBuilder strSQL = new StringBuilder();
	
		strSQL.append(SELECT).append(" ");
		strSQL.append("FROM remolques ");
		strSQL.append("WHERE placa LIKE ? ");
		
		// The plate is wrapped in % on both sides, so any plate containing the text matches: "12"
		// finds both "AB12" and "123X". Java concatenation turns a null placa into "%null%".
		return get(strSQL.toString(), getConnection(dbSessionTO), pstmt -> pstmt.setString(1, "%" + placa + "%"), getBinder(dbSessionTO));
	}
	
	public List<RemolqueTO> getByEntity(RemolqueTO to, DBSessionTO dbSessionTO) {
		
		StringBuilder strSQL = new StringBuilder();
	
		strSQL.append(SELECT).append(" ");
		strSQL.append("FROM remolques ");
		strSQL.append("WHERE 1=1 ");
		strSQL.append("AND placa like ? ");
		strSQL.append("AND SubTipoRem like ? ");
		strSQL.append("AND (");
		strSQL.append("numero like ? ");
		// An empty numero filter is bound as '%%', which matches every non-null numero but not
		// NULL. The extra OR clause lets rows with a null numero match too.
		if(to.getNumeroEconomico() == null || to.getNumeroEconomico().length() <= 0)
		strSQL.append(" or numero is null ");
		strSQL.append(") ");
		strSQL.append("AND activo=1 ");
		
		return getList(strSQL.toString(), getConnection(dbSessionTO), pstmt -> {
				int index = 1;
				// Each null or empty filter becomes '%%', and a given value is wrapped, so "XY"
				// becomes "%XY%". The parameters follow the WHERE order: placa, SubTipoRem,
				// numero.
				pstmt.setString(index++, to.getPlaca() != null && to.getPlaca().toString().length() > 0  ? "%"+to.getPlaca()+"%" : "%%");
				pstmt.setString(index++, to.getSubTipoRem() != null && to.getSubTipoRem().value().length() > 0  ? "%"+to.getSubTipoRem().value()+"%" : "%%");
				pstmt.setString(index++, to.getNumeroEconomico() != null && to.getNumeroEconomico().length() > 0  ? "%"+to.getNumeroEconomico()+"%" : "%%");
			}, getBinder(dbSessionTO));
	}
	
	/**
	 * SubTipoRem text is converted through CSubTipoRem.fromValue. Any exception, checked or not,
	 * leaves the lambda through sneakyThrow.
	 */
	private QueryBinder<RemolqueTO> getBinder(DBSessionTO session){
		return rs -> {
			try {
				final RemolqueTO consulta = new RemolqueTO();
				consulta.setId(rs.getInt("id"));
				consulta.setSubTipoRem(CSubTipoRem.fromValue(rs.getString("SubTipoRem")));
				consulta.setPlaca(rs.getString("Placa"));
				consulta.setNumeroEconomico(rs.getString("numero"));
				return consulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}
	
	/**
	 * New rows always start with activo = 1. getSubTipoRem must be non-null because value() is
	 * called on it.
	 */
	public ResultadoWS insert(RemolqueTO to, DBSessionTO dbSessionTO) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("INSERT INTO remolques ");
		sql.append("(SubTipoRem, Placa, numero, activo) ");
		sql.append("VALUES (?,?,?,1) ");
		
		return insert(sql.toString(), getConnection(dbSessionTO), pstmt -> {
			int index = 1;
			pstmt.setString(index++, to.getSubTipoRem().value());
			pstmt.setString(index++, to.getPlaca());
			pstmt.setString(index++, to.getNumeroEconomico());
		});
	}
	
	/**
	 * Overwrites the three editable columns for the given id. activo is not touched, so an update
	 * never reactivates a row.
	 */
	public ResultadoWS update(RemolqueTO to, DBSessionTO dbSessionTO) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("UPDATE remolques SET ");
		sql.append(" SubTipoRem = ?, Placa = ?, numero = ? ");
		sql.append("WHERE id = ? ");
		
		return update(sql.toString(), getConnection(dbSessionTO), pstmt -> {
			int index = 1;
			pstmt.setString(index++, to.getSubTipoRem().value());
			pstmt.setString(index++, to.getPlaca());
			pstmt.setString(index++, to.getNumeroEconomico());
			pstmt.setInt(index++, to.getId());
		});
	}
	
	/**
	 * The row stays in the table with activo = 0, which hides it from getByEntity only.
	 */
	public ResultadoWS delete(RemolqueTO to, DBSessionTO dbSessionTO) {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("UPDATE remolques SET ");
		sql.append(" activo = 0 ");
		sql.append("WHERE id = ? ");
		
		return update(sql.toString(), getConnection(dbSessionTO), pstmt -> pstmt.setInt(1, to.getId()));
	}

	// QueryBinder does not declare checked exceptions, so they are rethrown unchecked
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
