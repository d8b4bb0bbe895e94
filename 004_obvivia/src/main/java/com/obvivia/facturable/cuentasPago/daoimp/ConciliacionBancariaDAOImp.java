/*
 * JDBC data access for bank reconciliation headers in tblConciliacionBancaria, plus a balance
 * summary built from their detail rows. Each query or write method opens its own connection from
 * the session through getConnection, binds parameters into a PreparedStatement, logs the statement
 * text and closes the ResultSet, statement and connection in finally. Reads map rows into
 * ConciliacionBancariaTO and swallow SQLException, so callers get null or a partial result rather
 * than an exception. Writes report through ResultadoWS: the affected row count and a bundle
 * message, or 0 and an error message on failure. The summary method totals the detail amounts of
 * an account's highest-numbered reconciliation by direction and status.
 */
package com.obvivia.facturable.cuentasPago.daoimp;

import com.obvivia.facturable.cuentasPago.dao.ConciliacionBancariaDAO;
import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaTO;
import com.obvivia.facturable.cuentasPago.vo.ConciliacionBancariaSaldosVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shares connection handling with AbstractDAO; delete is refused, so reconciliation headers can
 * only be created, edited or read here.
 */
public class ConciliacionBancariaDAOImp extends AbstractDAO implements ConciliacionBancariaDAO {

	private static Logger log = LoggerFactory.getLogger(ConciliacionBancariaDAOImp.class);

