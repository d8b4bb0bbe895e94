package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.bl.MovimientoCuentaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaAnticipos;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaGeneral;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaMovimientoEntreCuentas;
import com.obvivia.facturable.comprobantesFiscales.dao.MovimientoCuentaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.MovimientoCuentaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.daoimp.CuentaPagoDAOImp;
import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business logic for account movements (movimientos de cuenta). Each public insert records a
 * movement, adjusts the balance of one or both payment accounts and, for some operations,
 * generates an accounting poliza. A ResultadoWS with resultado 0 signals failure, and valor
 * carries the new movement id.
 */
public class MovimientoCuentaBLImp implements MovimientoCuentaBL {

  private static final Logger log = LoggerFactory.getLogger(MovimientoCuentaBLImp.class);

  @Override
  public MovimientoCuentaTO getById(Integer id, DBSessionTO session) {
    MovimientoCuentaDAO dao = new MovimientoCuentaDAOImp();
    return dao.getById_2(id, session);
  }

  @Override
  public ArrayList<MovimientoCuentaTO> getMovimientos(Boolean isIngreso, Integer idCuentaPago, LocalDate fechaInicio, LocalDate fechaFin, DBSessionTO session) {
    MovimientoCuentaDAO dao = new MovimientoCuentaDAOImp();
    // isIngreso decides which DAO slot receives the account id. For an ingreso the account goes in
    // the fourth argument and the third is null. Otherwise the account goes in the third argument
    // and the fourth is null.
    return dao.getMovimientos(fechaInicio, fechaFin, isIngreso ? null : idCuentaPago, isIngreso ? idCuentaPago : null, session);
  }

  @Override
  public ResultadoWS insertMovimientoCuentaPagoIndividualCliente(MovimientoCuentaTO movimiento, Boolean enableTransaction, DBSessionTO session) {

    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();
    CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();

    // Obtenemos la cuenta de cliente genérica para ser considerada como la cuenta origen
    if (movimiento.getIdCuentaPagoOrigen() == null || movimiento.getIdCuentaPagoOrigen().intValue() == 0) {
      CuentaPagoTO genericaCliente = cuentaPagoBl.getCuentaGenericaClienteProveedor(session);
      movimiento.setIdCuentaPagoOrigen(genericaCliente.getIdCuenta());
    }
    if (movimiento.getIdCuentaPagoDestino() == null || movimiento.getIdCuentaPagoDestino().intValue() == 0) {
      // Obtenemos la cuenta de empresa genérica para ser considerada como la cuenta destino
      CuentaPagoTO genericaEmpresa = cuentaPagoBl.getCuentaGenericaEmpresa(movimiento.getMoneda(), session);
      movimiento.setIdCuentaPagoDestino(genericaEmpresa.getIdCuenta());
    }

    // When enableTransaction is false, connection stays null and the caller owns commit and
    // rollback. The rollback calls below still pass true, but the helper skips them because
    // connection is null.
    if (enableTransaction) {
      connection = iniciarTransaccion(session);
    }

    int idMovimientoCuenta = 0;

    try {
      resultado = insert(movimiento, session);
      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar movimiento de cuenta: Cobro Individual Cliente", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), true);
      }
      // The id is kept apart from resultado because the later update call replaces resultado. It
      // is reapplied as valor before returning.
      idMovimientoCuenta = resultado.getValor();

      // Obtenemos la cuenta destino
      CuentaPagoTO destino = cuentaPagoBl.getById(movimiento.getIdCuentaPagoDestino(), session);

      // Actualizamos su saldo
      destino.setSaldo(destino.getSaldo().add(movimiento.getImporte()));
      resultado = cuentaPagoBl.update(destino, session);
      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar movimiento de cuenta: Cobro Individual Cliente", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), true);
      }

      try {
        if (enableTransaction) {
          connection.commit();
        }
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      log.error("Rollback al generar movimiento de cuenta: Cobro Individual Cliente", e);
      resultado = rollback(connection, e.getMessage(), true);
    }

    // On every path that reaches this point, valor is set to the id, or to 0 if the insert was
    // never reached. The early returns above carry no id.
    resultado.setValor(idMovimientoCuenta);
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCuentaPagosMultiplesCliente(PagoMultipleVO vo, boolean enableTransaction, DBSessionTO session) {

    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();
    CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();

    MovimientoCuentaTO movimiento = vo.getMovimiento();

    // Obtenemos la cuenta de cliente genérica para ser considerada como la cuenta origen
    if (movimiento.getIdCuentaPagoOrigen() == null || movimiento.getIdCuentaPagoOrigen() == 0) {
      CuentaPagoTO genericaCliente = cuentaPagoBl.getCuentaGenericaClienteProveedor(session);
      movimiento.setIdCuentaPagoOrigen(genericaCliente.getIdCuenta());
    }
    if (movimiento.getIdCuentaPagoDestino() == null || movimiento.getIdCuentaPagoDestino() == 0) {
      // Obtenemos la cuenta de empresa genérica como destino
      CuentaPagoTO genericaEmpresa = cuentaPagoBl.getCuentaGenericaEmpresa(movimiento.getMoneda(), session);
      movimiento.setIdCuentaPagoDestino(genericaEmpresa.getIdCuenta());
    }

    if (enableTransaction) {
      connection = iniciarTransaccion(session);
    }

    int idMovimientoCuenta = 0;
    try {
      resultado = insert(movimiento, session);
      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar movimiento de cuenta: Cobro Múltiple Cliente", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), enableTransaction);
      }
      idMovimientoCuenta = resultado.getValor();

      // Obtenemos la cuenta destino
      CuentaPagoTO destino = cuentaPagoBl.getById(movimiento.getIdCuentaPagoDestino(), session);

      // Actualizamos su saldo
      destino.setSaldo(destino.getSaldo().add(movimiento.getImporte()));
      resultado = cuentaPagoBl.update(destino, session);
      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar movimiento de cuenta: Cobro Múltiple Cliente", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), enableTransaction);
      }
      try {
        if (enableTransaction) {
          connection.commit();
        }
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      log.error("Rollback al generar un movimiento de cuenta: Cobro Múltiple Cliente", e);
      resultado = rollback(connection, e.getMessage(), enableTransaction);
    }
    resultado.setValor(idMovimientoCuenta);
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCuentaPagoIndividualProveedor(PagoProveedorVO pagoProveedorVO, DBSessionTO session) {

    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();
    CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();

    MovimientoCuentaTO movimiento = pagoProveedorVO.getMovimiento();

    // Obtenemos la cuenta de proveedor genérica para ser considerada como la cuenta destino
    if (movimiento.getIdCuentaPagoDestino() == null || movimiento.getIdCuentaPagoDestino() == 0) {
      CuentaPagoTO genericaProveedor = cuentaPagoBl.getCuentaGenericaClienteProveedor(session);
      movimiento.setIdCuentaPagoDestino(genericaProveedor.getIdCuenta());
    }
    if (movimiento.getIdCuentaPagoOrigen() == null || movimiento.getIdCuentaPagoOrigen() == 0) {
      // Obtenemos la cuenta de empresa genérica para ser considerada como la cuenta origen
      CuentaPagoTO genericaEmpresa = cuentaPagoBl.getCuentaGenericaEmpresa(movimiento.getMoneda(), session);
      movimiento.setIdCuentaPagoOrigen(genericaEmpresa.getIdCuenta());
    }

    connection = iniciarTransaccion(session);

    int idMovimientoCuenta = 0;
    try {
      resultado = insert(movimiento, session);

      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar un movimiento de cuenta: Pago Individual Proveedor", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), true);
      }
      idMovimientoCuenta = resultado.getValor();

      // Only the origin balance changes. An EMPRESA account decreases by the importe and a
      // FINANCIAMIENTO account increases by it, since this payment draws down funds. For any other
      // account type the balance is left unchanged but is still written back.
      CuentaPagoTO origen = cuentaPagoBl.getById(movimiento.getIdCuentaPagoOrigen(), session);
      // Actualizamos el saldo de la cuenta de origen por Empresa
      if (TipoCuentaPago.EMPRESA == origen.getTipo()) {
        origen.setSaldo(origen.getSaldo().subtract(movimiento.getImporte()));
      } else
        // Actualizamos el saldo de la cuenta de origen si se trata de Financiamiento
        if (TipoCuentaPago.FINANCIAMIENTO == origen.getTipo()) {
          origen.setSaldo(origen.getSaldo().add(movimiento.getImporte()));
        }

      resultado = cuentaPagoBl.update(origen, session);
      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar un movimiento de cuenta: Pago Individual Proveedor", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), true);
      }

