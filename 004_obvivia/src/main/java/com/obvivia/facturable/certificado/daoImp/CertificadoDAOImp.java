/*
 * Maps rows of the tblCertificado table to CertificadoTO objects and back, always scoped to the
 * company id held by the DBSessionTO. Each method builds its SQL text and hands it to one of the
 * AbstractDAO helpers getList, get, insert or update, together with a connection from the session
 * and a lambda that binds the ? parameters in order. Reads also pass the shared row mapper
 * fillCertificado. Several queries use the "(?) IN (IdCertificado, 0)" filter, so one id parameter
 * selects either a single certificate or every certificate of the company. getCert binds the tipo
 * column from a TipoCertificado to separate the CSD and FIEL lookups.
 */
package com.obvivia.facturable.certificado.daoImp;

import com.obvivia.facturable.certificado.dao.CertificadoDAO;
import com.obvivia.facturable.empresa.enums.TipoCertificado;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Reuses the AbstractDAO connection and statement helpers and keeps no state of its own apart from
 * the SELECT constant.
 */
public class CertificadoDAOImp extends AbstractDAO implements CertificadoDAO {

	/**
	 * Column list shared by the read queries. Its trailing space lets each caller append "FROM
	 * ..." directly, and its column names must match the ones fillCertificado reads.
	 */
	private static final String SELECT = "SELECT IdCertificado, tblCertificado.IdEmpresa, CertificadoDigital, ClavePublica, ClavePrivada," +
											  " noCertificado, Activo, cancelacionGenerado,fechaInicial, fechaFinal, tipo ";

