/*
 * JDBC access to tblAsegurado rows: reads by insured id, employee id or patron, plus insert,
 * update and soft delete. Every method opens its own connection through getConnection(session),
 * binds a prepared statement, logs it, maps rows onto AseguradoTO or ResultadoBusquedaEmpleadoVO,
 * and closes what it opened in a finally block. Read methods log any SQLException and return what
 * they had so far: an empty string, null, or a list that may be partial. Write methods report
 * through ResultadoWS, with resultado holding the affected row count (0 on any failure) and a
 * message from DaosBundle. The only state shared between calls is the DateUtils instance used for
 * date parsing and formatting.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.AseguradoTO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no connection between calls, so methods can be called in any order; each one is a
 * self-contained round trip to the database.
 */
public class AseguradoDAOImp extends AbstractDAO implements GenericDAO<AseguradoTO>{
	private static final Logger logger = LoggerFactory.getLogger(AseguradoDAOImp.class);
	/**
	 * Shared by insert and update to parse fechaAlta and fechaBaja strings into timestamps, and by
	 * getAseguradosByIdPatron to format the start date of the working relationship.
	 */
	private DateUtils utils=new DateUtils();
	
	/**
	 * Joins the insured row to its employee and concatenates nombre, apellidoPaterno and
	 * apellidoMaterno with single spaces. Returns an empty string when no row matches or an
	 * SQLException occurs, so callers cannot tell those cases apart from the result alone.
	 */
	public String getNombreAsegurado(Integer idAsegurado, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String consulta = "";
		try {			
			StringBuilder strSQL=new StringBuilder()
					.append("SELECT CONCAT(nombre,' ', apellidoPaterno,' ',apellidoMaterno) AS Nombre ")
					.append("FROM tblAsegurado a ")
					.append("JOIN tblEmpleado e ON e.idEmpleado = a.idEmpleado ")
					.append("WHERE idAsegurado = ? ");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,idAsegurado);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first row is read; further matches are ignored.
			if(rs.next()){
				consulta=rs.getString("Nombre");
			}
		}catch (SQLException e){
			logger.error(e.getMessage());
		}finally{
			// Resources are closed in reverse order of opening and each is null-checked, because a
			// failure in getConnection or prepareStatement leaves the later ones unassigned.
			try
			{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e)
			{
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}
	/**
	 * Returns null when no row has this idAsegurado or the query fails. The id is copied from the
	 * argument rather than read back, and inactive rows are returned as well, since the query has
	 * no activo filter.
	 */
	@Override
	public AseguradoTO getById(Integer idAsegurado, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AseguradoTO consulta = null;
		try {			
			StringBuilder strSQL=new StringBuilder()
					.append("SELECT idEmpleado, idPatron, nss, salarioDiario, sdi, fechaAlta, fechaBaja, idTipoPago, infonavit, ")
					.append("factorDescuento, noCredito, activo ")
					.append("FROM tblAsegurado WHERE idAsegurado=? ");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,idAsegurado);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()){
				consulta = new AseguradoTO();
				consulta.setIdAsegurado(idAsegurado);
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdPatron(rs.getInt("idPatron"));
				consulta.setNoSeguroSocial(rs.getString("nss"));
				consulta.setSalarioDiario(rs.getBigDecimal("salarioDiario"));
				consulta.setSalarioDiarioIntegrado(rs.getBigDecimal("sdi"));
				consulta.setFechaAlta(rs.getString("fechaAlta"));
				consulta.setFechaBaja(rs.getString("fechaBaja"));
				consulta.setIdTipoPago(rs.getInt("idTipoPago"));
				// Standard JDBC reads a NULL infonavit as false and NULL integer columns as 0, so
				// missing values look like real ones in the transfer object.
				consulta.setTieneInfonavit(rs.getBoolean("infonavit"));
				consulta.setFactorDescuento(rs.getBigDecimal("factorDescuento"));
				consulta.setNoCredito(rs.getString("noCredito"));
			}
		}catch (SQLException e){
			logger.error(e.getMessage());
		}finally{
			try
			{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e)
			{
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}
	
	/**
	 * Same mapping as getById but keyed by employee. With no ORDER BY, if an employee has several
	 * insured rows, which one comes first is up to the database, and inactive rows are not
	 * excluded.
	 */
	public AseguradoTO getByIdEmpleado(Integer idEmpleado, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AseguradoTO consulta = null;
		try {			
			StringBuilder strSQL=new StringBuilder()
					.append("SELECT idAsegurado, idPatron, nss, salarioDiario, sdi, fechaAlta, fechaBaja, idTipoPago, infonavit, ")
					.append("factorDescuento, noCredito, activo ")
					.append("FROM tblAsegurado WHERE idEmpleado=? ");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,idEmpleado);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()){
				consulta = new AseguradoTO();
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setIdEmpleado(idEmpleado);
				consulta.setIdPatron(rs.getInt("idPatron"));
				consulta.setNoSeguroSocial(rs.getString("nss"));
				consulta.setSalarioDiario(rs.getBigDecimal("salarioDiario"));
				consulta.setSalarioDiarioIntegrado(rs.getBigDecimal("sdi"));
				consulta.setFechaAlta(rs.getString("fechaAlta"));
				consulta.setFechaBaja(rs.getString("fechaBaja"));
				consulta.setIdTipoPago(rs.getInt("idTipoPago"));
				consulta.setTieneInfonavit(rs.getBoolean("infonavit"));
				consulta.setFactorDescuento(rs.getBigDecimal("factorDescuento"));
				consulta.setNoCredito(rs.getString("noCredito"));
			}
		}catch (SQLException e){
			logger.error(e.getMessage());
		}finally{
			try
			{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e)
			{
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}
	
	/**
	 * Generic search by example is rejected; callers must use the specific finders in this class.
	 */
	@Override
	public ArrayList<AseguradoTO> getByEntity(AseguradoTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation("Usar los metodos especificos");
	}

	/**
	 * Active-only variant of the patron search; getAllEmpleadosByPatron is its counterpart that
	 * includes deactivated rows.
	 */
	public ArrayList<AseguradoTO> getEmpleadosActivosByPatron(Integer idPatron, DBSessionTO session){
		return getEmpleadosByPatron(idPatron, session, true);
	}
	/**
	 * Lists active employees of the session's company who have a percepción with the given
	 * periodicity and an insured row under the given patron. Although the joins are LEFT, the
	 * WHERE conditions on p.idPeriodicidad and a.idPatron drop employees with no matching
	 * percepción or insured row. GROUP BY e.idEmpleado collapses the duplicates produced when an
	 * employee has several percepciones.
	 */
	public ArrayList<ResultadoBusquedaEmpleadoVO> getAseguradosByIdPatron(Integer idPatron, Integer idPeriodicidad,DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoBusquedaEmpleadoVO> resultado = null;
		ResultadoBusquedaEmpleadoVO consulta = null;
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL=new StringBuilder();
			
			strSQL.append("SELECT e.idEmpleado, e.idEmpresa, e.apellidoPaterno, e.apellidoMaterno, e.nombre, e.puesto, e.rfc, e.curp, ");
			strSQL.append("e.fechaInicioRelacionLaboral, e.IdContrato, e.idRegimen, e.codigo, e.idRiesgoPuesto, e.idPeriodicidad, e.idEstadoServicio, ");
			strSQL.append("a.idAsegurado, a.nss, a.salarioDiario, a.sdi, cp.clabe, cp.cuentaPago, cp.idBanco ");
			strSQL.append("FROM tblEmpleado e ");
			strSQL.append("LEFT JOIN tblPercepciones p on p.idEmpleado = e.idEmpleado ");
			strSQL.append("LEFT JOIN tblAsegurado a ON a.idEmpleado = e.idEmpleado ");
			strSQL.append("LEFT JOIN tblCuentasPago cp ON cp.idCuenta = e.idCuentaPago ");
			strSQL.append("WHERE e.IdEmpresa = ? ");
			strSQL.append(" AND p.idPeriodicidad = ? ");
			strSQL.append(" AND a.idPatron = ?");
			strSQL.append(" AND e.activo = 1 ");
			strSQL.append("GROUP BY e.idEmpleado ");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			// Binding order must follow the placeholders: company from the session first, then
			// periodicity, then patron.
			pstmt.setInt(parameterIndex++,session.getIdEmpresa());	
			pstmt.setInt(parameterIndex++,idPeriodicidad);	
			pstmt.setInt(parameterIndex++,idPatron);	
								
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list exists only after the query runs, so a failure before this point returns
			// null, while a failure inside the loop returns the rows mapped so far.
			resultado = new ArrayList<>();
			while(rs.next()){
				consulta = new ResultadoBusquedaEmpleadoVO();
				
				consulta.setIdEmpleado(rs.getInt("e.idEmpleado"));
				consulta.setIdAsegurado(rs.getInt("a.idAsegurado"));
				consulta.setNombre(rs.getString("e.nombre"));
				consulta.setApellidoPaterno(rs.getString("e.apellidoPaterno"));
				consulta.setApellidoMaterno(rs.getString("e.apellidoMaterno"));
				consulta.setPuesto(rs.getString("e.puesto"));
				consulta.setRfc(rs.getString("e.rfc"));
				consulta.setCurp(rs.getString("e.curp"));
				consulta.setNss(rs.getString("a.nss"));
				// A null start date stays null; otherwise the timestamp's epoch milliseconds are
				// formatted by DateUtils with a null second argument.
				consulta.setFechaInicioRelacionLaboral((rs.getTimestamp("e.fechaInicioRelacionLaboral")!=null) ? utils.formatFecha(rs.getTimestamp("fechaInicioRelacionLaboral").getTime(),null):null);
				consulta.setIdTipoContrato(rs.getInt("e.IdContrato"));
				consulta.setIdTipoRegimenEmpleado(rs.getInt("e.idRegimen"));
				consulta.setNumEmpleado(rs.getString("e.codigo"));
				consulta.setIdRiesgoPuesto(rs.getInt("e.idRiesgoPuesto"));
				consulta.setIdPeriodicidadPago(rs.getInt("e.idPeriodicidad"));
				// The payment-account join stays optional: without an account, idBanco reads as 0
				// and cuentaPago and clabe read as null.
				consulta.setIdBanco(rs.getInt("cp.idBanco"));
				consulta.setCuentaPago(rs.getString("cp.cuentaPago"));
				consulta.setClabe(rs.getString("cp.clabe"));
				consulta.setSalarioDiario(rs.getBigDecimal("a.salarioDiario"));
				consulta.setSalarioDiarioIntegrado(rs.getBigDecimal("a.sdi"));
				consulta.setIdEstadoServicio(rs.getInt("e.idEstadoServicio"));
				
				resultado.add(consulta);
			}
		}catch (SQLException e){
			logger.error(e.getMessage());
		}finally{
			try
			{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e)
			{
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}
	
	
	
	/**
	 * The predicate (?) IN (idPatron,0) is true when the argument equals the row's idPatron or
	 * when the argument itself is 0. For example, idPatron 5 returns only patron 5's rows, while
	 * idPatron 0 returns every row in the table.
	 */
	private ArrayList<AseguradoTO> getEmpleadosByPatron(Integer idPatron, DBSessionTO session, boolean activo){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<AseguradoTO> resultado = null;
		AseguradoTO consulta = null;
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL=new StringBuilder()
					.append("SELECT idAsegurado, idEmpleado, idPatron, nss, salarioDiario, sdi, fechaAlta, fechaBaja, idTipoPago, infonavit, ")
					.append("factorDescuento, noCredito, activo ")
					.append("FROM tblAsegurado WHERE ")
					.append("(?) IN (idPatron,0) ");
					
			// Appended only for the active-only search, so the single placeholder stays at index 1
			// either way.
			if(activo)
				strSQL.append("AND activo=1 ");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
							pstmt.setInt(parameterIndex++,idPatron);	

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while(rs.next()){
				consulta = new AseguradoTO();
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				// idPatron is taken from the argument, not the row, so a call with 0 yields
				// objects whose idPatron is 0 whatever the stored value.
				consulta.setIdPatron(idPatron);
				consulta.setNoSeguroSocial(rs.getString("nss"));
				consulta.setSalarioDiario(rs.getBigDecimal("salarioDiario"));
				consulta.setSalarioDiarioIntegrado(rs.getBigDecimal("sdi"));
				consulta.setFechaAlta(rs.getString("fechaAlta"));
				consulta.setFechaBaja(rs.getString("fechaBaja"));
				consulta.setIdTipoPago(rs.getInt("idTipoPago"));
				consulta.setTieneInfonavit(rs.getBoolean("infonavit"));
				consulta.setFactorDescuento(rs.getBigDecimal("factorDescuento"));
				consulta.setNoCredito(rs.getString("noCredito"));
				resultado.add(consulta);
			}
		}catch (SQLException e){
			logger.error(e.getMessage());
		}finally{
			try
			{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e)
			{
				logger.error(e.getMessage());
			}
		}
		return resultado;
	} 
	
	/**
	 * Includes deactivated rows, unlike getEmpleadosActivosByPatron.
	 */
	public ArrayList<AseguradoTO> getAllEmpleadosByPatron(Integer idPatron, DBSessionTO session){
		return getEmpleadosByPatron(idPatron, session, false);
	}
	/**
	 * Inserts a new insured row, always marked active, and returns the row count in resultado and
	 * the generated idAsegurado in valor. Any SQLException or NullPointerException is turned into
	 * resultado 0 with an error message instead of being thrown.
	 */
	@Override
	public ResultadoWS insert(AseguradoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param=1;
		try
		{
			StringBuilder strSQL=new StringBuilder()
                    .append("INSERT INTO tblAsegurado (idEmpleado, idPatron, nss, salarioDiario, sdi, fechaAlta, fechaBaja, idTipoPago, infonavit, ")
                    .append("factorDescuento, noCredito, activo) ")
                    .append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(param++,entity.getIdEmpleado());
			pstmt.setInt(param++,entity.getIdPatron());
			pstmt.setString(param++,entity.getNoSeguroSocial());
			pstmt.setBigDecimal(param++,entity.getSalarioDiario());
			pstmt.setBigDecimal(param++,entity.getSalarioDiarioIntegrado());
            // A null or empty date string is stored as SQL NULL; otherwise DateUtils parses it
            // into a timestamp. The param counter advances in both branches so the later
            // placeholders stay aligned.
            if(entity.getFechaAlta() != null && !entity.getFechaAlta().isEmpty())
            {
                pstmt.setTimestamp(param++, new Timestamp(utils.stringToDate(entity.getFechaAlta()).getTime()));
            }
            else
            {
                pstmt.setNull(param++, Types.TIMESTAMP);
            }
			if(entity.getFechaBaja() != null && !entity.getFechaBaja().isEmpty())
			{
			    pstmt.setTimestamp(param++, new Timestamp(utils.stringToDate(entity.getFechaBaja()).getTime()));
			}
			else
            {
                pstmt.setNull(param++, Types.TIMESTAMP);
            }
			pstmt.setInt(param++,entity.getIdTipoPago());
			pstmt.setBoolean(param++,entity.getTieneInfonavit());
			pstmt.setBigDecimal(param++,entity.getFactorDescuento());

			pstmt.setString(param++,entity.getNoCredito());
			// New rows always start active, whatever the transfer object holds.
			pstmt.setBoolean(param++,true);
			
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			//se obtiene el ID insertado
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing generated key becomes an SQLException. The catch below then sets
				// resultado to 0 and the insert-error message, even though executeUpdate has
				// already run.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}
		catch(SQLException e)
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}
		catch(NullPointerException e)
		{
			// The statement is logged only if it was prepared before the exception.
			if(pstmt!=null)
				logger.error(pstmt.toString());
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally
		{
			// pstmt and conn are closed without null checks. If getConnection or prepareStatement
			// failed, the resulting NullPointerException lands in this catch and forces resultado
			// to 0 with the insert-error message.
			try
			{
				pstmt.close();
				conn.close();
			}
			catch(Exception e)
			{
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Rewrites every column except idEmpleado and activo, matching on idAsegurado, which is the
	 * last bound parameter. resultado is the matched row count, so an unknown id gives 0, the same
	 * value used for failures; only the message tells them apart.
	 */
	@Override
	public ResultadoWS update(AseguradoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param=1;
		try
		{
			StringBuilder strSQL=new StringBuilder()
					.append("UPDATE tblAsegurado SET idPatron=?, nss=?, salarioDiario=?, sdi=?, fechaAlta=?, fechaBaja=?, idTipoPago=?, infonavit=?, ")
					.append("factorDescuento=?, noCredito=? ")
					.append("WHERE idAsegurado=? ");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());

			pstmt.setInt(param++,entity.getIdPatron());
			pstmt.setString(param++,entity.getNoSeguroSocial());
			pstmt.setBigDecimal(param++,entity.getSalarioDiario());
			pstmt.setBigDecimal(param++,entity.getSalarioDiarioIntegrado());
            // Same date handling as insert: null or empty becomes SQL NULL, otherwise the string
            // is parsed by DateUtils.
            if(entity.getFechaAlta() != null && !entity.getFechaAlta().isEmpty())
            {
                pstmt.setTimestamp(param++, new Timestamp(utils.stringToDate(entity.getFechaAlta()).getTime()));
            }
            else
            {
                pstmt.setNull(param++, Types.TIMESTAMP);
            }
			if(entity.getFechaBaja() != null && !entity.getFechaBaja().isEmpty())
			{
			    pstmt.setTimestamp(param++, new Timestamp(utils.stringToDate(entity.getFechaBaja()).getTime()));
			}
			else
            {
                pstmt.setNull(param++, Types.TIMESTAMP);
            }
			pstmt.setInt(param++,entity.getIdTipoPago());
			pstmt.setBoolean(param++,entity.getTieneInfonavit());
			pstmt.setBigDecimal(param++,entity.getFactorDescuento());

			pstmt.setString(param++,entity.getNoCredito());
			pstmt.setInt(param++,entity.getIdAsegurado());

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch(SQLException e)
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch(Exception e)
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				pstmt.close();
				conn.close();
			}
			catch(Exception e)
			{
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Soft delete: sets activo to 0 for one idAsegurado and leaves the row in place. getById,
	 * getByIdEmpleado and getAllEmpleadosByPatron still return it; getEmpleadosActivosByPatron
	 * does not. The outcome is reported with the UPDATE message keys.
	 */
	@Override
	public ResultadoWS delete(AseguradoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try
		{
			StringBuilder strSQL=new StringBuilder()
					.append("UPDATE tblAsegurado SET activo=0 ")
					.append("WHERE idAsegurado=?");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1,entity.getIdAsegurado());

			logger.info(pstmt.toString());
			// Row count of the update: 1 when the id exists, 0 when it does not.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch(SQLException e)
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch(Exception e)
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				pstmt.close();
				conn.close();
			}
			catch(Exception e)
			{
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}
	
	/**
	 * Deactivates every insured row of the employee at once; resultado is the number of rows
	 * changed, for example 2 if the employee had two insured rows. Rows already inactive still
	 * count, since the update does not filter on activo.
	 */
	public ResultadoWS deleteByIdEmpleado(Integer idEmpleado, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try
		{
			StringBuilder strSQL=new StringBuilder()
					.append("UPDATE tblAsegurado SET activo=0 ")
					.append("WHERE idEmpleado=?");
			conn = getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1,idEmpleado);

			logger.info(pstmt.toString());
			// The count may be 0 when the employee has no insured rows, which is reported with the
			// success message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch(SQLException e)
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch(Exception e)
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				// Closing runs even after an error. A null statement from a failed connection
				// raises here and sets resultado to 0 with the update-error message.
				pstmt.close();
				conn.close();
			}
			catch(Exception e)
			{
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}
}
