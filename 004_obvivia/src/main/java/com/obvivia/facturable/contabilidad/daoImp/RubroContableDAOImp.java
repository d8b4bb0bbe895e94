/*
 * Reads and writes rows of tblRubroContable through the AbstractDAO helpers. Each public method
 * builds its SQL, runs it on the connection from the caller's DBSessionTO and fills the
 * placeholders in a lambda; reads turn each row into a RubroContableTO through the shared binder.
 * Records are never physically removed: delete clears activo, the filtered reads return only
 * active rows, and the backup read returns every row.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RubroContableDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(RubroContableDAOImp.class);


	/**
	 * There is no WHERE clause, so inactive rows are included, and the parametrizer lambda is
	 * empty because the statement has no placeholders.
	 */
	public List<RubroContableTO> getRubroContableRespaldo (final DBSessionTO session){

		final StringBuilder sql = new StringBuilder();

		sql.append("SELECT idRubroContable, cveRubro,descripcion,rubroGeneral,grupo,clasificacion,gasto,tituloGrupo, descripcionParaElTotal,operacion,activo ");
		sql.append("FROM tblRubroContable ");


		return getList(sql.toString(), getConnection(session), pstmt -> {}, getBinder());
	}



	public RubroContableTO getById(final Integer id , final DBSessionTO session) {
		final StringBuilder sql = new StringBuilder();

		sql.append("SELECT idRubroContable,cveRubro,descripcion,rubroGeneral,grupo, ");
		sql.append("clasificacion,gasto,tituloGrupo,descripcionParaElTotal,operacion,activo ");
		// The id is compared with both the column and 0, so an id of 0 matches every active row
		// instead of selecting one.
		sql.append("FROM tblRubroContable WHERE (?) IN (idRubroContable,0) AND activo=1 ");
		// setInt unboxes the Integer, so a null id throws NullPointerException while the parameter
		// is set.
		return get(sql.toString(), getConnection(session), pstmt -> pstmt.setInt(1, id), getBinder());
	}



	public List<RubroContableTO> getByEntity(final RubroContableTO entity, final DBSessionTO session) {

		final StringBuilder sql = new StringBuilder();

		// A parameter of 0 disables the corresponding filter
		sql.append("SELECT idRubroContable, cveRubro,descripcion,rubroGeneral,grupo,clasificacion,gasto,tituloGrupo, descripcionParaElTotal,operacion,activo ");
		// Example: idRubroContable null and grupo 5 bind as (0, 5), so the first test holds for
		// any row and the result is every active row with grupo 5.
		sql.append("FROM tblRubroContable WHERE (?) IN (idRubroContable,0) AND (?) IN (grupo,0) AND activo=1 ");

		return getList(sql.toString(), getConnection(session), pstmt -> {
			int index = 1;
			pstmt.setInt(index++, entity.getIdRubroContable() != null? entity.getIdRubroContable().intValue() : 0);
			pstmt.setInt(index++, entity.getGrupo() != null? entity.getGrupo().intValue() : 0);
		}, getBinder());

	}


	/**
	 * The column names read here must match those listed in each SELECT of this class; JDBC
	 * returns 0 from getInt and false from getBoolean for SQL NULL.
	 */
	private QueryBinder<RubroContableTO> getBinder() {
		return rs -> {
			try {
				RubroContableTO consulta = new RubroContableTO();
				consulta.setIdRubroContable(rs.getInt("idRubroContable"));
				consulta.setCveRubro(rs.getString("cveRubro"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setRubroGeneral(rs.getInt("rubroGeneral"));
				consulta.setGrupo(rs.getInt("grupo"));
				consulta.setClasificacion(rs.getInt("clasificacion"));
				consulta.setGasto(rs.getBoolean("gasto"));
				consulta.setTituloGrupo(rs.getString("tituloGrupo"));
				consulta.setDescripcionParaElTotal(rs.getString("descripcionParaElTotal"));
				consulta.setOperacion(rs.getInt("operacion"));
				consulta.setActivo(rs.getBoolean("activo"));
				return consulta;
			} catch (final Throwable e) {
				// Checked exceptions such as SQLException cannot leave the lambda directly;
				// rethrow lets them through unchanged, and the leading throw marks the end of the
				// lambda for the compiler.
				throw rethrow(e);
			}
		};
	}


	public ResultadoWS insert(final RubroContableTO entity, final DBSessionTO session) {
		final StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tblRubroContable ")
		.append("(cveRubro, descripcion, rubroGeneral, grupo, clasificacion, ")
		.append("gasto,tituloGrupo, descripcionParaElTotal, operacion, activo) ");

		sql.append("VALUES (?,?,?,?,? ,?,?,?,?,?) ");


		return insert(sql.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, entity.getCveRubro());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setInt(parameterIndex++, entity.getRubroGeneral());
			pstmt.setInt(parameterIndex++, entity.getGrupo());
			pstmt.setInt(parameterIndex++, entity.getClasificacion());
			pstmt.setBoolean(parameterIndex++, entity.getGasto());
			pstmt.setString(parameterIndex++, entity.getTituloGrupo());
			pstmt.setString(parameterIndex++, entity.getDescripcionParaElTotal());
			// operacion is stored as the constant 1, not the entity's value, and activo as true,
			// so every new row starts active.
			pstmt.setInt(parameterIndex++, 1);
			pstmt.setBoolean(parameterIndex++, true);
		});
	}



	public ResultadoWS update(final RubroContableTO entity, final DBSessionTO session) {
		final StringBuilder sql = new StringBuilder();

		// activo is not among the SET columns, so an update never reactivates a logically deleted
		// row.
		sql.append("UPDATE tblRubroContable SET ");
		sql.append("cveRubro=?, descripcion=?, rubroGeneral=?, grupo=?, clasificacion=?, ");
		sql.append("gasto=?, tituloGrupo=?, descripcionParaElTotal=?, operacion=? ");
		sql.append("WHERE idRubroContable=? ");


		return update(sql.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setString(parameterIndex++, entity.getCveRubro());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setInt(parameterIndex++, entity.getRubroGeneral());
			pstmt.setInt(parameterIndex++, entity.getGrupo());
			pstmt.setInt(parameterIndex++, entity.getClasificacion());
			pstmt.setBoolean(parameterIndex++, entity.getGasto());
			pstmt.setString(parameterIndex++, entity.getTituloGrupo());
			pstmt.setString(parameterIndex++, entity.getDescripcionParaElTotal());
			pstmt.setInt(parameterIndex++, entity.getOperacion());
			// The key is bound last because the WHERE placeholder follows the nine SET
			// placeholders.
			pstmt.setInt(parameterIndex++, entity.getIdRubroContable());
		});
	}


	// Logical delete: only marks the record as inactive
	public ResultadoWS delete(final RubroContableTO entity, final DBSessionTO session) {
		final StringBuilder sql = new StringBuilder();
		// Afterwards getById and getByEntity no longer find the row, while
		// getRubroContableRespaldo still returns it.
		sql.append("UPDATE tblRubroContable SET activo=0 WHERE idRubroContable=? ");

		return update(sql.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entity.getIdRubroContable());
		});
	}


	// Rethrows any throwable without declaring it, for use inside the binder lambda
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// Generic casts are erased at runtime, so the original throwable propagates, and no
		// RuntimeException is ever returned.
		throw (T) thrown;
	}

}
