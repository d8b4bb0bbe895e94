package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.IncapacidadTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * DAO for the incapacities of a payroll receipt (tblIncapacidad). A 0 or null filter matches every row.
 */
public class IncapacidadDAOImp extends AbstractDAO implements GenericDAO<IncapacidadTO> {

	/**
	 * The trailing space lets a WHERE clause be appended directly.
	 */
	private static final String COLUMNAS = "SELECT idIncapacidad, idNomina, idTipoIncapacidad, diasIncapacidad, descuento FROM tblIncapacidad ";

	@Override
	public IncapacidadTO getById(Integer id, DBSessionTO session) {
		return get(COLUMNAS + "WHERE idIncapacidad = ?", getConnection(session), pstmt -> pstmt.setInt(1, id), this::bind);
	}

	@Override
	public ArrayList<IncapacidadTO> getByEntity(IncapacidadTO entity, DBSessionTO session) {
		// Each (?) IN (col, 0) is true when the parameter equals the column or is 0. With idNomina
		// 15, only rows where idNomina is 15 pass; with 0, every row passes that test.
		return new ArrayList<>(getList(COLUMNAS + "WHERE (?) IN (idIncapacidad,0) AND (?) IN (idNomina,0) AND (?) IN (idTipoIncapacidad,0)",
				getConnection(session), pstmt -> {
					// Null maps to 0, so an unset field does not narrow the search.
					pstmt.setInt(1, entity.getIdIncapacidad() != null ? entity.getIdIncapacidad() : 0);
					pstmt.setInt(2, entity.getIdNomina() != null ? entity.getIdNomina() : 0);
					pstmt.setInt(3, entity.getIdTipoIncapacidad() != null ? entity.getIdTipoIncapacidad() : 0);
				}, this::bind));
	}

	@Override
	public ResultadoWS insert(IncapacidadTO entity, DBSessionTO session) {
		return insert("INSERT INTO tblIncapacidad (idNomina, idTipoIncapacidad, diasIncapacidad, descuento) VALUES (?,?,?,?)",
				getConnection(session), pstmt -> {
					// Nulls are not mapped here: setInt takes an int, so a null id fails on
					// unboxing.
					pstmt.setInt(1, entity.getIdNomina());
					pstmt.setInt(2, entity.getIdTipoIncapacidad());
					pstmt.setInt(3, entity.getDiasIncapacidad());
					pstmt.setBigDecimal(4, entity.getDescuento());
				});
	}

	@Override
	public ResultadoWS update(IncapacidadTO entity, DBSessionTO session) {
		return update("UPDATE tblIncapacidad SET idNomina = ?, idTipoIncapacidad = ?, diasIncapacidad = ?, descuento = ? WHERE idIncapacidad = ?",
				getConnection(session), pstmt -> {
					pstmt.setInt(1, entity.getIdNomina());
					pstmt.setInt(2, entity.getIdTipoIncapacidad());
					pstmt.setInt(3, entity.getDiasIncapacidad());
					pstmt.setBigDecimal(4, entity.getDescuento());
					pstmt.setInt(5, entity.getIdIncapacidad());
				});
	}

	@Override
	public ResultadoWS delete(IncapacidadTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Only idIncapacidad is used; the other fields of entity are ignored.
		return update("DELETE FROM tblIncapacidad WHERE idIncapacidad = ?", getConnection(session),
				pstmt -> pstmt.setInt(1, entity.getIdIncapacidad()));
	}

	private IncapacidadTO bind(ResultSet rs) throws SQLException {
		IncapacidadTO to = new IncapacidadTO();
		// getInt returns 0 for SQL NULL, while getBigDecimal returns null.
		to.setIdIncapacidad(rs.getInt("idIncapacidad"));
		to.setIdNomina(rs.getInt("idNomina"));
		to.setIdTipoIncapacidad(rs.getInt("idTipoIncapacidad"));
		to.setDiasIncapacidad(rs.getInt("diasIncapacidad"));
		to.setDescuento(rs.getBigDecimal("descuento"));
		return to;
	}
}
