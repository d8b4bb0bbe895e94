/*
 * Loads the pólizas of the session's company for a fiscal year, poliza type and set of months,
 * each returned as a DetallePolizaTO carrying its movements. A single query inner-joins active
 * pólizas to their active movements and left-joins fiscal year and account data, ordered by poliza
 * id and then movement number. The read loop starts a new DetallePolizaTO whenever idPoliza
 * changes and otherwise appends a MovimientoPolizaTO to the current one. The four SELECT_
 * fragments are concatenated in declaration order into one column list. Resources are released
 * through the inherited closeResources.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PolizaDetalladaDAOImp extends AbstractDAO {
	/**
	 * Ends with a comma because SELECT_MOV follows. The poliza cargo and abono are aliased so they
	 * do not clash with m.cargo and m.abono, which are read by name.
	 */
	private static final String SELECT_POLIZA =
			"p.idPoliza, p.numero, p.idEjercicio, p.mes, p.dia, p.descripcion, "
			+ " p.cargo as cargoPoliza, p.abono as abonoPoliza, p.observaciones, "
			+ "p.idTipoPoliza, p.idEmpresa, p.procesado, ";
	
	private static final String SELECT_MOV =
			"m.idMovimiento, m.noMovimiento, m.idCuenta, m.cargo, m.abono, m.referencia, m.referencia2, "
			+ "m.fechaCreacion, m.tipoDeCambio, m.idMoneda, m.origenPoliza, m.idOrigen, m.tipoDIOT, m.idUnidad, m.idCentro, m.idProyecto, ";
	
	private static final String SELECT_CUENTA =
			"cc.noCuenta, cc.nombre, ";
	
	/**
	 * The last fragment has no trailing comma, so it must stay last, directly before FROM.
	 */
	private static final String SELECT_EJERCICIO =
			"e.Ejercicio ";
	
	/**
	 * An idEjercicio or tipoPoliza of 0 disables that filter, and an empty mes disables the month
	 * filter. A null mes fails at mes.length() with an exception that is not caught here.
	 */
	public ArrayList<DetallePolizaTO> getPolizasDetalladasMes(Integer idEjercicio, String mes, Integer tipoPoliza, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DetallePolizaTO consulta = null;
		ArrayList<DetallePolizaTO> resultado = new ArrayList<>();
		// 0 means no poliza group has been started yet, so grouping assumes real poliza ids are
		// never 0.
		int idPolizaActual = 0;
		int index = 1;
		// Starts empty so that the month-binding loop does nothing when no month filter is added.
		String[] meses = new String[0];

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT").append(" ");
			strSQL.append(SELECT_POLIZA);
			strSQL.append(SELECT_MOV);
			strSQL.append(SELECT_CUENTA);
			strSQL.append(SELECT_EJERCICIO);
			strSQL.append("FROM tblPoliza p ");
			strSQL.append("join tblMovimiento m on m.idPoliza = p.idPoliza "
			+ " and p.activo = 1 and m.activo = 1 ");
			strSQL.append("left outer join tblEjercicio e on p.idEjercicio = "
			+ "e.idEjercicio and p.idEmpresa = e.idEmpresa ");
			strSQL.append("left outer join tblCuentaContable cc on m.idCuenta = cc.idCuenta ");
			// The company comes from the session rather than from a parameter. The 0 wildcard form
			// matches the getById query.
			strSQL.append("WHERE (?) IN (p.idEmpresa,0) AND (?) IN (p.idEjercicio,0) ");
			strSQL.append("AND (?) IN (p.idTipoPoliza, 0) AND p.activo= 1 ");
			if(mes.length()>0){
				// one placeholder per month of the comma-separated list
				meses = mes.split(",");
				StringBuilder marcadores = new StringBuilder();
				for (int i = 0; i < meses.length; i++) {
					marcadores.append(i == 0 ? "?" : ",?");
				}
				// For example, mes "1, 2,3" splits into three items, giving "AND p.mes in (?,?,?)"
				// bound with "1", "2" and "3" after trim.
				strSQL.append(" AND p.mes in (" + marcadores + ")");
			}
			// The ordering keeps all rows of one poliza contiguous. Without it the same poliza
			// could be split into several DetallePolizaTO entries.
			strSQL.append(" ORDER BY p.idPoliza, m.noMovimiento");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, idEjercicio);
			pstmt.setInt(index++, tipoPoliza);
			for (String mesItem : meses) {
				pstmt.setString(index++, mesItem.trim());
			}

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				// A row for the same poliza as the previous one only contributes another movement,
				// repeating the poliza-level fields into the MovimientoPolizaTO.
				if (idPolizaActual != 0 && idPolizaActual == rs.getInt("idPoliza")) {
					MovimientoPolizaTO consultaMP = new MovimientoPolizaTO();
					MovimientoTO movimiento = new MovimientoTO();
					consultaMP.setIdPoliza(rs.getInt("idPoliza"));
					consultaMP.setIdMovimiento(rs.getInt("idMovimiento"));
					movimiento.setIdMovimiento(rs.getInt("idMovimiento"));
					movimiento.setNoMovimiento(rs.getInt("noMovimiento"));
					movimiento.setIdPoliza(rs.getInt("idPoliza"));
					movimiento.setIdCuenta(rs.getInt("idCuenta"));
					movimiento.setNoCuenta(rs.getString("noCuenta"));
					movimiento.setNombreCuenta(rs.getString("nombre"));
					movimiento.setCargo(rs.getBigDecimal("cargo"));
					movimiento.setAbono(rs.getBigDecimal("abono"));
					movimiento.setReferencia(rs.getString("referencia"));
					movimiento.setReferencia2(rs.getString("referencia2"));
					movimiento.setFechaCreacion(rs.getTimestamp("fechaCreacion"));
					movimiento.setTipoCambio(rs.getBigDecimal("tipoDeCambio"));
					movimiento.setIdMoneda(rs.getInt("idMoneda"));
					movimiento.setOrigenPoliza(rs.getInt("origenPoliza"));
					movimiento.setIdOrigen(rs.getInt("idOrigen"));
					movimiento.setTipoDIOT(rs.getInt("tipoDIOT"));
					movimiento.setIdUnidad(rs.getInt("idUnidad"));
					movimiento.setIdCentro(rs.getInt("idCentro"));
					movimiento.setIdProyecto(rs.getInt("idProyecto"));
					consultaMP.setNumero(rs.getString("numero"));
					consultaMP.setDia(rs.getInt("dia"));
					consultaMP.setMes(rs.getInt("mes"));
					consultaMP.setDescripcion(rs.getString("descripcion"));
					consultaMP.setCargo(rs.getBigDecimal("cargoPoliza"));
					consultaMP.setAbono(rs.getBigDecimal("abonoPoliza"));
					consultaMP.setMovimiento(movimiento);
					consulta.getMovimientos().add(consultaMP);
				} else {
					// A change of idPoliza means the previous group is complete, so it is added
					// before the next one starts.
					if (consulta != null)
						resultado.add(consulta);
					consulta = new DetallePolizaTO();
					consulta.setIdPoliza(rs.getInt("idPoliza"));
					idPolizaActual = consulta.getIdPoliza();
					consulta.setNumero(rs.getString("numero"));
					consulta.setIdEjercicio(rs.getInt("idEjercicio"));
					// Ejercicio comes from a left join, so when the year row is missing getInt
					// yields 0.
					consulta.setAnio(rs.getInt("Ejercicio"));
					consulta.setMes(rs.getInt("mes"));
					consulta.setDia(rs.getInt("dia"));
					consulta.setDescripcion(rs.getString("descripcion"));
					consulta.setCargo(rs.getBigDecimal("cargoPoliza"));
					consulta.setAbono(rs.getBigDecimal("abonoPoliza"));
					consulta.setObservaciones(rs.getString("observaciones"));
					consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
					consulta.setIdEmpresa(rs.getInt("idEmpresa"));
					consulta.setProcesado(rs.getBoolean("procesado"));
					consulta.setMovimientos(new ArrayList<MovimientoPolizaTO>());
					MovimientoPolizaTO consultaMP = new MovimientoPolizaTO();
					MovimientoTO movimiento = new MovimientoTO();
					consultaMP.setIdPoliza(rs.getInt("idPoliza"));
					consultaMP.setIdMovimiento(rs.getInt("idMovimiento"));
					movimiento.setIdMovimiento(rs.getInt("idMovimiento"));
					movimiento.setNoMovimiento(rs.getInt("noMovimiento"));
					movimiento.setIdPoliza(rs.getInt("idPoliza"));
					movimiento.setIdCuenta(rs.getInt("idCuenta"));
					movimiento.setNoCuenta(rs.getString("noCuenta"));
					movimiento.setNombreCuenta(rs.getString("nombre"));
					movimiento.setCargo(rs.getBigDecimal("cargo"));
					movimiento.setAbono(rs.getBigDecimal("abono"));
					movimiento.setReferencia(rs.getString("referencia"));
					movimiento.setReferencia2(rs.getString("referencia2"));
					movimiento.setFechaCreacion(rs.getTimestamp("fechaCreacion"));
					movimiento.setTipoCambio(rs.getBigDecimal("tipoDeCambio"));
					movimiento.setIdMoneda(rs.getInt("idMoneda"));
					movimiento.setOrigenPoliza(rs.getInt("origenPoliza"));
					movimiento.setIdOrigen(rs.getInt("idOrigen"));
					movimiento.setTipoDIOT(rs.getInt("tipoDIOT"));
					movimiento.setIdUnidad(rs.getInt("idUnidad"));
					movimiento.setIdCentro(rs.getInt("idCentro"));
					movimiento.setIdProyecto(rs.getInt("idProyecto"));
					consultaMP.setNumero(rs.getString("numero"));
					consultaMP.setDia(rs.getInt("dia"));
					consultaMP.setMes(rs.getInt("mes"));
					consultaMP.setDescripcion(rs.getString("descripcion"));
					consultaMP.setCargo(rs.getBigDecimal("cargoPoliza"));
					consultaMP.setAbono(rs.getBigDecimal("abonoPoliza"));
					consultaMP.setMovimiento(movimiento);
					consulta.getMovimientos().add(consultaMP);
				}
			}
			// The loop adds a group only when the next poliza starts, so the last group has to be
			// added here.
			if (consulta != null)
				resultado.add(consulta);

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

}