	@Override
	public List<CertificadoTO> getCertificadosById(CertificadoTO certificado, DBSessionTO session) {
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblCertificado ");
		// Binding 0 matches every row, because 0 IN (IdCertificado, 0) is always true; binding 5
		// matches only IdCertificado 5. The id is unboxed to int here, so it must not be null.
		strSQL.append("WHERE (?) IN (IdCertificado, 0) ");
		strSQL.append("AND IdEmpresa=? ");
		strSQL.append("AND Activo = 1 AND tipo=1 ");

		return getList(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, certificado.getIdCertificado());
			pstmt.setInt(2, session.getIdEmpresa());

		}, fillCertificado());
	}
		
	private QueryBinder<CertificadoTO> fillCertificado() {
		// Builds a new CertificadoTO from the current ResultSet row each time it is called.
		return rs -> {
			try {
				CertificadoTO certificadoConsulta = new CertificadoTO();

				certificadoConsulta.setIdCertificado(rs.getInt("IdCertificado"));
				certificadoConsulta.setCertificadoDigital(rs.getString("CertificadoDigital"));
				certificadoConsulta.setClavePublica(rs.getString("ClavePublica"));
				certificadoConsulta.setClavePrivada(rs.getString("ClavePrivada"));
				certificadoConsulta.setNoCertificado(rs.getString("noCertificado"));
				certificadoConsulta.setCertificadosCancelacionGenerados(rs.getBoolean("cancelacionGenerado"));
				certificadoConsulta.setFechaInicial(rs.getObject("fechaInicial", LocalDateTime.class));
				certificadoConsulta.setFechaFinal(rs.getObject("fechaFinal", LocalDateTime.class));
				certificadoConsulta.setTipo(TipoCertificado.fromId(rs.getInt("tipo")));
				// An Activo value of 1 maps to true, and any other value maps to false.
				certificadoConsulta.setActivo(rs.getInt("Activo") == 1 ? true : false);
				return certificadoConsulta;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
	}
	
	@Override
	public List<CertificadoTO> getCertificadosByNoCertificado(CertificadoTO certificado, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblCertificado ");
		// There is no Activo filter, so inactive certificates with the same number are returned
		// too.
		strSQL.append("WHERE noCertificado = ? ");
		strSQL.append("AND IdEmpresa=? AND tipo=1 ");

		return getList(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setString(1, certificado.getNoCertificado());
			pstmt.setInt(2, session.getIdEmpresa());

		}, fillCertificado());
	}

	@Override
	public List<CertificadoTO> getCertificadosByUsuario(CertificadoTO certificado, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblCertificado ");
		strSQL.append("WHERE (?) IN (IdCertificado, 0) ");
		strSQL.append("AND IdEmpresa =? AND tipo=1 ");

		return getList(strSQL.toString(), getConnection(session), pstmt -> {
			// A null, zero or negative id is bound as 0, which returns every certificate of the
			// company. Unlike getCertificadosById, inactive certificates are included.
			pstmt.setInt(1, certificado.getIdCertificado() != null && certificado.getIdCertificado() > 0 ? certificado.getIdCertificado() : 0);
			pstmt.setInt(2, session.getIdEmpresa());

		}, fillCertificado());
	}

	@Override
	public List<CertificadoTO> getCertificadosBySearch(CertificadoTO certificado, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblCertificado ");
		strSQL.append("WHERE (?) IN (IdCertificado, 0) ");
		strSQL.append("AND IdEmpresa = ? ");
		// A null or empty search field is bound as "%%", which matches any non-null value, so that
		// field filters nothing; a NULL column still fails LIKE. For example, a CertificadoDigital
		// of "ABC" is bound as "%ABC%".
		strSQL.append("AND CertificadoDigital LIKE (?) ");
		strSQL.append("AND ClavePublica LIKE (?)  ");
		strSQL.append("AND Activo = 1 AND tipo=1 ");
		strSQL.append("ORDER BY CertificadoDigital");

		return getList(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, certificado.getIdCertificado());
			pstmt.setInt(2, session.getIdEmpresa());
			pstmt.setString(3, "%" + (certificado.getCertificadoDigital() != null && !certificado.getCertificadoDigital().isEmpty()
							? certificado.getCertificadoDigital() : "") + "%");
			pstmt.setString(4, "%" + (certificado.getClavePublica() != null && !certificado.getClavePublica().isEmpty()
							? certificado.getClavePublica() : "") + "%");

		}, fillCertificado());
	}

	@Override
	public List<CertificadoTO> getCertificadosByEmpresa(CertificadoTO certificado, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblCertificado ");
		// There is no tipo filter here, so active certificates of every type are returned.
		strSQL.append("WHERE IdEmpresa=? AND activo=1 ");
		strSQL.append("AND (?) IN (IdCertificado, 0)");

		return getList(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setInt(2, certificado.getIdCertificado());
		}, fillCertificado());
	}

	@Override
	public ResultadoWS insertCertificado(CertificadoTO certificado, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO tblCertificado ");
		strSQL.append("(IdEmpresa, CertificadoDigital, ClavePublica, ClavePrivada, noCertificado, ");
		strSQL.append("Activo, fechaInicial, fechaFinal,tipo) ");
		// Nine placeholders, bound through a running index in the same order as the column list.
		strSQL.append("VALUES (?,?,?,?,?,?,?,?,?) ");

		return insert(strSQL.toString(), getConnection(session), pstmt -> {
			int index = 1;

			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setString(index++, certificado.getCertificadoDigital());
			pstmt.setString(index++, certificado.getClavePublica());
			pstmt.setString(index++, certificado.getClavePrivada());
			pstmt.setString(index++, certificado.getNoCertificado());
			// New certificates are always stored as active, whatever isActivo returns.
			pstmt.setInt(index++, 1);

			if (certificado.getFechaInicial() != null) {
				pstmt.setObject(index++, certificado.getFechaInicial());
			} else {
				// A missing date is stored as SQL NULL instead of being passed to setObject.
				pstmt.setNull(index++, Types.NULL);
			}
			if (certificado.getFechaFinal() != null) {
				pstmt.setObject(index++, certificado.getFechaFinal());
			} else {
				pstmt.setNull(index++, Types.NULL);
			}
			// The last parameter, index 9, unboxes the type id, so getTipo must not be null.
			pstmt.setInt(index, certificado.getTipo().getId());
		});
	}

	@Override
	public ResultadoWS desactivaCertificados(TipoCertificado tipo,DBSessionTO session){
		// Deactivates every certificate of the given type for the session company in a single
		// statement.
		String sql= "UPDATE tblCertificado SET activo=false where IdEmpresa=? AND tipo=? ";
		return update(sql, getConnection(session), pstmt -> {
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setInt(2, tipo.getId());
		});
	}

	@Override
	public ResultadoWS updateCertificado(CertificadoTO certificado, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblCertificado SET ");
		// The tipo and cancelacionGenerado columns are left unchanged by this update.
		strSQL.append("IdEmpresa=?, CertificadoDigital=?, ClavePublica=?, ClavePrivada=?, noCertificado = ?, Activo=?, fechaInicial=?, fechaFinal=? ");
		// IdEmpresa appears in both SET and WHERE with the same session value, so rows of another
		// company are never matched and the owning company never changes.
		strSQL.append("WHERE IdCertificado=? AND IdEmpresa=?");

		return update(strSQL.toString(), getConnection(session), pstmt -> {
			int index = 1;

			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setString(index++, certificado.getCertificadoDigital());
			pstmt.setString(index++, certificado.getClavePublica());
			pstmt.setString(index++, certificado.getClavePrivada());
			pstmt.setString(index++, certificado.getNoCertificado());
			pstmt.setInt(index++,certificado.isActivo() ? 1: 0  );
			if (certificado.getFechaInicial() != null) {
				pstmt.setObject(index++, certificado.getFechaInicial());
			} else {
				pstmt.setNull(index++, Types.NULL);
			}
			if (certificado.getFechaFinal() != null) {
				pstmt.setObject(index++, certificado.getFechaFinal());
			} else {
				pstmt.setNull(index++, Types.NULL);
			}
			// Parameters 9 and 10 fill the WHERE clause after the eight SET values.
			pstmt.setInt(index++, certificado.getIdCertificado());
			pstmt.setInt(index, session.getIdEmpresa());
		});
	}

	@Override
	public String getNumCertificado(DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT noCertificado ");
		// Reads only the noCertificado column of an active certificate with tipo 1 for the
		// company, and get maps the row through the lambda below.
		strSQL.append("FROM tblcertificado WHERE idEmpresa=? AND activo=1 AND tipo=1 ");

		return get(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, session.getIdEmpresa());

		}, rs -> {
			try {
				return rs.getString("noCertificado");
			} catch (Throwable e) {
				throw rethrow(e);
			}
		});

	}

	@Override 
	public CertificadoTO getCertificado(DBSessionTO session) {
		// The CSD lookup delegates to getCert, which it shares with getCertificadoFIEL.
		return getCert(TipoCertificado.CSD,session);
	}

	/**
	 * Returns the active certificate of the given type for the session company, mapped through
	 * fillCertificado.
	 */
	private CertificadoTO getCert(TipoCertificado tipo, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT);
		strSQL.append("FROM tblCertificado ");
		strSQL.append("WHERE IdEmpresa = ? ");
		strSQL.append("AND Activo = 1 and tipo=? ");

		return get(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setInt(2,tipo.getId());
		}, fillCertificado());

	}

	/**
	 * This method is not declared in CertificadoDAO, so callers need a CertificadoDAOImp reference
	 * to reach it.
	 */
	public CertificadoTO getCertificadoFIEL(DBSessionTO session) {
		return getCert(TipoCertificado.FIEL,session);
	}

	@Override
	public ResultadoWS updateCertificadOCancelacionGenerado(int idCertificado, Boolean certificadosCancelacionGenerados,DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblCertificado ");
		strSQL.append("SET cancelacionGenerado=? ");
		strSQL.append(" WHERE IdCertificado=? AND IdEmpresa=?");

		return update(strSQL.toString(), getConnection(session), pstmt -> {
			// setBoolean unboxes the Boolean, so a null flag throws NullPointerException before
			// the update runs.
			pstmt.setBoolean(1, certificadosCancelacionGenerados);
			pstmt.setInt(2, idCertificado);
			pstmt.setInt(3, session.getIdEmpresa());
		});
	}

	@Override
	public ResultadoWS desactivarCertificadoById(int idCertificado, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblCertificado SET ");
		// Only the active flag is cleared; the row and its keys stay in the table.
		strSQL.append("activo = 0 ");
		strSQL.append("WHERE IdCertificado=? AND IdEmpresa=?");

		return update(strSQL.toString(), getConnection(session), pstmt -> {
			pstmt.setInt(1, idCertificado);
			pstmt.setInt(2, session.getIdEmpresa());
		});
	}

	/**
	 * Relanza la excepcion sin envolverla, para lambdas que no declaran excepciones
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so no ClassCastException occurs and the original
		// exception propagates as it was thrown. At call sites T is inferred as RuntimeException,
		// so callers need no throws clause. The RuntimeException return type lets them write
		// "throw rethrow(e)", which the compiler accepts as ending the lambda.
		throw (T) thrown;
	}

}
