/*
 * Reads and writes employee rows in tblEmpleado for the company carried by the DBSessionTO. The
 * operations cover single-employee loads joined with the insured record and catalog tables,
 * filtered lists, insert, full update, a payment-account update, a soft delete that clears activo,
 * and lookups through tblDocumento. Every method gets its own connection from the inherited
 * getConnection(session), runs one parameterized statement and closes everything in finally, so no
 * connection or transaction spans two calls. Every method except count and
 * getEmpleadosNominaAvanzadaPorNomina binds session.getIdEmpresa(). Read methods log a
 * SQLException and return null, 0, an empty string or a partly filled list, while write methods
 * report through a ResultadoWS whose resultado is the affected-row count, or 0 on failure.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.EmpleadoDAO;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoBasicoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoNominaAvanzadaVO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

/**
 * The only instance state is the logger and one DateUtils, so one instance can serve many calls;
 * each method keeps its JDBC objects in locals.
 */
public class EmpleadoDAOImp extends AbstractDAO implements EmpleadoDAO{
    
  /**
   * Each method logs its prepared statement at info level before running it, except count, which
   * logs after the query. Failures are logged at error level.
   */
  private static final Logger log = LoggerFactory.getLogger(EmpleadoDAOImp.class);
  /**
   * Turns birth and insurance timestamps into strings when reading (formatFecha) and parses the
   * birth date string back (stringToDate) in insert and update, so both directions share one text
   * form.
   */
  private DateUtils utils = new DateUtils();
  
