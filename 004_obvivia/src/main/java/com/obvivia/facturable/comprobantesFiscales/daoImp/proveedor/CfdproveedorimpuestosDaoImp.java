/*
 * Reads and writes the tax rows of supplier CFDs kept in tblCfdProveedorImpuestos, and lists the
 * distinct tax names a supplier report shows. Every method takes its own connection from the
 * session through getConnection, builds its SQL in a StringBuilder, binds parameters by position,
 * logs the prepared statement and closes what it opened in a finally block, so calls share no
 * state and may come in any order. Read methods log SQL errors and return null. Write methods
 * report through a ResultadoWS whose resultado is set to 0 with an error message on failure.
 * Deletion is refused.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReporteProveedoresUtils;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the GenericDAO contract for CfdProveedorImpuestoTO; the static logger is its only
 * field.
 */
public class CfdproveedorimpuestosDaoImp extends AbstractDAO implements GenericDAO<CfdProveedorImpuestoTO> {

	private static final Logger logger = LoggerFactory.getLogger(CfdproveedorimpuestosDaoImp.class);
	
	public CfdproveedorimpuestosDaoImp() {
		// Empty constructor
	}

	/**
	 * Maps at most the first matching row; returns null when no row has that IdCfdImpuesto or when
	 * the query fails.
	 */
	@Override
	public CfdProveedorImpuestoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdProveedorImpuestoTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfdImpuesto, IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe ");
			strSQL.append("FROM tblCfdProveedorImpuestos WHERE IdCfdImpuesto = ? ");
		    	
			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString() );
			// The Integer is unboxed here, so a null id throws NullPointerException, which the
			// catch below (SQLException only) does not handle.
			pstmt.setInt(1, id);

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			//Construimos el objeto a retornar con los datos de la base de datos	
			if (rs.next()) {
				consulta = new CfdProveedorImpuestoTO();
				consulta.setIdCfdImpuesto(rs.getInt("IdCfdImpuesto"));
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setIdTipoImpuesto(rs.getInt("IdTipoImpuesto"));
				consulta.setTipoImpuesto(rs.getString("tipoImpuesto"));
				consulta.setTasa(rs.getBigDecimal("tasa"));
				consulta.setImporte(rs.getBigDecimal("importe"));						
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e );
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
				logger.error(e.getMessage(), e );
			}
		}
		return consulta;
	}

	/**
	 * Only entity.getIdCfd() is used as a filter; the other fields of the entity are ignored.
	 */
	@Override
	public ArrayList<CfdProveedorImpuestoTO> getByEntity(CfdProveedorImpuestoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdProveedorImpuestoTO consulta = null;
		ArrayList<CfdProveedorImpuestoTO> resultado = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfdImpuesto, IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe ");
		    
			// The parameter matches either the row's idCfd or the literal 0, so 15 returns the
			// taxes of CFD 15 while 0 returns every row, ordered by IdCfd so rows of the same CFD
			// stay together.
			strSQL.append("FROM tblCfdProveedorImpuestos WHERE (?) IN (idCfd,0) ORDER BY IdCfd ");
		    	
			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString() );
			pstmt.setInt( 1, entity.getIdCfd() );

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			//Reviso si existe registro e instancio la variable resultado
			if (rs.isBeforeFirst() ) {
				resultado = new ArrayList<CfdProveedorImpuestoTO>();
			}

			//Construimos el objeto a retornar con los datos de la base de datos	
			while (rs.next()) {
				consulta = new CfdProveedorImpuestoTO();
				consulta.setIdCfdImpuesto(rs.getInt("IdCfdImpuesto"));
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setIdTipoImpuesto(rs.getInt("IdTipoImpuesto"));
				consulta.setTipoImpuesto(rs.getString("tipoImpuesto"));
				consulta.setTasa(rs.getBigDecimal("tasa"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e );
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
				logger.error(e.getMessage(), e );
			}
		}
		return resultado;
	}
	
	/**
	 * Runs the same query as getByEntity but takes the CFD id directly; 0 again means all CFDs and
	 * no match gives null.
	 */
	public ArrayList<CfdProveedorImpuestoTO> getByIdCfd(Integer idCfd, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdProveedorImpuestoTO consulta = null;
		ArrayList<CfdProveedorImpuestoTO> resultado = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfdImpuesto, IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe ");
		    
			strSQL.append("FROM tblCfdProveedorImpuestos WHERE (?) IN (idCfd,0) ORDER BY IdCfd ");
		    	
			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString() );
			pstmt.setInt( 1, idCfd );

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			//Reviso si existe registro e instancio la variable resultado
			if (rs.isBeforeFirst() ) {
				resultado = new ArrayList<CfdProveedorImpuestoTO>();
			}

			//Construimos el objeto a retornar con los datos de la base de datos	
			while (rs.next()) {
				consulta = new CfdProveedorImpuestoTO();
				consulta.setIdCfdImpuesto(rs.getInt("IdCfdImpuesto"));
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setIdTipoImpuesto(rs.getInt("IdTipoImpuesto"));
				consulta.setTipoImpuesto(rs.getString("tipoImpuesto"));
				consulta.setTasa(rs.getBigDecimal("tasa"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e );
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
				logger.error(e.getMessage(), e );
			}
		}
		return resultado;
	}
	
	/**
	 * Returns one item per distinct tax type and display name used on the supplier's CFDs within
	 * the filter's date range; only IdTipoImpuesto and the display name are filled in.
	 */
	public ArrayList<CfdProveedorImpuestoTO> getImpuestosEmitidos(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdProveedorImpuestoTO> consulta =null;
		CfdProveedorImpuestoTO item = null;
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			// DISTINCT applies to the whole selected tuple, so the same tax name under two
			// IdTipoImpuesto values yields two rows.
			strSQL.append("SELECT DISTINCT(tipoImpuesto) AS TIpoImpuesto, ");
			// Labels retentions: type 1 with name IVA becomes "RET IVA", while ISR keeps its plain
			// name even as type 1, and other types keep their name.
			strSQL.append("IF(idTipoImpuesto = 1 AND tipoImpuesto != 'ISR',CONCAT('RET ',tipoImpuesto),tipoImpuesto) AS Nombre, ");
			strSQL.append("IdTipoImpuesto ");
			strSQL.append("FROM tblCfdProveedorImpuestos pi ");
			strSQL.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pi.idCfd ");
			
			// For payment-date filtering, a subquery keeps only CFDs with an active payment dated
			// in the range, grouped per CFD so a CFD with several payments is joined once; its two
			// placeholders come before the WHERE clause.
			if(filtro.getTipoFecha().intValue() == TipoFecha.FECHA_PAGO.getTipo()){
				strSQL.append("INNER JOIN (SELECT idCfdProveedor, fecha, usuario FROM tblPagoProveedor WHERE fecha BETWEEN ? AND ? AND activo = 1 GROUP BY idCfdProveedor) AS fechaPago ON fechaPago.idCfdProveedor = c.idCfd ");
			}
			
			strSQL.append("WHERE 1=1 ");
			
			// For other date types the date condition comes from ReporteProveedoresUtils, appended
			// after WHERE 1=1 so it can start with AND.
			if(filtro.getTipoFecha().intValue() != TipoFecha.FECHA_PAGO.getTipo()){
				strSQL.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));	
			}
			
			// Supplier filter bound from getIdCliente; 0 matches every supplier, as in the CFD
			// queries above.
			strSQL.append("AND (?) IN (c.idProveedor,0) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString() );
			
			// Binds the start and end dates as the first two parameters whenever a date type above
			// 0 is set, which relies on the join or the appended fragment holding exactly two
			// placeholders in that order before the supplier one.
			if(filtro.getTipoFecha()!= null && filtro.getTipoFecha().intValue() > 0){
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}
			
			pstmt.setInt( parameterIndex++, filtro.getIdCliente());			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			//Reviso si existe registro e instancio la variable resultado
			if (rs.isBeforeFirst()) {
				consulta = new ArrayList<CfdProveedorImpuestoTO>();
			}
			
			while (rs.next()) {
				item = new CfdProveedorImpuestoTO();
				// The label column Nombre is stored as tipoImpuesto, so callers see "RET IVA"
				// rather than the raw name.
				item.setIdTipoImpuesto(rs.getInt("IdTipoImpuesto"));
				item.setTipoImpuesto(rs.getString("Nombre"));
				consulta.add(item);
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage(), e );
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
				logger.error(e.getMessage(), e );
			}
		}
		return consulta;
	}

	/**
	 * Inserts one tax row and puts the generated IdCfdImpuesto in resultadoWS.valor and the
	 * affected row count in resultado.
	 */
	@Override
	public ResultadoWS insert(CfdProveedorImpuestoTO entity,DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblCfdProveedorImpuestos (IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe) ");
			strSQL.append("VALUES (?,?,?,?,?) ");
			
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed so getGeneratedKeys below can return the new key.
			pstmt = conn.prepareStatement( strSQL.toString(), Statement.RETURN_GENERATED_KEYS );
			pstmt.setInt( index++, entity.getIdCfd() );
			pstmt.setInt( index++, entity.getIdTipoImpuesto() );
			pstmt.setString( index++, entity.getTipoImpuesto() );

			// A null tasa is stored as NULL.
			if (entity.getTasa() == null) {
				pstmt.setNull(index++, Types.NULL);	
			} else {
				// Rates below 1 are taken as fractions and stored as percentages: 0.16 becomes
				// 16.00, while 16 is stored as 16; a tasa of exactly 1 is kept as 1.
				if (entity.getTasa().compareTo(BigDecimal.ONE) >= 0) {
					pstmt.setBigDecimal( index++, entity.getTasa() );	
				} else {
					pstmt.setBigDecimal( index++, entity.getTasa().multiply(new BigDecimal("100") ) );
				}
				
			}

			if (entity.getImporte() == null ) {
				pstmt.setNull( index++, Types.NULL );
			} else {
				pstmt.setBigDecimal( index++, entity.getImporte() );
			}

			logger.info(pstmt.toString());
			resultadoWS.setResultado( pstmt.executeUpdate() );
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC) );

			// If the driver returns no key, the thrown SQLException is caught below and resets
			// resultado to 0 with the insert error message, even though executeUpdate has already
			// run.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1) );
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC) ); 
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC) ); 
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch ( Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC) );
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites every column of the row whose IdCfdImpuesto is given; resultado is the affected
	 * row count, so 0 means no such row.
	 */
	@Override
	public ResultadoWS update(CfdProveedorImpuestoTO entity,DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdProveedorImpuestos SET IdCfd = ?, IdTipoImpuesto = ?, tipoImpuesto = ?, tasa = ?, importe = ? ");
			strSQL.append("WHERE IdCfdImpuesto = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString() );

			pstmt.setInt( index++, entity.getIdCfd() );
			pstmt.setInt( index++, entity.getIdTipoImpuesto() );
			pstmt.setString( index++, entity.getTipoImpuesto() );
			// Unlike insert, tasa is written as given without percentage scaling, so 0.16 stays
			// 0.16.
			if (entity.getTasa() == null) {
				pstmt.setNull(index++, Types.NULL);	
			} else {
				pstmt.setBigDecimal( index++, entity.getTasa() );
			}
			
			pstmt.setBigDecimal( index++, entity.getImporte() );
			pstmt.setInt( index++, entity.getIdCfdImpuesto() );

			logger.info(pstmt.toString());
			resultadoWS.setResultado( pstmt.executeUpdate() );
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC) );

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch ( Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
			}
		}
		return resultadoWS;
	}

	/**
	 * Always throws NotSupportedOperation, so tax rows cannot be removed through this class.
	 */
	@Override
	public ResultadoWS delete(CfdProveedorImpuestoTO entity,DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation("No se permite borrar.");
	}

}
