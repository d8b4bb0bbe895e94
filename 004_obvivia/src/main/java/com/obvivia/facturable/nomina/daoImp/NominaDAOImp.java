/*
 * Reads and writes payroll rows in tblNomina over JDBC, plus three queries that join those rows to
 * documents, CFDs and stamping records. Every method opens its own connection through
 * getConnection(session), builds SQL with placeholders and binds values in placeholder order. It
 * then logs the statement, maps the rows it needs and closes the result set, statement and
 * connection in finally. Read methods log an SQLException and return what they had built so far.
 * Write methods report failure through a ResultadoWS whose resultado is 0 and whose message comes
 * from the bundle. The instances share no state besides the logger and the DateUtils parser.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.NominaTO;
import com.obvivia.facturable.nomina.vo.FiltroNominaVO;
import com.obvivia.facturable.nomina.vo.ResultadoNominaVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NominaDAOImp extends AbstractDAO implements GenericDAO<NominaTO> {
	private static final Logger log = LoggerFactory.getLogger(NominaDAOImp.class);
	/**
	 * Per-instance parser used only by getByIdPatron to turn the filter's date strings into
	 * java.util.Date values.
	 */
	private DateUtils utils = new DateUtils();

	public NominaDAOImp() {
	}

	@Override
	public NominaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		NominaTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			// @formatter:off
			strSQL.append(
					"SELECT IdNomina, IdAsegurado, idDocumento, idNominaMultiple, IdPeriodo, FechaPago, FechaInicialNomina, FechaFinalNomina ");
			strSQL.append("FROM tblNomina ");
			strSQL.append("WHERE idNomina = ? ");
			// @formatter:on
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is read. Integer columns that are SQL NULL (for example
			// idDocumento or idNominaMultiple) come back as 0 from getInt, while NULL dates stay
			// null because they are read as LocalDate objects.
			if (rs.next()) {
				consulta = new NominaTO();

				consulta.setIdNomina(rs.getInt("IdNomina"));
				consulta.setIdAsegurado(rs.getInt("IdAsegurado"));
				consulta.setIdDocumento(rs.getInt("idDocumento"));
				consulta.setIdNominaMultiple(rs.getInt("idNominaMultiple"));
				consulta.setIdPeriodo(rs.getInt("IdPeriodo"));
				consulta.setFechaPago(rs.getObject("FechaPago", LocalDate.class));
				consulta.setFechaInicialNomina(rs.getObject("FechaInicialNomina", LocalDate.class));
				consulta.setFechaFinalNomina(rs.getObject("FechaFinalNomina", LocalDate.class));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());

		} finally {
			// If getConnection or prepareStatement failed, rs or pstmt is still null and is
			// skipped.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {
				log.error(e.getMessage());

			}
		}

		return consulta;
	}

	/**
	 * Finds the idCfd of a stamped (uuid present), non-cancelled document with receptor type 2
	 * that is linked to a payroll row of the given period. Returns 0 when nothing matches or when
	 * the query fails.
	 */
	public Integer getIdCfdByIdAseguradoAndIdPeriodo(Integer idAseguardo, Integer idPeriodo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer idCfd = 0;
		try {
			StringBuilder strSQL = new StringBuilder();
			// @formatter:off
			strSQL.append("SELECT idReceptor, doc.tipoReceptor, n.idPeriodo, t.uuid, cancelada, cfd.idCfd  ");
			strSQL.append("FROM tbldocumento doc ");
			strSQL.append("JOIN tblNomina n ON doc.idDOcumento = n.idDocumento ");
			strSQL.append("JOIN tblPeriodos pd ON pd.idPeriodo = n.idPeriodo ");
			strSQL.append("JOIN tblCfd cfd ON cfd.idDocumento = doc.idDocumento ");
			strSQL.append("JOIN tblTimbrado t ON t.idCfd = cfd.idCfd ");
			strSQL.append("WHERE doc.tipoReceptor = 2 ");
			// The first parameter matches when it equals the row's idAsegurado or when it is
			// itself 0. For example, passing 0 for idAseguardo matches every insured person in the
			// period, and then only the first grouped row's idCfd is returned.
			strSQL.append("AND (?) IN (idAsegurado, 0) ");
			strSQL.append("AND n.idPeriodo = ? ");
			strSQL.append("AND t.uuid IS NOT NULL ");
			strSQL.append("AND cfd.cancelada IS NULL ");
			// Grouping leaves one row per receptor and period, and only the first of those rows is
			// read below.
			strSQL.append("GROUP BY idReceptor, idPeriodo; ");
			// @formatter:on

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idAseguardo);
			pstmt.setInt(2, idPeriodo);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				// The column is read by its table-qualified label, matching the cfd.idCfd entry in
				// the select list.
				idCfd = rs.getInt("cfd.idCfd");
			}

		} catch (SQLException e) {
			log.error(e.getMessage());

		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {
				log.error(e.getMessage());

			}
		}

		return idCfd;
	}

	/**
	 * Recupera todas las nominas que haya tenido deacuerdo al filtro proporcionado
	 * 
	 * @param filtro  parametros consulta
	 * @param session Conexion a la base
	 * @return ArrayList<ResultadoNominaVO>
	 */
	public ArrayList<ResultadoNominaVO> getByIdPatron(FiltroNominaVO filtro, DBSessionTO session) {
		Connection conn = null;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ResultadoNominaVO consulta = null;
		ArrayList<ResultadoNominaVO> resultado = null;
		int index = 1;
		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT n.IdNomina, IdPeriodo, e.Nombre, e.ApellidoPaterno, e.ApellidoMaterno, n.IdAsegurado, n.FechaPago, n.FechaInicialNomina, ");
			strSQL.append("n.FechaFinalNomina ");
			strSQL.append("FROM tblNomina n ");
			strSQL.append("INNER JOIN tblAsegurado a ON a.idAsegurado = n.idAsegurado ");
			strSQL.append("INNER JOIN tblEmpleado e ON e.idEmpleado = a.idEmpleado ");
			strSQL.append("WHERE a.idPatron = ? ");
			strSQL.append("AND n.FechaPago BETWEEN ? AND ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// index advances after each bind, so these calls must stay in the same order as the
			// placeholders: employer, range start, range end.
			pstmt.setInt(index++, filtro.getIdPatron());
			pstmt.setTimestamp(index++, new Timestamp(utils.stringToDate(filtro.getFechaInicial()).getTime()));
			pstmt.setTimestamp(index++, new Timestamp(utils.stringToDate(filtro.getFechaFinal()).getTime()));
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			resultado = new ArrayList<ResultadoNominaVO>();

			// Each result carries only the payroll id, the insured id, the payment date read as a
			// string, and the three name parts of the employee.
			while (rs.next()) {
				consulta = new ResultadoNominaVO();

				consulta.setIdNomina(rs.getInt("IdNomina"));
				consulta.setIdAsegurado(rs.getInt("IdAsegurado"));
				consulta.setFechaPago(rs.getString("FechaPago"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setApellidoPaterno(rs.getString("ApellidoPaterno"));
				consulta.setApellidoMaterno(rs.getString("ApellidoMaterno"));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());

		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());

			}
		}
		return resultado;
	}

	/**
	 * Recupra todas los nominas que haya registradas de deacuerdo a la entidad
	 * proporcionada
	 * 
	 * @param entity:NominaTO
	 * @return ArrayList<NominaTO>
	 */
	@Override
	public ArrayList<NominaTO> getByEntity(NominaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		NominaTO consulta = null;
		ArrayList<NominaTO> resultado = null;

		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			// @formatter:off
			sql.append("SELECT IdNomina, IdAsegurado, idPeriodo, idDocumento, idNominaMultiple, FechaPago, FechaInicialNomina, FechaFinalNomina ");
			sql.append("FROM tblNomina WHERE idAsegurado = ? AND IdPeriodo = ? ");
			// @formatter:on

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, entity.getIdAsegurado());
			pstmt.setInt(index++, entity.getIdPeriodo());
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new NominaTO();

				consulta.setIdNomina(rs.getInt("IdNomina"));
				consulta.setIdAsegurado(rs.getInt("IdAsegurado"));
				consulta.setIdPeriodo(rs.getInt("idPeriodo"));
				consulta.setIdDocumento(rs.getInt("idDocumento"));
				consulta.setIdNominaMultiple(rs.getInt("idNominaMultiple"));
				consulta.setFechaPago(rs.getObject("FechaPago", LocalDate.class));
				consulta.setFechaInicialNomina(rs.getObject("FechaInicialNomina", LocalDate.class));
				consulta.setFechaFinalNomina(rs.getObject("FechaFinalNomina", LocalDate.class));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());

		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());

			}
		}

		return resultado;
	}

	/**
	 * Para insertar un nuevo registro de nomina
	 * 
	 * @param entity  a registrar
	 * @param session Conexion a la base
	 * @return ResultadoWS
	 */
	@Override
	public ResultadoWS insert(NominaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			StringBuilder strSQL = new StringBuilder();

			// @formatter:off
			strSQL.append(
					"INSERT INTO tblNomina (IdAsegurado, IdPeriodo, idNominaMultiple, FechaPago, FechaInicialNomina, FechaFinalNomina) ");
			strSQL.append("VALUES (?,?,?,?,?,?) ");
			// @formatter:on

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdAsegurado());
			pstmt.setInt(parameterIndex++, entity.getIdPeriodo());
			// Both null and 0 are stored as SQL NULL. For example, idNominaMultiple 0 leaves the
			// column empty, so the row will not be found by the idNominaMultiple lookups below.
			if(entity.getIdNominaMultiple() != null && entity.getIdNominaMultiple() != 0) {
				pstmt.setInt(parameterIndex++, entity.getIdNominaMultiple());
			} else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			
			pstmt.setObject(parameterIndex++, entity.getFechaPago());
			pstmt.setObject(parameterIndex++, entity.getFechaInicialNomina());
			pstmt.setObject(parameterIndex++, entity.getFechaFinalNomina());
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			// Generated keys are available only because the statement was prepared with
			// RETURN_GENERATED_KEYS.
			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as a long and narrowed to int.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown inside the try, so the SQLException catch below replaces the OK message
				// and sets resultado back to 0.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));

		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));

		} finally {
			// A failure while closing overrides an otherwise successful result with 0 and the
			// insert error message.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));

			}
		}

		return resultadoWS;
	}

	/**
	 * Para actualizar un nuevo registro de nomina
	 * 
	 * @param entity  a actualizar
	 * @param session Conexion a la base
	 * @return ResultadoWS
	 */
	@Override
	public ResultadoWS update(NominaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			// @formatter:off
			sql.append(
					"UPDATE tblNomina SET IdAsegurado=?, IdPeriodo=?, FechaPago=?, FechaInicialNomina=?, FechaFinalNomina=? ");
			sql.append("WHERE IdNomina = ? ");
			// @formatter:on
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, entity.getIdAsegurado());
			pstmt.setInt(parameterIndex++, entity.getIdPeriodo());
			pstmt.setObject(parameterIndex++, entity.getFechaPago());
			pstmt.setObject(parameterIndex++, entity.getFechaInicialNomina());
			pstmt.setObject(parameterIndex++, entity.getFechaFinalNomina());
			pstmt.setInt(parameterIndex++, entity.getIdNomina());
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

			}
		}

		return resultadoWS;
	}

	/**
	 * metodo no utilizado en nomina
	 */
	@Override
	public ResultadoWS delete(NominaTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	/**
	 * metodo que actualiza el procesada a 1 por id de documento.
	 * 
	 * @param idDocumento
	 * @return ResultadoWS
	 */
	public ResultadoWS actualizarProcesadoByIdDocumento(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();

			sql.append("UPDATE tblnomina ");
			sql.append("SET procesada=1 ");
			sql.append("WHERE idDocumento=?;");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idDocumento);
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

		} catch (Exception e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (Exception e) {
				log.error(e.getMessage());
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

			}
		}

		return resultado;
	}
	
	/**
	 * Returns true when at least one row of the multiple payroll still has procesada=0. Rows with
	 * procesada NULL or 1 are not counted. For example, three rows with two processed give a count
	 * of 1 and true.
	 */
	public Boolean existeNominaSinProcesar(Integer idNominaMultiple, DBSessionTO dbSessionTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer cont = 0;
		try {
			StringBuilder sql = new StringBuilder();
			// @formatter:off
			sql.append("SELECT COUNT(*) ");
			sql.append("FROM tblnomina n ");
			sql.append("WHERE n.idNominaMultiple=? ");
			sql.append(" AND n.procesada=0;");
			// @formatter:on

			conn = getConnection(dbSessionTO);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idNominaMultiple);
			rs = pstmt.executeQuery();
			// COUNT(*) always yields exactly one row, so the cursor is advanced without checking
			// the result.
			rs.next();
			log.info(pstmt.toString());
			cont = rs.getInt(1);
			// This return runs finally first. If closing fails there, the false returned in that
			// catch replaces this value.
			return cont>0;

		} catch (SQLException e) {
			log.error(e.getMessage(), e);

		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				return false;

			}
		}

		// Reached only after an SQLException in the query, so a failed lookup reads as no pending
		// payroll.
		return false;
	}

	/**
	 * Links a document to one payroll row by IdNomina. resultado is the number of rows changed, or
	 * 0 on error.
	 */
	public ResultadoWS updateIdDocumento(Integer idDocumento, Integer idNomina, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			// @formatter:off
			sql.append("UPDATE tblnomina ");
			sql.append("SET idDocumento=? ");
			sql.append("WHERE idNomina= ? ");
			// @formatter:on

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idDocumento);
			pstmt.setInt(parameterIndex++, idNomina);
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

		} catch (Exception e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (Exception e) {
				log.error(e.getMessage());
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

			}
		}
		return resultado;
	}
	
	/**
	 * Recupera los id de los documentos timbrados y no cancelados ligados a una
	 * nomina multiple
	 * 
	 * @param idNominaMultiple
	 * @param session
	 * @return ArrayList<Integer> lista de ids de los documentos
	 */
	public ArrayList<Integer> getIdDocumentosTimbradosByIdNominaMultiple(Integer idNominaMultiple, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<Integer> idDocumentos = null;
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			// @formatter:off
			sql.append("SELECT d.idDocumento ");
			sql.append("FROM tbldocumento d ");
			sql.append("LEFT JOIN tblnomina n ON n.idDocumento = d.idDocumento ");
			sql.append("LEFT JOIN tblnominamultiple nm ON nm.idNominaMultiple = n.idNominaMultiple ");
			sql.append("LEFT JOIN tblcfd c ON c.idDocumento = d.idDocumento ");
			sql.append("LEFT JOIN tbltimbrado t ON t.idCfd = c.idCfd ");
			// The conditions on nm, t and c discard the rows the LEFT JOINs pad with NULLs, so
			// only documents actually joined to the multiple payroll, a stamp and a non-cancelled
			// CFD remain.
			sql.append("WHERE nm.idNominaMultiple = ? ");
			sql.append(" AND t.uuid IS NOT NULL ");
			sql.append("AND c.cancelada IS NULL;");
			// @formatter:on

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, idNominaMultiple);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			idDocumentos = new ArrayList<Integer>();
			// There is no DISTINCT, so a document joined to several payroll rows or CFDs appears
			// once per joined row.
			while(rs.next()) {
				idDocumentos.add(rs.getInt("d.idDocumento"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());

		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {
				log.error(e.getMessage());

			}
		}

		return idDocumentos;
	}
}