      try {
        connection.commit();
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      log.error("Rollback al generar un movimiento de cuenta: Pago Individual Proveedor", e);
      resultado = rollback(connection, e.getMessage(), true);
    }

    resultado.setValor(idMovimientoCuenta);
    return resultado;

  }

  @Override
  public ResultadoWS insertMovimientoCuentaPagosMultiplesProveedor(PagoMultipleVO vo, Boolean enableTransacction, DBSessionTO session) {
    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();
    CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
    MovimientoCuentaTO movimiento = vo.getMovimiento();

    // Obtenemos la cuenta de empresa genérica para ser considerada como la cuenta origen
    if (movimiento.getIdCuentaPagoOrigen() == null || movimiento.getIdCuentaPagoOrigen() == 0) {
      CuentaPagoTO genericaEmpresa = cuentaPagoBl.getCuentaGenericaEmpresa(movimiento.getMoneda(), session);
      movimiento.setIdCuentaPagoOrigen(genericaEmpresa.getIdCuenta());
    }
    if (movimiento.getIdCuentaPagoDestino() == null || movimiento.getIdCuentaPagoDestino() == 0) {
      // Obtenemos la cuenta de proveedor genérica para ser considerada como la cuenta destino
      CuentaPagoTO genericaCliente = cuentaPagoBl.getCuentaGenericaClienteProveedor(session);
      movimiento.setIdCuentaPagoDestino(genericaCliente.getIdCuenta());
    }

    if (enableTransacction) {
      connection = iniciarTransaccion(session);
    }

    int idMovimientoCuenta = 0;

    try {
      resultado = insert(movimiento, session);

      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar un movimiento de cuenta: Pago Múltiple Proveedor", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), enableTransacction);
      }

      idMovimientoCuenta = resultado.getValor();

      CuentaPagoTO origen = cuentaPagoBl.getById(movimiento.getIdCuentaPagoOrigen(), session);

      // Actualizamos el saldo de la cuenta de origen
      origen.setSaldo(origen.getSaldo().subtract(movimiento.getImporte()));
      resultado = cuentaPagoBl.update(origen, session);

      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar un movimiento de cuenta: Pago Múltiple Proveedor", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), enableTransacction);
      }

      try {
        if (enableTransacction) {
          connection.commit();
        }
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      // This log message says "Pago Individual Proveedor" even though it is in the
      // multiple-payment method.
      log.error("Rollback al generar un movimiento de cuenta: Pago Individual Proveedor", e);
      resultado = rollback(connection, e.getMessage(), enableTransacction);
    }

    resultado.setValor(idMovimientoCuenta);
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCuentaAnticipoCliente(MovimientoCuentaTO movimiento, Integer idCliente, DBSessionTO session) {
    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();

    connection = iniciarTransaccion(session);
    // -1 marks that no movement was inserted. It is returned as valor if the failure happens
    // before the insert.
    int idMovimiento = -1;
    try {
      CuentaPagoBLImp cuentaPagoBl = new CuentaPagoBLImp();
      CuentaPagoTO origen = null;
      if (movimiento.getIdCuentaPagoOrigen() != null && movimiento.getIdCuentaPagoOrigen() > 0) {
        origen = cuentaPagoBl.getById(movimiento.getIdCuentaPagoOrigen(), session);
      } else {
        // Obtenemos la cuenta genérica del cliente como origen
        origen = cuentaPagoBl.getCuentaGenericaClienteProveedor(session);
        movimiento.setIdCuentaPagoOrigen(origen.getIdCuenta());
      }

      // Obtenemos el tipo de cambio
      LocalDate fechaActual = LocalDate.now();
      BigDecimal tipoCambio = getTipoCambio(fechaActual, movimiento.getMoneda());
      movimiento.setTipoCambio(tipoCambio);

      // Registrar movimiento de cuenta
      resultado = insert(movimiento, session);
      if (0 == resultado.getResultado()) {
        throw new Exception(resultado.getMensaje());
      }
      idMovimiento = resultado.getValor();

      // Verificar que la cuenta del cliente tenga una cuenta contable vinculada
      if (origen.getIdCuentaContable() == null || origen.getIdCuentaContableC() <= 0) {
        ClienteBLImp clienteBL = new ClienteBLImp();
        ClienteEdicionVO cliente = clienteBL.getClienteById(idCliente, session);
        // la cuenta no cuenta con una cuenta contable, se generará e insertará automáticamente
        CuentaEspecialTO filtro = new CuentaEspecialTO();
        filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_ANTICIPO_CLIENTE_NACIONAL));
        CuentaEspecialBLImp cuentaContableEspecialBl = new CuentaEspecialBLImp();
        CuentaEspecialTO cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
        CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();

        // A failure to create the ledger account is only logged and does not abort. In that case
        // origen keeps its missing ledger id, and that value flows into the poliza below.
        ResultadoWS res = cuentaContableBl.insertAutomatico(cEspecial, cliente.getRazonSocial(), true, session);
        int idCuentaContable = 0;
        if (res.getResultado() == 0) {
          log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA) + ": " + origen.toString());
        } else {
          idCuentaContable = res.getValor();
        }
        //actualizar la cuenta contable en la cuenta de pago
        if (idCuentaContable > 0) {
          origen.setIdCuentaContable(idCuentaContable);
          // This result is overwritten by the updateSaldo call below, so a failed update here does
          // not stop the flow.
          resultado = cuentaPagoBl.update(origen, session);
        }
      }

      // Actualizamos el saldo de la cuenta de destino
      resultado = cuentaPagoBl.updateSaldo(movimiento.getImporte(), movimiento.getIdCuentaPagoDestino(), session);
      if (0 == resultado.getResultado()) {
        throw new Exception(resultado.getMensaje());
      }

      // Registrar poliza contable de ingreso
      String descripcionPoliza = movimiento.getDescripcion();
      PolizaAnticipos polizaAnticipos = new PolizaAnticipos();
      // The poliza uses the destination payment account id, the origin's ledger account id
      // (possibly the newly assigned one) and the same tipoCambio stored on the movement.
      polizaAnticipos.generaPolizaContable(movimiento.getIdCuentaPagoDestino(), origen.getIdCuentaContable(), fechaActual, descripcionPoliza, movimiento.getImporte(), movimiento.getMoneda(), tipoCambio, TipoPolizaClave.INGRESO, session);

      try {
        //commitear
        connection.commit();
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      // When the commit is skipped, the rollback below undoes the movement, the balance changes
      // and any auto-created ledger account together.
      try {
        if (connection != null) {
          // Deshacer el cambio en base de datos
          connection.rollback();
          resultado.setMensaje(e.getMessage());
          resultado.setResultado(0);
          log.error("Rollback al generar un movimiento de cuenta: Anticipo de Cliente", e);
        }
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    }
    resultado.setValor(idMovimiento);
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCuentaAnticipoProveedor(MovimientoCuentaTO movimiento, String proveedorRazonSocial, String numCheque, DBSessionTO session) {
    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();
    connection = iniciarTransaccion(session);
    int idMovimiento = -1;
    try {
      CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
      CuentaPagoTO origen = cuentaPagoBl.getById(movimiento.getIdCuentaPagoOrigen(), session);

      CuentaPagoTO destino = null;
      if (movimiento.getIdCuentaPagoDestino() != null && movimiento.getIdCuentaPagoDestino() > 0) {
        // En caso de recibir una cuenta destino con cuenta asignada:
        destino = cuentaPagoBl.getById(movimiento.getIdCuentaPagoDestino(), session);
      } else {
        destino = cuentaPagoBl.getCuentaGenericaClienteProveedor(session);
        movimiento.setIdCuentaPagoDestino(destino.getIdCuenta());
      }

      // Obtenemos el tipo de cambio
      LocalDate fechaActual = LocalDate.now();
      BigDecimal tipoCambio = getTipoCambio(fechaActual, movimiento.getMoneda());
      movimiento.setTipoCambio(tipoCambio);

      // Registrar movimiento de cuenta
      resultado = insert(movimiento, session);
      if (0 == resultado.getResultado()) {
        //cancelar
        throw new Exception(resultado.getMensaje());
      }
      idMovimiento = resultado.getValor();

      // Verificar que la cuenta del proveedor tenga una cuenta contable vinculada
      if (destino.getIdCuentaContable() == null || destino.getIdCuentaContableC() <= 0) {
        //la cuenta no cuenta con una cuenta contable, se generará e insertará automáticamente
        CuentaEspecialTO filtro = new CuentaEspecialTO();
        filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_ANTICIPO_PROVEEDOR_NACIONAL));
        CuentaEspecialBLImp cuentaContableEspecialBl = new CuentaEspecialBLImp();
        CuentaEspecialTO cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
        CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();
        ResultadoWS res = cuentaContableBl.insertAutomatico(cEspecial, proveedorRazonSocial, true, session);
        //asignar cuenta contable
        Integer idCuentaContable = 0;
        if (res.getResultado() == 0) {
          // This logs origen although the failed account belongs to destino.
          log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA) + ": " + origen.toString());
        } else {
          idCuentaContable = res.getValor();
        }
        //actualizar la cuenta contable en la cuenta de pago
        if (idCuentaContable > 0) {
          destino.setIdCuentaContable(idCuentaContable);
          resultado = cuentaPagoBl.update(destino, session);
        }
      }

      // Actualizamos el saldo de la cuenta de origen empresa
      if (TipoCuentaPago.EMPRESA == origen.getTipo()) {
        origen.setSaldo(origen.getSaldo().subtract(movimiento.getImporte()));
      }
      // Actualizamos el saldo de la cuenta de origen si se trata de Financiamiento
      else if (TipoCuentaPago.FINANCIAMIENTO == origen.getTipo()) {
        origen.setSaldo(origen.getSaldo().add(movimiento.getImporte()));
      }

      resultado = cuentaPagoBl.update(origen, session);

      if (0 == resultado.getResultado()) {
        //cancelar
        throw new Exception(resultado.getMensaje());
      }

      // Registrar poliza contable de egreso
      String descripcionPoliza = movimiento.getDescripcion();
      // Example: the description "Anticipo" with cheque "123" becomes "Anticipo - Cheque #:123". A
      // null or empty numCheque leaves the description unchanged.
      if (numCheque != null && !numCheque.isEmpty()) {
        descripcionPoliza += " - Cheque #:";
        descripcionPoliza += numCheque;
      }
      PolizaAnticipos polizaAnticipos = new PolizaAnticipos();
      polizaAnticipos.generaPolizaContable(origen.getIdCuenta(), destino.getIdCuentaContable(), fechaActual, descripcionPoliza, movimiento.getImporte(), movimiento.getMoneda(), tipoCambio, TipoPolizaClave.EGRESO, session);
      try {
        //commitear
        connection.commit();

      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      try {
        if (connection != null) {
          // Deshacer el cambio en base de datos
          connection.rollback();
          resultado.setMensaje(e.getMessage());
          resultado.setResultado(0);
          log.error("Rollback al generar un movimiento de cuenta: Anticipo de Proveedor", e);
        }
        log.error(e.getMessage(), e);
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    }
    resultado.setValor(idMovimiento);
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoIntercuenta(MovimientoCuentaTO movimiento, DBSessionTO session) {
    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();

    connection = iniciarTransaccion(session);
    int idMovimiento = -1;
    try {
      CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();

      // Both accounts are loaded before the insert so their balances reflect the state before this
      // movement.
      CuentaPagoTO origen = cuentaPagoBl.getById(movimiento.getIdCuentaPagoOrigen(), session);
      CuentaPagoTO destino = cuentaPagoBl.getById(movimiento.getIdCuentaPagoDestino(), session);

      // Registrar movimiento de cuenta
      resultado = insert(movimiento, session);
      if (0 == resultado.getResultado()) {
        //cancelar
        throw new Exception(resultado.getMensaje());
      }
      idMovimiento = resultado.getValor();

      // Actualizamos el saldo de la cuenta de origen
      origen.setSaldo(origen.getSaldo().subtract(movimiento.getImporte()));
      resultado = cuentaPagoBl.update(origen, session);
      if (0 == resultado.getResultado()) {
        //cancelar
        throw new Exception(resultado.getMensaje());
      }

      // Actualizamos el saldo de la cuenta de destino
      destino.setSaldo(destino.getSaldo().add(movimiento.getImporte()));
      resultado = cuentaPagoBl.update(destino, session);
      if (0 == resultado.getResultado()) {
        //cancelar
        throw new Exception(resultado.getMensaje());
      }

      // Poliza contable
      PolizaMovimientoEntreCuentas polizaMovimientoEntreCuentas = new PolizaMovimientoEntreCuentas();
      polizaMovimientoEntreCuentas.generaPolizaContable(movimiento, origen, destino, session);

      try {
        //commitear
        connection.commit();
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      try {
        if (connection != null) {
          // Deshacer el cambio en base de datos
          connection.rollback();
          resultado.setMensaje(e.getMessage());
          resultado.setResultado(0);
          log.error("Rollback al generar un movimiento de cuenta: Intercuenta", e);
        }
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    }
    resultado.setValor(idMovimiento);
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoGeneralConReferencias(MovimientoCuentaTO movimiento, Boolean isIngreso, DBSessionTO session) {
    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();

    connection = iniciarTransaccion(session);
    int idMovimiento = -1;
    try {
      CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();

      CuentaPagoTO origen = cuentaPagoBl.getById(movimiento.getIdCuentaPagoOrigen(), session);
      CuentaPagoTO destino = cuentaPagoBl.getById(movimiento.getIdCuentaPagoDestino(), session);

      // Obtenemos el tipo de cambio
      LocalDate fechaActual = LocalDate.now();
      BigDecimal tipoCambio = getTipoCambio(fechaActual, movimiento.getMoneda());

      movimiento.setTipoCambio(tipoCambio);

      // Registrar movimiento de cuenta
      resultado = insert(movimiento, session);
      if (0 == resultado.getResultado()) {
        throw new Exception(resultado.getMensaje());
      }
      idMovimiento = resultado.getValor();

      // Actualizamos el saldo y generamos una póliza automática dependiendo de si es egreso o ingreso
      if (isIngreso) {
        destino.setSaldo(destino.getSaldo().add(movimiento.getImporte()));
        // Actualizamos el saldo de la cuenta de destino
        resultado = cuentaPagoBl.update(destino, session);
        if (0 == resultado.getResultado()) {
          //cancelar
          throw new Exception(resultado.getMensaje());
        }

        // Generar Póliza de ingreso
        PolizaGeneral polizaGeneral = new PolizaGeneral();
        polizaGeneral.generaPolizaContable(destino.getIdCuentaContable(), null, fechaActual, movimiento.getDescripcion(), movimiento.getImporte(), movimiento.getMoneda(), tipoCambio, getIdTipoPoliza(TipoPolizaClave.INGRESO, session), session);
      } else {
        origen.setSaldo(origen.getSaldo().subtract(movimiento.getImporte()));
        // Actualizamos el saldo de la cuenta de origen
        resultado = cuentaPagoBl.update(origen, session);
        if (0 == resultado.getResultado()) {
          //cancelar
          throw new Exception(resultado.getMensaje());
        }

        // Generar Póliza de egreso
        PolizaGeneral polizaGeneral = new PolizaGeneral();
        polizaGeneral.generaPolizaContable(null, origen.getIdCuentaContable(), fechaActual, movimiento.getDescripcion(), movimiento.getImporte(), movimiento.getMoneda(), tipoCambio, getIdTipoPoliza(TipoPolizaClave.EGRESO, session), session);
      }

      try {
        //commitear
        connection.commit();
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      try {
        if (connection != null) {
          // Deshacer el cambio en base de datos
          connection.rollback();
          resultado.setMensaje(e.getMessage());
          resultado.setResultado(0);
          log.error("Rollback al generar un movimiento de cuenta: General", e);
        }
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    }
    resultado.setValor(idMovimiento);
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCuentaEliminacionPagoCliente(PagoTO pago, Moneda idMonedaPago, String descripcion, String observacion, Integer idReferencia, Boolean enviarImporteACuentaSaldoPendientePorIdentificar, boolean enableTransaction, DBSessionTO session) {
    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();
    if (enableTransaction) {
      connection = iniciarTransaccion(session);
    }

    try {
      if (pago.getIdPagosMultiples() != null && pago.getIdPagosMultiples() > 0) {
        resultado = insertMovimientoCancelacionCobroMultipleClienteCuentaNoIdentificada(pago, descripcion, observacion, idReferencia, idMonedaPago, pago.getImporte(), pago.getTipoCambio(), enviarImporteACuentaSaldoPendientePorIdentificar, session);
      } else {
        resultado = insertMovimientoCancelacionCobroClienteCuentaNoIdentificada(pago, descripcion, observacion, idReferencia, enviarImporteACuentaSaldoPendientePorIdentificar, session);
      }

      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar un movimiento de cuenta: Eliminación Cobro Individual Cliente", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), true);
      }

      try {
        if (enableTransaction) {
          connection.commit();
        }
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      log.error("Rollback al generar un movimiento de cuenta: Eliminación Cobro Individual Cliente", e);
      resultado = rollback(connection, e.getMessage(), true);
    }
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCuentaEliminacionPagoProveedor(PagoProveedorTO pago, String descripcion, String observacion, Integer idReferencia, Moneda idMonedaPago, Boolean enviarImporteACuentaSaldoPendientePorIdentificar, DBSessionTO session) {
    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();
    connection = iniciarTransaccion(session);

    try {
      if (pago.getIdPagosMultiples() != null && pago.getIdPagosMultiples() > 0) {
        resultado = insertMovimientoCancelacionPagoMultipleProveedorCuentaNoIdentificada(pago, descripcion, observacion, idReferencia, idMonedaPago, pago.getImporte(), pago.getTipoCambio(), enviarImporteACuentaSaldoPendientePorIdentificar, session);
      } else {
        resultado = insertMovimientoCancelacionPagoProveedorCuentaNoIdentificada(pago, descripcion, observacion, idReferencia, enviarImporteACuentaSaldoPendientePorIdentificar, session);
      }

      if (0 == resultado.getResultado()) {
        log.error("Rollback al generar un movimiento de cuenta: Eliminación Pago Individual Proveedor", new Exception(resultado.getMensaje()));
        return rollback(connection, resultado.getMensaje(), true);
      }

      try {
        //commitear
        connection.commit();
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      log.error("Rollback al generar un movimiento de cuenta: Eliminación Pago Individual Proveedor", e);
      resultado = rollback(connection, e.getMessage(), true);
    }
    return resultado;
  }

  /*----------------------------------------------------------------
   *
   * Lógica necesaria para generar movimientos de eliminación en base
   * en datos obtenidos de pagos
   *
   *--------------------------------------------------------------*/
  @Override
  public ResultadoWS insertMovimientoCancelacionCobroClienteCuentaNoIdentificada(PagoTO pago, String
          descripcion, String observacion, Integer idReferencia, Boolean enviarImporteACuentaSaldoPendientePorIdentificar, DBSessionTO session) {

    ResultadoWS resultado = new ResultadoWS();
    CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
    MovimientoCuentaTO movimientoAnterior = null;

    // A payment without a movement id is treated as a success (resultado 1) and changes nothing.
    if (pago.getIdMovimientoCuenta() != null && pago.getIdMovimientoCuenta() > 0) {
      // Obtenemos el movimiento de cuenta anterior para poder revertir su saldo
      movimientoAnterior = getById(pago.getIdMovimientoCuenta(), session);
      // Obtenemos la cuenta de destino en donde se depositó el importe
      CuentaPagoTO destino = cuentaPagoBl.getById(movimientoAnterior.getIdCuentaPagoDestino(), session);
      // En lugar de devolverle el saldo al cliente en ese momento, se eliminará el valor del importe de la cuenta
      destino.setSaldo(destino.getSaldo().subtract(movimientoAnterior.getImporte()));
      // A failed update on the original destination stops the cancellation.
      resultado = cuentaPagoBl.update(destino, session);
      if (0 == resultado.getResultado()) {
        return resultado;
      }
      // Generar un movimiento de eliminación en el movimiento de cuenta dedicado
      MovimientoCuentaTO movimientoNoIdentificado = new MovimientoCuentaTO();
      movimientoNoIdentificado.setTipo(TipoMovimientoCuenta.CANCELACION_COBRO);

      movimientoNoIdentificado.setIdReferencia(idReferencia);
      // The new movement's origin is the account the money originally went to. Its destination is
      // set only when the importe is redirected to the pending-identification account, and is
      // otherwise left unset.
      movimientoNoIdentificado.setIdCuentaPagoOrigen(movimientoAnterior.getIdCuentaPagoDestino());

      movimientoNoIdentificado.setImporte(movimientoAnterior.getImporte());

      movimientoNoIdentificado.setDescripcion(descripcion);
      movimientoNoIdentificado.setTipoCambio(movimientoAnterior.getTipoCambio());
      movimientoNoIdentificado.setMoneda(movimientoAnterior.getMoneda());
      movimientoNoIdentificado.setObservacion(observacion);

      movimientoNoIdentificado.setFecha(LocalDateTime.now());

      // Colocar el saldo del movimiento en la cuentas genéricas de destino
      if (enviarImporteACuentaSaldoPendientePorIdentificar) {
        // The pending-identification account is chosen by the original movement's currency and
        // receives the same importe that was removed.
        CuentaPagoTO cuentaNoIdentificada = cuentaPagoBl.getCuentaSaldoPendientePorIdentificar(movimientoAnterior.getMoneda(), session);
        movimientoNoIdentificado.setIdCuentaPagoDestino(cuentaNoIdentificada.getIdCuenta());
        cuentaNoIdentificada.setSaldo(cuentaNoIdentificada.getSaldo().add(movimientoAnterior.getImporte()));
        resultado = cuentaPagoBl.update(cuentaNoIdentificada, session);
        if (0 == resultado.getResultado()) {
          return resultado;
        }
      }

      // Finalmente, se guarda el movimiento de la cuenta
      resultado = insert(movimientoNoIdentificado, session);

      if (0 == resultado.getResultado()) {
        return resultado;
      }
    } else {
      // no hacer absolutamente nada ya que si no se tiene registro de un movimiento de cuenta de este pago
      // no es posible disminuir su valor
      resultado.setResultado(1);
      log.debug("No se pudo obtener el movimiento de cuenta anterior del pago del documento " + pago.getIdDocumento() + " por lo que no se disminuye ningún saldo de ninguna cuenta");
    }

    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCancelacionCobroMultipleClienteCuentaNoIdentificada(PagoTO pago, String descripcion, String observacion, Integer idReferencia, Moneda idMonedaPago, BigDecimal importe, BigDecimal tipoCambio, Boolean enviarImporteACuentaSaldoPendientePorIdentificar, DBSessionTO session) {

    ResultadoWS resultado = new ResultadoWS();
    CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
    MovimientoCuentaTO movimientoAnterior = null;

    if (pago.getIdMovimientoCuenta() != null && pago.getIdMovimientoCuenta() > 0) {
      // Obtenemos el movimiento de cuenta anterior para poder revertir su saldo
      movimientoAnterior = getById(pago.getIdMovimientoCuenta(), session);
      // Convertir importe a la moneda de la cuenta
      BigDecimal importeReal = new BigDecimal("0.0");

      // Obtenemos la cuenta de destino en donde se depositó el importe
      CuentaPagoTO destino = cuentaPagoBl.getById(movimientoAnterior.getIdCuentaPagoDestino(), session);

      // Si la moneda del pago es la misma que la del movimiento anterior
      if (movimientoAnterior.getMoneda() == idMonedaPago) {
        importeReal = importe;
      }
      // Si la moneda de la cuenta de pago es Pesos y la cuenta de destino esta en Dólares se convierte el pago a dólares
      else if (Moneda.PESO_MEXICANO.equals(idMonedaPago) && Moneda.DOLAR_ESTADOUNIDENSE.equals(destino.getMoneda())) {
        try {
          // Example: 1000 MXN at a rate of 20 gives 50 USD. An exact divide throws
          // ArithmeticException on non-terminating results such as 1000/17, and the fallback then
          // computes the quotient through doubles with binary precision.
          importeReal = importe.divide(tipoCambio);
        } catch (ArithmeticException ae) {
          importeReal = new BigDecimal(importe.doubleValue() / tipoCambio.doubleValue());
        }
      }
      // Si la moneda del pago esta en Dólares y la cuenta de destino en Pesos se convierte el pago a pesos
      else if (Moneda.DOLAR_ESTADOUNIDENSE.equals(idMonedaPago) && Moneda.PESO_MEXICANO.equals(destino.getMoneda())) {
        importeReal = importe.multiply(tipoCambio);
      } else {
        // Every currency pair not covered above is multiplied by the rate, just like the USD→MXN
        // case.
        importeReal = importe.multiply(tipoCambio);
      }

      // En lugar de devolverle el saldo al cliente en ese momento, se eliminará el valor del importe de la cuenta
      destino.setSaldo(destino.getSaldo().subtract(importeReal));
      resultado = cuentaPagoBl.update(destino, session);
      if (0 == resultado.getResultado()) {
        return resultado;
      }

      MovimientoCuentaTO movimientoNoIdentificado = new MovimientoCuentaTO();
      movimientoNoIdentificado.setTipo(TipoMovimientoCuenta.CANCELACION_COBRO);

      movimientoNoIdentificado.setIdReferencia(idReferencia);
      movimientoNoIdentificado.setIdCuentaPagoOrigen(movimientoAnterior.getIdCuentaPagoDestino());
      movimientoNoIdentificado.setDescripcion(descripcion);
      // The cancellation stores the rate supplied by the caller, not the original movement's rate.
      // It keeps the original movement's currency while holding the converted importe.
      movimientoNoIdentificado.setTipoCambio(tipoCambio);
      movimientoNoIdentificado.setMoneda(movimientoAnterior.getMoneda());
      movimientoNoIdentificado.setObservacion(observacion);

      // Usar el importe convertido a la moneda de la cuenta
      movimientoNoIdentificado.setImporte(importeReal);

      movimientoNoIdentificado.setFecha(LocalDateTime.now());

      // Colocar el saldo del movimiento en la cuentas genéricas de destino
      if (enviarImporteACuentaSaldoPendientePorIdentificar) {
        CuentaPagoTO cuentaNoIdentificada = cuentaPagoBl.getCuentaSaldoPendientePorIdentificar(movimientoAnterior.getMoneda(), session);
        movimientoNoIdentificado.setIdCuentaPagoDestino(cuentaNoIdentificada.getIdCuenta());
        cuentaNoIdentificada.setSaldo(cuentaNoIdentificada.getSaldo().add(importeReal));
        resultado = cuentaPagoBl.update(cuentaNoIdentificada, session);
        if (0 == resultado.getResultado()) {
          return resultado;
        }
      }

      // Finalmente, se guarda el movimiento de la cuenta
      resultado = insert(movimientoNoIdentificado, session);
      if (0 == resultado.getResultado()) {
        return resultado;
      }
    } else {
      // no hacer absolutamente nada ya que si no se tiene registro de un movimiento de cuenta de este pago
      // no es posible disminuir su valor
      resultado.setResultado(1);
      log.debug("No se pudo obtener el movimiento de cuenta anterior del pago del documento " + pago.getIdDocumento() + " por lo que no se disminuye ningún saldo de ninguna cuenta");
    }
    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCancelacionPagoProveedorCuentaNoIdentificada(PagoProveedorTO pago, String
          descripcion, String observacion, Integer idReferencia, Boolean enviarImporteACuentaSaldoPendientePorIdentificar, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();

    CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
    MovimientoCuentaTO movimientoAnterior = null;

    // En caso de poder obtenerse el id del movimiento de cuenta del pago
    if (pago.getIdMovimientoCuenta() != null && pago.getIdMovimientoCuenta() > 0) {
      // Obtenemos el movimiento de cuenta anterior para poder revertir su saldo
      movimientoAnterior = getById(pago.getIdMovimientoCuenta(), session);

      // Generar un movimiento de eliminación con las cuentas del movimiento anterior invertidas
      MovimientoCuentaTO movimientoNoIdentificado = new MovimientoCuentaTO();
      movimientoNoIdentificado.setTipo(TipoMovimientoCuenta.CANCELACION_PAGO);

      movimientoNoIdentificado.setIdReferencia(idReferencia);
      movimientoNoIdentificado.setIdCuentaPagoOrigen(movimientoAnterior.getIdCuentaPagoDestino());
      // This destination is replaced below when the importe is sent to the pending-identification
      // account.
      movimientoNoIdentificado.setIdCuentaPagoDestino(movimientoAnterior.getIdCuentaPagoOrigen());

      movimientoNoIdentificado.setImporte(movimientoAnterior.getImporte());

      movimientoNoIdentificado.setDescripcion(descripcion);
      movimientoNoIdentificado.setTipoCambio(movimientoAnterior.getTipoCambio());
      movimientoNoIdentificado.setMoneda(movimientoAnterior.getMoneda());
      movimientoNoIdentificado.setObservacion(observacion);

      movimientoNoIdentificado.setFecha(LocalDateTime.now());

      if (enviarImporteACuentaSaldoPendientePorIdentificar) {
        // En lugar de devolverle el saldo a una cuenta en esa categoría, se devolverá a una genérica
        CuentaPagoTO cuentaNoIdentificada = cuentaPagoBl.getCuentaSaldoPendientePorIdentificar(movimientoAnterior.getMoneda(), session);
        movimientoNoIdentificado.setIdCuentaPagoDestino(cuentaNoIdentificada.getIdCuenta());
        cuentaNoIdentificada.setSaldo(cuentaNoIdentificada.getSaldo().add(movimientoAnterior.getImporte()));
        resultado = cuentaPagoBl.update(cuentaNoIdentificada, session);

        if (0 == resultado.getResultado()) {
          return resultado;
        }
      } else {
        // Se devolverá el importe a la cuenta desde donde salió dicho pago
        CuentaPagoTO origen = cuentaPagoBl.getById(movimientoAnterior.getIdCuentaPagoOrigen(), session);
        origen.setSaldo(origen.getSaldo().add(movimientoAnterior.getImporte()));
        // A failed refund to the origin stops the cancellation.
        resultado = cuentaPagoBl.update(origen, session);
        if (0 == resultado.getResultado()) {
          return resultado;
        }
      }

      // Finalmente, se guarda el movimiento de la cuenta
      resultado = insert(movimientoNoIdentificado, session);

      if (0 == resultado.getResultado()) {
        return resultado;
      }
    }
    // En caso de no poder obtenerse el id del movimiento de cuenta del pago
    else {
      // no hacer absolutamente nada ya que si no se tiene registro de un movimiento de cuenta de este pago
      // no es posible disminuir su valor
      resultado.setResultado(1);
      log.debug("No se pudo obtener el movimiento de cuenta anterior del pago a proveedor de la factura " + pago.getIdCfdProveedor() + " por lo que no se disminuye ningún saldo de ninguna cuenta");
    }

    return resultado;

  }

  @Override
  public ResultadoWS insertMovimientoCancelacionPagoMultipleProveedorCuentaNoIdentificada(PagoProveedorTO pago, String descripcion, String observacion, Integer idReferencia, Moneda idMonedaPago, BigDecimal importe, BigDecimal tipoCambio, Boolean enviarImporteACuentaSaldoPendientePorIdentificar, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();
    CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();

    MovimientoCuentaTO movimientoAnterior = null;

    // En caso de poder obtenerse el id del movimiento de cuenta del pago
    if (pago.getIdMovimientoCuenta() != null && pago.getIdMovimientoCuenta() > 0) {
      // Obtenemos el movimiento de cuenta anterior para poder revertir su saldo
      movimientoAnterior = getById(pago.getIdMovimientoCuenta(), session);
      // Convertir importe a la moneda de la cuenta
      BigDecimal importeReal = new BigDecimal("0.0");

      // Obtenemos la cuenta de origen desde donde salió el importe
      CuentaPagoTO origen = cuentaPagoBl.getById(movimientoAnterior.getIdCuentaPagoOrigen(), session);

      // Si la moneda del pago es la misma que la del movimiento anterior
      if (movimientoAnterior.getMoneda() == idMonedaPago) {
        importeReal = importe;
      }
      // Si la moneda de la cuenta de pago es Pesos y la cuenta de origen esta en Dólares se convierte el pago a dólares
      else if (Moneda.PESO_MEXICANO.equals(idMonedaPago) && Moneda.DOLAR_ESTADOUNIDENSE.equals(origen.getMoneda())) {
        try {
          // Example: 2000 MXN at a rate of 20 gives 100 USD. Non-terminating quotients fall back
          // to double division.
          importeReal = importe.divide(tipoCambio);
        } catch (ArithmeticException ae) {
          importeReal = new BigDecimal(importe.doubleValue() / tipoCambio.doubleValue());
        }
      }
      // Si la moneda del pago esta en Dólares y la cuenta de origen en Pesos se convierte el pago a pesos
      else if (Moneda.DOLAR_ESTADOUNIDENSE.equals(idMonedaPago) && Moneda.PESO_MEXICANO.equals(origen.getMoneda())) {
        importeReal = importe.multiply(tipoCambio);
      } else {
        importeReal = importe.multiply(tipoCambio);
      }

      // Generar un movimiento de eliminación con las cuentas del movimiento anterior invertidas
      MovimientoCuentaTO movimientoNoIdentificado = new MovimientoCuentaTO();
      movimientoNoIdentificado.setTipo(TipoMovimientoCuenta.CANCELACION_PAGO);

      movimientoNoIdentificado.setIdReferencia(idReferencia);
      movimientoNoIdentificado.setIdCuentaPagoOrigen(movimientoAnterior.getIdCuentaPagoDestino());
      movimientoNoIdentificado.setIdCuentaPagoDestino(movimientoAnterior.getIdCuentaPagoOrigen());
      movimientoNoIdentificado.setDescripcion(descripcion);
      movimientoNoIdentificado.setTipoCambio(tipoCambio);
      movimientoNoIdentificado.setMoneda(movimientoAnterior.getMoneda());
      movimientoNoIdentificado.setObservacion(observacion);

      // Usar el importe convertido a la moneda de la cuenta
      movimientoNoIdentificado.setImporte(importeReal);

      movimientoNoIdentificado.setFecha(LocalDateTime.now());

      if (enviarImporteACuentaSaldoPendientePorIdentificar) {
        // En lugar de devolverle el saldo a una cuenta en esa categoría, se devolverá a una genérica
        CuentaPagoTO cuentaNoIdentificada = cuentaPagoBl.getCuentaSaldoPendientePorIdentificar(movimientoAnterior.getMoneda(), session);
        movimientoNoIdentificado.setIdCuentaPagoDestino(cuentaNoIdentificada.getIdCuenta());
        cuentaNoIdentificada.setSaldo(cuentaNoIdentificada.getSaldo().add(importeReal));
        resultado = cuentaPagoBl.update(cuentaNoIdentificada, session);

        if (0 == resultado.getResultado()) {
          return resultado;
        }
      }
      // Se devolverá el importe a la cuenta desde donde salió dicho pago
      else {
        origen.setSaldo(origen.getSaldo().add(importeReal));
        resultado = cuentaPagoBl.update(origen, session);
        if (0 == resultado.getResultado()) {
          return resultado;
        }
      }

      // Finalmente, se guarda el movimiento de la cuenta
      resultado = insert(movimientoNoIdentificado, session);

      if (0 == resultado.getResultado()) {
        return resultado;
      }
    } else {
      // no hacer absolutamente nada ya que si no se tiene registro de un movimiento de cuenta de este pago
      // no es posible disminuir su valor
      resultado.setResultado(1);
      log.debug("No se pudo obtener el movimiento de cuenta anterior del pago a proveedor de la factura " + pago.getIdCfdProveedor() + " por lo que no es posible guardar el movimiento de cancelación de un pago (múltiple)");
    }

    return resultado;
  }

  @Override
  public ResultadoWS insertMovimientoCuentaInteresComision(Boolean isIngreso, MovimientoCuentaTO movimiento, DBSessionTO session) {

    FacturableConnection connection = null;
    ResultadoWS resultado = new ResultadoWS();
    connection = iniciarTransaccion(session);
    int idMovimiento = -1;
    try {
      CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();

      CuentaPagoTO origen = null;
      CuentaPagoTO destino = null;
      if (movimiento.getIdCuentaPagoOrigen() != null && movimiento.getIdCuentaPagoOrigen() > 0) {
        origen = cuentaPagoBl.getById(movimiento.getIdCuentaPagoOrigen(), session);
      } else {
        // Obtenemos la cuenta del cliente genérica como origen
        origen = cuentaPagoBl.getCuentaGenericaClienteProveedor(session);
        movimiento.setIdCuentaPagoOrigen(origen.getIdCuenta());
      }

      if (movimiento.getIdCuentaPagoDestino() != null && movimiento.getIdCuentaPagoDestino() > 0) {
        // Si se recibió una cuenta de destino, se obtienen sus datos
        destino = cuentaPagoBl.getById(movimiento.getIdCuentaPagoDestino(), session);
      } else {
        // Obtenemos la cuenta de cliente genérica como destino
        destino = cuentaPagoBl.getCuentaGenericaClienteProveedor(session);
        movimiento.setIdCuentaPagoDestino(destino.getIdCuenta());
      }

      // Obtenemos el tipo de cambio
      LocalDate fechaActual = LocalDate.now();
      BigDecimal tipoCambio = getTipoCambio(fechaActual, movimiento.getMoneda());

      // Registrar movimiento de cuenta
      resultado = insert(movimiento, session);

      if (0 == resultado.getResultado()) {
        //cancelar
        throw new Exception(resultado.getMensaje());
      }
      idMovimiento = resultado.getValor();

      // Actualizamos el saldo y generamos una póliza automática dependiendo de si es egreso o ingreso
      if (isIngreso && movimiento.getIdCuentaPagoDestino() != null && movimiento.getIdCuentaPagoDestino() > 0) {
        destino.setSaldo(destino.getSaldo().add(movimiento.getImporte()));
        // Actualizamos el saldo de la cuenta de destino
        resultado = cuentaPagoBl.update(destino, session);
        if (0 == resultado.getResultado()) {
          //cancelar
          throw new Exception(resultado.getMensaje());
        }

        // Generar Póliza de ingreso
        PolizaGeneral polizaGeneral = new PolizaGeneral();
        polizaGeneral.generaPolizaContable(destino.getIdCuentaContable(), null, fechaActual, movimiento.getDescripcion(), movimiento.getImporte(), movimiento.getMoneda(), tipoCambio, getIdTipoPoliza(TipoPolizaClave.INGRESO, session), session);
      } else if (!isIngreso && movimiento.getIdCuentaPagoOrigen() != null && movimiento.getIdCuentaPagoOrigen() > 0) {
        origen.setSaldo(origen.getSaldo().subtract(movimiento.getImporte()));
        // Actualizamos el saldo de la cuenta de origen
        resultado = cuentaPagoBl.update(origen, session);
        if (0 == resultado.getResultado()) {
          //cancelar
          throw new Exception(resultado.getMensaje());
        }

        // Generar Póliza de egreso
        PolizaGeneral polizaGeneral = new PolizaGeneral();
        polizaGeneral.generaPolizaContable(null, origen.getIdCuentaContable(), fechaActual, movimiento.getDescripcion(), movimiento.getImporte(), movimiento.getMoneda(), tipoCambio, getIdTipoPoliza(TipoPolizaClave.EGRESO, session), session);
      }

      try {
        //commitear
        connection.commit();
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    } catch (Exception e) {
      try {
        if (connection != null) {
          // Deshacer el cambio en base de datos
          connection.rollback();
          resultado.setMensaje(e.getMessage());
          resultado.setResultado(0);
          log.error("Rollback al generar un movimiento de cuenta: General", e);
        }
      } catch (SQLException sqle) {
        log.error(sqle.getMessage(), sqle);
        resultado.setMensaje(sqle.getMessage());
        resultado.setResultado(0);
      }
    }
    resultado.setValor(idMovimiento);
    return resultado;
  }

  /**
   * A null currency and the Mexican peso both give a rate of 1. Any other currency takes the
   * previous day's rate from DofBLImp for the given date, so the rate comes from that lookup, not
   * from the movement.
   */
  private BigDecimal getTipoCambio(LocalDate fecha, Moneda idMoneda) {
    if (idMoneda == null) {
      return BigDecimal.ONE;
    }
    if (Moneda.PESO_MEXICANO == idMoneda) {
      return BigDecimal.ONE;
    }
    DofBLImp dofBl = new DofBLImp();
    return dofBl.getTipoCambioDiaAnterior(fecha, true);
  }

  /**
   * The transaction is opened through a CuentaPagoDAOImp instance. Later account and movement
   * writes in the same session take part in it.
   */
  private FacturableConnection iniciarTransaccion(DBSessionTO session) {
    CuentaPagoDAOImp cuentaPagoDao = new CuentaPagoDAOImp();
    return cuentaPagoDao.beginTransaction(session);
  }

  /**
   * This always returns a new failure result (resultado 0) with the given message, whether or not
   * a rollback actually ran. The rollback only happens when enableTransaction is true and a
   * connection exists, so callers that manage their own transaction get a failure result and no
   * rollback.
   */
  private ResultadoWS rollback(FacturableConnection connection, String mensaje, Boolean enableTransaction) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setResultado(0);
    resultado.setMensaje(mensaje);

    try {
      if (enableTransaction && connection != null) {
        // Deshacer el cambio en base de datos
        connection.rollback();
      }

    } catch (SQLException sqle) {
      log.error(sqle.getMessage(), sqle);
      resultado.setResultado(0);
      resultado.setMensaje(sqle.getMessage());
    }
    return resultado;
  }

  /**
   * Every movement is written through this method, so every movement starts in PENDIENTE status
   * regardless of any status the caller set on the transfer object. The caller's object is
   * mutated.
   */
  private ResultadoWS insert(MovimientoCuentaTO movimiento, DBSessionTO session) {
    MovimientoCuentaDAO dao = new MovimientoCuentaDAOImp();
    // Obligar a que los movimientos de cuenta se registren como pendientes
    movimiento.setEstatus(EstatusMovimientoCuenta.PENDIENTE.getId());
    return dao.insert(movimiento, session);
  }

  /**
   * This looks up the poliza type id by its clave. It assumes the lookup returns a row and
   * dereferences the result directly.
   */
  private Integer getIdTipoPoliza(TipoPolizaClave tipoPoliza, DBSessionTO session) {
    TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
    TipoPolizaTO tipoPolizaTO = tipoPolizaBl.getTipoPolizaByClave(tipoPoliza.getClave(), session);
    return tipoPolizaTO.getIdTipoPoliza();
  }

  /**
   * Deletes the movement through the DAO without touching account balances or polizas.
   */
  public ResultadoWS delete(MovimientoCuentaTO movimiento, DBSessionTO session) {
    MovimientoCuentaDAOImp dao = new MovimientoCuentaDAOImp();
    return dao.delete(movimiento, session);
  }
}
