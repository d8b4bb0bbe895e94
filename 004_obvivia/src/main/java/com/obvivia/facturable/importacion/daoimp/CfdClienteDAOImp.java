/*
 * Reads and writes invoice records for the import module through plain JDBC. Most methods work on
 * the tblcfdcliente table; the two filtered searches and the policy lookup read tblCfd, joined to
 * the provider registry, document, stamp, currency, client and employee tables. Each query method
 * takes a connection from the inherited getConnection for the given session, builds its SQL in a
 * StringBuilder, binds placeholders in order with a running index, logs the statement, executes it
 * and releases resources in finally. Reads log a SQLException and return null, both when nothing
 * matched and on failure, while writes report through a ResultadoWS whose resultado is the
 * affected row count, or 0 with an error message. Status 3 is what delete(Integer) and
 * updateCfdCancelacion write, and several reads skip rows with that status.
 */
package com.obvivia.facturable.importacion.daoimp;

import com.obvivia.facturable.importacion.dao.CfdClienteDAO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC implementation of CfdClienteDAO on top of AbstractDAO, which supplies getConnection and
 * closeResources. It keeps no per-instance state: each call gets its connection and company id
 * from the session argument.
 */
public class CfdClienteDAOImp extends AbstractDAO implements CfdClienteDAO  {
	
	/**
	 * Shared by all instances; each method logs the prepared statement's toString at info level
	 * before executing, and failures at error level.
	 */
	private final static Logger logger = LoggerFactory.getLogger(CfdClienteDAOImp.class);

