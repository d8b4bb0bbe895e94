/*
 * Builds one EGRESO accounting entry (póliza) for a single bank movement that pays several
 * supplier invoices at once. generaPolizaContable loads the supplier and the paying bank account,
 * then for each PagoProveedorTO loads its invoice and collects supplier/creditor lines and VAT
 * lines into lists. After the loop it appends the bank lines and the consolidated VAT lines, and
 * hands the full list to PolizaContableBLImp. getSaldoPendiente supplies the invoice balance that
 * the VAT calculation receives. Exceptions come back as a ResultadoWS with resultado 0 instead of
 * being thrown.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaPagoMultipleProveedorBLImp extends PolizaAbstract {

	private static final Logger logger = LoggerFactory.getLogger(PolizaPagoMultipleProveedorBLImp.class);

	/**
	 * Starts from a success result (1 with the processed message), which is replaced by whatever
	 * PolizaContableBLImp returns, or set to 0 with the exception text on failure. cfd is declared
	 * outside the try so the catch can log the invoice in progress.
	 */
	public ResultadoWS generaPolizaContable(PagoMultipleVO vo, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		CfdProveedorResultadoVO cfd = null;	
		try {
			
			ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
			MovimientoCuentaTO movimiento = vo.getMovimiento();
			PagosMultiplesTO pagoMultiple = vo.getPagoMultiple();

			// The payment date sets the bank exchange rate, each invoice's payment-date rate and
			// the date of the entry itself.
			LocalDate fechaPago = movimiento.getFecha().toLocalDate();
			// The supplier is loaded once from the pagoMultiple idCliente and reused for every
			// invoice in the list.
			ProveedorVO proveedor = getProveedor(pagoMultiple.getIdCliente(), session);
			
			BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambio(fechaPago, movimiento.getMoneda());
			
			CuentaPagoTO cuentaPagoOrigen = getCuentaPago(movimiento.getIdCuentaPagoOrigen(), session);
			String configuracion = getParametroTipoFolio(session);
			
			// The first payment's reference names the whole entry and every line; an empty payment
			// list throws here and ends in the catch as a failed result.
			String referencia = vo.getPagosProveedor().get(0).getReferencia();
			String descripcionPoliza = referencia + " - " + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPICION_POLIZA_PAGO_MULTIPLE_PROVEEDOR) + " ";

			String observacionPoliza = "" ;
			String uuidFacturas= "";

			ArrayList<MovimientoPolizaTO> movimientosProveedoresAcreedores = new ArrayList<>();

			// A single bank line carries the full movement amount, converted at the payment-date
			// rate of the movement's currency, rather than one line per invoice.
			MovimientoPolizaTO movimientoOrigen = getMovimientoCuentaBasico(new BigDecimal("0.00")
					,movimiento.getImporte()
					,movimiento.getMoneda()
					,referencia
					,""
					,cuentaPagoOrigen.getIdCuentaContable() //CUENTA DE BANCO
					,tipoCambioMonedaRecibidaEnFechaPago
					, null, null);
			
			// Complementary bank line on the account's IdCuentaContableC; when it comes back null
			// it is left out of the entry.
			MovimientoPolizaTO movimientoBancoComplementaria = getMovimientoBancoComplementaria(new BigDecimal("0.00")
					,movimiento.getImporte()
					,movimiento.getMoneda()
					,referencia
					,""
					,fechaPago
					,cuentaPagoOrigen.getIdCuentaContableC()
					,tipoCambioMonedaRecibidaEnFechaPago
					, TipoPoliza.DIARIO_PROVEEDORES.getId()
					, null);

			ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<>();
			ArrayList<MovimientoPolizaTO> movimientosGananciaPerdidaCambiaria = new ArrayList<>();

			for (PagoProveedorTO pago : vo.getPagosProveedor()) {

				// Reassigned per payment, so after an exception the catch logs the invoice that
				// was being handled.
				cfd = getCfdProveedor(pago.getIdCfdProveedor(), session);
				
				//Si no contiene el uuid extraelo desde el procesamiento
				ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getDetalle().getIdRegistro(), session);
				// Takes the uuid from the processing record's detail only when both the record and
				// its detail exist; otherwise starts from an empty string.
				String uuid = (resultadoRegistroVO != null ) ? (resultadoRegistroVO.getDetalleRegistroVO() != null) ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "" : "";
				

				//Sin uuid se usa serie y folio del cfd
				if(uuid.isEmpty()) {
					// Nulls count as empty: serie "A" with folio null gives "A", and both null
					// leave the uuid empty.
					uuid = ((cfd.getSerie() != null) ? cfd.getSerie() : "")
													+ ((cfd.getFolio() != null) ? cfd.getFolio() : "");  
				}
				
				// Balance passed to the VAT calculation together with the paid amount and the
				// invoice total.
				BigDecimal saldoCfd = getSaldoPendiente(pago.getImporte(), cfd.getIdCfd(), session);

				//calcula tipo de cambio a la fecha de creacion
				LocalDateTime fechaCreacionCfd = cfd.getFecha();
				
				// The creation-date rate goes to the supplier/creditor lines; the VAT lines get
				// both this rate and the payment-date rate below.
				BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambio(fechaCreacionCfd.toLocalDate(), Moneda.fromInt(cfd.getIdMoneda().intValue()));

				//calcula tipo de cambio a la fecha de pago
				BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambio(fechaPago, Moneda.fromInt(cfd.getIdMoneda().intValue()));
				
				TipoDIOT diotPoliza = getTasaDiotAplicada(cfd.getImpuestos(), session);

				/** Acreedores ( cuenta contable del proveedor )**/
				asignarCuentasContablesProveedor(proveedor, Moneda.fromInt(cfd.getIdMoneda()).toMonedaTO());
				
				// Called after the supplier accounts were assigned for this invoice's currency;
				// the same uuid is passed as both the related and the own uuid.
				ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = getMovimientosProveedorAcreedor(  
																					   proveedor.getTipoProveedor()
 																					 , proveedor.getIdCuenta()
																					 , proveedor.getIdCuentaA()
																					 , cfd.getIdCfd()
																					 , referencia
																					 , uuid//uuid relacionado con el pago
																					 , uuid
																					 , cfd.getIdMoneda()
																					 , tipoCambioMonedaCfdFechaCreacionCfd
																					 , fechaCreacionCfd																					 
																					 , pago.getImporte() // importe pagado a la factura
																					 , diotPoliza
																					 , true
																					 , TipoPoliza.DIARIO_PROVEEDORES.getId());
				
				if(!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
					movimientosProveedoresAcreedores.addAll(movimientosProveedorAcreedor);
				}

				// Clearing does not touch the accumulated list, since addAll already copied the
				// element references; the variable is then reassigned.
				movimientosProveedorAcreedor.clear();

				// Same call on the complementary accounts IdCuentaC and IdCuentaAC, added to the
				// same accumulated list.
				movimientosProveedorAcreedor = getMovimientosProveedorAcreedorComplementaria(  
						   proveedor.getTipoProveedor()
						 , proveedor.getIdCuentaC()
						 , proveedor.getIdCuentaAC()
						 , cfd.getIdCfd()
						 , referencia
						 , uuid//uuid relacionado con el pago
						 , uuid
						 , cfd.getIdMoneda()
						 , tipoCambioMonedaCfdFechaCreacionCfd
						 , fechaCreacionCfd
						 , pago.getImporte() // importe pagado a la factura
						 , diotPoliza								 
						 , true
						 , TipoPoliza.DIARIO_PROVEEDORES.getId() );

				if(!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
					movimientosProveedoresAcreedores.addAll(movimientosProveedorAcreedor);
				}			
				
				
				/**Desglose de IVAS**/
				//para los IVAS se genera un consolidado general independientemente del cfd pagado
				ArrayList<MovimientoPolizaTO> movimientosIVASCfd = new ArrayList<>(getMovimientosIVAProveedorPorConcepto( cfd.getConceptos()
												 , cfd.getTotalImpuestosTrasladados()
												 , referencia
												 , uuid //uuid relacionado con el pago
												 , cfd.getIdMoneda()
												 , tipoCambioMonedaCfdFechaPagoCfd
												 , tipoCambioMonedaCfdFechaCreacionCfd
												 , pago.getImporte() // importe pagado a la factura
												 , saldoCfd
												 , cfd.getTotal() //total de la factura
												 , TipoPoliza.DIARIO_PROVEEDORES.getId() // TIPO DE POLIZA
												 , cfd.getIdCfd()//idCfdProveedor
												 , proveedor.getIdProveedor()
												 , cfd.getSubtotal() //subtotal de la factura
												 , session));
				// Falls back to invoice-level taxes when this invoice produced no per-concept VAT
				// lines; the result is then added to the shared movimientosIVAS.
				if(movimientosIVASCfd.isEmpty()){
					movimientosIVASCfd.addAll(getMovimientosIVAProveedor( cfd.getImpuestos()
							 , cfd.getTotalImpuestosTrasladados()
							 , referencia
							 , uuid //uuid relacionado con el pago
							 , cfd.getIdMoneda()
							 , tipoCambioMonedaCfdFechaPagoCfd
							 , tipoCambioMonedaCfdFechaCreacionCfd
							 , pago.getImporte() // importe pagado a la factura
							 , saldoCfd
							 , cfd.getTotal() //total de la factura
							 , TipoPoliza.DIARIO_PROVEEDORES.getId() // TIPO DE POLIZA
							 , cfd.getIdCfd()//idCfdProveedor
							 , proveedor.getIdProveedor()
							 , cfd.getSubtotal() //subtotal de la factura
							 , session));
				}
				// VAT lines from every invoice are gathered here and merged by consolidarIVAS
				// after the loop.
				movimientosIVAS.addAll(movimientosIVASCfd);

			}

			// Line order of the entry: supplier/creditor lines, then bank, complementary bank,
			// consolidated VAT and exchange differences.
			if(!generalUtils.listIsEmpty(movimientosProveedoresAcreedores)) {
				movimientos.addAll(movimientosProveedoresAcreedores);
			}

			movimientos.add(movimientoOrigen);
			if(movimientoBancoComplementaria != null) {
				movimientos.add(movimientoBancoComplementaria);
			}

			if(!generalUtils.listIsEmpty(movimientosIVAS)) {
				movimientos.addAll(consolidarIVAS(movimientosIVAS, referencia));
			}

			if(!generalUtils.listIsEmpty(movimientosGananciaPerdidaCambiaria)) {
				movimientos.addAll(consolidarMovimientosDiferenciaCambiaria(movimientosGananciaPerdidaCambiaria));
			}

			if(!uuidFacturas.isEmpty() && uuidFacturas.charAt(uuidFacturas.length() - 1) == ',') {
				uuidFacturas = uuidFacturas.substring(0,uuidFacturas.length()-1);
				observacionPoliza += uuidFacturas;
			}

			// The entry is dated on the payment date and uses the EGRESO poliza type looked up for
			// this session plus the folio configuration read earlier.
			PolizaContableBLImp polizaBL = new PolizaContableBLImp();
			resultado = polizaBL.generaPolizaContable(descripcionPoliza
													, observacionPoliza
													, movimientos
													, fechaPago
													, getIdTipoPoliza(TipoPolizaClave.EGRESO, session)
													, configuracion
													, true
													, session);
			
			
		}catch(Exception e) {
			// The failure is reported through the result; nothing is rethrown to the caller.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la póliza de un pago múltiple. "
					+ "VO pago múltiple: " + vo.toString() + " - "
					+ "cfdPago: " + (cfd != null ? cfd.toString() : null), e);
		}

		return resultado;
	}

	/**
	 * Adds this payment's amount to the balance reported for the invoice as an INGRESO
	 * comprobante; for example, a reported balance of 400.00 and a payment of 600.00 give 1000.00.
	 */
	private BigDecimal getSaldoPendiente(BigDecimal importePago, Integer idCfdProveedor, DBSessionTO session) {
		CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
		BigDecimal totalPendiente = cfdProveedorBl.getSaldoByIdCfdProveedor(idCfdProveedor, TipoComprobante.INGRESO, session);

		totalPendiente = totalPendiente.add(importePago);
		
		return totalPendiente;
	}
	
}