	/**
	 * Returns the single header with that key, or null both when no row matches and when the query
	 * fails. The id must be non-null because setInt unboxes it.
	 */
	@Override
	public ConciliacionBancariaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConciliacionBancariaTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdConciliacionBancaria, idCuentaPagoConciliada, fecha, usuario, anioConciliado, mesConciliado ");
            strSQL.append("FROM tblConciliacionBancaria ");
            strSQL.append("WHERE IdConciliacionBancaria = ? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if( rs.next() ) {
                consulta = new ConciliacionBancariaTO();
                consulta.setIdConciliacionBancaria(rs.getInt("IdConciliacionBancaria"));
                consulta.setIdCuentaPagoConciliada(rs.getInt("idCuentaPagoConciliada"));
                // Reading fecha as LocalDateTime needs a JDBC 4.2 driver that supports getObject
                // with a target class.
                consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                consulta.setUsuario(rs.getString("usuario"));
                consulta.setAnioConciliado(rs.getInt("anioConciliado"));
                consulta.setMesConciliado(rs.getInt("mesConciliado"));
            }
        } catch ( SQLException e ) {
            // The error is logged with the statement text and swallowed, so a failed lookup looks
            // the same to the caller as a missing row.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Resources are closed in reverse order of acquisition: ResultSet, then statement,
            // then connection.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

		return consulta;
	}
	
	/**
	 * Only idConciliacionBancaria of the entity acts as a filter; every other field is ignored.
	 */
	@Override
	public ArrayList<ConciliacionBancariaTO> getByEntity(ConciliacionBancariaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConciliacionBancariaTO consulta = null;
		ArrayList<ConciliacionBancariaTO> resultado = null;
		int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdConciliacionBancaria, idCuentaPagoConciliada, fecha, usuario, anioConciliado, mesConciliado ");
            strSQL.append(" FROM tblConciliacionBancaria ");
            // The "(?) IN (column,0)" form makes 0 a wildcard. With parameter 5 the test is 5 IN
            // (col,0), true only where col = 5. With parameter 0 the test is 0 IN (col,0), true
            // for every row, so the whole table is returned.
            strSQL.append("WHERE (?) IN (IdConciliacionBancaria,0) ");

            conn = this.getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setInt(index++, entity.getIdConciliacionBancaria());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // The list is created only after the query has run. A failure while preparing or
            // executing therefore returns null, and a failure while reading rows returns the rows
            // read so far.
            resultado = new ArrayList<ConciliacionBancariaTO>();

            while( rs.next() ) {
                consulta = new ConciliacionBancariaTO();
                consulta.setIdConciliacionBancaria(rs.getInt("IdConciliacionBancaria"));
                consulta.setIdCuentaPagoConciliada(rs.getInt("idCuentaPagoConciliada"));
                consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                consulta.setUsuario(rs.getString("usuario"));
                consulta.setAnioConciliado(rs.getInt("anioConciliado"));
                consulta.setMesConciliado(rs.getInt("mesConciliado"));
                resultado.add(consulta);
            }
        } catch ( SQLException e ) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

		return resultado;
	}

	/**
	 * Inserts a new header and puts the key generated by the database into valor. resultado holds
	 * the affected row count, and the primary key in the entity is not used.
	 */
	@Override
	public ResultadoWS insert(ConciliacionBancariaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblConciliacionBancaria ");
            strSQL.append("(idCuentaPagoConciliada, fecha, usuario, anioConciliado, mesConciliado) VALUES (?,?,?,?,?) ");

            conn = this.getConnection(session);

            // RETURN_GENERATED_KEYS is required, or getGeneratedKeys below would not return the
            // new id.
            pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, entity.getIdCuentaPagoConciliada());
            pstmt.setObject(parameterIndex++, entity.getFecha());
            pstmt.setString(parameterIndex++, entity.getUsuario());
            pstmt.setInt(parameterIndex++, entity.getAnioConciliado());
            pstmt.setInt(parameterIndex, entity.getMesConciliado());

            log.info(pstmt.toString());

            resultado.setResultado(pstmt.executeUpdate());
            // The success message is set before the key is read. If no key comes back, the
            // SQLException thrown below is caught and overwrites both fields with 0 and the insert
            // error message.
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();

            if( rs.next() ) {
                // The key is read as a long and narrowed to int for ResultadoWS.
                resultado.setValor((int)rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch ( SQLException e ) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch ( NullPointerException e ) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultado.setResultado(0);
                resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

		return resultado;
	}

	/**
	 * Only fecha and usuario are changed; the account, year and month of the header stay as
	 * stored. resultado is the number of rows matched, so an id with no row gives 0 together with
	 * the success message.
	 */
	@Override
	public ResultadoWS update(ConciliacionBancariaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("UPDATE tblconciliacionbancaria SET fecha=?, usuario=? ");
            strSQL.append("WHERE idConciliacionBancaria = ?");

            conn = this.getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setObject(parameterIndex++, entity.getFecha());
            pstmt.setString(parameterIndex++, entity.getUsuario());
            pstmt.setInt(parameterIndex, entity.getIdConciliacionBancaria());

            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch ( SQLException e ) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

		return resultadoWS;
	}

	/**
	 * Always refused without touching the database; callers must handle NotSupportedOperation.
	 */
	@Override
	public ResultadoWS delete(ConciliacionBancariaTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}

	/**
	 * Finds a header by account, year and month. A null argument is sent as 0, which disables that
	 * filter through the IN (column,0) wildcard. For example, (7, 0, 3) matches every header of
	 * account 7 for month 3 in any year.
	 */
	@Override
	public ConciliacionBancariaTO getConciliacionBancaria(Integer idCuentaPagoConciliada, Integer anioConciliado, Integer mesConciliado, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConciliacionBancariaTO consulta = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdConciliacionBancaria, idCuentaPagoConciliada, fecha, usuario, anioConciliado, mesConciliado ");
			strSQL.append("FROM tblConciliacionBancaria ");
			strSQL.append("WHERE (?) IN (idCuentaPagoConciliada,0) AND (?) IN (anioConciliado,0) AND (?) IN (mesConciliado,0) ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, (idCuentaPagoConciliada != null ? idCuentaPagoConciliada : 0));
			pstmt.setInt(index++, (anioConciliado != null ? anioConciliado : 0));
			pstmt.setInt(index++, (mesConciliado != null ? mesConciliado : 0));

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Each row overwrites consulta, so when several rows match, only the last one the
			// database returns is kept. There is no ORDER BY, so the database decides which row
			// that is. No match or a failed query gives null.
			while( rs.next() ) {
				consulta = new ConciliacionBancariaTO();
				consulta.setIdConciliacionBancaria(rs.getInt("IdConciliacionBancaria"));
				consulta.setIdCuentaPagoConciliada(rs.getInt("idCuentaPagoConciliada"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setUsuario(rs.getString("usuario"));
				consulta.setAnioConciliado(rs.getInt("anioConciliado"));
				consulta.setMesConciliado(rs.getInt("mesConciliado"));
			}
		} catch ( SQLException e ) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return consulta;
	}
	
	/**
	 * Summarises the detail rows of the account's reconciliation with the highest
	 * idConciliacionBancaria. The subquery picks that id with ORDER BY ... DESC LIMIT 1, and the
	 * outer query reads its details joined to the header for year and month.
	 */
	@Override
	public ConciliacionBancariaSaldosVO getSaldosUltimaConciliacionBancaria(Integer idCuentaPagoConciliada, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConciliacionBancariaSaldosVO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT cd.IdConciliacionBancariaDetalle, cd.idConciliacionBancaria, cd.importe, cd.fecha, ");
			strSQL.append("cd.descripcion, cd.observacion, cd.estatus, cd.idReferencia, cd.idMoneda, cd.ingreso, cb.anioConciliado, cb.mesConciliado ");
			strSQL.append("FROM tblconciliacionbancariadetalle cd ");
			strSQL.append("LEFT JOIN tblconciliacionbancaria cb ON cb.idConciliacionBancaria=cd.idConciliacionBancaria ");
			// The account id is concatenated into the SQL text rather than bound, so the statement
			// has no parameters to set.
			strSQL.append("WHERE cd.idConciliacionBancaria =  "
					+ "      (SELECT c.idConciliacionBancaria FROM tblconciliacionbancaria c WHERE c.idCuentaPagoConciliada="+idCuentaPagoConciliada+" ORDER BY c.idConciliacionBancaria DESC LIMIT 1);");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The VO exists before the loop, so a reconciliation without details still reaches the
			// tieneSaldos check at the return. The add calls rely on the VO's total getters
			// returning a non-null starting value.
			consulta = new ConciliacionBancariaSaldosVO();
			while(rs.next() ) {
				int estatus = rs.getInt("estatus");
				BigDecimal importe = rs.getBigDecimal("importe");
				// These are rewritten on every row. Year and month are the same for all rows of
				// one reconciliation, but fecha is the detail row's own date, so the value kept
				// comes from the last row read.
				consulta.setAnioConciliado(rs.getInt("anioConciliado"));
				consulta.setMesConciliado(rs.getInt("mesConciliado"));
				consulta.setFechaConciliacionBancariaRealizada(rs.getObject("fecha", LocalDateTime.class));
				// ingreso decides between income and expense totals, and status chooses credited
				// or in transit; any other status is left out of every total. For example, rows
				// (income, ACREDITADO, 100), (income, TRANSITO, 40) and (expense, ACREDITADO, 25)
				// give 100 income credited, 40 income in transit and 25 expense credited.
				if(rs.getBoolean("ingreso")) {
					if(EstatusMovimientoCuenta.ACREDITADO.getId() ==  estatus) {
						consulta.setTotalIngresosAcreditados(consulta.getTotalIngresosAcreditados().add(importe));
					} else if (EstatusMovimientoCuenta.TRANSITO.getId() ==  estatus) {
						consulta.setTotalIngresosEnTransito(consulta.getTotalIngresosEnTransito().add(importe));
					}
				} else {
					if(EstatusMovimientoCuenta.ACREDITADO.getId() ==  estatus) {
						consulta.setTotalEgresosAcreditados(consulta.getTotalEgresosAcreditados().add(importe));
					} else if (EstatusMovimientoCuenta.TRANSITO.getId() ==  estatus) {
						consulta.setTotalEgresosEnTransito(consulta.getTotalEgresosEnTransito().add(importe));
					}
				}
			}
		} catch ( SQLException e ) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			// Clearing the partial totals makes a failed query return null rather than incomplete
			// sums.
			consulta = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		// SI el objeto no cuenta con valores entonces regresará null
		return consulta != null && consulta.tieneSaldos() ? consulta : null;
	}

}