	/**
	 * Loads one record by IdCfd, limited to the session's company, with the client's razonSocial
	 * taken from tblCliente. Both joins are LEFT joins, so a record with no client or no registry
	 * row still comes back, with those columns null. Returns null when no row matches or when the
	 * query fails; the SQLException is only logged, so callers cannot tell the two cases apart.
	 */
	@Override
	public CfdClienteTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdClienteTO consulta = null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT c.IdCfd, c.IdCliente, cl.razonSocial, c.IdTipoComprobante, c.idEmpresa, c.IdSucursal, c.serie, c.folio, c.uuid, c.fecha, c.subtotal, c.descuento, c.total, c.moneda, ");
			strSQL.append("c.totalImpuestosRetenidos, c.totalImpuestosTrasladados, c.vencimiento, c.usuario, c.estatus, c.fechaRecepcion, c.usuarioRecepcion, ");
			strSQL.append("c.fechaAceptacion, c.usuarioAceptacion, c.fechaCancelacion, c.usuarioCancelacion, c.esquema, c.tipoCambio, c.idMoneda, c.poliza, c.idRegistro, ");
			strSQL.append("c.idPoliza, c.idPolizaEgreso, ");
			strSQL.append("r.archivo ");
			strSQL.append("FROM tblcfdcliente c ");
			strSQL.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = c.idRegistro ");
			strSQL.append("LEFT JOIN tblCliente cl ON cl.idCliente = c.idCliente ");
			// Both conditions must hold, so an IdCfd that belongs to another company yields no row
			// and therefore null.
			strSQL.append("WHERE c.IdCfd = ? AND c.idEmpresa = ? ");
			
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2,  session.getIdEmpresa());
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			// IdCfd identifies one record, so only the first row is read. getInt maps a SQL NULL
			// to 0, so a missing IdCliente or idPoliza appears as 0 in the TO, while getBigDecimal
			// and getTimestamp keep null.
			if ( rs.next() ) {
				consulta = new CfdClienteTO();
				consulta.setIdCfd( rs.getInt( "IdCfd" ) );
				consulta.setIdCliente( rs.getInt( "IdCliente" ) );
				consulta.setRazonSocial( rs.getString( "razonSocial" ) );
				consulta.setIdTipoComprobante( rs.getInt( "IdTipoComprobante" ) );
				consulta.setIdSucursal( rs.getInt( "IdSucursal" ) );
				consulta.setSerie( rs.getString( "serie" ) );
				consulta.setFolio( rs.getString( "folio" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				// fecha is read through the JDBC 4.2 getObject(column, Class) conversion as a
				// LocalDateTime, while vencimiento and the reception, acceptance and cancellation
				// dates below come back as Timestamp.
				consulta.setFecha( rs.getObject( "fecha", LocalDateTime.class) );
				consulta.setSubtotal( rs.getBigDecimal( "subtotal" ) );
				consulta.setDescuento( rs.getBigDecimal( "descuento" ) );
				consulta.setTotal( rs.getBigDecimal( "total" ) );
				consulta.setMoneda( rs.getString( "moneda" ) );
				consulta.setTotalImpuestosRetenidos( rs.getBigDecimal( "totalImpuestosRetenidos" ) );
				consulta.setTotalImpuestosTrasladados( rs.getBigDecimal( "totalImpuestosTrasladados" ) );
				consulta.setVencimiento( rs.getTimestamp( "vencimiento" ) );
				consulta.setUsuario( rs.getString( "usuario" ) );
				consulta.setEstatus( rs.getInt( "estatus" ) );
				consulta.setFechaRecepcion( rs.getTimestamp( "fechaRecepcion" ) );
				consulta.setUsuarioRecepcion( rs.getString( "usuarioRecepcion" ) );
				consulta.setFechaAceptacion( rs.getTimestamp( "fechaAceptacion" ) );
				consulta.setUsuarioAceptacion( rs.getString( "usuarioAceptacion" ) );
				consulta.setFechaCancelacion( rs.getTimestamp( "fechaCancelacion" ) );
				consulta.setUsuarioCancelacion( rs.getString( "usuarioCancelacion" ) );
				consulta.setEsquema( rs.getInt( "esquema" ) );
				consulta.setTipoCambio( rs.getBigDecimal( "tipoCambio" ) );
				consulta.setIdMoneda( rs.getInt( "idMoneda" ) );
				consulta.setPoliza( rs.getString( "poliza" ) );
				consulta.setIdRegistro( rs.getInt( "idRegistro" ) );
				consulta.setIdPoliza( rs.getInt( "idPoliza" ) );
				consulta.setIdPolizaEgreso( rs.getInt( "idPolizaEgreso" ) );
			}
			
		} catch (SQLException e) {
			// The exception is only logged. The method then returns consulta as it stood: null if
			// the failure came before a row was read, or a partly filled TO if it came while
			// mapping columns.
			logger.error( e.getMessage(), e);
		}
		finally
		{
			// Runs on success, on an empty result and after a logged SQLException, so the
			// resources opened above are handed to closeResources in every case.
			closeResources(rs, pstmt, conn);
		}
		
		return consulta;
	}
	
	/**
	 * Payroll variant of getById, with the same columns and mapping. razonSocial is built from the
	 * employee's name parts, joining tblempleado on idEmpleado = c.idCliente, so IdCliente holds
	 * an employee id for these records. Only rows with esquema 23 qualify: any other record with
	 * the same IdCfd gives null.
	 */
	@Override
	public CfdClienteTO getNominaById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdClienteTO consulta = null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			// nombre, apellidoPaterno and apellidoMaterno are joined with single spaces under the
			// alias razonSocial; for example, parts "A", "B" and "C" give "A B C".
			strSQL.append("SELECT c.IdCfd, c.IdCliente, c.idEmpresa, CONCAT(e.nombre,' ',e.apellidoPaterno,' ',e.apellidoMaterno) AS razonSocial, c.IdTipoComprobante, c.IdSucursal, c.serie, c.folio, c.uuid, c.fecha, c.subtotal, c.descuento, c.total, c.moneda, ");
			strSQL.append("c.totalImpuestosRetenidos, c.totalImpuestosTrasladados, c.vencimiento, c.usuario, c.estatus, c.fechaRecepcion, c.usuarioRecepcion, ");
			strSQL.append("c.fechaAceptacion, c.usuarioAceptacion, c.fechaCancelacion, c.usuarioCancelacion, c.esquema, c.tipoCambio, c.idMoneda, c.poliza, c.idRegistro, ");
			strSQL.append("c.idPoliza, c.idPolizaEgreso, ");
			strSQL.append("r.archivo ");
			strSQL.append("FROM tblcfdcliente c ");
			strSQL.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = c.idRegistro ");
			strSQL.append("LEFT JOIN tblempleado e ON e.idEmpleado = c.idCliente ");
			strSQL.append("WHERE c.IdCfd = ? AND c.idEmpresa = ? AND esquema = 23");
			
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2,  session.getIdEmpresa());
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			// Same mapping as getById; razonSocial now comes from the CONCAT alias instead of
			// tblCliente.
			if ( rs.next() ) {
				consulta = new CfdClienteTO();
				consulta.setIdCfd( rs.getInt( "IdCfd" ) );
				consulta.setIdCliente( rs.getInt( "IdCliente" ) );
				consulta.setRazonSocial( rs.getString( "razonSocial" ) );
				consulta.setIdTipoComprobante( rs.getInt( "IdTipoComprobante" ) );
				consulta.setIdSucursal( rs.getInt( "IdSucursal" ) );
				consulta.setSerie( rs.getString( "serie" ) );
				consulta.setFolio( rs.getString( "folio" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				consulta.setFecha( rs.getObject( "fecha", LocalDateTime.class) );
				consulta.setSubtotal( rs.getBigDecimal( "subtotal" ) );
				consulta.setDescuento( rs.getBigDecimal( "descuento" ) );
				consulta.setTotal( rs.getBigDecimal( "total" ) );
				consulta.setMoneda( rs.getString( "moneda" ) );
				consulta.setTotalImpuestosRetenidos( rs.getBigDecimal( "totalImpuestosRetenidos" ) );
				consulta.setTotalImpuestosTrasladados( rs.getBigDecimal( "totalImpuestosTrasladados" ) );
				consulta.setVencimiento( rs.getTimestamp( "vencimiento" ) );
				consulta.setUsuario( rs.getString( "usuario" ) );
				consulta.setEstatus( rs.getInt( "estatus" ) );
				consulta.setFechaRecepcion( rs.getTimestamp( "fechaRecepcion" ) );
				consulta.setUsuarioRecepcion( rs.getString( "usuarioRecepcion" ) );
				consulta.setFechaAceptacion( rs.getTimestamp( "fechaAceptacion" ) );
				consulta.setUsuarioAceptacion( rs.getString( "usuarioAceptacion" ) );
				consulta.setFechaCancelacion( rs.getTimestamp( "fechaCancelacion" ) );
				consulta.setUsuarioCancelacion( rs.getString( "usuarioCancelacion" ) );
				consulta.setEsquema( rs.getInt( "esquema" ) );
				consulta.setTipoCambio( rs.getBigDecimal( "tipoCambio" ) );
				consulta.setIdMoneda( rs.getInt( "idMoneda" ) );
				consulta.setPoliza( rs.getString( "poliza" ) );
				consulta.setIdRegistro( rs.getInt( "idRegistro" ) );
				consulta.setIdPoliza( rs.getInt( "idPoliza" ) );
				consulta.setIdPolizaEgreso( rs.getInt( "idPolizaEgreso" ) );
			}
			
		} catch (SQLException e) {
			logger.error( e.getMessage(), e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}
		
		return consulta;
	}
	
	/**
	 * Looks a record up by its uuid within the session's company, reading tblcfdcliente alone.
	 * There is no join, so razonSocial is left unset. Estatus is not filtered, so a record with
	 * status 3 is still returned. If several rows share the uuid, the first one the database
	 * returns is used. Returns null on no match or on a logged SQLException.
	 */
	@Override
	public CfdClienteTO getByUUID(String uuid, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdClienteTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT c.IdCfd, c.IdCliente, c.IdTipoComprobante, c.idEmpresa, c.IdSucursal, c.serie, c.folio, c.uuid, c.fecha, c.subtotal, c.descuento, c.total, c.moneda, ");
			strSQL.append("c.totalImpuestosRetenidos, c.totalImpuestosTrasladados, c.vencimiento, c.usuario, c.estatus, c.fechaRecepcion, c.usuarioRecepcion, ");
			strSQL.append("c.fechaAceptacion, c.usuarioAceptacion, c.fechaCancelacion, c.usuarioCancelacion, c.esquema, c.tipoCambio, c.idMoneda, c.poliza, c.idRegistro, ");
			strSQL.append("c.idPoliza, c.idPolizaEgreso ");
			strSQL.append("FROM tblcfdcliente c WHERE uuid = ? and c.idEmpresa = ? ");
			
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, uuid);
			pstmt.setInt(2, session.getIdEmpresa());
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			if ( rs.next() ) {
				consulta = new CfdClienteTO();
				consulta.setIdCfd( rs.getInt( "IdCfd" ) );
				consulta.setIdCliente( rs.getInt( "IdCliente" ) );
				consulta.setIdTipoComprobante( rs.getInt( "IdTipoComprobante" ) );
				consulta.setIdSucursal( rs.getInt( "IdSucursal" ) );
				consulta.setSerie( rs.getString( "serie" ) );
				consulta.setFolio( rs.getString( "folio" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				consulta.setFecha( rs.getObject( "fecha", LocalDateTime.class) );
				consulta.setSubtotal( rs.getBigDecimal( "subtotal" ) );
				consulta.setDescuento( rs.getBigDecimal( "descuento" ) );
				consulta.setTotal( rs.getBigDecimal( "total" ) );
				consulta.setMoneda( rs.getString( "moneda" ) );
				consulta.setTotalImpuestosRetenidos( rs.getBigDecimal( "totalImpuestosRetenidos" ) );
				consulta.setTotalImpuestosTrasladados( rs.getBigDecimal( "totalImpuestosTrasladados" ) );
				consulta.setVencimiento( rs.getTimestamp( "vencimiento" ) );
				consulta.setUsuario( rs.getString( "usuario" ) );
				consulta.setEstatus( rs.getInt( "estatus" ) );
				consulta.setFechaRecepcion( rs.getTimestamp( "fechaRecepcion" ) );
				consulta.setUsuarioRecepcion( rs.getString( "usuarioRecepcion" ) );
				consulta.setFechaAceptacion( rs.getTimestamp( "fechaAceptacion" ) );
				consulta.setUsuarioAceptacion( rs.getString( "usuarioAceptacion" ) );
				consulta.setFechaCancelacion( rs.getTimestamp( "fechaCancelacion" ) );
				consulta.setUsuarioCancelacion( rs.getString( "usuarioCancelacion" ) );
				consulta.setEsquema( rs.getInt( "esquema" ) );
				consulta.setTipoCambio( rs.getBigDecimal( "tipoCambio" ) );
				consulta.setIdMoneda( rs.getInt( "idMoneda" ) );
				consulta.setPoliza( rs.getString( "poliza" ) );
				consulta.setIdRegistro( rs.getInt( "idRegistro" ) );
				consulta.setIdPoliza( rs.getInt( "idPoliza" ) );
				consulta.setIdPolizaEgreso( rs.getInt( "idPolizaEgreso" ) );
			}
			
		} catch (SQLException e) {
			logger.error( e.getMessage(), e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}
		
		return consulta;
	}

	/**
	 * Answers whether a uuid is already registered with a status other than 3. The query is not
	 * limited to the session's company, so a match in any company counts. On SQLException the flag
	 * stays false, which reads the same as not found.
	 */
	@Override
	public boolean existe(String uuid, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean existe = false;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfd ");
			strSQL.append("FROM tblcfdcliente WHERE uuid = ? ");
			strSQL.append("AND estatus != 3 ");
			
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, uuid);
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			// isBeforeFirst is true only when the cursor sits before a first row, that is, when
			// the result has at least one row. An empty result gives false, and no row is fetched.
			existe = rs.isBeforeFirst();
		} catch (SQLException e) {
			logger.error( e.getMessage(), e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}
		
		return existe;
	}

	/**
	 * Lists records of the session's company by the entity's IdCfd, with 0 acting as a wildcard;
	 * only getIdCfd is read from the entity. The list is created only when there are rows, so an
	 * empty result or a failed query yields null rather than an empty list.
	 */
	@Override
	public ArrayList<CfdClienteTO> getByEntity(CfdClienteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdClienteTO consulta = null;
		ArrayList<CfdClienteTO> resultado = null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfd, IdCliente, IdTipoComprobante, IdEmpresa, IdSucursal, serie, folio, uuid, fecha, subtotal, descuento, total, moneda, ");
			strSQL.append("totalImpuestosRetenidos, totalImpuestosTrasladados, vencimiento, usuario, estatus, fechaRecepcion, usuarioRecepcion, ");
			strSQL.append("fechaAceptacion, usuarioAceptacion, fechaCancelacion, usuarioCancelacion, esquema, tipoCambio, idMoneda, poliza, idRegistro, ");
			strSQL.append("idPoliza, idPolizaEgreso ");
			// (?) IN (idCfd,0) holds when the bound value equals idCfd or equals 0. Binding 15
			// keeps only record 15; binding 0 makes the test true for every row and returns the
			// whole company.
			strSQL.append("FROM tblcfdcliente WHERE (?) IN (idCfd,0) AND idEmpresa = ? ");
			
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdCfd());
			pstmt.setInt(2,  session.getIdEmpresa());
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			// Creating the list only when rows exist makes null the value for an empty result. The
			// loop below never runs on an empty result, so it never touches the null list.
			if ( rs.isBeforeFirst() ) {
				resultado = new ArrayList<>();
			}
			
			while ( rs.next() ) {
				consulta = new CfdClienteTO();
				consulta.setIdCfd( rs.getInt( "IdCfd" ) );
				consulta.setIdCliente( rs.getInt( "IdCliente" ) );
				consulta.setIdTipoComprobante( rs.getInt( "IdTipoComprobante" ) );
				consulta.setIdSucursal( rs.getInt( "IdSucursal" ) );
				consulta.setSerie( rs.getString( "serie" ) );
				consulta.setFolio( rs.getString( "folio" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				consulta.setFecha( rs.getObject( "fecha", LocalDateTime.class) );
				consulta.setSubtotal( rs.getBigDecimal( "subtotal" ) );
				consulta.setDescuento( rs.getBigDecimal( "descuento" ) );
				consulta.setTotal( rs.getBigDecimal( "total" ) );
				consulta.setMoneda( rs.getString( "moneda" ) );
				consulta.setTotalImpuestosRetenidos( rs.getBigDecimal( "totalImpuestosRetenidos" ) );
				consulta.setTotalImpuestosTrasladados( rs.getBigDecimal( "totalImpuestosTrasladados" ) );
				consulta.setVencimiento( rs.getTimestamp( "vencimiento" ) );
				consulta.setUsuario( rs.getString( "usuario" ) );
				consulta.setEstatus( rs.getInt( "estatus" ) );
				consulta.setFechaRecepcion( rs.getTimestamp( "fechaRecepcion" ) );
				consulta.setUsuarioRecepcion( rs.getString( "usuarioRecepcion" ) );
				consulta.setFechaAceptacion( rs.getTimestamp( "fechaAceptacion" ) );
				consulta.setUsuarioAceptacion( rs.getString( "usuarioAceptacion" ) );
				consulta.setFechaCancelacion( rs.getTimestamp( "fechaCancelacion" ) );
				consulta.setUsuarioCancelacion( rs.getString( "usuarioCancelacion" ) );
				consulta.setEsquema( rs.getInt( "esquema" ) );
				consulta.setTipoCambio( rs.getBigDecimal( "tipoCambio" ) );
				consulta.setIdMoneda( rs.getInt( "idMoneda" ) );
				consulta.setPoliza( rs.getString( "poliza" ) );
				consulta.setIdPoliza( rs.getInt( "idPoliza" ) );
				consulta.setIdPolizaEgreso( rs.getInt( "idPolizaEgreso" ) );
				resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			logger.error( e.getMessage(), e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}
	
	/**
	 * Searches tblCfd records of the session's company. The inner join to the registry row
	 * (r.idRegistro = cfd.recibido) leaves out any CFD without one, and the other joins are LEFT
	 * joins. The rfc, name, comprobante-type and registry-id filters apply only when tipoFiltro is
	 * set and is not 3. The date range applies when tipoFecha selects acceptance or emission. The
	 * SQL text and the bound values are built under the same conditions, and index tracks the next
	 * placeholder.
	 */
	@Override
	public ArrayList<ResultadoCfdClienteVO> getByFiltro(FiltroImportacionVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoCfdClienteVO consulta = null;
		ArrayList<ResultadoCfdClienteVO> resultado = null;
		int index = 1;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			// Column aliases give tblCfd data the field names used by the tblcfdcliente reads:
			// cfd.idDocumento comes back as idPolizaEgreso, r.idProcesoExterno as idPoliza and
			// d.idComprobante as esquema. IFNULL takes the client's razonSocial and rfc, and falls
			// back to the employee's joined name and rfc when no tblCliente row matched the
			// receptor.
			strSQL.append("cfd.IdCfd, cfd.idDocumento as idPolizaEgreso, IFNULL(c.razonSocial,concat(e.nombre, ' ', e.apellidoPaterno, ' ', e.apellidoMaterno)) as razonSocial, IFNULL(c.rfc, e.rfc) as rfc, d.idComprobante as esquema, dr.idTipoComprobante, ");
			strSQL.append("cfd.serie, cfd.folio, t.uuid, cfd.fecha, cfd.IdMoneda, m.moneda, ");
			strSQL.append("cfd.total, cfd.totalImpuestosRetenidos, r.idProcesoExterno as idPoliza, ");
			strSQL.append("cfd.totalImpuestosTrasladados, d.estatus, ");
			strSQL.append("r.idRegistro, r.archivo, r.bckp_estatus AS EstatusRegistro, r.fecha as fechaRecepcion ");
			strSQL.append("FROM tblCfd cfd ");
			strSQL.append("JOIN tblRegistroProveedor r ON r.idRegistro = cfd.recibido ");
			strSQL.append("LEFT JOIN tblDetalleRegistro dr ON r.idDetalleRegistro = dr.idDetalleRegistro ");
			strSQL.append("LEFT JOIN tblTimbrado t ON cfd.idCfd = t.idCfd ");
			strSQL.append("LEFT JOIN tblDOcumento d on cfd.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblCliente c ON c.idCliente = d.idReceptor ");
			strSQL.append("LEFT JOIN tblMoneda m ON cfd.idMoneda = m.idMoneda ");
			strSQL.append("LEFT JOIN tblEmpleado  e ON e.idEmpleado  = d.idReceptor ");
			// WHERE 1=1 lets every later condition start with AND, whether or not the optional
			// filters are added.
			strSQL.append("WHERE 1=1 ");
			if (filtro.getTipoFiltro() != null && filtro.getTipoFiltro() != 3) {
				// comprobante type 6 filters on the employee instead of the client
				if( filtro.getIdTipoComprobante() != 6) {
					strSQL.append("AND c.rfc LIKE ? ");
					strSQL.append("AND c.razonSocial LIKE ? ");
				}else {
					strSQL.append("AND e.rfc LIKE ? ");
					
					// For employees, the name filter compares against the same space-joined full
					// name that the select list returns as razonSocial.
					strSQL.append("AND concat(e.nombre, ' ', e.apellidoPaterno, ' ', e.apellidoMaterno) like ? ");
				}
				// 0 works as a wildcard in both tests: an idTipoComprobante of 0, or a missing
				// idRegistroProveedor (bound as 0 below), makes the condition true for every row.
				strSQL.append("AND (?) IN (dr.idTipoComprobante,0) ");
				strSQL.append("AND (?) IN (r.idRegistro, 0) ");
			}
			// Documents with estatus 3 are dropped whatever the filters. The company test always
			// follows, so its placeholder is always present.
			strSQL.append("AND d.estatus != 3 ");
			strSQL.append("AND d.idEmpresa = ? ");
			// The date column depends on the kind of date: acceptance filters and sorts on the
			// registry date r.fecha, emission on cfd.fecha. When tipoFecha is null or matches
			// neither type, no range is added and the rows come back in no stated order.
			if( filtro.getTipoFecha() != null && TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha() )
			{
				strSQL.append("AND r.fecha BETWEEN ? AND ? ");
				strSQL.append("ORDER BY r.fecha DESC " );
				
			} else if( filtro.getTipoFecha() != null && TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha() ) {
				strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");
				strSQL.append("ORDER BY cfd.fecha DESC " );
			}
			
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Binding order follows the SQL above. Example: tipoFiltro 1 with emission dates binds
			// rfc at 1, name at 2, tipoComprobante at 3, idRegistroProveedor at 4, company at 5
			// and the dates at 6 and 7. tipoFiltro 3 binds company at 1 and the dates at 2 and 3.
			if( filtro.getTipoFiltro() != null && filtro.getTipoFiltro() != 3) {
				// A null rfc or name becomes "%%", which matches any non-null value; rfc "ABC"
				// becomes "%ABC%". LIKE never matches NULL, so while these filters are on, rows
				// whose joined rfc or name is NULL drop out.
				pstmt.setString(index++, "%" + ( filtro.getRfc() != null ? filtro.getRfc() : "" ) +"%" );
				pstmt.setString(index++, "%" + ( filtro.getRazonSocial() != null ? filtro.getRazonSocial() : "" ) +"%" );
				pstmt.setInt(index++, filtro.getIdTipoComprobante());
				pstmt.setInt(index++, filtro.getIdRegistroProveedor() != null ? filtro.getIdRegistroProveedor() : 0 );		
			}
			pstmt.setInt(index++, session.getIdEmpresa());
			// The two date strings are bound as given and fill the BETWEEN placeholders appended
			// above; the database compares them with the chosen date column.
			if( filtro.getTipoFecha() != null && filtro.getTipoFecha() > 0)
			{
				pstmt.setString(index++, filtro.getFechaInicial());
				pstmt.setString(index,  filtro.getFechaFinal());
			}
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			if ( rs.isBeforeFirst() ) {
				resultado = new ArrayList<>();
			}
			
			while ( rs.next() ) {
				consulta = new ResultadoCfdClienteVO();
				consulta.setRazonSocial( rs.getString( "razonSocial" ) );
				consulta.setRfc( rs.getString( "rfc" ) );
				consulta.setSerie( rs.getString( "serie" ) );
				consulta.setFolio( rs.getString( "folio" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				consulta.setFecha( rs.getObject( "fecha", LocalDateTime.class ) );
				consulta.setTotal( rs.getBigDecimal( "total" ) );
				consulta.setMoneda( rs.getString( "moneda" ) );
				consulta.setRetenciones( rs.getBigDecimal( "totalImpuestosRetenidos" ) );
				consulta.setTraslados( rs.getBigDecimal( "totalImpuestosTrasladados" ) );
				consulta.setIdTipoComprobante( rs.getInt( "idTipoComprobante" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				// EstatusRegistro is the registry row's bckp_estatus; the document's own status
				// goes to estatusCfd.
				consulta.setIdEstatus( rs.getInt( "EstatusRegistro" ) );
				consulta.setEstatusCfd( rs.getInt( "estatus" ));
				consulta.setIdRegistro( rs.getInt( "IdRegistro" ) );
				// Each row gets its own StorageRequest for this session against the FILES
				// repository, given the registry file name from r.archivo.
				consulta.setArchivo( new StorageRequest( session, Repository.FILES ).setFileName( rs.getString( "Archivo" ) ) );
				consulta.setEsquema( rs.getInt( "esquema" ));
				consulta.setIdCfd( rs.getInt( "IdCfd" ) );
				consulta.setIdPoliza( rs.getInt(  "idPoliza" ) );
				consulta.setIdPolizaEgreso( rs.getInt( "idPolizaEgreso" ) );
				consulta.setEstatusCfd( rs.getInt( "estatus" ));
				consulta.setFechaRecepcion(rs.getObject( "fechaRecepcion", LocalDateTime.class ));
				resultado.add( consulta );
			}
			
			
		} catch (SQLException e) {
			logger.error( e.getMessage(), e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}
	
	/**
	 * Payroll counterpart of getByFiltro, with the same joins except that the receptor is matched
	 * only against employees. Only documents with d.idComprobante 53 in the session's company and
	 * an estatus other than 3 are kept. The rfc, name and comprobante-type filters always apply
	 * here, with no tipoFiltro switch and no registry-id filter. Returns null when nothing matches
	 * or on a logged SQLException.
	 */
	@Override
	public ArrayList<ResultadoCfdClienteVO> getNominaByFiltro(FiltroImportacionVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoCfdClienteVO consulta = null;
		ArrayList<ResultadoCfdClienteVO> resultado = null;
		int index = 1;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("cfd.IdCfd, c.razonSocial, c.rfc, d.idComprobante as esquema, dr.idTipoComprobante, ");
			strSQL.append("cfd.serie, cfd.folio, t.uuid, cfd.fecha, ");
			strSQL.append("cfd.total, cfd.totalImpuestosRetenidos, r.idProcesoExterno as idPoliza, ");
			// idPolizaEgreso is the constant 0 for every payroll row, whereas getByFiltro maps it
			// from cfd.idDocumento.
			strSQL.append("cfd.totalImpuestosTrasladados, d.estatus, 0 as idPolizaEgreso, ");
			strSQL.append("r.idRegistro, r.archivo, r.bckp_estatus AS EstatusRegistro, m.moneda, r.fecha as fechaRecepcion ");
			strSQL.append(" FROM tblCfd cfd ");
			strSQL.append("JOIN tblRegistroProveedor r ON r.idRegistro = cfd.recibido ");
			strSQL.append("LEFT JOIN tblDetalleRegistro dr ON r.idDetalleRegistro = dr.idDetalleRegistro ");
			strSQL.append("LEFT JOIN tblTimbrado t ON cfd.idCfd = t.idCfd ");
			strSQL.append("LEFT JOIN tblDOcumento d on cfd.idDocumento = d.idDocumento ");
			// The derived table exposes employees under the alias c, with rfc and a razonSocial
			// built from the name parts, so the c.rfc and c.razonSocial filters below work as they
			// would on tblCliente.
			strSQL.append("LEFT JOIN (SELECT idEmpleado, rfc, CONCAT(nombre,' ',apellidoPaterno,' ', apellidoMaterno) AS razonSocial FROM tblEmpleado) AS c ON c.idEmpleado = d.idReceptor ");
			strSQL.append("LEFT JOIN tblMoneda m ON cfd.idMoneda = m.idMoneda ");
			strSQL.append(" WHERE ");
			strSQL.append(" c.rfc LIKE ? ");
			strSQL.append("AND c.razonSocial LIKE ? ");
			strSQL.append("AND (?) IN (dr.idTipoComprobante,0) ");
			strSQL.append("AND d.idComprobante = 53 ");
			strSQL.append("AND d.idEmpresa = ? ");
			strSQL.append("AND d.estatus != 3 ");
			
			if(filtro.getTipoFecha() != null && TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha() )
			{
				strSQL.append("AND r.fecha BETWEEN ? AND ? ");
				strSQL.append("ORDER BY r.fecha DESC ");
			} else if( filtro.getTipoFecha() != null && TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha() ) {
				strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");			
				strSQL.append("ORDER BY cfd.fecha DESC ");
			}
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			// Placeholders always run rfc at 1, name at 2, tipoComprobante at 3 and company at 4,
			// then the two dates at 5 and 6 when tipoFecha is positive. A null filter binds "%%",
			// which still leaves out employees whose rfc or joined name is NULL.
			pstmt.setString(index++, filtro.getRfc() != null ? "%" + filtro.getRfc() +"%" : "%%" );
			pstmt.setString(index++, filtro.getRazonSocial() != null ? "%" + filtro.getRazonSocial() +"%" : "%%" );
			// 0 makes the comprobante-type test a wildcard through (?) IN
			// (dr.idTipoComprobante,0).
			pstmt.setInt(index++, filtro.getIdTipoComprobante());
			pstmt.setInt(index++, session.getIdEmpresa());
			if( filtro.getTipoFecha() != null && filtro.getTipoFecha() > 0)
			{
				pstmt.setString(index++, filtro.getFechaInicial());
				pstmt.setString(index++, filtro.getFechaFinal());
			}
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			if ( rs.isBeforeFirst() ) {
				resultado = new ArrayList<>();
			}
			
			while ( rs.next() ) {
				consulta = new ResultadoCfdClienteVO();
				consulta.setRazonSocial( rs.getString( "razonSocial" ) );
				consulta.setRfc( rs.getString( "rfc" ) );
				consulta.setSerie( rs.getString( "serie" ) );
				consulta.setFolio( rs.getString( "folio" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				consulta.setFecha( rs.getObject( "fecha", LocalDateTime.class ) );
				consulta.setTotal( rs.getBigDecimal( "total" ) );
				consulta.setMoneda( rs.getString( "moneda" ) );
				consulta.setRetenciones( rs.getBigDecimal( "totalImpuestosRetenidos" ) );
				consulta.setTraslados( rs.getBigDecimal( "totalImpuestosTrasladados" ) );
				consulta.setIdTipoComprobante( rs.getInt( "idTipoComprobante" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				consulta.setIdEstatus( rs.getInt( "EstatusRegistro" ) );
				consulta.setEstatusCfd( rs.getInt( "estatus" ));
				consulta.setIdRegistro( rs.getInt( "IdRegistro" ) );
				consulta.setArchivo( new StorageRequest( session, Repository.FILES ).setFileName( rs.getString( "Archivo" ) ) );
				consulta.setEsquema(rs.getInt( "esquema" ));
				consulta.setIdCfd( rs.getInt( "IdCfd" ) );
				consulta.setIdPoliza( rs.getInt(  "idPoliza" ) );
				consulta.setIdPolizaEgreso( rs.getInt( "idPolizaEgreso" ) );
				consulta.setFechaRecepcion(rs.getObject( "fechaRecepcion", LocalDateTime.class ));
				resultado.add( consulta );
			}
			
		} catch (SQLException e) {
			logger.error( e.getMessage(), e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}
	
	/**
	 * Lists the CFDs whose registry row has idProcesoExterno equal to idPoliza, keeping only
	 * active registry rows (r.activo = 1) and documents whose estatus is not 3. The query is not
	 * limited to the session's company; the session only supplies the connection. Each result
	 * carries the registry's idProcesoExterno as idPoliza and a constant 0 as idPolizaEgreso.
	 * Returns null when nothing matches or on a logged SQLException.
	 */
	@Override
	public ArrayList<ResultadoCfdClienteVO> getByIdPoliza(Integer idPoliza, Integer idPolizaEgreso, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoCfdClienteVO consulta = null;
		ArrayList<ResultadoCfdClienteVO> resultado = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("cfd.IdCfd, d.idComprobante as esquema, dr.idTipoComprobante, ");
			strSQL.append("cfd.serie, cfd.folio, t.uuid, cfd.fecha, ");
			strSQL.append("cfd.total, r.idProcesoExterno as idPoliza, ");
			strSQL.append("d.estatus, 0 as idPolizaEgreso, ");
			strSQL.append("r.idRegistro, m.moneda ");
			strSQL.append(" FROM tblCfd cfd ");
			strSQL.append("JOIN tblRegistroProveedor r ON r.idRegistro = cfd.recibido ");
			strSQL.append("LEFT JOIN tblDetalleRegistro dr ON r.idDetalleRegistro = dr.idDetalleRegistro ");
			strSQL.append("LEFT JOIN tblTimbrado t ON cfd.idCfd = t.idCfd ");
			strSQL.append("LEFT JOIN tblDOcumento d on cfd.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblMoneda m ON cfd.idMoneda = m.idMoneda ");
			strSQL.append("WHERE r.idProcesoExterno = ? ");
			strSQL.append("AND d.estatus != 3 and r.activo = 1 ");
				
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			// The query has a single placeholder: the CFDs are found by the process of idPoliza
			// alone, whatever idPolizaEgreso is.
			pstmt.setInt(1, idPoliza);
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			if ( rs.isBeforeFirst() ) {
				resultado = new ArrayList<>();
			}
			
			while ( rs.next() ) {
				consulta = new ResultadoCfdClienteVO();
				consulta.setIdCfd( rs.getInt( "IdCfd" ) );
				consulta.setIdTipoComprobante( rs.getInt( "IdTipoComprobante" ) );
				consulta.setSerie( rs.getString( "serie" ) );
				consulta.setFolio( rs.getString( "folio" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				consulta.setTotal( rs.getBigDecimal( "total" ) );
				consulta.setMoneda( rs.getString( "moneda" ) );
				consulta.setEsquema( rs.getInt( "esquema" ) );
				consulta.setIdPoliza( rs.getInt( "idPoliza" ) );
				consulta.setIdPolizaEgreso( rs.getInt( "idPolizaEgreso") );
				consulta.setIdRegistro( rs.getInt( "idRegistro" ) );
				resultado.add( consulta );
			}
			
		} catch (SQLException e) {
			logger.error( e.getMessage(), e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}

	/**
	 * Lists the tblcfdcliente records linked to one registry row, skipping status 3; the query is
	 * not limited to the session's company. idPoliza and idPolizaEgreso come from the record's own
	 * columns, with NULL read as 0. Returns null when nothing matches or on a logged SQLException.
	 */
	@Override
	public ArrayList<ResultadoCfdClienteVO> getByIdRegistro(Integer idRegistro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoCfdClienteVO consulta = null;
		ArrayList<ResultadoCfdClienteVO> resultado = null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfd, IdCliente, IdTipoComprobante, IdSucursal, serie, folio, uuid, fecha, subtotal, descuento, total, moneda, ");
			strSQL.append("totalImpuestosRetenidos, totalImpuestosTrasladados, vencimiento, usuario, estatus, fechaRecepcion, usuarioRecepcion, ");
			strSQL.append("fechaAceptacion, usuarioAceptacion, fechaCancelacion, usuarioCancelacion, esquema, tipoCambio, idMoneda, poliza, idRegistro, ");
			strSQL.append("idPoliza, idPolizaEgreso ");
			strSQL.append("FROM tblcfdcliente WHERE idRegistro = ? ");
			strSQL.append("AND estatus != 3 ");
			
			conn = getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idRegistro);
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			if ( rs.isBeforeFirst() ) {
				resultado = new ArrayList<>();
			}
			
			while ( rs.next() ) {
				consulta = new ResultadoCfdClienteVO();
				consulta.setIdCfd( rs.getInt( "IdCfd" ) );
				consulta.setIdTipoComprobante( rs.getInt( "IdTipoComprobante" ) );
				consulta.setSerie( rs.getString( "serie" ) );
				consulta.setFolio( rs.getString( "folio" ) );
				consulta.setUuid( rs.getString( "uuid" ) );
				consulta.setTotal( rs.getBigDecimal( "total" ) );
				consulta.setMoneda( rs.getString( "moneda" ) );
				consulta.setEsquema( rs.getInt( "esquema" ) );
				consulta.setIdPoliza( rs.getInt( "idPoliza" ) );
				consulta.setIdPolizaEgreso( rs.getInt( "idPolizaEgreso") );
				resultado.add( consulta );
			}
			
		} catch (SQLException e) {
			logger.error( e.getMessage(), e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}

	/**
	 * Returns an SQL fragment that limits a query aliasing its table as cfd to a date range.
	 * FECHA_EMISION filters cfd.fecha and FECHA_ACEPTACION filters cfd.fechaAceptacion, both
	 * casting the two bound strings to DATETIME. A null, zero or negative tipo, or a positive
	 * value matching neither type, gives a single space, so appending the result keeps the SQL
	 * text valid. A caller that appends a non-blank fragment must bind two more values: start,
	 * then end.
	 */
	protected String appendFecha( Integer tipo ) 
	{
		if( tipo != null && tipo > 0) 
		{
			String appendEmision = "AND cfd.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendAceptacion = "AND cfd.fechaAceptacion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			
			if( tipo == TipoFecha.FECHA_EMISION.getTipo() ) 	return appendEmision;
			if( tipo == TipoFecha.FECHA_ACEPTACION.getTipo() ) 	return appendAceptacion;
			
		} 
		
		return " ";
	}
	
	/**
	 * Inserts one record into tblcfdcliente. The ResultadoWS returned holds the affected row
	 * count, a message and, in valor, the generated IdCfd. IdEmpresa is taken from the session,
	 * not from the entity. The 30 placeholders are bound strictly in column order with a running
	 * index, so adding or moving a column means changing the column list, the VALUES list and the
	 * binding sequence together.
	 */
	@Override
	public ResultadoWS insert(CfdClienteTO entity, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblcfdcliente (IdCliente, IdTipoComprobante, IdEmpresa, IdSucursal, serie, folio, uuid, fecha, subtotal, descuento, total, moneda, ");
            strSQL.append("totalImpuestosRetenidos, totalImpuestosTrasladados, vencimiento, usuario, estatus, fechaRecepcion, usuarioRecepcion, fechaAceptacion, ");
            strSQL.append("usuarioAceptacion, fechaCancelacion, usuarioCancelacion, esquema, tipoCambio, idMoneda, poliza, idRegistro, idPoliza, idPolizaEgreso) ");
            strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
            
            conn = getConnection( session );
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            
            // A null or non-positive IdCliente is stored as NULL rather than 0; idPoliza and
            // idPolizaEgreso below follow the same rule.
            if ( entity.getIdCliente() != null && entity.getIdCliente() > 0 ) {
                pstmt.setInt( index++, entity.getIdCliente() );
            } else {
                pstmt.setNull( index++, Types.NULL );
            }
            
            // A null among the values bound with setInt surfaces as a NullPointerException, which
            // is caught below and reported with NULL_POINTER_ERROR_GENERIC and resultado 0.
            pstmt.setInt( index++, entity.getIdTipoComprobante() );
            pstmt.setInt( index++, session.getIdEmpresa() );
            pstmt.setInt( index++, entity.getIdSucursal() );
            pstmt.setString( index++, entity.getSerie() );
            pstmt.setString( index++, entity.getFolio() );
            pstmt.setString( index++, entity.getUuid() );
            // fecha is handed to setObject as is, leaving its conversion to the driver; the other
            // dates are turned into a Timestamp from getTime().
            pstmt.setObject( index++, entity.getFecha() );
            pstmt.setBigDecimal( index++, entity.getSubtotal() );
            pstmt.setBigDecimal( index++, entity.getDescuento() );
            pstmt.setBigDecimal( index++, entity.getTotal() );
            pstmt.setString( index++, entity.getMoneda() );
            
            pstmt.setBigDecimal( index++, entity.getTotalImpuestosRetenidos() );	
            pstmt.setBigDecimal( index++, entity.getTotalImpuestosTrasladados() );		
            // For the optional dates, a null value binds SQL NULL but still takes its placeholder,
            // which keeps every later index aligned.
            if (entity.getVencimiento() != null) 	pstmt.setTimestamp(index++, new Timestamp(entity.getVencimiento().getTime()));		
            else pstmt.setNull(index++, Types.NULL);	
            pstmt.setString( index++, entity.getUsuario() );	
            pstmt.setInt( index++, entity.getEstatus() );			
            if( entity.getFechaRecepcion() != null) 	pstmt.setTimestamp(index++, new Timestamp(entity.getFechaRecepcion().getTime()));
            else pstmt.setNull(index++, Types.NULL);	
            pstmt.setString( index++, entity.getUsuarioRecepcion() );
            
            if( entity.getFechaAceptacion() != null) 	pstmt.setTimestamp(index++, new Timestamp( entity.getFechaAceptacion().getTime() ));
            else pstmt.setNull(index++, Types.NULL);	
            pstmt.setString( index++, entity.getUsuarioAceptacion() );
            if( entity.getFechaCancelacion() != null) 	pstmt.setTimestamp(index++, new Timestamp(entity.getFechaCancelacion().getTime() ));
            else pstmt.setNull(index++, Types.NULL);	
            pstmt.setString( index++, entity.getUsuarioCancelacion() );
            pstmt.setInt( index++, entity.getEsquema() );		
            pstmt.setBigDecimal( index++, entity.getTipoCambio() );	
            pstmt.setInt( index++, entity.getIdMoneda() );			
            pstmt.setString( index++, entity.getPoliza() );
            // idRegistro is bound with setInt directly, so unlike IdCliente, a 0 is stored as 0
            // and not as NULL.
            pstmt.setInt( index++, entity.getIdRegistro() ) ;						
            
            //(idPoliza, idPolizaEgreso)
            
            if ( entity.getIdPoliza() != null && entity.getIdPoliza() > 0 ) {
            	pstmt.setInt( index++, entity.getIdPoliza() );
            } else {
            	pstmt.setNull( index++, Types.NULL );
            }
            
            if ( entity.getIdPolizaEgreso() != null && entity.getIdPolizaEgreso() > 0 ) {
            	pstmt.setInt( index++, entity.getIdPolizaEgreso() );
            } else {
            	pstmt.setNull( index++, Types.NULL );
            }
            
            logger.info(pstmt.toString());
    		// The success message is set before the generated key is read. If no key comes back,
    		// the SQLException thrown below replaces the message and resets resultado to 0.
    		resultadoWS.setResultado(pstmt.executeUpdate());
    		resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
    		
    		rs = pstmt.getGeneratedKeys();
            // The key is read as a long and narrowed to int; a value above Integer.MAX_VALUE would
            // wrap to a negative number.
            if (rs.next())
            	resultadoWS.setValor(((int) rs.getLong(1)));
            else {
            	logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            	throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
            
        } catch (SQLException e) {
			// Any SQL failure, including the missing key, leaves resultado 0 with the generic
			// insert error message; only the exception's message is logged, without the stack
			// trace.
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		 } finally {
			// A failure while closing also sets resultado to 0 with the insert error message, even
			// after a successful insert.
			try {
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
        
        return resultadoWS;

	}

	/**
	 * Overwrites every column of the record whose IdCfd equals entity.getIdCfd, using the same
	 * binding rules as insert. idRegistro is not written and keeps its stored value, and IdEmpresa
	 * is reset to the session's company. resultado is the number of rows changed, so 0 means
	 * either no matching IdCfd or an error, and the message tells the two apart. Any exception,
	 * not only SQLException, is caught and reported with the update error message.
	 */
	@Override
	public ResultadoWS update(CfdClienteTO entity, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblcfdcliente SET IdCliente = ?, IdTipoComprobante = ?, IdEmpresa = ?, IdSucursal = ?, serie = ?, folio = ?, uuid = ?, ");
            strSQL.append("fecha = ?, subtotal = ?, descuento = ?, total = ?, moneda = ?, totalImpuestosRetenidos = ?, totalImpuestosTrasladados = ?, vencimiento = ?, ");
            strSQL.append("usuario = ?, estatus = ?, fechaRecepcion = ?, usuarioRecepcion = ?, fechaAceptacion = ?, usuarioAceptacion = ?, fechaCancelacion = ?, ");
            strSQL.append("usuarioCancelacion = ?, esquema = ?, tipoCambio = ?, idMoneda = ?, poliza = ?, ");
            strSQL.append("idPoliza = ?, idPolizaEgreso = ? ");
            strSQL.append( "WHERE IdCfd = ? " );
            
            conn = getConnection( session );
            pstmt = conn.prepareStatement(strSQL.toString() );
            
            if ( entity.getIdCliente() != null && entity.getIdCliente() > 0 ) {
                pstmt.setInt( index++, entity.getIdCliente() );
            } else {
                pstmt.setNull( index++, Types.NULL );
            }
            
            pstmt.setInt( index++, entity.getIdTipoComprobante() );
            pstmt.setInt( index++, session.getIdEmpresa() );
            pstmt.setInt( index++, entity.getIdSucursal() );
            pstmt.setString( index++, entity.getSerie() );
            pstmt.setString( index++, entity.getFolio() );
            pstmt.setString( index++, entity.getUuid() );
            pstmt.setObject( index++, entity.getFecha() );
            pstmt.setBigDecimal( index++, entity.getSubtotal() );
            pstmt.setBigDecimal( index++, entity.getDescuento() );
            pstmt.setBigDecimal( index++, entity.getTotal() );
            pstmt.setString( index++, entity.getMoneda() );
            
            pstmt.setBigDecimal( index++, entity.getTotalImpuestosRetenidos() );	
            pstmt.setBigDecimal( index++, entity.getTotalImpuestosTrasladados() );		
            if (entity.getVencimiento() != null) 	pstmt.setTimestamp(index++, new Timestamp(entity.getVencimiento().getTime()));		
            else pstmt.setNull(index++, Types.NULL);	
            pstmt.setString( index++, entity.getUsuario() );	
            pstmt.setInt( index++, entity.getEstatus() );			
            if( entity.getFechaRecepcion() != null) 	pstmt.setTimestamp(index++, new Timestamp(entity.getFechaRecepcion().getTime()));
            else pstmt.setNull(index++, Types.NULL);	
            pstmt.setString( index++, entity.getUsuarioRecepcion() );
            
            if( entity.getFechaAceptacion() != null) 	pstmt.setTimestamp(index++, new Timestamp( entity.getFechaAceptacion().getTime() ));
            else pstmt.setNull(index++, Types.NULL);	
            pstmt.setString( index++, entity.getUsuarioAceptacion() );
            if( entity.getFechaCancelacion() != null) 	pstmt.setTimestamp(index++, new Timestamp(entity.getFechaCancelacion().getTime() ));
            else pstmt.setNull(index++, Types.NULL);	
            pstmt.setString( index++, entity.getUsuarioCancelacion() );
            pstmt.setInt( index++, entity.getEsquema() );		
            pstmt.setBigDecimal( index++, entity.getTipoCambio() );	
            pstmt.setInt( index++, entity.getIdMoneda() );			
            pstmt.setString( index++, entity.getPoliza() );
            //(idPoliza, idPolizaEgreso)
            
            if ( entity.getIdPoliza() != null && entity.getIdPoliza() > 0 ) {
            	pstmt.setInt( index++, entity.getIdPoliza() );
            } else {
            	pstmt.setNull( index++, Types.NULL );
            }
            
            if ( entity.getIdPolizaEgreso() != null && entity.getIdPolizaEgreso() > 0 ) {
            	pstmt.setInt( index++, entity.getIdPolizaEgreso() );
            } else {
            	pstmt.setNull( index++, Types.NULL );
            }
            
            // IdCfd is placeholder 30, after the 29 SET values, and the WHERE clause matches on
            // IdCfd alone.
            pstmt.setInt(index++, entity.getIdCfd());
            
            logger.info(pstmt.toString());
    		resultadoWS.setResultado(pstmt.executeUpdate());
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
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
			}
		}
        
        return resultadoWS;
	}

	/**
	 * Sets only idPoliza and idPolizaEgreso of one record. A null or non-positive id clears its
	 * column to NULL: for example, idPoliza 7 with idPolizaEgreso 0 stores 7 and NULL. Other
	 * columns are untouched, and resultado is the row count, or 0 on failure.
	 */
	@Override
	public ResultadoWS updatePolizas(CfdClienteTO entity, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblcfdcliente SET idPoliza = ?, idPolizaEgreso = ? ");
            strSQL.append( "WHERE IdCfd = ? " );
            
            conn = getConnection( session );
            pstmt = conn.prepareStatement(strSQL.toString() );
            
            if ( entity.getIdPoliza() != null && entity.getIdPoliza() > 0 ) {
            	pstmt.setInt( index++, entity.getIdPoliza() );
            } else {
            	pstmt.setNull( index++, Types.NULL );
            }
            
            if ( entity.getIdPolizaEgreso() != null && entity.getIdPolizaEgreso() > 0 ) {
            	pstmt.setInt( index++, entity.getIdPolizaEgreso() );
            } else {
            	pstmt.setNull( index++, Types.NULL );
            }
            
            pstmt.setInt(index++, entity.getIdCfd());
            
            logger.info(pstmt.toString());
    		resultadoWS.setResultado(pstmt.executeUpdate());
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
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
			}
		}
        
        return resultadoWS;
	}

	/**
	 * Marks one record cancelled: it stores the cancellation date and user and sets Estatus to 3,
	 * the status that existe and getByIdRegistro exclude. The entity must carry a non-null
	 * fechaCancelacion; otherwise getTime() throws a NullPointerException, which is caught and
	 * reported with NULL_POINTER_ERROR_GENERIC and resultado 0. Unlike the other writes, this
	 * method logs neither the statement nor the error.
	 */
	@Override
	public ResultadoWS updateCfdCancelacion(CfdClienteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"UPDATE tblCfdCliente SET FechaCancelacion = ?, UsuarioCancelacion = ?, Estatus = 3 " )
					.append(" WHERE IdCfd = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFechaCancelacion().getTime()));
			pstmt.setString(parameterIndex++, entity.getUsuarioCancelacion() );
			pstmt.setInt(parameterIndex++, entity.getIdCfd());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Soft delete by id: sets estatus to 3 instead of removing the row. This hides the record from
	 * existe and getByIdRegistro, which skip status 3, while getById, getByUUID and getByEntity
	 * still return it.
	 */
	@Override
	public ResultadoWS delete(Integer idCfd, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append( "UPDATE tblcfdcliente SET estatus = 3 " );
			strSQL.append( "WHERE IdCfd = ? ");

			conn = getConnection( session );
			pstmt = conn.prepareStatement( strSQL.toString() );
			pstmt.setInt( index++, idCfd  );

			logger.info( pstmt.toString() );
    		// executeUpdate returns the number of rows changed, so an unknown idCfd gives
    		// resultado 0 together with the success message.
    		resultadoWS.setResultado( pstmt.executeUpdate() );
    		resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC) );
		} catch (SQLException e) {
			logger.error( e.getMessage() );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
		} catch (Exception e) {
			logger.error( e.getMessage() );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
		 } finally {
			try {
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (Exception e) {
				logger.error( e.getMessage() );
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
			}
		}

		return resultadoWS;
	}

	/**
	 * Sets the Activo column to 0 for the entity's IdCfd and leaves estatus unchanged; none of the
	 * reads in this class filter tblcfdcliente on Activo. Only getIdCfd is read from the entity.
	 * Failures come back as resultado 0 with the update error message rather than as an exception.
	 */
	@Override
	public ResultadoWS delete(CfdClienteTO entity, DBSessionTO session)throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append( "UPDATE tblcfdcliente SET Activo = 0 " );
			strSQL.append( "WHERE IdCfd = ? ");

			conn = getConnection( session );
			pstmt = conn.prepareStatement( strSQL.toString() );
			pstmt.setInt( index++, entity.getIdCfd() );

			logger.info( pstmt.toString() );
    		resultadoWS.setResultado( pstmt.executeUpdate() );
    		resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC) );
		} catch (SQLException e) {
			logger.error( e.getMessage() );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
		} catch (Exception e) {
			logger.error( e.getMessage() );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
		 } finally {
			try {
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (Exception e) {
				logger.error( e.getMessage() );
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje( ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC) );
			}
		}

		return resultadoWS;
	}

	/**
	 * Writes any status value to one record by IdCfd; passing 3 has the same effect on the reads
	 * here as delete(Integer). resultado is the number of rows changed, so an unknown idCfd gives
	 * 0.
	 */
	@Override
	public ResultadoWS updateEstatus(Integer estatus, Integer idCfd, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder();
        	strSQL.append( "UPDATE tblCfdCliente SET Estatus = ? WHERE IdCfd = ? " );
        	
    		conn = getConnection( session );
            pstmt = conn.prepareStatement( strSQL.toString(), Statement.RETURN_GENERATED_KEYS );
            pstmt.setInt(parameterIndex++, estatus );
            pstmt.setInt(parameterIndex++, idCfd );
            logger.info( pstmt.toString() );
    		resultadoWS.setResultado(pstmt.executeUpdate());
    		resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			// The log line appends the statement text when the statement was prepared, which shows
			// the status and id that were being written.
			logger.error( e.getMessage() +  " - " + ( pstmt != null ? pstmt.toString() : "" ) , e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		 } finally {
			try {
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (Exception e) {
				logger.error( e.getMessage() +  " - " + ( pstmt != null ? pstmt.toString() : "" ) , e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
        
        return resultadoWS;
	}

}
