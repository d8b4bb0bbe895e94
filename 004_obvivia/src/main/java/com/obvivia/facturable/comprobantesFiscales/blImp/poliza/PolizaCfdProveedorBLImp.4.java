package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.ObjetoImpuestoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.RequestGeneraAuditoriaPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the accounting poliza (a journal entry of debit and credit movements) for a provider CFD.
 * Invoices produce a DIARIO poliza made of expense, purchase, discount, tax and provider/creditor
 * movements. Credit notes and cancellations are handed to other routines.
 */
public class PolizaCfdProveedorBLImp extends PolizaAbstract {

	private static final Logger logger = LoggerFactory.getLogger(PolizaCfdProveedorBLImp.class);

	/**
	 * Returns a ResultadoWS where 1 means success and 0 means failure. Every exception is caught
	 * and turned into resultado 0 with its message, so callers must check the flag rather than
	 * rely on an exception. On success, valor holds what the poliza generator returned.
	 */
	public ResultadoWS generaPolizaContable(CfdProveedorTO cfd, Boolean isCancelacion, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		// Collects the CFD, the provider, each tax it resolves, and the final poliza data in
		// order. The list is serialized to JSON for the audit request, so the order of the adds
		// shapes that JSON.
		ArrayList objetosAuditoria = new ArrayList();
		objetosAuditoria.add(cfd);
		try {
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda().intValue()));
			objetosAuditoria.add(proveedor);
			// Cancellation returns early, before the audit block further down, so the cancelled
			// poliza gets no audit record from this method. The provider and its accounts are
			// still loaded first because the cancellation path receives the same data.
			if (isCancelacion.booleanValue()) {
				return cancelacionPolizaComprobante(cfd, session);
			}
			if (isFactura(cfd.getEsquema())) {
				ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();

				// Every amount below is multiplied by this rate before it is stored. For example,
				// a subtotal of 100.00 at a rate of 17.50 is posted as 1750.00, together with the
				// currency id and rate.
				BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda().intValue()), cfd.getTipoCambio());

				ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
				String configuracion = getParametroTipoFolio(session);

				// The poliza note is the first concept's description, or an empty string when
				// there are no concepts.
				String observacionPoliza = this.generalUtils.listIsEmpty(cfd.getConceptos()).booleanValue() ? "" : ((CfdConceptoProveedorTO) cfd.getConceptos().get(0)).getDescripcion();

				String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
				String referencia = cfd.getSerieYFolio();
				// The UUID goes into referencia2 of every movement. It is an empty string when
				// there is no registration record or no detail.
				String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
				Integer idOrigen = cfd.getIdCfd();

				StringBuilder sb = new StringBuilder();
				sb.append("Póliza Importación Factura. Cfd: ").append(cfd.getIdCfd());
				logger.debug(sb.toString());

				// Defaults to true when the setting is absent or empty. Any value other than
				// "true" (compared without regard to case) turns it off. When true, purchase
				// movements charge the subtotal; when false, they charge the total, which already
				// includes the taxes.
				String configTO = this.confBl.getConfiguracionValor("trasladoIVAsCfdProv", session);
				Boolean desgloseIVAsTras = true;
				if (configTO != null && configTO.length() > 0) {
					desgloseIVAsTras = Boolean.valueOf(configTO.toLowerCase().equals("true"));
				}

				// All of these maps are keyed by account id, so amounts that land on the same
				// account merge into one movement. The purchase and discount maps keep only the
				// first movement created for each account. The tax maps add up the amounts.
				HashMap<Integer, MovimientoPolizaTO> mapCompras = new HashMap();
				HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap();
				HashMap<Integer, BigDecimal> mapImpuestosTrasladados = new HashMap();
				HashMap<Integer, BigDecimal> mapImpuestosConfigurados = new HashMap();
				HashMap<Integer, BigDecimal> mapImpuestosRetenidos = new HashMap();

				List<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
				List<ConfigImpuestoProveedorVO> impuestosConfigurados = getConfiguracionesImpuestosRetenidosProveedor(cfd.getIdProveedor(), session);

				HashMap<String, ObjetoImpuestoTO> mapObjImp = new HashMap<String, ObjetoImpuestoTO>();
				ObjetoImpuestoBLImp objImpBL = new ObjetoImpuestoBLImp();
				List<ObjetoImpuestoTO> obImpList = objImpBL.getByEntity(new ObjetoImpuestoTO(), session);
				for (ObjetoImpuestoTO obj : obImpList) {
					mapObjImp.put(obj.getObjetoImpuesto(), obj);
				}
				if (!this.generalUtils.listIsEmpty(cfd.getConceptos())) {
					for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
						// Concepts go through the tax path when the provider is neither PROVEEDOR
						// nor AMBOS, or when the concept has no tax object, or when it is
						// SI_OBJETO_DE_IMPUESTO. Any other tax object instead charges the concept
						// amount to the purchase account of that object.
						if (((proveedor.getTipoProveedor().intValue() != TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo())
								&& (proveedor.getTipoProveedor().intValue() != TipoProveedorAcreedorAmbos.AMBOS.getTipo()))
								|| ((concepto.getObjetoImpuesto() == null)
										|| (concepto.getObjetoImpuesto().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO)))) {
							if (!this.generalUtils.listIsEmpty(concepto.getImpuestos())) {
								for (CfdImpuestosProveedorTO impuestoConcepto : concepto.getImpuestos()) {
									BigDecimal tasa = BigDecimal.ZERO;
									ImpuestoTO impuesto = null;
									// A positive tax id is looked up directly. Otherwise the tax
									// is matched by type, name and rate, and a null result means
									// the tax line is skipped.
									if ((impuestoConcepto.getIdImpuesto() != null) && (impuestoConcepto.getIdImpuesto().intValue() > 0)) {
										impuesto = getImpuestoByID(impuestoConcepto.getIdImpuesto(), session);
										tasa = impuesto.getTasa();
									} else {
										tasa = getTasa(impuestoConcepto.getTasa());
										impuesto = getImpuesto(Integer.valueOf(impuestoConcepto.getTipoImpuesto().getTipo()),
												impuestoConcepto.getImpuesto(), tasa, "", session);
									}
									if (impuesto != null) {
										objetosAuditoria.add(impuesto);

										// Only transferable taxes from a PROVEEDOR or AMBOS
										// provider create purchase and discount movements. The
										// containsKey check means each account gets one movement
										// for the whole CFD amount, no matter how many concepts or
										// taxes point at it.
										if (((proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo())
												|| (proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()))
												&& (isOnTheList(impuestosGravados, impuesto))) {
											if ((impuesto.getIdCuentaCompra() != null)
													&& (impuesto.getIdCuentaCompra().intValue() > 0)
													&& (!mapCompras.containsKey(impuesto.getIdCuentaCompra()))) {
												BigDecimal monto;
												if (desgloseIVAsTras.booleanValue()) {
													monto = cfd.getSubtotal().multiply(tipoCambio);
												} else {
													monto = cfd.getTotal().multiply(tipoCambio);
												}

												MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();
												movimientoCompras.getMovimiento().setIdMovimiento(0);
												movimientoCompras.getMovimiento().setIdCuenta(impuesto.getIdCuentaCompra());
												movimientoCompras.getMovimiento().setReferencia(referencia);
												movimientoCompras.getMovimiento().setReferencia2(uuid);
												movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
												movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
												movimientoCompras.getMovimiento().setCargo(monto);
												movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
												movimientoCompras.getMovimiento().setIdOrigen(idOrigen);
												mapCompras.put(impuesto.getIdCuentaCompra(), movimientoCompras);
											}
											// The discount is credited once per discount account,
											// using the document-level discount and not any
											// per-concept amount.
											if ((cfd.getDescuento().compareTo(BigDecimal.ZERO) > 0)
													&& (impuesto.getIdCuentaDescuentoC() != null)
													&& (impuesto.getIdCuentaDescuentoC().intValue() > 0)
													&& (!mapDescuentos.containsKey(impuesto.getIdCuentaDescuentoC()))) {
												MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
												movimientoDescuento.getMovimiento().setIdMovimiento(0);
												movimientoDescuento.getMovimiento().setIdCuenta(impuesto.getIdCuentaDescuentoC());
												movimientoDescuento.getMovimiento().setReferencia(referencia);
												movimientoDescuento.getMovimiento().setReferencia2(uuid);
												movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
												movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
												movimientoDescuento.getMovimiento().setAbono(cfd.getDescuento().multiply(tipoCambio));
												movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
												movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);
												mapDescuentos.put(impuesto.getIdCuentaDescuentoC(), movimientoDescuento);
											}
										}
										if ((impuesto.getIdCuentaImpuestoA() != null) && (impuesto.getIdCuentaImpuestoA().intValue() > 0)) {
											// A missing amount counts as zero. Taxes that are
											// neither TRASLADO nor RETENCION are ignored here.
											BigDecimal importe = impuestoConcepto.getImporte() != null ? impuestoConcepto.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;
											if (impuesto.getIdTipoImpuesto().intValue() == TipoImpuesto.TRASLADO.getTipo()) {
												if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
													BigDecimal sumatoria = ((BigDecimal) mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA())).add(importe);
													mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
												} else {
													mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
												}
											} else if (impuesto.getIdTipoImpuesto().intValue() == TipoImpuesto.RETENCION.getTipo()) {
												if (mapImpuestosRetenidos.containsKey(impuesto.getIdCuentaImpuestoA())) {
													BigDecimal sumatoria = ((BigDecimal) mapImpuestosRetenidos.get(impuesto.getIdCuentaImpuestoA())).add(importe);
													mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
												} else {
													mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), importe);
												}
											}
										}
									}
								}
							}
						} else {
							// The CFD's tax object key has to exist in the catalogue loaded above.
							// Unlike the purchase movements in the tax path, amounts here add up
							// on the same account.
							ObjetoImpuestoTO objImp = (ObjetoImpuestoTO) mapObjImp.get(concepto.getObjetoImpuesto().getClave());
							if ((objImp.getIdCuentaCompra() != null) && (objImp.getIdCuentaCompra().intValue() > 0)) {
								BigDecimal importe = concepto.getImporte().multiply(tipoCambio);
								if (mapCompras.containsKey(objImp.getIdCuentaCompra())) {
									BigDecimal sumatoria = ((MovimientoPolizaTO) mapCompras.get(objImp.getIdCuentaCompra())).getMovimiento().getCargo().add(importe);
									((MovimientoPolizaTO) mapCompras.get(objImp.getIdCuentaCompra())).getMovimiento().setCargo(sumatoria);
								} else {
									MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();
									movimientoCompras.getMovimiento().setIdMovimiento(0);
									movimientoCompras.getMovimiento().setIdCuenta(objImp.getIdCuentaCompra());
									movimientoCompras.getMovimiento().setReferencia(referencia);
									movimientoCompras.getMovimiento().setReferencia2(uuid);
									movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
									movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
									movimientoCompras.getMovimiento().setCargo(importe);
									movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
									movimientoCompras.getMovimiento().setIdOrigen(idOrigen);
									mapCompras.put(objImp.getIdCuentaCompra(), movimientoCompras);
								}
							}
						}
					}
				}
				List<ImpuestoTO> listImpuestosLocales = new ImpuestoBLImp().getImpuestosLocalesBySearch(new ImpuestoTO(), session);

				if (listImpuestosLocales == null) {
					listImpuestosLocales = new ArrayList();
				}
				// Collectors.toMap throws IllegalStateException when two LOCAL taxes share a
				// description. That exception ends up in the outer catch and fails the whole
				// poliza.
				Map<String, ImpuestoTO> mapImpuestosLocales = (Map) listImpuestosLocales.stream()
						.filter(impuestoTO -> impuestoTO.getImpuesto().equalsIgnoreCase("LOCAL"))
						.collect(Collectors.toMap(ImpuestoTO::getDescripcion, Function.identity()));

				List<CfdProveedorImpuestoTO> impuestosLocales = new ArrayList();
				if ((cfd.getImpuestos() != null) && (cfd.getImpuestos().size() > 0)) {
					impuestosLocales = (List) cfd.getImpuestos().stream().filter(i -> mapImpuestosLocales.containsKey(i.getTipoImpuesto())).collect(Collectors.toList());
				}
				// The document-level taxes are processed when the concepts produced no transferred
				// or withheld amounts and the CFD has taxes, or whenever there are local taxes. If
				// the concepts already produced amounts, only the local taxes are added, so
				// concept taxes are not counted twice.
				if (((mapImpuestosTrasladados.size() == 0) && (mapImpuestosRetenidos.size() == 0) && (!this.generalUtils.listIsEmpty(cfd.getImpuestos())))
						|| (!this.generalUtils.listIsEmpty(impuestosLocales))) {
					List<CfdProveedorImpuestoTO> impuestos = new ArrayList();
					if (((mapImpuestosTrasladados.size() <= 0) && (mapImpuestosRetenidos.size() <= 0))
							|| (this.generalUtils.listIsEmpty(impuestosLocales))) {
						impuestos = cfd.getImpuestos();
					} else {
						impuestos = impuestosLocales;
					}
					for (CfdProveedorImpuestoTO impuestoCfd : impuestos) {
						BigDecimal tasa = getTasa(impuestoCfd.getTasa());
						ImpuestoTO impuesto = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "",
								session);
						// Falls back to the LOCAL catalogue entry whose description matches the
						// tax type.
						if ((impuesto == null) && (mapImpuestosLocales.containsKey(impuestoCfd.getTipoImpuesto()))) {
							impuesto = (ImpuestoTO) mapImpuestosLocales.get(impuestoCfd.getTipoImpuesto());
						}
						if (impuesto != null) {
							objetosAuditoria.add(impuesto);

							if (((proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo())
									|| (proveedor.getTipoProveedor().intValue() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()))
									&& (isOnTheList(impuestosGravados, impuesto))) {
								if ((impuesto.getIdCuentaCompra() != null)
										&& (impuesto.getIdCuentaCompra().intValue() > 0)
										&& (!mapCompras.containsKey(impuesto.getIdCuentaCompra()))) {
									BigDecimal monto;
									if (desgloseIVAsTras.booleanValue()) {
										monto = cfd.getSubtotal().multiply(tipoCambio);
									} else {
										monto = cfd.getTotal().multiply(tipoCambio);
									}

									MovimientoPolizaTO movimientoCompras = new MovimientoPolizaTO();
									movimientoCompras.getMovimiento().setIdMovimiento(0);
									movimientoCompras.getMovimiento().setIdCuenta(impuesto.getIdCuentaCompra());
									movimientoCompras.getMovimiento().setReferencia(referencia);
									movimientoCompras.getMovimiento().setReferencia2(uuid);
									movimientoCompras.getMovimiento().setIdMoneda(cfd.getIdMoneda());
									movimientoCompras.getMovimiento().setTipoCambio(tipoCambio);
									movimientoCompras.getMovimiento().setCargo(monto);
									movimientoCompras.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
									movimientoCompras.getMovimiento().setIdOrigen(idOrigen);
									mapCompras.put(impuesto.getIdCuentaCompra(), movimientoCompras);
								}
								if ((cfd.getDescuento().compareTo(BigDecimal.ZERO) > 0)
										&& (impuesto.getIdCuentaDescuentoC() != null) && (impuesto.getIdCuentaDescuentoC().intValue() > 0)
										&& (!mapDescuentos.containsKey(impuesto.getIdCuentaDescuentoC()))) {
									MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
									movimientoDescuento.getMovimiento().setIdMovimiento(0);
									movimientoDescuento.getMovimiento().setIdCuenta(impuesto.getIdCuentaDescuentoC());
									movimientoDescuento.getMovimiento().setReferencia(referencia);
									movimientoDescuento.getMovimiento().setReferencia2(uuid);
									movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
									movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
									movimientoDescuento.getMovimiento().setAbono(cfd.getDescuento().multiply(tipoCambio));
									movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
									movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);
									mapDescuentos.put(impuesto.getIdCuentaDescuentoC(), movimientoDescuento);
								}
							}
							if ((impuesto.getIdCuentaImpuestoA() != null) && (impuesto.getIdCuentaImpuestoA().intValue() > 0)) {
								BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply(tipoCambio) : BigDecimal.ZERO;
								if (impuesto.getIdTipoImpuesto().intValue() == TipoImpuesto.TRASLADO.getTipo()) {
									if (mapImpuestosTrasladados.containsKey(impuesto.getIdCuentaImpuestoA())) {
										BigDecimal sumatoria = ((BigDecimal) mapImpuestosTrasladados.get(impuesto.getIdCuentaImpuestoA())).add(importe);
										mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
									} else {
										mapImpuestosTrasladados.put(impuesto.getIdCuentaImpuestoA(), importe);
									}
								} else if (impuesto.getIdTipoImpuesto().intValue() == TipoImpuesto.RETENCION.getTipo()) {
									if (mapImpuestosRetenidos.containsKey(impuesto.getIdCuentaImpuestoA())) {
										BigDecimal sumatoria = ((BigDecimal) mapImpuestosRetenidos.get(impuesto.getIdCuentaImpuestoA())).add(importe);
										mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), sumatoria);
									} else {
										mapImpuestosRetenidos.put(impuesto.getIdCuentaImpuestoA(), importe);
									}
								}
							}
						} else {
							// A tax that cannot be resolved is matched against the provider's
							// configured withholdings by short name. Only the first configuration
							// that matches and passes the amount-versus-rate check is used,
							// because of the break.
							for (ConfigImpuestoProveedorVO config : impuestosConfigurados) {
								if (config.getNombreCortoImpuesto().equals(impuestoCfd.getTipoImpuesto())) {
									BigDecimal tasaImpuestoConfigurado = config.getTasa();
									try {
										// The rate is stored as a percentage, so 4 becomes 0.04. A
										// division that does not terminate, such as 1/3 of 100,
										// throws ArithmeticException, and then the double quotient
										// is used instead.
										tasaImpuestoConfigurado = config.getTasa().divide(new BigDecimal("100"));
									} catch (ArithmeticException ae) {
										tasaImpuestoConfigurado = new BigDecimal(config.getTasa().doubleValue() / 100.0D);
									}
									if (validarMontoVsTasa(impuestoCfd.getImporte() != null ? impuestoCfd.getImporte() : BigDecimal.ZERO,
											cfd.getSubtotal(), tasaImpuestoConfigurado)) {
										BigDecimal importe = impuestoCfd.getImporte() != null
												? impuestoCfd.getImporte().multiply(tipoCambio)
												: BigDecimal.ZERO;
										if ((config.getIdCuentaContableA() != null) && (config.getIdCuentaContableA().intValue() > 0)) {
											if (mapImpuestosConfigurados.containsKey(config.getIdCuentaContableA())) {
												BigDecimal sumatoria = ((BigDecimal) mapImpuestosConfigurados.get(config.getIdCuentaContableA())).add(importe);
												mapImpuestosConfigurados.put(config.getIdCuentaContableA(), sumatoria);
											} else {
												mapImpuestosConfigurados.put(config.getIdCuentaContableA(), importe);
											}
										}
										break;
									}
								}
							}
						}
					}
				}
				List<MovimientoPolizaTO> movimientoGasto = new ArrayList();
				// The expense amount is the subtotal minus the discount; for example, 1000 - 100
				// gives 900. No exchange rate is applied here, while the rate and currency are
				// passed along separately.
				movimientoGasto.add(getMovimientoGastoAcreedor(
						Integer.valueOf(proveedor.getTipoProveedor().intValue()), proveedor.getIdCuentaGasto(),
						referencia, uuid, cfd.getIdMoneda(), tipoCambio,
						cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen));
				movimientoGasto.add(getMovimientoGastoAcreedorComplementaria(
						Integer.valueOf(proveedor.getTipoProveedor().intValue()), proveedor.getIdCuentaGC(),
						referencia, uuid, cfd.getIdMoneda(), tipoCambio,
						cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen));

				ArrayList<MovimientoPolizaTO> movimientosCompras = new ArrayList();
				for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapCompras.entrySet()) {
					movimientosCompras.add(elemento.getValue());
				}
				ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList();
				for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapDescuentos.entrySet()) {
					movimientosDescuentos.add(elemento.getValue());
				}
				ArrayList<MovimientoPolizaTO> movimientosImpuestosTrasladados = new ArrayList();
				for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosTrasladados.entrySet()) {
					// Only strictly positive totals become movements. Zero or negative sums are
					// dropped.
					if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
						MovimientoPolizaTO movimientoTrasladado = new MovimientoPolizaTO();
						movimientoTrasladado.getMovimiento().setIdMovimiento(0);
						movimientoTrasladado.getMovimiento().setIdCuenta(elemento.getKey());
						movimientoTrasladado.getMovimiento().setReferencia(referencia);
						movimientoTrasladado.getMovimiento().setReferencia2(uuid);
						movimientoTrasladado.getMovimiento().setIdMoneda(cfd.getIdMoneda());
						movimientoTrasladado.getMovimiento().setTipoCambio(tipoCambio);
						movimientoTrasladado.getMovimiento().setCargo(elemento.getValue());
						movimientoTrasladado.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
						movimientoTrasladado.getMovimiento().setIdOrigen(idOrigen);
						movimientosImpuestosTrasladados.add(movimientoTrasladado);
					}
				}
				ArrayList<MovimientoPolizaTO> movimientosImpuestosRetenidos = new ArrayList();
				for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosRetenidos.entrySet()) {
					if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
						MovimientoPolizaTO impuestoRetenido = new MovimientoPolizaTO();
						impuestoRetenido.getMovimiento().setIdMovimiento(0);
						impuestoRetenido.getMovimiento().setIdCuenta(elemento.getKey());
						impuestoRetenido.getMovimiento().setReferencia(referencia);
						impuestoRetenido.getMovimiento().setReferencia2(uuid);
						impuestoRetenido.getMovimiento().setIdMoneda(cfd.getIdMoneda());
						impuestoRetenido.getMovimiento().setTipoCambio(tipoCambio);
						impuestoRetenido.getMovimiento().setAbono(elemento.getValue());
						impuestoRetenido.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
						impuestoRetenido.getMovimiento().setIdOrigen(idOrigen);
						movimientosImpuestosRetenidos.add(impuestoRetenido);
					}
				}
				// Configured withholdings are credited the same way as withheld taxes and go into
				// the same list.
				for (Map.Entry<Integer, BigDecimal> elemento : mapImpuestosConfigurados.entrySet()) {
					if (elemento.getValue().compareTo(BigDecimal.ZERO) == 1) {
						MovimientoPolizaTO impuestoRetenido = new MovimientoPolizaTO();
						impuestoRetenido.getMovimiento().setIdMovimiento(0);
						impuestoRetenido.getMovimiento().setIdCuenta(elemento.getKey());
						impuestoRetenido.getMovimiento().setReferencia(referencia);
						impuestoRetenido.getMovimiento().setReferencia2(uuid);
						impuestoRetenido.getMovimiento().setIdMoneda(cfd.getIdMoneda());
						impuestoRetenido.getMovimiento().setTipoCambio(tipoCambio);
						impuestoRetenido.getMovimiento().setAbono(elemento.getValue());
						impuestoRetenido.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
						impuestoRetenido.getMovimiento().setIdOrigen(idOrigen);
						movimientosImpuestosRetenidos.add(impuestoRetenido);
					}
				}
				// The provider/creditor side receives the CFD total, not yet converted, together
				// with the rate. The same UUID is passed for both reference arguments.
				ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
						proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid,
						cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, Boolean.valueOf(false),
						Integer.valueOf(TipoPoliza.DIARIO_PROVEEDORES.getId()));

				movimientosProveedorAcreedor.addAll(getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
						proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid,
						cfd.getIdMoneda(), tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, Boolean.valueOf(false),
						Integer.valueOf(TipoPoliza.DIARIO_PROVEEDORES.getId())));

				// The order of the movements is: expense, purchases, discounts, transferred taxes,
				// withheld taxes, then provider/creditor.
				if ((movimientoGasto != null) && (movimientoGasto.size() > 0)) {
					movimientos.addAll(movimientoGasto);
				}
				if (!this.generalUtils.listIsEmpty(movimientosCompras)) {
					movimientos.addAll(movimientosCompras);
				}
				if (!this.generalUtils.listIsEmpty(movimientosDescuentos)) {
					movimientos.addAll(movimientosDescuentos);
				}
				if (!this.generalUtils.listIsEmpty(movimientosImpuestosTrasladados)) {
					movimientos.addAll(movimientosImpuestosTrasladados);
				}
				if (!this.generalUtils.listIsEmpty(movimientosImpuestosRetenidos)) {
					movimientos.addAll(movimientosImpuestosRetenidos);
				}
				if (!this.generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
					movimientos.addAll(movimientosProveedorAcreedor);
				}
				Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
				// This check comes after every movement is built but before anything is posted, so
				// a company without a DIARIO poliza type gets resultado 0 and nothing is written.
				if (idTipoPoliza == null) {
					resultado.setResultado(0);
					resultado.setMensaje("No se econtró el tipo de póliza " + TipoPolizaClave.DIARIO.getClave() + "-"
							+ TipoPolizaClave.DIARIO.getNombre() + " para la empresa " + session.getIdEmpresa());
					return resultado;
				}
				objetosAuditoria.add(descripcionPoliza);
				objetosAuditoria.add(observacionPoliza);
				objetosAuditoria.add(movimientos);
				objetosAuditoria.add(cfd.getFecha());

				PolizaContableBLImp polizaBL = new PolizaContableBLImp();
				ResultadoWS resultadoWS = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza,
						movimientos, cfd.getFecha().toLocalDate(), idTipoPoliza, configuracion, Boolean.valueOf(true), session);
				// A failure from the poliza generator is returned unchanged, so its message
				// reaches the caller and no audit record is generated.
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
				resultado.setValor(resultadoWS.getValor());
			} else if (isNotaCredito(cfd.getEsquema())) {
				ResultadoWS resultadoWS = generaPolizaContableNotaCreditoCapturaNormalCfd(cfd, proveedor, session);
				if (resultadoWS.getResultado() == 0) {
					return resultadoWS;
				}
				resultado.setValor(resultadoWS.getValor());
			}

			if (isFactura(cfd.getEsquema())) {
				RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
				requestAudPoliza.setIdCfd(cfd.getIdCfd());
				requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
				requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
				requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());
				String json = "";
				ObjectMapper mapper = new ObjectMapper();
				// Dates are serialized in the CFDI XML format. The JavaTimeModule lets java.time
				// values such as the CFD date be written.
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
				try {
					json = mapper.writeValueAsString(objetosAuditoria);
				} catch (Exception e) {
					logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
				}
				// Compares references, not contents; the empty literal assigned above is what
				// stays when serialization failed. In that case the audit request is still sent,
				// just without the object.
				if (json != "") {
					requestAudPoliza.setObjeto(json);
				}
				generaAuditoriaPoliza(requestAudPoliza, session);
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la póliza del comprobante (proveedor). CFD: " + cfd.toString() + " - " + e, e);
		}
		return resultado;
	}
}