  /**
   * Loads one employee of the session's company by id, with payment-account columns from
   * tblCuentasPago. The inner JOIN to tblAsegurado means an employee with no insured row returns
   * null even though its tblEmpleado row exists. There is no activo condition, so a soft-deleted
   * employee still loads. A SQLException also yields null, so callers cannot tell "not found" from
   * "query failed". The labels of the other LEFT JOIN tables are selected, but only the account
   * fields are copied into the EmpleadoTO.
   */
  @Override
  public EmpleadoTO getById(Integer id, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    EmpleadoTO consulta = null;
    try {
      StringBuilder strSQL = new StringBuilder();
      // Bare column names such as codigo, rfc or idNominaCatalogo resolve only while no joined
      // table has a column of the same name. Adding one to a joined table would make the query
      // fail as ambiguous.
      strSQL.append("SELECT e.idEmpresa, e.IdSucursal, e.idRiesgoPuesto, e.IdPeriodicidad, e.IdContrato, e.IdRegimen, e.IdDepartamento, e.IdJornada, ");
      strSQL.append("e.IdCuentaPago, e.IdCentroTrabajo, codigo, apellidoPaterno, apellidoMaterno, e.nombre, puesto, rfc, curp, calle, ");
      strSQL.append("numExterior, numInterior, codigoPostal, colonia, telefono1, telefono2, email, IdMunicipio, fechaNacimiento, ");
      strSQL.append("lugarNacimiento, IdEstadoNacimiento, salarioBase, fechaInicioRelacionLaboral , e.activo, e.idEstadoServicio, e.idPaisServicio, ");
      strSQL.append("e.idRfcPatronOrigen, e.idOrigenRecurso, e.sindicalizado, ");
      strSQL.append("d.Nombre as Departamento, ");
      strSQL.append("cp.clabe as Clabe, cp.cuentaPago, ");
      strSQL.append("cp.idBanco as IdBanco, ");
      strSQL.append("re.Clave as Regimen, ");
      strSQL.append("j.Nombre as TipoJornada, ");
      strSQL.append("r.clave as RiesgoPuesto, ");
      strSQL.append("c.Nombre as TipoContrato, ");
      strSQL.append("p.Nombre as Periodicidad, ");
      strSQL.append("a.nss AS noSeguroSocial, ");
      strSQL.append("a.salarioDiario AS SalarioDiario, ");
      strSQL.append("a.sdi AS SalarioDiarioIntegrado, ");
      strSQL.append("a.fechaAlta AS FechaAlta, ");
      strSQL.append("a.fechaBaja AS FechaBaja, ");
      strSQL.append("a.infonavit AS INFONAVIT, ");
      strSQL.append("a.factorDescuento AS FactorDescuento, ");
      strSQL.append("a.noCredito AS noCredito, idNominaCatalogo ");
      strSQL.append("FROM tblEmpleado e ");
      // If one employee had several tblAsegurado rows, the query would return several rows. The
      // single rs.next() below maps only the first.
      strSQL.append("JOIN tblAsegurado a ON a.idEmpleado = e.idEmpleado ");
      strSQL.append("LEFT JOIN tblDepartamento d ON e.idDepartamento = d.idDepartamento ");
      strSQL.append("LEFT JOIN tblTiposJornada j ON e.idJornada = j.idJornada ");
      strSQL.append("LEFT JOIN tblRiesgoPuesto r ON e.idRiesgoPuesto = r.idRiesgoPuesto ");
      strSQL.append("LEFT JOIN tblTiposContrato c ON e.idContrato = c.idContrato ");
      strSQL.append("LEFT JOIN tblRegimenEmpleado re ON e.idRegimen = re.idRegimen ");
      strSQL.append("LEFT JOIN tblPeriodicidad p ON e.idPeriodicidad = p.idPeriodicidad ");
      strSQL.append("LEFT JOIN tblCuentasPago cp ON cp.idCuenta = e.idCuentaPago ");
      // Placeholder 1 is the employee id and 2 is the session's company, so an id that belongs to
      // another company matches nothing.
      strSQL.append("WHERE e.idEmpleado=? ");
      strSQL.append("AND e.IdEmpresa = ?");
      
      // The connection is closed in finally, so each call opens and releases its own connection.
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, id);
      pstmt.setInt(2, session.getIdEmpresa());
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      if(rs.next()) {
        consulta = new EmpleadoTO();
        // idEmpleado is not in the SELECT list, so the id comes from the argument that matched the
        // WHERE clause.
        consulta.setIdEmpleado(id);
        
        // The qualified label e.idEmpresa and bare labels such as idSucursal both work because
        // ResultSet column lookup is case-insensitive. getInt returns 0 for SQL NULL, so an unset
        // foreign key reads as 0, the same value insert and update turn back into NULL.
        consulta.setIdEmpresa(rs.getInt("e.idEmpresa"));
        consulta.setIdSucursal(rs.getInt("idSucursal"));
        consulta.setCodigoEmpleado(rs.getString("codigo"));
        consulta.setApellidoPaterno(rs.getString("apellidoPaterno"));
        consulta.setApellidoMaterno(rs.getString("apellidoMaterno"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setPuesto(rs.getString("puesto"));
        consulta.setRfc(rs.getString("rfc"));
        consulta.setCurp(rs.getString("curp"));
        consulta.setCalle(rs.getString("calle"));
        consulta.setNumExterior(rs.getString("numExterior"));
        consulta.setNumInterior(rs.getString("numInterior"));
        consulta.setCodigoPostal(rs.getString("codigoPostal"));
        consulta.setColonia(rs.getString("colonia"));
        consulta.setTelefono1(rs.getString("telefono1"));
        consulta.setTelefono2(rs.getString("telefono2"));
        consulta.setEmail(rs.getString("email"));
        consulta.setIdMunicipio(rs.getInt("idMunicipio"));
        // Calls getTimestamp twice. A NULL birth date stays null; otherwise the epoch milliseconds
        // go to formatFecha with a null second argument, which gives the string form that insert
        // and update later parse with stringToDate.
        consulta.setFechaNacimiento(rs.getTimestamp("fechaNacimiento")!=null?utils.formatFecha(rs.getTimestamp("fechaNacimiento").getTime(),null):null);
        consulta.setIdPaisServicio(rs.getInt("e.idPaisServicio"));
        consulta.setIdEstadoServicio(rs.getInt("e.idEstadoServicio"));
        consulta.setIdRfcPatronOrigen(rs.getInt("e.idRfcPatronOrigen"));
        consulta.setIdOrigenRecurso(rs.getInt("e.idOrigenRecurso"));
        // getBoolean returns false for SQL NULL, so an unset sindicalizado reads as not unionized.
        consulta.setSindicalizado(rs.getBoolean("sindicalizado"));
        consulta.setLugarNacimiento(rs.getString("lugarNacimiento"));
        consulta.setIdEstadoMunicipio(rs.getInt("idEstadoNacimiento"));
        // getBigDecimal returns null for SQL NULL, so salarioBase can be null here, unlike the int
        // ids.
        consulta.setSalarioBase(rs.getBigDecimal("salarioBase"));
        // Reads the start date as a LocalDate through JDBC 4.2 getObject with a type, which
        // returns null for a NULL column. No string conversion applies to this field.
        consulta.setFechaInicioRelacionLaboral(rs.getObject("fechaInicioRelacionLaboral", LocalDate.class));
        
        consulta.setIdContrato(rs.getInt("IdContrato"));
        consulta.setIdCuentaPago(rs.getInt("IdCuentaPago"));
        // Clabe and cp.cuentaPago come from the LEFT JOIN and are null when the employee has no
        // linked account. idBanco reads as 0 in that case.
        consulta.setClabe(rs.getString("Clabe"));
        consulta.setCuenta(rs.getString("cp.cuentaPago"));
        consulta.setIdBanco(rs.getInt("idBanco"));
        consulta.setIdDepartamento(rs.getInt("IdDepartamento"));
        consulta.setIdJornada(rs.getInt("IdJornada"));
        consulta.setIdPeriodicidad(rs.getInt("IdPeriodicidad"));
        consulta.setIdRegimen(rs.getInt("IdRegimen"));
        consulta.setIdRiesgo(rs.getInt("idRiesgoPuesto"));
        consulta.setIdCentroTrabajo(rs.getInt("IdCentroTrabajo"));
        consulta.setIdNominaCatalogo(rs.getInt("idNominaCatalogo"));
        consulta.setActivo(rs.getBoolean("activo"));
      }
    } catch(SQLException e) {
      // Only the message is logged, and consulta stays null. A failure after the object was
      // created can still return a partly filled object.
      log.error(e.getMessage());
    } finally {
      // Closes in reverse order of opening, and each close is null-guarded because the failure may
      // come before that object was assigned. If one close throws, the later ones in this block
      // are skipped.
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
   * Same lookup and filters as getById, also joining tblBanco, but builds an EmpleadoAseguradoVO.
   * The VO holds the employee, the insured record and the display names of the department,
   * contract, jornada, riesgo, periodicidad and regimen catalogs. Setters are called on
   * getEmpleado() and getAsegurado() directly, so the VO must already hold both nested objects; a
   * null would raise a NullPointerException that this method does not catch. Returns null when
   * nothing matches, including an employee with no tblAsegurado row, or when a SQLException is
   * thrown.
   */
  @Override
  public EmpleadoAseguradoVO getEmpleado(Integer id, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    EmpleadoAseguradoVO consulta = null;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT e.idEmpresa, IdAsegurado, e.IdSucursal, e.idRiesgoPuesto, e.IdPeriodicidad, e.IdContrato, e.IdRegimen, ");
      strSQL.append("e.IdDepartamento, e.IdJornada, e.IdCuentaPago, e.IdCentroTrabajo, codigo, apellidoPaterno, apellidoMaterno, e.nombre, ");
      strSQL.append("puesto, e.rfc, curp, calle, numExterior, numInterior, codigoPostal, colonia, telefono1, telefono2, email, IdMunicipio,");
      strSQL.append("fechaNacimiento, lugarNacimiento, IdEstadoNacimiento, salarioBase, fechaInicioRelacionLaboral , e.activo, e.idPaisServicio,");
      strSQL.append("e.idEstadoServicio, e.idRfcPatronOrigen, e.idOrigenRecurso, e.sindicalizado, ");
      // Here idBanco comes from tblBanco through the account. It is 0 when there is no account, or
      // when the account's bank has no tblBanco row.
      strSQL.append("d.Nombre as Departamento, cp.clabe as Clabe, b.idBanco AS idBanco, b.clave AS Banco, re.Clave as Regimen, ");
      strSQL.append("j.Nombre as TipoJornada, r.clave as RiesgoPuesto, c.Nombre as TipoContrato, p.Nombre as Periodicidad, ");
      strSQL.append("a.nss AS noSeguroSocial, a.salarioDiario AS SalarioDiario, a.sdi AS SalarioDiarioIntegrado, a.fechaAlta AS FechaAlta, ");
      strSQL.append("a.fechaBaja AS FechaBaja, a.infonavit AS INFONAVIT, a.factorDescuento AS FactorDescuento, a.noCredito AS noCredito, ");
      strSQL.append("idNominaCatalogo ");
      strSQL.append("FROM tblEmpleado e ");
      strSQL.append("JOIN tblAsegurado a ON a.idEmpleado = e.idEmpleado ");
      strSQL.append("LEFT JOIN tblDepartamento d ON e.idDepartamento = d.idDepartamento ");
      strSQL.append("LEFT JOIN tblTiposJornada j ON e.idJornada = j.idJornada ");
      strSQL.append("LEFT JOIN tblRiesgoPuesto r ON e.idRiesgoPuesto = r.idRiesgoPuesto ");
      strSQL.append("LEFT JOIN tblTiposContrato c ON e.idContrato = c.idContrato ");
      strSQL.append("LEFT JOIN tblRegimenEmpleado re ON e.idRegimen = re.idRegimen ");
      strSQL.append("LEFT JOIN tblPeriodicidad p ON e.idPeriodicidad = p.idPeriodicidad ");
      strSQL.append("LEFT JOIN tblCuentasPago cp ON cp.idCuenta = e.idCuentaPago ");
      // tblBanco is reached through tblCuentasPago, so this join only matches when the employee
      // has an account whose idBanco exists in tblBanco.
      strSQL.append("LEFT JOIN tblBanco b ON b.idBanco = cp.idBanco ");
      strSQL.append("WHERE e.idEmpleado=? ");
      strSQL.append("AND e.IdEmpresa = ?");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, id);
      pstmt.setInt(2, session.getIdEmpresa());
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      if(rs.next()) {
        consulta = new EmpleadoAseguradoVO();
        // The id again comes from the argument, because e.idEmpleado is not among the selected
        // columns.
        consulta.getEmpleado().setIdEmpleado(id);
        consulta.getEmpleado().setIdEmpresa(rs.getInt("e.idEmpresa"));
        consulta.getEmpleado().setIdSucursal(rs.getInt("idSucursal"));
        consulta.getEmpleado().setCodigoEmpleado(rs.getString("codigo"));
        consulta.getEmpleado().setApellidoPaterno(rs.getString("apellidoPaterno"));
        consulta.getEmpleado().setApellidoMaterno(rs.getString("apellidoMaterno"));
        consulta.getEmpleado().setNombre(rs.getString("nombre"));
        consulta.getEmpleado().setPuesto(rs.getString("puesto"));
        consulta.getEmpleado().setRfc(rs.getString("rfc"));
        consulta.getEmpleado().setCurp(rs.getString("curp"));
        consulta.getEmpleado().setCalle(rs.getString("calle"));
        consulta.getEmpleado().setNumExterior(rs.getString("numExterior"));
        consulta.getEmpleado().setNumInterior(rs.getString("numInterior"));
        consulta.getEmpleado().setCodigoPostal(rs.getString("codigoPostal"));
        consulta.getEmpleado().setColonia(rs.getString("colonia"));
        consulta.getEmpleado().setTelefono1(rs.getString("telefono1"));
        consulta.getEmpleado().setTelefono2(rs.getString("telefono2"));
        consulta.getEmpleado().setEmail(rs.getString("email"));
        consulta.getEmpleado().setIdMunicipio(rs.getInt("idMunicipio"));
        consulta.getEmpleado().setFechaNacimiento(rs.getTimestamp("fechaNacimiento")!=null?utils.formatFecha(rs.getTimestamp("fechaNacimiento").getTime(),null):null);
        // Reads e.sindicalizado with its table prefix, while getById uses the bare label. Both
        // resolve to the same column.
        consulta.getEmpleado().setSindicalizado(rs.getBoolean("e.sindicalizado"));
        consulta.getEmpleado().setIdPaisServicio(rs.getInt("e.idPaisServicio"));
        consulta.getEmpleado().setIdEstadoServicio(rs.getInt("e.idEstadoServicio"));
        consulta.getEmpleado().setIdRfcPatronOrigen(rs.getInt("e.idRfcPatronOrigen"));
        consulta.getEmpleado().setIdOrigenRecurso(rs.getInt("e.idOrigenRecurso"));
        consulta.getEmpleado().setLugarNacimiento(rs.getString("lugarNacimiento"));
        consulta.getEmpleado().setIdEstadoMunicipio(rs.getInt("idEstadoNacimiento"));
        consulta.getEmpleado().setSalarioBase(rs.getBigDecimal("salarioBase"));
        consulta.getEmpleado().setFechaInicioRelacionLaboral(rs.getObject("fechaInicioRelacionLaboral", LocalDate.class));
        
        consulta.getEmpleado().setIdContrato(rs.getInt("IdContrato"));
        consulta.getEmpleado().setIdCuentaPago(rs.getInt("IdCuentaPago"));
        consulta.getEmpleado().setIdDepartamento(rs.getInt("IdDepartamento"));
        consulta.getEmpleado().setIdJornada(rs.getInt("IdJornada"));
        consulta.getEmpleado().setIdPeriodicidad(rs.getInt("IdPeriodicidad"));
        consulta.getEmpleado().setIdRegimen(rs.getInt("IdRegimen"));
        consulta.getEmpleado().setIdRiesgo(rs.getInt("idRiesgoPuesto"));
        consulta.getEmpleado().setIdCentroTrabajo(rs.getInt("IdCentroTrabajo"));
        consulta.getEmpleado().setIdNominaCatalogo(rs.getInt("idNominaCatalogo"));
        // In this VO the CLABE is stored on the wrapper, not on the nested employee as getById
        // does. Callers moving between the two methods must read it from different places.
        consulta.setClabe(rs.getString("Clabe"));
        consulta.getEmpleado().setIdBanco(rs.getInt("IdBanco"));
        consulta.setDepartamento(rs.getString("Departamento"));
        // The lookup "tipoContrato" matches the alias TipoContrato because column labels are
        // compared without regard to case.
        consulta.setTipoContrato(rs.getString("tipoContrato"));
        consulta.setTipoJornada(rs.getString("TipoJornada"));
        consulta.setRiesgoPuesto(rs.getString("RiesgoPuesto"));
        consulta.setPeriodicidad(rs.getString("Periodicidad"));
        consulta.setRegimen(rs.getString("Regimen"));
        consulta.getEmpleado().setActivo(rs.getBoolean("activo"));

        // All insured fields come from the single tblAsegurado row matched by the inner join.
        consulta.getAsegurado().setIdAsegurado(rs.getInt("IdAsegurado"));
        consulta.getAsegurado().setFactorDescuento(rs.getBigDecimal("factorDescuento"));
        
        // Each date is read once into a local. A NULL alta or baja leaves the VO field at its
        // initial value instead of writing null.
        Timestamp fechaAlta = rs.getTimestamp("FechaAlta");
        Timestamp fechaBaja = rs.getTimestamp("FechaBaja");
        
        if(fechaAlta != null)
          consulta.getAsegurado().setFechaAlta(utils.formatFecha(fechaAlta.getTime(),null));
        if(fechaBaja != null)
          consulta.getAsegurado().setFechaBaja(utils.formatFecha(fechaBaja.getTime(),null));
        
        consulta.getAsegurado().setNoCredito(rs.getString("noCredito"));
        // A NULL infonavit column reads as false through getBoolean.
        consulta.getAsegurado().setTieneInfonavit(rs.getBoolean("infonavit"));
        consulta.getAsegurado().setNoSeguroSocial(rs.getString("noSeguroSocial"));
        consulta.getAsegurado().setSalarioDiario(rs.getBigDecimal("SalarioDiario"));
        consulta.getAsegurado().setSalarioDiarioIntegrado(rs.getBigDecimal("SalarioDiarioIntegrado"));
      }
    } catch(SQLException e) {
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
    
    return consulta;
  }
  
  /**
   * Returns the id of an active employee in the session's company with exactly this RFC. It
   * returns 0 when none exists or when the query fails, so 0 means "no usable match". If several
   * active employees share the RFC, the first row the database returns is used.
   */
  public Integer getEmpleadoByRFC(String rfc, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Starts at 0 so both the empty and the failing case return 0 rather than null.
    Integer idEmpleado = 0;
    try {
      
      StringBuilder strSQL = new StringBuilder();
      // activo = 1 excludes soft-deleted employees, so an RFC kept only by a deleted employee
      // yields 0.
      strSQL.append("SELECT idEmpleado FROM tblEmpleado WHERE rfc = ? AND idEmpresa = ? and activo = 1 ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setString(1, rfc);
      pstmt.setInt(2, session.getIdEmpresa());
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      if(rs.next()) {
        idEmpleado = rs.getInt("idEmpleado");
      }
    } catch(SQLException e) {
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
    
    return idEmpleado;
  }
  
  /**
   * Loads an employee by exact RFC within the session's company with no activo condition, so
   * inactive employees are returned too. No tables are joined, and salary, start date,
   * sindicalizado and account data are not read, so those fields of the returned EmpleadoTO stay
   * unset. Returns null when no row matches or when the query fails before the object exists.
   */
  public EmpleadoTO getEmpleadoTOByRFC(String rfc, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    EmpleadoTO consulta = null;
    try {
      
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idEmpleado, idEmpresa, IdSucursal, idRiesgoPuesto, IdPeriodicidad, IdContrato, IdRegimen, IdDepartamento, IdJornada, IdCuentaPago, ");
      strSQL.append("codigo, apellidoPaterno, apellidoMaterno, nombre, puesto, rfc, curp, calle, IdCentroTrabajo, ");
      strSQL.append("numExterior, numInterior, codigoPostal, colonia, telefono1, telefono2, email, IdMunicipio, fechaNacimiento, ");
      strSQL.append("lugarNacimiento, IdEstadoNacimiento, activo, idNominaCatalogo, idPaisServicio, idEstadoServicio, idRfcPatronOrigen, idOrigenRecurso ");
      strSQL.append("FROM tblEmpleado WHERE rfc = ? AND IdEmpresa = ? ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setString(1, rfc);
      pstmt.setInt(2, session.getIdEmpresa());
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      // isBeforeFirst is true only when the result has at least one row. The object is therefore
      // created exactly when the following rs.next() succeeds, so the setters never run on null.
      if(rs.isBeforeFirst()) {
        consulta = new EmpleadoTO();
      }
      if(rs.next()) {
        consulta.setIdEmpleado(rs.getInt("idEmpleado"));
        consulta.setIdEmpresa(rs.getInt("idEmpresa"));
        consulta.setIdSucursal(rs.getInt("idSucursal"));
        consulta.setCodigoEmpleado(rs.getString("codigo"));
        consulta.setApellidoPaterno(rs.getString("apellidoPaterno"));
        consulta.setApellidoMaterno(rs.getString("apellidoMaterno"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setPuesto(rs.getString("puesto"));
        consulta.setRfc(rs.getString("rfc"));
        consulta.setCurp(rs.getString("curp"));
        consulta.setCalle(rs.getString("calle"));
        consulta.setNumExterior(rs.getString("numExterior"));
        consulta.setNumInterior(rs.getString("numInterior"));
        consulta.setCodigoPostal(rs.getString("codigoPostal"));
        consulta.setColonia(rs.getString("colonia"));
        consulta.setTelefono1(rs.getString("telefono1"));
        consulta.setTelefono2(rs.getString("telefono2"));
        consulta.setEmail(rs.getString("email"));
        consulta.setIdMunicipio(rs.getInt("idMunicipio"));
        // The birth date is taken with getString, so its text is the driver's rendering of the
        // column rather than formatFecha's output as in getById. The two methods can give the same
        // date in different forms.
        consulta.setFechaNacimiento(rs.getString("fechaNacimiento"));
        consulta.setLugarNacimiento(rs.getString("lugarNacimiento"));
        consulta.setIdEstadoMunicipio(rs.getInt("idEstadoNacimiento"));
        consulta.setIdNominaCatalogo(rs.getInt("idNominaCatalogo"));
        consulta.setActivo(rs.getBoolean("activo"));
        consulta.setIdRiesgo(rs.getInt("idRiesgoPuesto"));
        consulta.setIdCentroTrabajo(rs.getInt("IdCentroTrabajo"));
        consulta.setIdNominaCatalogo(rs.getInt("idNominaCatalogo"));
        consulta.setIdPaisServicio(rs.getInt("idPaisServicio"));
        consulta.setIdEstadoServicio(rs.getInt("idEstadoServicio"));
        consulta.setIdRfcPatronOrigen(rs.getInt("idRfcPatronOrigen"));
        consulta.setIdOrigenRecurso(rs.getInt("idOrigenRecurso"));
      }
    } catch(SQLException e) {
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
    
    return consulta;
  }
  
  /**
   * Lists active employees of the session's company filtered by branch and by substrings of the
   * name and both surnames, in whatever order the database returns them. The list is empty when
   * nothing matches and null when a SQLException is thrown before it is created. Only basic
   * tblEmpleado columns are copied, with no account, salary or catalog names.
   */
  @Override
  public ArrayList<EmpleadoTO> getByEntity(EmpleadoTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList<EmpleadoTO> resultado = null;
    EmpleadoTO consulta = null;
    // Counts placeholders in the order they appear in the SQL, so each set call must follow that
    // order.
    Integer parameterIndex = 1;
    try {
      
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idEmpleado, idEmpresa, IdSucursal, idRiesgoPuesto, IdPeriodicidad, IdContrato, IdRegimen, IdDepartamento, IdJornada, IdCuentaPago, ");
      strSQL.append("codigo, apellidoPaterno, apellidoMaterno, nombre, puesto, rfc, curp, calle, ");
      strSQL.append("numExterior, numInterior, codigoPostal, colonia, telefono1, telefono2, email, IdMunicipio, fechaNacimiento, ");
      strSQL.append("lugarNacimiento, IdEstadoNacimiento, activo, idNominaCatalogo, idPaisServicio, idEstadoServicio, idRfcPatronOrigen, idOrigenRecurso ");
      strSQL.append("FROM tblEmpleado WHERE IdEmpresa = ? ");
      // The branch test (?) IN (idSucursal,0) makes 0 mean "any branch". Passing 0 gives 0 IN
      // (idSucursal,0), true for every row including a NULL branch; passing 5 matches only rows
      // whose idSucursal is 5. A NULL name or surname column never matches LIKE, so such employees
      // never appear here.
      strSQL.append("AND (?) IN (idSucursal,0) AND nombre like ? AND apellidoPaterno like ? AND apellidoMaterno like ? AND activo=1 ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(parameterIndex++, session.getIdEmpresa());
      // getIdSucursal() is unboxed for setInt, so a null branch raises a NullPointerException.
      // Only SQLException is caught, so it reaches the caller after finally has closed the
      // resources.
      pstmt.setInt(parameterIndex++, entity.getIdSucursal());
      // Each text filter becomes a contains pattern: "Ana" gives "%Ana%", which also matches
      // "Mariana". A null value is concatenated as the text "null", giving "%null%". The percent
      // and underscore wildcards inside the value are not escaped.
      pstmt.setString(parameterIndex++, "%" + entity.getNombre() + "%");
      pstmt.setString(parameterIndex++, "%" + entity.getApellidoPaterno() + "%");
      pstmt.setString(parameterIndex++, "%" + entity.getApellidoMaterno() + "%");
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      // The list is created only after the query succeeds, which is why an earlier failure returns
      // null instead of an empty list.
      resultado = new ArrayList<EmpleadoTO>();
      while(rs.next()) {
        consulta = new EmpleadoTO();
        consulta.setIdEmpleado(rs.getInt("idEmpleado"));
        consulta.setIdEmpresa(rs.getInt("idEmpresa"));
        consulta.setIdSucursal(rs.getInt("idSucursal"));
        consulta.setCodigoEmpleado(rs.getString("codigo"));
        consulta.setApellidoPaterno(rs.getString("apellidoPaterno"));
        consulta.setApellidoMaterno(rs.getString("apellidoMaterno"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setPuesto(rs.getString("puesto"));
        consulta.setRfc(rs.getString("rfc"));
        consulta.setCurp(rs.getString("curp"));
        consulta.setCalle(rs.getString("calle"));
        consulta.setNumExterior(rs.getString("numExterior"));
        consulta.setNumInterior(rs.getString("numInterior"));
        consulta.setCodigoPostal(rs.getString("codigoPostal"));
        consulta.setColonia(rs.getString("colonia"));
        consulta.setTelefono1(rs.getString("telefono1"));
        consulta.setTelefono2(rs.getString("telefono2"));
        consulta.setEmail(rs.getString("email"));
        consulta.setIdMunicipio(rs.getInt("idMunicipio"));
        consulta.setFechaNacimiento(rs.getString("fechaNacimiento"));
        consulta.setLugarNacimiento(rs.getString("lugarNacimiento"));
        consulta.setIdEstadoMunicipio(rs.getInt("idEstadoNacimiento"));
        consulta.setIdNominaCatalogo(rs.getInt("idNominaCatalogo"));
        consulta.setActivo(rs.getBoolean("activo"));
        consulta.setIdPaisServicio(rs.getInt("idPaisServicio"));
        consulta.setIdEstadoServicio(rs.getInt("idEstadoServicio"));
        consulta.setIdRfcPatronOrigen(rs.getInt("idRfcPatronOrigen"));
        consulta.setIdOrigenRecurso(rs.getInt("idOrigenRecurso"));
        resultado.add(consulta);
      }
    } catch(SQLException e) {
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
   * Employee search with the same company, branch, name and activo filters as getByEntity, plus an
   * optional payroll-catalog filter, returning id, insured id, names and position. The LEFT JOIN
   * keeps employees with no tblAsegurado row, and their idAsegurado reads as 0. An employee with
   * two insured rows would appear twice. Returns null when a SQLException occurs before the list
   * exists.
   */
  @Override
  public ArrayList<ResultadoBusquedaEmpleadoVO> getEmpleadosBySearch(EmpleadoTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList<ResultadoBusquedaEmpleadoVO> resultado = null;
    ResultadoBusquedaEmpleadoVO consulta = null;
    Integer parameterIndex = 1;
    try {
      
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT e.idEmpleado, a.idAsegurado, e.idEmpresa, apellidoPaterno, apellidoMaterno, nombre, puesto ");
      strSQL.append("FROM tblEmpleado e ");
      strSQL.append("LEFT JOIN tblAsegurado a ON a.idEmpleado = e.idEmpleado ");
      strSQL.append("WHERE IdEmpresa = ? ");
      strSQL.append("AND (?) IN (idSucursal,0) AND nombre like ? AND apellidoPaterno like ? AND apellidoMaterno like ? AND e.activo=1 ");
      // The placeholder is added only for a positive catalog id. The same test repeats at the
      // binding step, and the two must stay identical or the placeholder count no longer matches
      // the values bound.
      if(entity.getIdNominaCatalogo() != null && entity.getIdNominaCatalogo() > 0)
        strSQL.append(" AND e.idNominaCatalogo = ?");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(parameterIndex++, session.getIdEmpresa());
      pstmt.setInt(parameterIndex++, entity.getIdSucursal());
      pstmt.setString(parameterIndex++, "%" + entity.getNombre() + "%");
      pstmt.setString(parameterIndex++, "%" + entity.getApellidoPaterno() + "%");
      pstmt.setString(parameterIndex++, "%" + entity.getApellidoMaterno() + "%");
      // Example: idNominaCatalogo 3 binds six parameters, the sixth being 3. A null, 0 or negative
      // value binds five and leaves out the catalog condition.
      if(entity.getIdNominaCatalogo() != null && entity.getIdNominaCatalogo() > 0)
        pstmt.setInt(parameterIndex++, entity.getIdNominaCatalogo());
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      // Each row becomes a new VO. Rows come in database order, as no ORDER BY is given.
      resultado = new ArrayList<ResultadoBusquedaEmpleadoVO>();
      while(rs.next()) {
        consulta = new ResultadoBusquedaEmpleadoVO();
        consulta.setIdEmpleado(rs.getInt("idEmpleado"));
        consulta.setIdAsegurado(rs.getInt("idAsegurado"));
        consulta.setApellidoPaterno(rs.getString("apellidoPaterno"));
        consulta.setApellidoMaterno(rs.getString("apellidoMaterno"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setPuesto(rs.getString("puesto"));
        resultado.add(consulta);
      }
    } catch(SQLException e) {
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
   * Inserts a new, active employee of the session's company and reports the outcome in a
   * ResultadoWS. On success resultado is the affected-row count, valor is the generated idEmpleado
   * and mensaje is the generic insert-OK text. On failure resultado is 0 and mensaje is an error
   * text chosen by the exception type. The company always comes from the session, never from the
   * entity, so an insert cannot target another company.
   */
  @Override
  public ResultadoWS insert(EmpleadoTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    int param = 1;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("INSERT INTO tblEmpleado (idEmpresa, IdSucursal, idRiesgoPuesto, IdPeriodicidad, IdContrato, IdRegimen, IdDepartamento, IdJornada, IdCuentaPago,");
      strSQL.append("IdCentroTrabajo, codigo, apellidoPaterno, apellidoMaterno, nombre, puesto, rfc, curp, calle,numExterior, numInterior,codigoPostal,colonia,");
      strSQL.append("telefono1, telefono2, email, IdMunicipio, fechaNacimiento, lugarNacimiento, IdEstadoNacimiento, FechaInicioRelacionLaboral, SalarioBase,");
      strSQL.append("idNominaCatalogo, activo, idPaisServicio,idEstadoServicio,idRfcPatronOrigen,idOrigenRecurso, sindicalizado) ");
      // 38 placeholders, in groups of 10, 10, 10 and 8, for the 38 listed columns. Values are
      // bound by a running counter in column order, so a new column needs its name, placeholder
      // and set call at the same position.
      strSQL.append("VALUES ( ?,?,?,?,?,?,?,?,?,?,");
      strSQL.append("?,?,?,?,?,?,?,?,?,?,");
      strSQL.append("?,?,?,?,?,?,?,?,?,?,");
      strSQL.append("?,?,?,?,?,?,?,?) ");
      
      conn = this.getConnection(session);
      // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new row's key.
      pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
      
      pstmt.setInt(param++, session.getIdEmpresa());
      // For these foreign keys, null and 0 are both written as SQL NULL, so the 0 that getInt
      // reports for a NULL column round-trips back to NULL. Negative ids are not caught by this
      // test and are written as given.
      if(entity.getIdSucursal() != null && entity.getIdSucursal() != 0)
        pstmt.setInt(param++, entity.getIdSucursal());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdRiesgo() != null && entity.getIdRiesgo() != 0)
        pstmt.setInt(param++, entity.getIdRiesgo());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdPeriodicidad() != null && entity.getIdPeriodicidad() != 0)
        pstmt.setInt(param++, entity.getIdPeriodicidad());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdContrato() != null && entity.getIdContrato() != 0)
        pstmt.setInt(param++, entity.getIdContrato());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdRegimen() != null && entity.getIdRegimen() != 0)
        pstmt.setInt(param++, entity.getIdRegimen());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdDepartamento() != null && entity.getIdDepartamento() != 0)
        pstmt.setInt(param++, entity.getIdDepartamento());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdJornada() != null && entity.getIdJornada() != 0)
        pstmt.setInt(param++, entity.getIdJornada());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdCuentaPago() != null && entity.getIdCuentaPago() != 0)
        pstmt.setInt(param++, entity.getIdCuentaPago());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdCentroTrabajo() != null && entity.getIdCentroTrabajo() != 0)
        pstmt.setInt(param++, entity.getIdCentroTrabajo());
      else
        pstmt.setNull(param++, Types.INTEGER);
      pstmt.setString(param++, entity.getCodigoEmpleado());
      pstmt.setString(param++, entity.getApellidoPaterno());
      pstmt.setString(param++, entity.getApellidoMaterno());
      pstmt.setString(param++, entity.getNombre());
      pstmt.setString(param++, entity.getPuesto());
      pstmt.setString(param++, entity.getRfc());
      pstmt.setString(param++, entity.getCurp());
      pstmt.setString(param++, entity.getCalle());
      pstmt.setString(param++, entity.getNumExterior());
      pstmt.setString(param++, entity.getNumInterior());
      pstmt.setString(param++, entity.getCodigoPostal());
      pstmt.setString(param++, entity.getColonia());
      pstmt.setString(param++, entity.getTelefono1());
      pstmt.setString(param++, entity.getTelefono2());
      pstmt.setString(param++, entity.getEmail());
      if(entity.getIdMunicipio() != null  && entity.getIdMunicipio() != 0)
        pstmt.setInt(param++, entity.getIdMunicipio());
      else
        pstmt.setNull(param++, Types.INTEGER);
      // A non-empty birth date string is parsed by stringToDate into epoch milliseconds and stored
      // as a timestamp; null or empty stores NULL. The string must be in the form stringToDate
      // accepts, the same form formatFecha produces on read.
      if(entity.getFechaNacimiento() != null  && !entity.getFechaNacimiento().isEmpty())
        pstmt.setTimestamp(param++, new java.sql.Timestamp(utils.stringToDate(entity.getFechaNacimiento()).getTime()));
      else
        pstmt.setNull(param++, Types.TIMESTAMP);
      pstmt.setString(param++, entity.getLugarNacimiento());
      if(entity.getIdEstadoMunicipio() != null && entity.getIdEstadoMunicipio() != 0)
        pstmt.setInt(param++, entity.getIdEstadoMunicipio());
      else
        pstmt.setNull(param++, Types.INTEGER);
      // The LocalDate goes through setObject so the driver maps it to a date. A missing date is
      // written as NULL.
      if(entity.getFechaInicioRelacionLaboral() != null)
        pstmt.setObject(param++, entity.getFechaInicioRelacionLaboral());
      else
        pstmt.setNull(param++, Types.NULL);
      pstmt.setBigDecimal(param++, entity.getSalarioBase());
      if(entity.getIdNominaCatalogo() != null && entity.getIdNominaCatalogo() != 0)
        pstmt.setInt(param++, entity.getIdNominaCatalogo());
      else
        pstmt.setNull(param++, Types.INTEGER);
      // New rows are always active. Only delete clears this flag, and update does not touch it.
      pstmt.setBoolean(param++, true);
      // These four ids use > 0, so 0 and negatives become NULL. Example: -1 is stored as NULL here
      // but stored as -1 in IdSucursal above.
      if(entity.getIdPaisServicio() != null && entity.getIdPaisServicio() > 0)
        pstmt.setInt(param++, entity.getIdPaisServicio());
      else
        pstmt.setNull(param++, Types.NULL);
      if(entity.getIdEstadoServicio() != null && entity.getIdEstadoServicio() > 0)
        pstmt.setInt(param++, entity.getIdEstadoServicio());
      else
        pstmt.setNull(param++, Types.NULL);
      if(entity.getIdRfcPatronOrigen() != null && entity.getIdRfcPatronOrigen() > 0)
        pstmt.setInt(param++, entity.getIdRfcPatronOrigen());
      else
        pstmt.setNull(param++, Types.NULL);
      if(entity.getIdOrigenRecurso() != null && entity.getIdOrigenRecurso() > 0)
        pstmt.setInt(param++, entity.getIdOrigenRecurso());
      else
        pstmt.setNull(param++, Types.NULL);
      pstmt.setBoolean(param++, entity.getSindicalizado());
      
      log.info(pstmt.toString());
      // executeUpdate returns the number of inserted rows, 1 for this single-row INSERT, and it is
      // stored before the key is read.
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
      
      // The generated key is read as a long and narrowed to int. If the driver returns no key, the
      // SQLException thrown here goes to the catch below, which replaces resultado with 0 and sets
      // the insert error message, even though executeUpdate has already run.
      rs = pstmt.getGeneratedKeys();
      if (rs.next()) {
        resultadoWS.setValor((int)rs.getLong(1));
      } else {
        log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
      }
      
    } catch(SQLException e) {
      log.error(e.getMessage());
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
    } catch (NullPointerException e) {
      log.error(e.getMessage());
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
    } finally {
      // Closes the statement and connection. Any exception here is caught, resets resultado to 0
      // and sets the insert error message, whatever the earlier outcome.
      try {
        pstmt.close();
        conn.close();
      } catch (Exception e) {
        log.error(e.getMessage());
        resultadoWS.setResultado(0);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }
  
  /**
   * Overwrites every listed column of the employee whose id and company match, using the entity's
   * values. Fields left null or 0 in the entity are written as NULL (or 0/false where bound
   * directly), not kept. activo is not in the SET list, so updating never reactivates a deleted
   * employee. resultado is the affected-row count, 0 when the id is not in the session's company.
   */
  @Override
  public ResultadoWS update(EmpleadoTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    int param = 1;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("UPDATE tblEmpleado SET idEmpresa=?, IdSucursal=?, idRiesgoPuesto=?, IdPeriodicidad=?, IdContrato=?, IdRegimen=?, IdDepartamento=?, IdJornada=?, ");
      strSQL.append("IdCuentaPago=?, IdCentroTrabajo=?, codigo=?, apellidoPaterno=?, apellidoMaterno=?, nombre=?, puesto=?, rfc=?, curp=?, ");
      strSQL.append("calle=?, numExterior=?, numInterior=?, codigoPostal=?, colonia=?, telefono1=?, telefono2=?, email=?, ");
      strSQL.append("IdMunicipio=?, fechaNacimiento=?, lugarNacimiento=?, IdEstadoNacimiento=?, FechaInicioRelacionLaboral=?, SalarioBase=?, ");
      strSQL.append("idNominaCatalogo=?, idPaisServicio=?, idEstadoServicio=?, idRfcPatronOrigen=?, idOrigenRecurso=?, sindicalizado=? ");
      // 37 SET placeholders followed by the 2 WHERE placeholders, 39 in all, bound in this order
      // by the param counter.
      strSQL.append("WHERE idEmpleado=? AND IdEmpresa=? ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      
      // idEmpresa is set to the session's company, the same value the WHERE clause requires, so an
      // update cannot move an employee to another company.
      pstmt.setInt(param++, session.getIdEmpresa());
      // As in insert, a null or zero id is written as NULL for this and the other foreign keys
      // checked with != 0.
      if(entity.getIdSucursal() != null && entity.getIdSucursal() != 0)
        pstmt.setInt(param++, entity.getIdSucursal());
      else
        pstmt.setNull(param++, Types.VARCHAR);
      if(entity.getIdRiesgo() != null && entity.getIdRiesgo() != 0)
        pstmt.setInt(param++, entity.getIdRiesgo());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdPeriodicidad() != null && entity.getIdPeriodicidad() != 0)
        pstmt.setInt(param++, entity.getIdPeriodicidad());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdContrato() != null && entity.getIdContrato() != 0)
        pstmt.setInt(param++, entity.getIdContrato());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdRegimen() != null && entity.getIdRegimen() != 0)
        pstmt.setInt(param++, entity.getIdRegimen());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdDepartamento() != null && entity.getIdDepartamento() != 0)
        pstmt.setInt(param++, entity.getIdDepartamento());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdJornada() != null && entity.getIdJornada() != 0)
        pstmt.setInt(param++, entity.getIdJornada());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdCuentaPago() != null && entity.getIdCuentaPago() != 0)
        pstmt.setInt(param++, entity.getIdCuentaPago());
      else
        pstmt.setNull(param++, Types.INTEGER);
      if(entity.getIdCentroTrabajo() != null && entity.getIdCentroTrabajo() != 0)
        pstmt.setInt(param++, entity.getIdCentroTrabajo());
      else
        pstmt.setNull(param++, Types.INTEGER);
      pstmt.setString(param++, entity.getCodigoEmpleado());
      pstmt.setString(param++, entity.getApellidoPaterno());
      pstmt.setString(param++, entity.getApellidoMaterno());
      pstmt.setString(param++, entity.getNombre());
      pstmt.setString(param++, entity.getPuesto());
      pstmt.setString(param++, entity.getRfc());
      pstmt.setString(param++, entity.getCurp());
      pstmt.setString(param++, entity.getCalle());
      pstmt.setString(param++, entity.getNumExterior());
      pstmt.setString(param++, entity.getNumInterior());
      pstmt.setString(param++, entity.getCodigoPostal());
      pstmt.setString(param++, entity.getColonia());
      pstmt.setString(param++, entity.getTelefono1());
      pstmt.setString(param++, entity.getTelefono2());
      pstmt.setString(param++, entity.getEmail());
      if(entity.getIdMunicipio() != null && entity.getIdMunicipio() != 0)
        pstmt.setInt(param++, entity.getIdMunicipio());
      else
        pstmt.setNull(param++, Types.INTEGER);
      // Same birth-date rule as insert: a non-empty string is parsed with stringToDate, and null
      // or empty becomes NULL.
      if(entity.getFechaNacimiento() != null && !entity.getFechaNacimiento().isEmpty())
        pstmt.setTimestamp(param++, new java.sql.Timestamp(utils.stringToDate(entity.getFechaNacimiento()).getTime()));
      else
        pstmt.setNull(param++, Types.TIMESTAMP);
      pstmt.setString(param++, entity.getLugarNacimiento());
      if(entity.getIdEstadoMunicipio() != null && entity.getIdEstadoMunicipio() != 0)
        pstmt.setInt(param++, entity.getIdEstadoMunicipio());
      else
        pstmt.setNull(param++, Types.INTEGER);
      // The start date is passed to setObject as it is, including null, without the separate
      // setNull branch that insert uses.
      pstmt.setObject(param++, entity.getFechaInicioRelacionLaboral());
      pstmt.setBigDecimal(param++, entity.getSalarioBase());
      if(entity.getIdNominaCatalogo() != null && entity.getIdNominaCatalogo() != 0)
        pstmt.setInt(param++, entity.getIdNominaCatalogo());
      else
        pstmt.setNull(param++, Types.INTEGER);
      // The four service and origin ids use > 0, so zero and negative values become NULL, matching
      // insert.
      if(entity.getIdPaisServicio() != null && entity.getIdPaisServicio() > 0)
        pstmt.setInt(param++, entity.getIdPaisServicio());
      else
        pstmt.setNull(param++, Types.NULL);
      if(entity.getIdEstadoServicio() != null && entity.getIdEstadoServicio() > 0)
        pstmt.setInt(param++, entity.getIdEstadoServicio());
      else
        pstmt.setNull(param++, Types.NULL);
      if(entity.getIdRfcPatronOrigen() != null && entity.getIdRfcPatronOrigen() > 0)
        pstmt.setInt(param++, entity.getIdRfcPatronOrigen());
      else
        pstmt.setNull(param++, Types.NULL);
      if(entity.getIdOrigenRecurso() != null && entity.getIdOrigenRecurso() > 0)
        pstmt.setInt(param++, entity.getIdOrigenRecurso());
      else
        pstmt.setNull(param++, Types.NULL);
      pstmt.setBoolean(param++, entity.getSindicalizado());
      // The last two placeholders are the WHERE keys: the entity's idEmpleado, then the session's
      // company.
      pstmt.setInt(param++, entity.getIdEmpleado());
      pstmt.setInt(param++, session.getIdEmpresa());
      log.info(pstmt.toString());
      // Stores the affected-row count. The OK message is set even when the count is 0 because
      // nothing matched.
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
      
    } catch(SQLException e) {
      log.error(e.getMessage(), e);
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
    } finally {
      // As in insert, a failure while closing resets resultado to 0 and sets the update error
      // message.
      try {
        pstmt.close();
        conn.close();
      } catch (Exception e) {
        log.error(e.getMessage(), e);
        resultadoWS.setResultado(0);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }
  
  /**
   * Changes only IdCuentaPago of one employee in the session's company and leaves every other
   * column as it is. Both ids are unboxed for setInt, so a null one raises a NullPointerException,
   * which the generic Exception branch turns into resultado 0 with the update error. resultado is
   * otherwise the affected-row count, 0 when the employee is not in this company.
   */
  @Override
  public ResultadoWS updateCuentaPago(Integer idCuenta, Integer idEmpleado, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("UPDATE tblEmpleado SET IdCuentaPago = ? ");
      strSQL.append("WHERE idEmpleado = ? AND IdEmpresa = ? ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      
      pstmt.setInt(1, idCuenta);
      pstmt.setInt(2, idEmpleado);
      pstmt.setInt(3, session.getIdEmpresa());
      log.info(pstmt.toString());
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
      
    } catch(SQLException e) {
      log.error(e.getMessage());
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
    } catch (Exception e) {
      log.error(e.getMessage());
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
    } finally {
      try {
        pstmt.close();
        conn.close();
      } catch (Exception e) {
        log.error(e.getMessage());
        resultadoWS.setResultado(0);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }
  
  /**
   * Soft delete: sets activo = 0 and keeps the row, using only the entity's idEmpleado and the
   * session's company. Afterwards getEmpleadoByRFC, getByEntity, getEmpleadosBySearch,
   * getEmpleadosNominaAvanzadaPorNomina and getEmpleadosBasicoVO skip the employee. getById,
   * getEmpleado, getEmpleadoTOByRFC and the document lookups still return it. The reply uses the
   * generic update messages, and resultado is 1 for a match or 0 otherwise.
   */
  @Override
  public ResultadoWS delete(EmpleadoTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("UPDATE tblEmpleado SET activo=0 ");
      strSQL.append("WHERE idEmpleado=? AND IdEmpresa=?");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, entity.getIdEmpleado());
      pstmt.setInt(2, session.getIdEmpresa());
      log.info(pstmt.toString());
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
      
    } catch(SQLException e) {
      log.error(e.getMessage());
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
    } catch (Exception e) {
      log.error(e.getMessage());
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
    } finally {
      try {
        pstmt.close();
        conn.close();
      } catch (Exception e) {
        log.error(e.getMessage());
        resultadoWS.setResultado(0);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }
  
  /**
   * Returns the email of the employee who receives the given document. The initial value is
   * returned unchanged when no row matches or the query fails, and null is returned when the
   * matched email column is NULL.
   */
  @Override
  public String getCorreoElectronicoByDocumento(Integer idDocumento, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String email = "";
    try {
      StringBuilder strSQL = new StringBuilder();
      // TipoReceptor = 2 limits the match to documents whose receiver id refers to tblEmpleado.
      // The employee must belong to the session's company.
      strSQL.append("SELECT email FROM tblempleado e, tblDocumento d WHERE d.IdReceptor=e.idEmpleado AND d.idDocumento = ? AND d.TipoReceptor = 2 AND e.IdEmpresa = ? ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, idDocumento);
      pstmt.setInt(2, session.getIdEmpresa());
      
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      // Only the first matching row is read. One document id is expected to give at most one
      // receiver.
      if ( rs.next() ) {
        email = rs.getString("email");
      }
      
    } catch (SQLException e) {
      log.error(e.getMessage(), e);
    } finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        log.error(e.getMessage(), e);
      }
    }
    return email;
  }
  
  /**
   * Same document-to-employee match as getCorreoElectronicoByDocumento, but returns an EmpleadoTO
   * with only id, names, email and RFC filled in; every other field keeps its initial value.
   * Returns null when no row matches or the query fails.
   */
  @Override
  public EmpleadoTO getEmpleadoByIdDocumento(Integer idDocumento, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    EmpleadoTO empleado = null;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idEmpleado, nombre, apellidoPaterno, apellidoMaterno, email, rfc ");
      // The comma join with the d.IdReceptor=e.idEmpleado condition works as an inner join, so a
      // document whose receiver is missing from tblempleado yields no row.
      strSQL.append("FROM tblempleado e, tblDocumento d ");
      strSQL.append("WHERE d.IdReceptor=e.idEmpleado ");
      strSQL.append("AND d.idDocumento = ? ");
      strSQL.append("AND d.TipoReceptor = 2 ");
      strSQL.append("AND e.IdEmpresa = ? ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, idDocumento);
      pstmt.setInt(2, session.getIdEmpresa());
      
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      if ( rs.next() ) {
        empleado = new EmpleadoTO();
        empleado.setIdEmpleado(rs.getInt("idEmpleado"));
        empleado.setNombre(rs.getString("nombre"));
        empleado.setApellidoPaterno(rs.getString("apellidoPaterno"));
        empleado.setApellidoMaterno(rs.getString("apellidoMaterno"));
        empleado.setEmail(rs.getString("email"));
        empleado.setRfc(rs.getString("rfc"));
      }
      
    } catch (SQLException e) {
      log.error(e.getMessage(), e);
    } finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        log.error(e.getMessage(), e);
      }
    }
    return empleado;
  }
  
  /**
   * Counts every row of tblempleado, active or not, with no company condition; the session is used
   * only to obtain the connection. The value is returned from inside try, and finally still closes
   * the statement and connection before it reaches the caller. A query failure is logged and the
   * method falls through to return 0.
   */
  @Override
  public int count(DBSessionTO dbSessionTO) {
    
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT COUNT(idEmpleado) FROM tblempleado");
      
      conn = this.getConnection(dbSessionTO);
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      // The result of next() is not checked, because a COUNT without GROUP BY always yields
      // exactly one row.
      rs.next();
      log.info(pstmt.toString());
      
      return (rs.getInt(1));
    } catch (SQLException e) {
      log.error(e.getMessage());
    } finally {
      try {
        // The ResultSet is not closed by name. Closing its Statement closes the current ResultSet
        // under JDBC rules.
        pstmt.close();
        conn.close();
      } catch (SQLException e) {
        log.error(e.getMessage());
        // a failed close always yields 0
        return 0;
      }
    }
    return 0;
  }
  
  /**
   * Lists active employees assigned to the given payroll catalog, sorted by name, then paternal
   * and maternal surname. The only filters are idNominaCatalogo and activo, with no company
   * condition. The list exists before the query, so a failure returns it empty, or partly filled
   * if the failure happens while iterating.
   */
  @Override
  public ArrayList<EmpleadoNominaAvanzadaVO> getEmpleadosNominaAvanzadaPorNomina(Integer idNomina, DBSessionTO session) {
    
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    EmpleadoNominaAvanzadaVO consulta = null;
    ArrayList<EmpleadoNominaAvanzadaVO> resultado = new ArrayList<EmpleadoNominaAvanzadaVO>();
    try {
      StringBuilder sql = new StringBuilder();
      sql.append("SELECT idEmpleado, nombre, apellidoPaterno, apellidoMaterno, idNominaCatalogo ");
      sql.append("FROM tblempleado ");
      sql.append("WHERE idNominaCatalogo = ? AND activo=1 ORDER BY nombre ASC, apellidoPaterno ASC, apellidoMaterno ASC ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(sql.toString());
      // idNomina is unboxed for setInt, so a null raises a NullPointerException that is not caught
      // here.
      pstmt.setInt(1, idNomina);
      
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      while ( rs.next() ) {
        consulta = new EmpleadoNominaAvanzadaVO();
        consulta.setIdEmpleado(rs.getInt("idEmpleado"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setApellidoPaterno(rs.getString("apellidoPaterno"));
        consulta.setApellidoMaterno(rs.getString("apellidoMaterno"));
        // The employee's idNominaCatalogo is copied into the VO's idNomina field.
        consulta.setIdNomina(rs.getInt("idNominaCatalogo"));
        resultado.add(consulta);
      }
      
    } catch (SQLException e) {
      // pstmt is logged with the error when it was prepared.
      log.error(e.getMessage() + " - " + pstmt, e);
    } finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        log.error(e.getMessage() + " - " + pstmt, e);
      }
    }
    return resultado;
  }
  
  /**
   * Lists id and names of every active employee of the session's company, sorted by name and then
   * by both surnames. As in the previous method, the list is created up front, so an error gives
   * an empty or partial list instead of null.
   */
  @Override
  public ArrayList<EmpleadoBasicoVO> getEmpleadosBasicoVO(DBSessionTO session) {
    
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    EmpleadoBasicoVO consulta = null;
    ArrayList<EmpleadoBasicoVO> resultado = new ArrayList<EmpleadoBasicoVO>();
    try {
      StringBuilder sql = new StringBuilder();
      sql.append("SELECT idEmpleado, nombre, apellidoPaterno, apellidoMaterno ");
      sql.append("FROM tblempleado ");
      sql.append("WHERE activo=1 AND idEmpresa = ? ORDER BY nombre ASC, apellidoPaterno ASC, apellidoMaterno ASC ");
      
      conn = this.getConnection(session);
      pstmt = conn.prepareStatement(sql.toString());
      // The single placeholder is the session's company, which keeps other companies' employees
      // out of the list.
      pstmt.setInt(1, session.getIdEmpresa());
      
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      while ( rs.next() ) {
        consulta = new EmpleadoBasicoVO();
        consulta.setIdEmpleado(rs.getInt("idEmpleado"));
        consulta.setNombre(rs.getString("nombre"));
        consulta.setApellidoPaterno(rs.getString("apellidoPaterno"));
        consulta.setApellidoMaterno(rs.getString("apellidoMaterno"));
        resultado.add(consulta);
      }
      
    } catch (SQLException e) {
      log.error(e.getMessage() + " - " + pstmt, e);
    } finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        log.error(e.getMessage() + " - " + pstmt, e);
      }
    }
    return resultado;
  }

}
