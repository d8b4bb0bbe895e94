/*
 * Records and reverses payments against supplier invoices (CfdProveedor), and keeps each invoice's
 * pending balance, status and payment date in step with those payments. insert checks the amount
 * against the pending balance with a one-cent tolerance and stores the payment. It then updates
 * the invoice and, unless the payment is part of a multiple payment, creates the bank account
 * movement and the accounting póliza or a virtual-payment póliza, and finally writes a history
 * entry. The cancellation overload of delete undoes these steps in reverse. regenerarPolizaEgreso
 * rebuilds a payment's póliza from the balance that was pending just before that payment.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MovimientoCuentaBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorImpuestosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.dao.PagoProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.PagoProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.InformacionPagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMetodoPago;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PagoProveedorBLImp implements PagoProveedorBL {

	private static final Logger logger = LoggerFactory.getLogger(PagoProveedorBLImp.class);
	private static final DateUtils dateUtils = new DateUtils();

	private PagoProveedorDAOImp dao;
	/**
	 * Tolerance used in every amount comparison: differences smaller than one cent count as equal.
	 * For example, an amount of 100.005 against a balance of 100.00 differs by 0.005 and is
	 * treated as an exact, full payment.
	 */
	private final BigDecimal UN_CENTAVO = new BigDecimal("0.01");

	public PagoProveedorBLImp() {
		this.dao = new PagoProveedorDAOImp();
	}

	@Override
	public PagoProveedorTO getById(Integer id, DBSessionTO session) {
		return this.dao.getById(id, session);
	}

	@Override
	public ArrayList<PagoProveedorTO> getByEntity(PagoProveedorTO entity, DBSessionTO session) {
		return this.dao.getByEntity(entity, session);
	}

	/**
	 * Always refuses with resultado 0 and the not-supported message; payments are written only
	 * through the PagoProveedorVO overload below.
	 */
	@Override
	public ResultadoWS insert(PagoProveedorTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return resultado;
	}

	@Override
	public ResultadoWS insert(PagoProveedorVO pagoProveedorVO, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		int idPagoProveedor = 0;

		CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();

		try {
			PagoProveedorTO pagoProveedor = pagoProveedorVO.getPago();
			CfdProveedorTO cfd = cfdProveedorBl.getById(pagoProveedor.getIdCfdProveedor(), session);
			// Holds the balance from before this payment. BigDecimal is immutable, so
			// setSaldoPendiente later replaces the invoice's value without changing this one, and
			// generaPolizaContable receives the pre-payment balance.
			BigDecimal saldo = cfd.getSaldoPendiente();

			// Rejects the payment only when it exceeds the pending balance by one cent or more.
			// With a balance of 500.00, an amount of 500.01 differs by exactly 0.01, compareTo
			// returns 0 and the payment is refused. An amount of 500.009 differs by 0.009 and is
			// accepted, then treated as a full payment at the check below.
			if (pagoProveedor.getImporte().compareTo(cfd.getSaldoPendiente()) > 0 && pagoProveedor.getImporte().subtract(cfd.getSaldoPendiente()).abs().compareTo(UN_CENTAVO) != -1) {
				// Error por tratar de pagar una cantidad mayor a lo requerido, no se hace el insert
				logger.error("El monto del importe (" + pagoProveedor.getImporte() + ") es superior a lo pendiente por pagar (" + cfd.getSaldoPendiente() + ")");
				resultado.setResultado(0);
				resultado.setMensaje("El monto del importe (" + pagoProveedor.getImporte() + ") es superior a lo pendiente por pagar (" + cfd.getSaldoPendiente() + ")");
				return resultado;
			} else {
				// Inserta el pago a proveedor
				resultado = this.dao.insert(pagoProveedor, session);
				// A null DAO result becomes an error ResultadoWS, so the message append and
				// setValor at the end still have an object to work on.
				if (resultado == null) {
					resultado = new ResultadoWS(0, 0, "Error al insertar el pago a proveedor.");
				}

				if (resultado != null && resultado.getResultado() > 0) {
					// On success, getValor carries the new payment's id. It is copied into the TO
					// so the later update that attaches the movement id targets this row, and it
					// is returned to the caller as valor at the end.
					idPagoProveedor = resultado.getValor();

					// Modificar el CfdProveedorTO (Saldo Pendiente, Fecha Pago, estatus)
					pagoProveedor.setIdPago(idPagoProveedor);

					// Overpayments were already refused above, so a difference of at least one
					// cent here means the payment is smaller than the balance. For example, a
					// balance of 1000 and an amount of 400 leave 600 with status PARCIAL. An
					// amount of 999.995 falls inside the tolerance and goes to the else branch,
					// which sets the balance to 0.00 and the status to PAGADA.
					if (pagoProveedor.getImporte().compareTo(cfd.getSaldoPendiente()) != 0 && pagoProveedor.getImporte().subtract(cfd.getSaldoPendiente()).abs().compareTo(UN_CENTAVO) != -1) {
						// Pago parcial
						cfd.setSaldoPendiente(cfd.getSaldoPendiente().subtract(pagoProveedor.getImporte()));
						cfd.setEstatus(EstatusCfdProveedor.PARCIAL.getEstatus());

						resultado = cfdProveedorBl.update(cfd, session);

						// If the invoice update fails, the update result is returned and the
						// movement, póliza and history steps are skipped.
						if (resultado.getResultado() == 0) {
							logger.error("Error al actualizar el saldo pendiente y estatus de la factura: " + cfd.getIdCfd(), new Exception(resultado.getMensaje()));
							return resultado;
						}

					} else {
						// Pago total
						cfd.setEstatus(EstatusCfdProveedor.PAGADA.getEstatus());
						cfd.setSaldoPendiente(new BigDecimal("0.00"));
						cfd.setFechaPago(pagoProveedor.getFecha());

						resultado = cfdProveedorBl.update(cfd, session);
						if (resultado.getResultado() == 0) {
							logger.error("Error al actualizar el saldo pendiente o el estatus PAGADO de la factura: " + cfd.getIdCfd(), new Exception(resultado.getMensaje()));
							return resultado;
						}

					}
					// las solicitudes de pago multiples no deben hacer los movimientos en cuentas
					// ni poliza por que no sabemos que cuenta se va utilizar
					// esa parte se hara hasta que se genere la layout o se haga el pago masivo
					if (!pagoProveedorVO.isPagoMultiple()) {
						// Metodo de pago
						MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
						// The payment method is read only to compare its clave with
						// ANTICIPO_PROVEEDOR, both for skipping the account movement and as the
						// anticipo flag passed to the póliza.
						MetodoDePagoTO metodoPago = metodoDePagoBl.getMetodoDePagoById(pagoProveedorVO.getPago().getIdMetodoDePago(), session);

						// insertar poliza
						PolizaPagoProveedorBLImp polizaBl = new PolizaPagoProveedorBLImp();

						// Non-virtual payments get an account movement (unless paid by supplier
						// advance) and a regular póliza. Virtual payments get no movement and
						// instead a póliza built from the invoice and its taxes.
						if (!pagoProveedorVO.isPagoVirtual()) {
							// Insertar el movimiento a la cuenta si no es anticipo a proveedor si no es
							// parte de un pago multiples
							if (!TipoMetodoPago.ANTICIPO_PROVEEDOR.getClave().equals(metodoPago.getClave())) {
								MovimientoCuentaBL movimientoCuentaBl = new MovimientoCuentaBLImp();
								ResultadoWS resultadoInsertMovimiento = movimientoCuentaBl.insertMovimientoCuentaPagoIndividualProveedor(pagoProveedorVO, session);
								// The movement id is saved on the payment row through update()
								// because the cancellation path in delete finds the movement to
								// remove only by pago.getIdMovimientoCuenta(). A success with
								// valor 0 matches neither branch, and the payment is kept without
								// a movement id.
								if(resultadoInsertMovimiento.getResultado()>0 && resultadoInsertMovimiento.getValor()>0) {
									// agregar el ID del movimiento al pago
									pagoProveedor.setIdMovimientoCuenta(resultadoInsertMovimiento.getValor());
									update(pagoProveedor, session);
								} else if (resultadoInsertMovimiento.getResultado() == 0) {
									logger.error("Error al insertar el movimiento de cuenta del pago: " + idPagoProveedor, new Exception(resultadoInsertMovimiento.getMensaje()));
									// Returns the movement's own result, so the history entry and
									// the final setValor with the payment id are both skipped.
									return resultadoInsertMovimiento;
								}
							}

							// no generar la poliza si es pago multiple por que todavia no tenemos la cuenta de banco de origen
							if (!pagoProveedorVO.isPagoMultiple()) {
								// Genera la poliza contable para el pago a proveedor
								polizaBl.generaPolizaContable(pagoProveedorVO, saldo, false, TipoMetodoPago.ANTICIPO_PROVEEDOR.getClave().equals(metodoPago.getClave()), session);
							}
						} else {
							// Si la forma de pago es virtual
							// Obtenemos los impuestos
							CfdProveedorImpuestosBLImp impuestosBL = new CfdProveedorImpuestosBLImp();
							// The virtual póliza is built from the invoice, so its taxes must be
							// loaded onto the CfdProveedorTO first.
							cfd.setImpuestos(impuestosBL.getByIdCfd(cfd.getIdCfd(), session));
							polizaBl.generarPolizaContablePagoVirtual(cfd, pagoProveedor, session);
						}
					}
					// Runs for every payment whose insert succeeded, including multiple payments
					// that skipped the movement and póliza steps.
					HistoricoReporteCfdProveedorBLImp historicoBL = new HistoricoReporteCfdProveedorBLImp();
					historicoBL.insertMovimientoPago(cfd, pagoProveedorVO, session);
				}

				// Runs whether or not the insert succeeded, so error messages also end with the
				// payment date.
				resultado.setMensaje(resultado.getMensaje() + " Fecha de Pago: " + pagoProveedor.getFecha());
			} 
		} catch (Exception e) {
			// Any exception turns the current result into a failure carrying the exception
			// message.
			logger.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		}

		// Overwrites valor with the payment id. It stays 0 when the DAO insert did not succeed.
		resultado.setValor(idPagoProveedor);
		return resultado;
	}

	/**
	 * Also called by insert to store the movement id on a payment that was just created.
	 */
	@Override
	public ResultadoWS update(PagoProveedorTO entity, DBSessionTO session) {
		return this.dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(PagoProveedorTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));

		return resultado;
	}

	/**
	 * Only the invoice-cancellation case is supported. When isCancelacionComprobante is false, the
	 * method refuses without touching anything.
	 */
	@Override
	public ResultadoWS delete(PagoProveedorTO pago, Boolean isCancelacionComprobante, Boolean enviarImporteACuentaSaldoPendientePorIdentificar, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {
			
			if (!isCancelacionComprobante)
				return new ResultadoWS(0, 0, "Error. opción invalida.");

			// Reloads the payment by id, so only the caller's idPago is used. The amount, date,
			// method and movement id all come from the stored row.
			pago = getById(pago.getIdPago(), session);
			PagoProveedorVO vo = new PagoProveedorVO(pago);
			// The VO carries the payment currency for the cancellation póliza and the history
			// entry.
			vo.setIdMonedaPago(pago.getIdMoneda());
			
			// No eliminar el pago si esta cerrado el ejercicio
			Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
			// Nothing is reverted when the helper reports the period as not open. The else branch
			// returns the closed-period message instead.
			if (cfdi33Helper.isEjercicioAbiertoSiTieneModuloContabiliadad(pago.getFecha(), session)) {

				// se recalcula el nuevo saldo pendiente
				CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
				CfdProveedorTO cfd = cfdProveedorBl.getById(pago.getIdCfdProveedor(), session);

				// Verificación de el idMoneda del cfd vs lo que establece
				// el codigo de moneda del cfd
				MonedaBLImp monedaBL = new MonedaBLImp();
				MonedaTO monedaCfdCodigo = monedaBL.getMonedaByCodigo(cfd.getMoneda(), session);
				MonedaTO monedaCfdId = monedaBL.getMonedaById(cfd.getIdMoneda(), session);

				// When the invoice's stored currency id disagrees with the id found for its
				// currency code, the code's id is used for the update.
				if (monedaCfdCodigo != null && monedaCfdId != null && monedaCfdCodigo.getidMoneda() != monedaCfdId.getidMoneda()) {
					cfd.setIdMoneda(monedaCfdCodigo.getidMoneda());
				}

				// Adds the payment back to the balance. For example, with a total of 1000 and a
				// balance of 300 after payments of 400 and 300, deleting the 300 gives 600, which
				// differs from 1000, so the status becomes PARCIAL. Deleting both payments
				// restores 1000, which equals the total, so the status becomes PENDIENTE.
				cfd.setSaldoPendiente(cfd.getSaldoPendiente().add(pago.getImporte()));
				cfd.setFechaPago(null);
				// el estatus queda PARCIAL si el saldo pendiente no coincide con el total, si coincide queda PENDIENTE
				if (cfd.getTotal().compareTo(cfd.getSaldoPendiente()) != 0 && cfd.getTotal().subtract(cfd.getSaldoPendiente()).abs().compareTo(UN_CENTAVO) != -1) {
					cfd.setEstatus(EstatusCfdProveedor.PARCIAL.getEstatus());
				} else {
					cfd.setEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
				}

				resultado = cfdProveedorBl.update(cfd, session);
				if (resultado.getResultado() > 0) {
					// The payment row is deleted only after the invoice update succeeds. The steps
					// after this one run only if both of these succeeded.
					resultado = this.dao.delete(pago, session);
				}
				if (resultado.getResultado() == 0) {
					return resultado;
				}

				// si el método de pago es por BONIFICACION CONTABLE se elimina el pago pero no se deben de modificar las cuentas bancarias
				MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
				MetodoDePagoTO metodoPago = metodoDePagoBl.getMetodoDePagoById(pago.getIdMetodoDePago(), session);

				// For BONIFICACION_CONTABLE payments, the account movement and the cancellation
				// póliza are skipped, but the history entry below is still written.
				if (!TipoMetodoPago.BONIFICACION_CONTABLE.getClave().equals(metodoPago.getClave())) {
					// Se quita el movimiento a la cuenta y se genera poliza de cancelación para el
					// pago a proveedor
					CfdProveedorResultadoVO cfdVO = cfdProveedorBl.getCfdProveedorByIdCfd(pago.getIdCfdProveedor(), session);
					String descripcion = "Cancelación de pago del proveedor " + cfdVO.getRazonSocialProveedor();
					cfdVO.getSerieYFolio();

					MovimientoCuentaBLImp movimientoCuentaBl = new MovimientoCuentaBLImp();
					MovimientoCuentaTO movOriginal = new MovimientoCuentaTO();
					// The movement to remove is identified only by the id that insert stored on
					// the payment.
					movOriginal.setIdMovimientoCuenta(pago.getIdMovimientoCuenta());

					movimientoCuentaBl.delete(movOriginal, session);

					// Se genera la poliza de cancelación si es requerido por la configuración
					ConfiguracionBLImp confBl = new ConfiguracionBLImp();
					// The cancellation póliza is generated only when the
					// contabilidad.informacion.contable configuration flag is true.
					if (confBl.getConfiguracionBool("contabilidad.informacion.contable", session)) {
						PolizaPagoProveedorBLImp polizaBL = new PolizaPagoProveedorBLImp();

						// The third argument true marks a cancellation póliza. No prior balance is
						// passed because none is needed.
						polizaBL.generaPolizaContable(vo, null, true, false, session);


					}
				}
				HistoricoReporteCfdProveedorBLImp historicoBL = new HistoricoReporteCfdProveedorBLImp();
				historicoBL.insertMovimientoCancelacionPago(cfd, vo, session);
			}else {
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_PERIODO_CERRADO_ELIMINAR_PAGO));
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	@Override
	public ArrayList<PagoProveedorTO> getPagosByPagosMultiples(Integer idPagoMultiple, DBSessionTO session) {
		return this.dao.getPagosByPagosMultiples(idPagoMultiple, session);
	}

	@Override
	public Moneda getIdMonedaPago(Integer idPago, DBSessionTO session) {
		// Converts the numeric currency id that the DAO returns into the Moneda enum.
		return Moneda.fromInt(this.dao.getIdMonedaPago(idPago, session));
	}

	@Override
	public BigDecimal getSaldoPagosByIdCfdProveedor(Integer idCfd, DBSessionTO session) {
		return this.dao.getSaldoByIdCfd(idCfd, session);
	}

	/**
	 * Returns null when no payment matches the invoice and date. Otherwise it returns the payment
	 * wrapped in a VO with its account movement attached, and regenerarPolizaEgreso requires that
	 * movement.
	 */
	@Override
	public PagoProveedorVO getPagoPoliza(Integer idCfd, LocalDate fecha, DBSessionTO session) {
		PagoProveedorVO resultado = null;
		
		PagoProveedorDAO dao = new PagoProveedorDAOImp();
		PagoProveedorTO to = dao.getPagoPoliza(idCfd, fecha, session);
		
		if (to != null) {
			resultado = new PagoProveedorVO(to);
			MovimientoCuentaBL movimientoBL = new MovimientoCuentaBLImp();
			MovimientoCuentaTO movimiento = movimientoBL.getById(to.getIdMovimientoCuenta(), session);
			resultado.setMovimiento(movimiento);
		}
		return resultado;
	}

	@Override
	public ResultadoWS regenerarPolizaEgreso(Integer idPoliza, Integer idCfd, LocalDate fecha, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		PolizaPagoProveedorBLImp bl = new PolizaPagoProveedorBLImp();
		CfdProveedorBL cfdBL  = new CfdProveedorBLImp();
		PolizaBLImp polizaBL = new PolizaBLImp();
		
		CfdProveedorResultadoVO cfd = null;
		PagoProveedorVO pago = null;
		
		try {
			cfd = cfdBL.getCfdProveedorByIdCfd(idCfd, session);
			pago =  getPagoPoliza(idCfd, fecha, session);
			
			if (cfd == null) {
				throw new Exception ("No se encontró el cfd para el idCfd: " + idCfd + " para regenerar la póliza: " + idPoliza + " del " + fecha);
			}
			
			// A payment with no attached account movement counts as not found, so its póliza is
			// not regenerated.
			if (pago == null || pago.getPago() == null || pago.getMovimiento() == null) {
				throw new Exception ("No se encontró el pago para el idCfd: " + idCfd + " para regenerar la póliza: " + idPoliza + " del " + fecha);
			}
			
			if (idPoliza > 0) {
				//eliminar la poliza anterior
				PolizaTO entity = polizaBL.getById(idPoliza, session);
				// A processed póliza is set back to NO_PROCESADA and passed through procesar
				// before deletePoliza. If procesar fails, the method stops without deleting.
				if (entity != null && entity.getProcesado() != null && entity.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()) {
					entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
					
					ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session); 
					if (resultadoDesprocesar.getResultado() == 0) {
						throw new Exception (resultadoDesprocesar.getMensaje());
					}
				}
				
				ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza, false, session);
				if (resultadoBorrar.getResultado() == 0) {
					throw new Exception (resultadoBorrar.getMensaje());
				}
			}
			
			//calcular el saldo pendiente del cfd
			BigDecimal saldoPendienteCfd = cfd.getSaldoPendiente().add(pago.getPago().getImporte());
			// Rebuilds the balance pending just before this payment: the current balance plus this
			// payment plus every later payment. For example, with a total of 1000, payment A of
			// 300 on day 1 and payment B of 200 on day 2, the balance is now 500. Regenerating A
			// gives 500 + 300 + 200 = 1000. This matches the pre-payment saldo that insert passes
			// to the póliza.
			PagoProveedorTO filtroPagos = new PagoProveedorTO();
			filtroPagos.setIdCfdProveedor(idCfd);
			ArrayList<PagoProveedorTO> pagosCfd = getByEntity(filtroPagos, session);
			if (pagosCfd != null) {
				for (PagoProveedorTO otroPago : pagosCfd) {
					// Payments on the same date are ordered by idPago, so only those with a higher
					// id count as later.
					if (otroPago.getFecha().isAfter(pago.getPago().getFecha()) || (otroPago.getFecha().isEqual(pago.getPago().getFecha()) && otroPago.getIdPago() > pago.getPago().getIdPago())) {
						saldoPendienteCfd = saldoPendienteCfd.add(otroPago.getImporte());
					}
				}
			}
			
			// Se genera la poliza según el tipo de pago
			MetodoDePagoBL metodoDePagoBl = new MetodoDePagoBLImp();
			MetodoDePagoTO metodoPago = metodoDePagoBl.getMetodoDePagoById(pago.getPago().getIdMetodoDePago(), session);

			// Accounting bonus (BONIFICACION_CONTABLE) payments are regenerated as virtual-payment
			// pólizas from the full invoice TO with its taxes. All other methods use the regular
			// póliza with the rebuilt balance.
			if (TipoMetodoPago.BONIFICACION_CONTABLE.getClave().equals(metodoPago.getClave())) {
				// obtenemos el CFDProveedorTO
				CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
				CfdProveedorTO cfdProveedorTO = cfdProveedorBl.getById(idCfd, session);

				// Obtenemos los impuestos
				CfdProveedorImpuestosBLImp impuestosBL = new CfdProveedorImpuestosBLImp();
				cfdProveedorTO.setImpuestos(impuestosBL.getByIdCfd(cfd.getIdCfd(), session));

				resultado = bl.generarPolizaContablePagoVirtual(cfdProveedorTO, pago.getPago(), session);
			}else {
				resultado = bl.generaPolizaContable(pago, saldoPendienteCfd, false, false, session);
			}
			
			// A null result is replaced before throwing, so the catch block has an object on which
			// to set resultado and mensaje.
			if (resultado == null) {
				resultado = new ResultadoWS();
				throw new Exception ("No se generó la póliza para el idCfd: " + idCfd + " del " + fecha);
			}
			if (resultado.getResultado() == 0) {
				throw new Exception (resultado.getMensaje());
			}
		} catch(Exception e) {
			logger.error(e + " - idPoliza:" + idPoliza + ", idCfd: " + idCfd + ", fecha: " + fecha + ", idCliente: " + session.getidCliente(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}
	// Regenera las pólizas de egreso de los pagos del cfd, tanto individuales como por medio de pagos multiples
	public ResultadoWS regenerarPolizasEgreso(Integer idCfd, DBSessionTO session) {
		// Processes every payment of the invoice and returns only the last payment's result. An
		// earlier failure does not stop the loop, and a later result overwrites it.
		ResultadoWS resultado = new ResultadoWS();
		try {
			PagoProveedorTO filtro = new PagoProveedorTO();
			filtro.setIdCfdProveedor(idCfd);
			ArrayList<PagoProveedorTO> pagos = getByEntity(filtro, session);
			
			GeneralUtils utils = new GeneralUtils();
			// An invoice with no payments is reported as a failure.
			if (!utils.listIsEmpty(pagos)) {
				for (PagoProveedorTO pago : pagos) {
					// A payment with a positive idPagosMultiples is regenerated through its
					// multiple-payment group. Any other payment is regenerated by its date with
					// idPoliza 0, so no existing póliza is deleted first.
					if (pago.getIdPagosMultiples() != null  && pago.getIdPagosMultiples() > 0) {
						// es pago multiple
						PagosMultiplesBLImp pagosMBL = new PagosMultiplesBLImp();
						resultado = pagosMBL.regeneraPolizaPagoMultiples(0, pago.getIdPagosMultiples(), false, session);
					} else {
						//si no es un pago multiple, obtenemos los datos del cfd
						resultado = regenerarPolizaEgreso(0, idCfd, pago.getFecha(), session);
					}
				}
			} else {
				resultado.setResultado(0);
				resultado.setMensaje("No se encontraron pagos para regenerar la póliza de egreso del cfd: " + idCfd);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	@Override
	public ArrayList<PagoProveedorTO> getPagosHistorialBancaElectronica(Integer idHistorialBancaElectronica, DBSessionTO session) {
		// Joins the payments of each multiple payment linked to the electronic-banking history
		// entry, in the order in which the multiple payments are returned.
		ArrayList<PagoProveedorTO> pagos = new ArrayList<PagoProveedorTO>();
		
		PagosMultiplesBLImp pagosMultiplesBl = new PagosMultiplesBLImp();
		ArrayList<PagosMultiplesTO> pagosMultiples = pagosMultiplesBl.getPagosMultiplesByIdHistorialBancaElectronica(idHistorialBancaElectronica, session);
		
		for(PagosMultiplesTO pm : pagosMultiples) {
			ArrayList<PagoProveedorTO> pagosM = getPagosByPagosMultiples(pm.getIdPagosMultiples(), session);
			pagos.addAll(pagosM);
		}
		return pagos;
	}
	// Obtiene la información detallada de los pagos de un pago multiple
	public List<InformacionPagoProveedorVO> getInformacionPagosByPagosMultiples(Integer idPagoMultiple, DBSessionTO session) {
		return dao.getInformacionPagosByPagosMultiples(idPagoMultiple, session);
	}

}
