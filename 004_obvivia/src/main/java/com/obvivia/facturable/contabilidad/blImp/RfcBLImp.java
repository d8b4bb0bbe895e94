package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Third parties by RFC (tblRFC) of the session company: treasury entities, withholding receivers,
 * payroll employers and subcontractors, told apart by idTipoRFC (TipoRfc). Delete deactivates the row.
 */
public class RfcBLImp implements GenericBL<RfcTO> {

	/**
	 * The trailing space lets a WHERE clause be appended. bind reads every column listed here, so
	 * the two must stay in step.
	 */
	private static final String COLUMNAS = "SELECT idRFC, idEmpresa, idTipoRFC, RFC, razonSocial, curp, calle, noExt, noInt, colonia, "
			+ "localidad, cp, idMunicipio, email, extranjero, registroFiscal FROM tblRFC ";

	private final Dao dao = new Dao();

	@Override
	public RfcTO getById(Integer id, DBSessionTO session) {
		// Filtering by the session company too means an id belonging to another company finds no
		// row.
		return dao.get(COLUMNAS + "WHERE idEmpresa = ? AND idRFC = ?", session, p -> {
			p.setInt(1, session.getIdEmpresa());
			p.setInt(2, id);
		});
	}

	/** Filters by type (0 for all), RFC prefix and name fragment; active rows only. */
	@Override
	public List<RfcTO> getByEntity(RfcTO entity, DBSessionTO session) {
		// "(?) IN (idTipoRFC,0)" makes type 0 match every type. RFC "ABC" becomes the pattern
		// "ABC%" and name "sol" becomes "%sol%". A null field becomes a bare "%", which matches
		// every non-null value.
		return dao.list(COLUMNAS + "WHERE idEmpresa = ? AND (?) IN (idTipoRFC,0) AND RFC LIKE ? AND razonSocial LIKE ? AND activo = 1 ORDER BY razonSocial",
				session, p -> {
					p.setInt(1, session.getIdEmpresa());
					p.setInt(2, entity.getIdTipoRFC());
					p.setString(3, (entity.getRFC() != null ? entity.getRFC() : "") + "%");
					p.setString(4, "%" + (entity.getRazonSocial() != null ? entity.getRazonSocial() : "") + "%");
				});
	}

	@Override
	public ResultadoWS insert(RfcTO entity, DBSessionTO session) {
		// activo is fixed to 1. idEmpresa is the 15th placeholder, filled from the session in
		// save.
		return dao.save("INSERT INTO tblRFC (idTipoRFC, RFC, razonSocial, curp, calle, noExt, noInt, colonia, localidad, cp, idMunicipio, "
				+ "email, extranjero, registroFiscal, idEmpresa, activo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1)", true, entity, session);
	}

	@Override
	public ResultadoWS update(RfcTO entity, DBSessionTO session) {
		// Placeholders 15 and 16 (company, then idRFC) are the last two, matching the binding in
		// save.
		return dao.save("UPDATE tblRFC SET idTipoRFC = ?, RFC = ?, razonSocial = ?, curp = ?, calle = ?, noExt = ?, noInt = ?, colonia = ?, "
				+ "localidad = ?, cp = ?, idMunicipio = ?, email = ?, extranjero = ?, registroFiscal = ? WHERE idEmpresa = ? AND idRFC = ?", false, entity, session);
	}

	@Override
	public ResultadoWS delete(RfcTO entity, DBSessionTO session) {
		return dao.delete(entity.getIdRFC(), session);
	}

	private static class Dao extends AbstractDAO {

		RfcTO get(String sql, DBSessionTO session, com.obvivia.facturable.toolkit.dao.QueryParametrizer p) {
			return get(sql, getConnection(session), p, Dao::bind);
		}

		List<RfcTO> list(String sql, DBSessionTO session, com.obvivia.facturable.toolkit.dao.QueryParametrizer p) {
			List<RfcTO> l = getList(sql, getConnection(session), p, Dao::bind);
			// Never returns null; callers get an empty list instead.
			return l != null ? l : new ArrayList<>();
		}

		ResultadoWS save(String sql, boolean nuevo, RfcTO e, DBSessionTO session) {
			// One binder serves insert and update, so columns 1–14 must appear in the same order
			// in both statements.
			com.obvivia.facturable.toolkit.dao.QueryParametrizer p = s -> {
				s.setObject(1, e.getIdTipoRFC(), Types.INTEGER);
				s.setString(2, e.getRFC());
				s.setString(3, e.getRazonSocial());
				s.setString(4, e.getCurp());
				s.setString(5, e.getCalle());
				s.setString(6, e.getNoExt());
				s.setString(7, e.getNoInt());
				s.setString(8, e.getColonia());
				s.setString(9, e.getLocalidad());
				s.setString(10, e.getCp());
				s.setObject(11, e.getIdMunicipio(), Types.INTEGER);
				s.setString(12, e.getEmail());
				// A null extranjero is stored as false.
				s.setBoolean(13, Boolean.TRUE.equals(e.getExtranjero()));
				s.setString(14, e.getRegistroFiscal());
				s.setInt(15, session.getIdEmpresa());
				if (!nuevo) {
					s.setInt(16, e.getIdRFC());
				}
			};
			if (nuevo) {
				return insert(sql, getConnection(session), p);
			}
			ResultadoWS rw = update(sql, getConnection(session), p);
			// Sets the row id on the result so callers read it the same way as after an insert.
			rw.setValor(e.getIdRFC());
			return rw;
		}

		ResultadoWS delete(Integer id, DBSessionTO session) {
			return update("UPDATE tblRFC SET activo = 0 WHERE idEmpresa = ? AND idRFC = ?", getConnection(session), s -> {
				s.setInt(1, session.getIdEmpresa());
				s.setInt(2, id);
			});
		}

		static RfcTO bind(ResultSet rs) throws SQLException {
			RfcTO to = new RfcTO();
			to.setIdRFC(rs.getInt("idRFC"));
			to.setIdEmpresa(rs.getInt("idEmpresa"));
			to.setIdTipoRFC(rs.getInt("idTipoRFC"));
			to.setRFC(rs.getString("RFC"));
			to.setRazonSocial(rs.getString("razonSocial"));
			to.setCurp(rs.getString("curp"));
			to.setCalle(rs.getString("calle"));
			to.setNoExt(rs.getString("noExt"));
			to.setNoInt(rs.getString("noInt"));
			to.setColonia(rs.getString("colonia"));
			to.setLocalidad(rs.getString("localidad"));
			to.setCp(rs.getString("cp"));
			// getInt and getBoolean turn SQL NULL into 0 and false, so a missing municipality
			// reads as 0 and a missing extranjero as false.
			to.setIdMunicipio(rs.getInt("idMunicipio"));
			to.setEmail(rs.getString("email"));
			to.setExtranjero(rs.getBoolean("extranjero"));
			to.setRegistroFiscal(rs.getString("registroFiscal"));
			return to;
		}
	}
}
