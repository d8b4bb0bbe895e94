/*
 * Business logic for multiple payments: one header row that groups several individual payments,
 * for customers and for suppliers. The customer flow runs in order: insert the header, save each
 * payment stamped with the header id, insert one account movement and point every payment at it,
 * optionally build an accounting policy, then issue or skip the payment document. Supplier flows
 * do the same without a fiscal document, and can be batched into an electronic-banking file.
 * Public entry points open a transaction through AbstractBL's iniciarTransaccion/commit/rollback.
 * Helper methods such as guardarPagosDePagoMultiple and insertPagosMultiplesProveedor never
 * commit, so they rely on the caller's transaction.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.bancaelectronica.enums.TipoBancaElectronica;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.CodigoQR;
import com.obvivia.facturable.comprobantesFiscales.bl.MovimientoCuentaBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagosMultiplesBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.bancaElectronica.BancaElectronicaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33PagoMultipleBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.FactorajeService;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoMultipleClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoMultipleProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dao.PagosMultiplesDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.PagosMultiplesDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PreviewPagosProgramadosVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProgramacionPagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidaGeneraComprobantePagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.BancoBL;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.sat.RespuestaSat;
import com.obvivia.facturable.sat.validator.VigenciaSatEmision;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Realiza las tareas de negocio relacionadas a la gestion de pagos
 * 
 */
public class PagosMultiplesBLImp extends AbstractBL implements PagosMultiplesBL {

	private final static Logger logger = LoggerFactory.getLogger(PagosMultiplesBLImp.class);
	

	/**
	 * Reads one header by its own id; a new DAO is created on each call, so no state is kept
	 * between calls.
	 */
	@Override
	public PagosMultiplesTO getPagosMultiplesById(final Integer id, DBSessionTO session) {
		final PagosMultiplesDAO pagosMultiplesDao = new PagosMultiplesDAOImp();
		return pagosMultiplesDao.getPagosMultiplesById(id, session);
	}

	/**
	 * Looks up the header through the id of its payment CFD instead of the header id.
	 */
	public PagosMultiplesTO getPagosMultiplesByIdCfd(final Integer idCfd, DBSessionTO session) {
		final PagosMultiplesDAOImp pagosMultiplesDao = new PagosMultiplesDAOImp();
		return pagosMultiplesDao.getPagosMultiplesByIdCfd(idCfd, session);
	}

	/**
	 * Runs the whole customer insert in one transaction and rolls back on any failed step. A
	 * failed policy or a document failure that carries no list does not roll back. The header id
	 * is copied into the result at the end, so a caller can see which row was created even when an
	 * intermediate step failed and was rolled back.
	 */
	@Override
	public ResultadoWS insertPagosMultiplesCliente(final PagoMultipleVO pagoMultipleVO, Function<ComprobanteData, List<String>> validaFunction, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		// Starts at 0 so that an exception thrown before the insert returns 0 as the valor, not a
		// stale id.
		int idPagosMultiples = 0;
		this.iniciarTransaccion(session);

		try {
			//valida si se deshabilitará la generación de documento
			if (!pagoMultipleVO.isPagoVirtual()) {
				// The status is set before the insert so the stored row carries it;
				// generarDocumentoPago later issues a document only when it is PENDIENTE.
				pagoMultipleVO.getPagoMultiple().setEstatusDocumentoPago(EstatusDocumentoPagoMultiple.PENDIENTE);
			} else {
				pagoMultipleVO.getPagoMultiple().setEstatusDocumentoPago(EstatusDocumentoPagoMultiple.NO_REQUERIDO);
			}
			//inserta el pago múltiple
			pagoMultipleVO.getPagoMultiple().setTipoPagoMultiple(TipoPagoMultiple.PAGO_MULTIPLE_CLIENTE);
			// The header must be inserted first, because its generated id is the foreign key that
			// guardarPagosDePagoMultiple stamps on every payment.
			resultado = this.insert(pagoMultipleVO.getPagoMultiple(), session);
			idPagosMultiples = resultado.getValor();
			// The id is written back into the shared TO, which is how the later helpers and the
			// policy generator learn it.
			pagoMultipleVO.getPagoMultiple().setIdPagosMultiples(idPagosMultiples);
				
			if (!isResultadoExitoso(resultado)) {
				// After a rollback, execution falls through to the end and the result still
				// carries idPagosMultiples.
				this.rollback(resultado.getMensaje());
			} else {
				//inserta y actualiza los pagos del pago múltiple
				resultado = this.guardarPagosDePagoMultiple(pagoMultipleVO, session);
				if (!isResultadoExitoso(resultado)) {
					this.rollback(resultado.getMensaje());
				} else {
					//inserta el movimiento de cuenta del pago múltiple y actualiza los pagos con el idMovimientoContable
					resultado = this.guardarMovimientoDeCuentaPagoMultipleYActualizacionDePagos(pagoMultipleVO, session);
					if (isResultadoExitoso(resultado)) {
						//verifica si se debe generar la poliza contable
						final ConfiguracionBLImp confBl = new ConfiguracionBLImp();
						// The policy is produced only when this configuration flag is on. Its
						// outcome is not checked here, so a failed policy still lets the insert
						// commit.
						if(confBl.getConfiguracionBool("contabilidad.informacion.contable",session)) {
							generarPolizaPagoMultiple(pagoMultipleVO,session);
						}
						if (!pagoMultipleVO.isPagoVirtual()) {
							//genera comprobante de pago multiple
							resultado = this.generarDocumentoPago(pagoMultipleVO, validaFunction, session);
							if (resultado.isSuccess()) {
								// On success the result's valor is read as the id of the payment
								// CFD and is used to write one history entry per paid document.
								this.generaHistoricoCfdPago(idPagosMultiples, resultado.getValor(), session);
							} else {					
								// A List in the transport object is treated as a list of
								// validation errors: the whole insert is undone and that result is
								// returned without the id.
								if (resultado.getTransportObject() != null && resultado.getTransportObject() instanceof List) {
									this.rollback(resultado.getMensaje());
									return resultado;
								}
								// Any other document failure keeps the payments, records immediate
								// history instead and still commits below.
								this.generaHisotricoCfdPagoInmediato(idPagosMultiples, session);
							}
						} else {
							//genera pdf pago múltiple
							this.generaHisotricoCfdPagoInmediato(idPagosMultiples, session);
							// Virtual payments get no fiscal document, only a PDF; the PDF result
							// does not affect the commit.
							new Cfdi33PagoMultipleBLImp().generaPdfPagoMultipleComprobanteNoRequerido(pagoMultipleVO, session);
						}
						try {
							// If the commit fails, a fresh result with valor 0 is returned, so the
							// header id is not reported.
							this.commit();
						} catch (SQLException e) {
							logger.error(e.getMessage(), e);
							return new ResultadoWS(0, 0, e.getMessage());
						}
					} else {
						this.rollback(resultado.getMensaje());
					}
				}
			}
		} catch (Exception e) {
			// Any exception marks the result as failed with the exception text and undoes
			// everything done in this transaction.
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			this.rollback("Rollback al insertar un pago múltiple");
		}
		
		resultado.setValor(idPagosMultiples);
		return resultado;
	}

	/**
	 * Saves each payment of a customer multiple payment and stops at the first failure, returning
	 * that failure. Payments saved before it stay until the caller rolls back. An empty list
	 * returns the initial success with the generic insert-ok message.
	 */
	public ResultadoWS guardarPagosDePagoMultiple(PagoMultipleVO pagoMultipleVO, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		PagoBL pagoBl = new PagoBLImp();
		
		//itera en los pagos individuales del pago múltiple
		for (PagoVO pagoVo : pagoMultipleVO.getPagos()) {
			
			// Each payment inherits the header id, branch and payment currency, so these must
			// already be set on the header before this call.
			pagoVo.getPago().setIdPagosMultiples(pagoMultipleVO.getPagoMultiple().getIdPagosMultiples());
			pagoVo.getPago().setIdSucursal(pagoMultipleVO.getPagoMultiple().getIdSucursal());
			pagoVo.getPago().setIdMonedaPago(pagoMultipleVO.getPagoMultiple().getIdMonedaPago());
			// Marks the payment as belonging to a multiple payment.
			pagoVo.getPago().setIdEstatusDocumentoPago(EstatusDocumentoPago.MULTIPLE.getId());
			resultado = pagoBl.guardarPago(pagoVo, session);
			// The new id is written back before the success check, because the movement step later
			// updates payments by this id.
			pagoVo.getPago().setIdPago(resultado.getValor());
			
			if (!isResultadoExitoso(resultado)) {
				logger.error("Error al guardar el pago " + pagoVo.getPago().toString() + " del pago múltiple de cliente: " + pagoMultipleVO.toString(), new Exception(resultado.getMensaje()));
				return resultado;
			}
		}
		return resultado;
	}

	/**
	 * Same loop as guardarPagosDePagoMultiple, but without forcing the MULTIPLE document status,
	 * so each payment keeps the status already on its TO. On full success the whole VO, with the
	 * new idPago values, is returned as the transport object.
	 */
	public ResultadoWS guardarPagosDePagoMultipleFactor(PagoMultipleVO pagoMultipleVO, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		PagoBL pagoBl = new PagoBLImp();
		
		//itera en los pagos individuales del pago múltiple
		for (PagoVO pagoVo : pagoMultipleVO.getPagos()) {
			
			pagoVo.getPago().setIdPagosMultiples(pagoMultipleVO.getPagoMultiple().getIdPagosMultiples());
			pagoVo.getPago().setIdSucursal(pagoMultipleVO.getPagoMultiple().getIdSucursal());
			pagoVo.getPago().setIdMonedaPago(pagoMultipleVO.getPagoMultiple().getIdMonedaPago());
			resultado = pagoBl.guardarPago(pagoVo, session);
			pagoVo.getPago().setIdPago(resultado.getValor());
			
			if (!isResultadoExitoso(resultado)) {
				logger.error("Error al guardar el pago " + pagoVo.getPago().toString() + " del pago factoraje de cliente: " + pagoMultipleVO.toString(), new Exception(resultado.getMensaje()));
				return resultado;
			}
		}
		resultado.setTransportObject(pagoMultipleVO);
		return resultado;
	}

	/**
	 * Inserts the single account movement for the customer multiple payment (second argument
	 * false) and then links every payment to it. The returned status is the one from the last step
	 * that ran, but valor is always replaced by the movement id. For example, a movement inserted
	 * with id 57 returns valor 57 even when the payment updates produced another valor.
	 */
	public ResultadoWS guardarMovimientoDeCuentaPagoMultipleYActualizacionDePagos(final PagoMultipleVO pagoMultipleVo, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		MovimientoCuentaBL movimientoCuentaBl = new MovimientoCuentaBLImp();
		//inserta el movimiento de cuenta del pago múltiple
		resultado = movimientoCuentaBl.insertMovimientoCuentaPagosMultiplesCliente(pagoMultipleVo, false, session);
		
		int idMovimientoCuenta = resultado.getValor();
		
		// Payments are only updated when the movement insert succeeded; otherwise the movement
		// failure is returned as is.
		if (isResultadoExitoso(resultado)) {
			//actualiza los pagos individuales del pago múltiple con el idMovimiento de la inserción del movimiento de cuenta del pago múltiple
			resultado = actualizarMovimientoDeCuentaDePagos(pagoMultipleVo.getPagos(), idMovimientoCuenta, session);
		}
		
		resultado.setValor(idMovimientoCuenta);
		return resultado;
	}
	
	/**
	 * Actualiza las id's de movimientos de cuenta de la lista de pagos a un pago múltiple
	 * @param pagos
	 * @param idMovimientoCuenta
	 * @param session
	 * @return
	 */
	private ResultadoWS actualizarMovimientoDeCuentaDePagos(final List<PagoVO> pagos, final int idMovimientoCuenta, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		PagoBL pagoBl = new PagoBLImp();
		//iterar a través de los pagos individuales del pago múltiple
		for (final PagoVO pagoSimple : pagos) {
			pagoSimple.getPago().setIdMovimientoCuenta(idMovimientoCuenta);
			resultado = pagoBl.updatePago(pagoSimple.getPago(), session);
			if (!isResultadoExitoso(resultado)) {
				return resultado;
			}
		}
		return resultado;
	}

	/**
	 * Builds the customer policy (second argument false). Only a result of 1 with a positive valor
	 * counts as success, and in that case the new policy id is saved on the header. Any other
	 * outcome leaves the header without a policy and raises nothing.
	 */
	public void generarPolizaPagoMultiple(final PagoMultipleVO pagoMultipleVo, DBSessionTO session) {

		final PolizaPagoMultipleClienteBLImp polizaBl = new PolizaPagoMultipleClienteBLImp();
		final ResultadoWS resultadoInsertPoliza = polizaBl.generaPolizaContable(pagoMultipleVo, false, session);
		if(resultadoInsertPoliza.getResultado() == 1 && resultadoInsertPoliza.getValor() > 0) {
			pagoMultipleVo.getPagoMultiple().setIdPoliza(resultadoInsertPoliza.getValor());
			this.updatePagosMultiples(pagoMultipleVo.getPagoMultiple(), session);
		}
	}

	/**
	 * Genera el documento asociado a un pago (CFDI 3.3 tipo pago) 
	 * @param pagoMultipleVo
	 * @param validaFunction
	 * @param session
	 * @return
	 */
	private ResultadoWS generarDocumentoPago(final PagoMultipleVO pagoMultipleVo, Function<ComprobanteData, List<String>> validaFunction, DBSessionTO session) {
		
		if (EstatusDocumentoPagoMultiple.PENDIENTE == pagoMultipleVo.getPagoMultiple().getEstatusDocumentoPago()) {
			Cfdi33PagoMultipleBLImp cfdi33PagoMultipleBl = new Cfdi33PagoMultipleBLImp();
			return cfdi33PagoMultipleBl.generaComprobanteMultipleAsincrono(pagoMultipleVo, validaFunction, session);
		}
		return new ResultadoWS(1, 0, "");
	}
	
	/**
	 * Inserts a supplier multiple payment without opening or closing a transaction, so it is meant
	 * to run inside the caller's, as guardarProgramacionPagosMultiples does. Exceptions are caught
	 * and returned as resultado 0. Virtual payments store only the header and the payments;
	 * non-virtual ones also get a movement, linked payments and, if configured, a policy.
	 */
	@Override
	public ResultadoWS insertPagosMultiplesProveedor(final PagoMultipleVO pagoMultipleVO, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		final PagosMultiplesDAO pagosMultiplesDao = new PagosMultiplesDAOImp();
		int idPagosMultiples = 0;
		
		try {
			
			PagosMultiplesTO pagoMultiple = pagoMultipleVO.getPagoMultiple();
			
			pagoMultiple.setTipoPagoMultiple(TipoPagoMultiple.PAGO_MULTIPLE_PROVEEDOR);
			resultado = pagosMultiplesDao.insert(pagoMultiple, session);
			
			// On a header failure, the DAO result is returned directly, so valor is whatever the
			// DAO set, not the header id.
			if (resultado.getResultado() == 0) {
				logger.error("Error al insertar el pago múltiple de proveedor: " + pagoMultipleVO.toString(), new Exception(resultado.getMensaje()));
				return resultado;
			} else {
				idPagosMultiples = resultado.getValor();
				pagoMultiple.setIdPagosMultiples(idPagosMultiples);
				
				PagoProveedorBL pagoProveedorBl = new PagoProveedorBLImp();
				
				// Each supplier payment is wrapped in a VO carrying the branch and the virtual
				// flag, and its new id is stored back on the TO for the update loop below.
				for (final PagoProveedorTO pagoSimple : pagoMultipleVO.getPagosProveedor()) {
					pagoSimple.setIdPagosMultiples(idPagosMultiples);
					PagoProveedorVO pagoVO = new PagoProveedorVO(pagoSimple);
					pagoVO.setIdSucursal(pagoMultipleVO.getPagoMultiple().getIdSucursal());
					pagoVO.setPagoVirtual(pagoMultipleVO.isPagoVirtual());
					resultado = pagoProveedorBl.insert(pagoVO, session);
					if (resultado.getResultado() == 0) {
						logger.error("No se generó el pago " + pagoVO.toString() + " del pago múltiple de proveedor: " + pagoMultipleVO.toString() + " " + resultado.getMensaje());
						// Returns at the first failed payment; payments inserted earlier are left
						// for the caller's rollback.
						return resultado;
					} else {
						pagoSimple.setIdPago(resultado.getValor());
					}
				}			
				
				if (!pagoMultipleVO.isPagoVirtual()) {

					MovimientoCuentaBL movimientoCuentaBl = new MovimientoCuentaBLImp();
					// The third argument here is true, whereas the customer movement insert passes
					// false.
					ResultadoWS resultadoInsertMovimientoCuenta = movimientoCuentaBl.insertMovimientoCuentaPagosMultiplesProveedor(pagoMultipleVO, true, session);
					// Both a positive resultado and a positive id are required; otherwise the
					// payments keep no movement id and the method still continues to the policy
					// step.
					if(resultadoInsertMovimientoCuenta.getResultado() > 0 && resultadoInsertMovimientoCuenta.getValor() > 0) {
						int idMovimientoCuenta = resultadoInsertMovimientoCuenta.getValor();
						// actualiza los pagos individuales del pago múltiple con el idMovimiento de la inserción del movimiento de cuenta del pago múltiple
						for (final PagoProveedorTO pagoSimple : pagoMultipleVO.getPagosProveedor()) {
							pagoSimple.setIdMovimientoCuenta(idMovimientoCuenta);
							// The update result is not inspected, so a failed link does not stop
							// the insert.
							pagoProveedorBl.update(pagoSimple, session);
						}
					}
					
					final ConfiguracionBLImp confBl = new ConfiguracionBLImp();
					if(confBl.getConfiguracionBool("contabilidad.informacion.contable",session)) {
						final PolizaPagoMultipleProveedorBLImp polizaBl = new PolizaPagoMultipleProveedorBLImp();
						// The supplier policy generator takes no boolean flag, unlike the customer
						// one; the same success rule (1 and a positive id) decides whether the
						// header is updated.
						final ResultadoWS resultadoInsertPoliza = polizaBl.generaPolizaContable(pagoMultipleVO,session);
						if(resultadoInsertPoliza.getResultado() == 1 && resultadoInsertPoliza.getValor() > 0) {
							pagoMultiple.setIdPoliza(resultadoInsertPoliza.getValor());
							this.updatePagosMultiples(pagoMultiple, session);
						}
					}
				}
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		resultado.setValor(idPagosMultiples);
		return resultado;
	}

	@Override
	public ResultadoWS updatePagosMultiples(PagosMultiplesTO entity, DBSessionTO session) {
		final PagosMultiplesDAO pagosMultiplesDao = new PagosMultiplesDAOImp();
		return pagosMultiplesDao.updatePagosMultiples(entity, session);
	}
	
	@Override
	public ResultadoWS deletePagosMultiples(final PagosMultiplesTO entity, DBSessionTO session) {
		final PagosMultiplesDAO pagoDAO = new PagosMultiplesDAOImp();
		return pagoDAO.deletePagosMultiples(entity, session);
	}
	
	
	@Override
	public ResultadoWS regeneraPolizaPagoMultiples(final Integer idPoliza, final Integer idPagoMultiple, final Boolean isPolizaCliente, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			if(idPoliza.intValue()>0) {
				final PolizaBLImp polizaBL = new PolizaBLImp();
				final PolizaTO entity = polizaBL.getById(idPoliza, session);
				// A processed policy is switched to NO_PROCESADA and passed through procesar
				// before deletion; a failure there aborts the whole regeneration.
				if(entity!=null && entity.getProcesado()!=null && entity.getProcesado().intValue()==EstatusPoliza.PROCESADA.getId()) {
					entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
					final ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
					if(resultadoDesprocesar.getResultado()==0) {
						throw new Exception(resultadoDesprocesar.getMensaje());
					}
				}
				// The delete result is not checked; generation continues even if the old policy
				// could not be removed.
				polizaBL.deletePoliza(idPoliza, false, session);
			}
			
			final GeneralUtils generalUtils = new GeneralUtils();
			final MovimientoCuentaBLImp movimientoCuentaBl = new MovimientoCuentaBLImp();
			final PagosMultiplesTO pagoMultiple = this.getPagosMultiplesById(idPagoMultiple, session);
			if(pagoMultiple!=null) {
				final PagoMultipleVO vo = new PagoMultipleVO();
				vo.setPagoMultiple(pagoMultiple);
				if(isPolizaCliente) {
					final PolizaPagoMultipleClienteBLImp polizaPagoMultipleCliente = new PolizaPagoMultipleClienteBLImp();
					final PagoBL pagoBl = new PagoBLImp();
					final List<PagoTO> pagos = pagoBl.getPagosByPagosMultiples(idPagoMultiple, session);
					if(!generalUtils.listIsEmpty(pagos)) {
						// The movement is read from the first payment only, relying on every
						// payment of a multiple payment sharing one movement id, as the insert
						// flows set it.
						final MovimientoCuentaTO movimiento =  movimientoCuentaBl.getById(pagos.get(0).getIdMovimientoCuenta(), session);
						vo.setMovimiento(movimiento);
						final ArrayList<PagoVO> pagosVo = new ArrayList<>();
						for(PagoTO pagoTo : pagos) {
							pagosVo.add(new PagoVO(pagoTo));
						}
						vo.setPagos(pagosVo);
						resultado = polizaPagoMultipleCliente.generaPolizaContable(vo, false, session);
					} else {
						// The message appends "idPoliza" and the id when the id is positive,
						// otherwise the number 0.
						throw new Exception("Cobro múltiple no tiene cobros relacionados en la regeneración de póliza. idPagoMultiple: "+idPagoMultiple+(idPoliza!=null && idPoliza>0?"idPoliza"+idPoliza:Integer.valueOf(0)));
					}
				}else {
					final PolizaPagoMultipleProveedorBLImp polizaPagoMultipleProveedor = new PolizaPagoMultipleProveedorBLImp();
					final PagoProveedorBL pagoProveedorBl = new PagoProveedorBLImp();
					final ArrayList<PagoProveedorTO> pagos = pagoProveedorBl.getPagosByPagosMultiples(idPagoMultiple, session);
					if(!generalUtils.listIsEmpty(pagos)) {
						final MovimientoCuentaTO movimiento =  movimientoCuentaBl.getById(pagos.get(0).getIdMovimientoCuenta(), session);
						vo.setMovimiento(movimiento);
						vo.setPagosProveedor(pagos);
						resultado = polizaPagoMultipleProveedor.generaPolizaContable(vo, session);
					} else {
						throw new Exception("Pago múltiple no tiene pagos relacionados en la regeneración de póliza. idPagoMultiple: "+idPagoMultiple+(idPoliza!=null && idPoliza>0?"idPoliza"+idPoliza:Integer.valueOf(0)));
					}
				}
				// A failure to store the new policy id is only logged; the caller still receives
				// the successful policy result.
				if(resultado!=null && resultado.getResultado()==1 && resultado.getValor()>0) {
					pagoMultiple.setIdPoliza(resultado.getValor());
					final ResultadoWS resultadoUpdatePagoMultiple = this.updatePagosMultiples(pagoMultiple, session);
					if(resultadoUpdatePagoMultiple.getResultado()==0) {
						logger.error("No se pudo actualizar el idPoliza del pagoMultiple "+idPagoMultiple+" con el nuevo idPoliza :"+resultado.getValor());
					}
				}
			} else {
				throw new Exception("No se encontró el pago múltiple: "+idPagoMultiple+"en la regeneración de póliza. "+(idPoliza!=null && idPoliza>0?"idPoliza"+idPoliza:Integer.valueOf(0)));
			}
		} catch (Exception e) {
			logger.error(e+" - idPoliza:"+idPoliza+", idPagoMultiple: "+idPagoMultiple+", isPolizaCliente: "+isPolizaCliente+", idCliente: "+session.getidCliente(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}		
		return resultado;
	}

	@Override
	public ResultadoWS guardarProgramacionPagosMultiples(TipoBancaElectronica tipoBancaElectronica, Integer idUsuario, String noCuentaPagoEmpresa, String rfcEmpresa, ArrayList<PagoMultipleVO> pagosMultiplesVO, Integer idSucursal, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
	
		this.iniciarTransaccion(session);
		
		try {
			ArrayList<ProgramacionPagoProveedorVO> pagosProgramados = new ArrayList<>();
			ArrayList<Integer> idsPagosMultiples = new ArrayList<>();

			CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
			ProveedorBL proveedorBl = new ProveedorBLImp();
			BancoBL bancoBl = new BancoBLImp();
			for (PagoMultipleVO vo : pagosMultiplesVO) {
				// The supplier is taken from the movement's idReferencia, so each VO must arrive
				// with a movement whose reference is the supplier id.
				ProveedorVO proveedor = proveedorBl.getById(vo.getMovimiento().getIdReferencia(), session);
				
				// Uses the supplier's default account for this branch; its bank supplies the clave
				// written into the file line.
				CuentaPagoTO cuentaPagoProveedor = cuentaPagoBl.getCuentaPredeterminada(proveedor.getIdProveedor(), TipoCuentaPago.PROVEEDOR, idSucursal, 0, session);
				BancoTO banco = bancoBl.getById(cuentaPagoProveedor.getIdBanco(), session);
				
				// The destination account is set before insertPagosMultiplesProveedor, which
				// inserts the movement from this same VO.
				vo.getMovimiento().setIdCuentaPagoDestino(cuentaPagoProveedor.getIdCuenta());
				
				ProgramacionPagoProveedorVO programacion = new ProgramacionPagoProveedorVO();
				programacion.setNoCuentaOrigenEmpresa(noCuentaPagoEmpresa);
				programacion.setRfcEmpresa(rfcEmpresa);
				programacion.setIdProveedor(proveedor.getIdProveedor());
				programacion.setNoCuentaDestinoProveedor(cuentaPagoProveedor.getCuentaPago());
				programacion.setCuentaCLABEProveedor(cuentaPagoProveedor.getClabe());
				programacion.setClaveBancoProveedor(banco.getClave());
				// The file line uses the total of the whole multiple payment, not the individual
				// payment amounts.
				programacion.setImporte(vo.getTotalAPagar());
				programacion.setRazonSocialProveedor(proveedor.getRazonSocial());
				programacion.setRfcProveedor(proveedor.getRfc());
				programacion.setEmailProveedor(proveedor.getDireccionFiscal().getEmail());
				
				pagosProgramados.add(programacion);
				resultado = this.insertPagosMultiplesProveedor(vo, session);
				if (resultado.getResultado() == 0) return this.rollback(resultado.getMensaje());
				// Collects header ids so all of them can be tagged with the same file history id
				// after the file exists.
				idsPagosMultiples.add(resultado.getValor());
			}

			BancaElectronicaBLImp bancaeProveedorBl = new BancaElectronicaBLImp();
			// The valor of this result is the history id of the generated file; it is used for the
			// update below and the result is returned as is after commit.
			resultado = bancaeProveedorBl.generarArchivoProgramacionPagosProveedores(tipoBancaElectronica, idUsuario, pagosProgramados, session);
			
			if (resultado.getResultado() == 0) {
				logger.error("Rollback al generar archivo de pagos múltiples", new Exception(resultado.getMensaje()));
				return this.rollback(resultado.getMensaje());
			}

			PagosMultiplesDAO pagosMultiplesDao = new PagosMultiplesDAOImp();
			ResultadoWS resultadoUpdatePagosMultiples = pagosMultiplesDao.updateIdArchivoHistorialBancaElectronica(idsPagosMultiples, resultado.getValor(), session);
			if(resultadoUpdatePagosMultiples.getResultado() == 0) return this.rollback(resultadoUpdatePagosMultiples.getMensaje());
			
			try {
				this.commit();
				return resultado;
			} catch (SQLException sqle) {
				logger.error(sqle.getMessage(), sqle);
				resultado.setMensaje(sqle.getMessage());
				resultado.setResultado(0);
				return resultado;
			}
			

		} catch (Exception e) {
			
			// The rollback result replaces the working result, so an exception returns whatever
			// rollback reports.
			resultado = this.rollback(e.getMessage());
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS generarPreviewProgramacionPagosMultiples(ArrayList<PagoMultipleVO> pagosMultiples, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		ProveedorBL proveedorBl = new ProveedorBLImp();
		CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
		ArrayList<PreviewPagosProgramadosVO> datos = new ArrayList<>();
		try {

			for (PagoMultipleVO pagoMultipleVO : pagosMultiples) {
				ProveedorVO proveedor = proveedorBl.getById(pagoMultipleVO.getMovimiento().getIdReferencia(), session);
				
				for (PagoProveedorTO pagoSimple : pagoMultipleVO.getPagosProveedor()) {
					CfdProveedorTO cfd = cfdProveedorBl.getById(pagoSimple.getIdCfdProveedor(), session);
					// A missing serie or folio becomes an empty string; for example, serie "A" and
					// folio "15" give "A15", and serie null with folio "15" gives "15".
					String folio= (cfd.getSerie() != null ? cfd.getSerie() : "")+ (cfd.getFolio() != null ? cfd.getFolio() : "");
					
					DecimalFormatSymbols s = new DecimalFormatSymbols();
					s.setDecimalSeparator('.');
					s.setGroupingSeparator(',');
				    // The pattern has no grouping position, so no thousands separator appears and
				    // at most two decimals are kept: 1234.5 becomes "1234.5", 1234.567 becomes
				    // "1234.57", and 1000 becomes "1000".
				    DecimalFormat formateador = new DecimalFormat("########.##", s);
				    String importe = formateador.format(pagoSimple.getImporte());
				    
					datos.add(new PreviewPagosProgramadosVO(proveedor.getRazonSocial(), proveedor.getRfc(), folio, pagoSimple.getFecha(), importe));
				}
			}
			
			String[] columnas = { "Proveedor", "RFC", "Folio", "Fecha", "TotalAPagar" };

			Excel excel = null;
			Sheet sheet = null;
			Book book = null;

			book = new Book();
			book.setAutor("Pagos");
			book.setImprimirEnUnaHoja(true);
			book.setNombre("Preview");

			sheet = new Sheet();
			sheet.setTimeStamp(null);
			sheet.setCliente(null);
			sheet.setTitulo("");
			sheet.setColumnas(columnas);

			for (final PreviewPagosProgramadosVO item : datos) {
				sheet.getData().add(this.getRow(item));
			}

			book.getSheets().add(sheet);

			// The workbook is written to the temporary repository of the session; excel.getFile()
			// is what the caller gets back.
			StorageRequest sr = new StorageRequest(session).setRepository(Repository.TMP);
			excel = new Excel(book, false, sr);
			resultado.setMensaje(excel.getFile());
			resultado.setResultado(1);

		} catch (Exception e) {
			
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Cell names must match the columnas array above. Every cell is TEXTO, so the amount keeps the
	 * formatted text from the preview instead of becoming a number.
	 */
	private Row getRow(PreviewPagosProgramadosVO item) {
		final Row row = new Row();
		final ArrayList<Cell> cells = new ArrayList<>();
		cells.add(new Cell("Proveedor", TiposCeldas.TEXTO, item.getRazonSocial()));
		cells.add(new Cell("RFC", TiposCeldas.TEXTO, item.getRfc()));
		cells.add(new Cell("Folio", TiposCeldas.TEXTO, item.getFolio()));
		cells.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha()));
		cells.add(new Cell("TotalAPagar", TiposCeldas.TEXTO, item.getTotalAPagar()));
		row.setCells(cells);
		return row;
	}

	@Override
	public ResultadoWS eliminaProgramacionPagos(final Integer idHistorialBancaElectronica, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		HistorialBancaElectronicaBLImp historialBancaElectronicaBl = new HistorialBancaElectronicaBLImp();
		PagoBL pagoBl = new PagoBLImp();
		
		this.iniciarTransaccion(session);
		
		try {
			ArrayList<PagosMultiplesTO> pagosMultiplesEfectuados = getPagosMultiplesByIdHistorialBancaElectronica(idHistorialBancaElectronica, session);
			for (PagosMultiplesTO pagoMultiple : pagosMultiplesEfectuados) {
				List<PagoTO> pagos = pagoBl.getPagosByPagosMultiples(pagoMultiple.getIdPagosMultiples(), session);
				for (PagoTO pago : pagos) {
					// The two false flags are passed unchanged to PagoBL.deletePago for every
					// payment of every header.
					resultado = pagoBl.deletePago(pago, false, false, session);
					if (resultado.getResultado()==0) return this.rollback(resultado.getMensaje());
				}
				resultado = deletePagosMultiples(pagoMultiple, session);
				if (resultado.getResultado()==0) return this.rollback(resultado.getMensaje());
			}
			resultado = historialBancaElectronicaBl.delete(idHistorialBancaElectronica, session);
			if (resultado.getResultado()==0) return this.rollback(resultado.getMensaje());
			
			try {
	            // If the commit fails, the result is marked as failed with the SQL message, and no
	            // rollback is issued here.
	            this.commit();
	        } catch (SQLException sqle) {
	        	logger.error(sqle.getMessage(), sqle);
	        	resultado.setMensaje(sqle.getMessage());
	        	resultado.setResultado(0);
	        }
		} catch (Exception e) {
			logger.error("Rollback al eliminar una programación de pagos con sus pagos", e);
			resultado = rollback(e.getMessage());
		}
        
		return resultado;
	}

	@Override
	public ArrayList<PagosMultiplesTO> getPagosMultiplesByIdHistorialBancaElectronica(Integer idHistorialBancaElectronica, DBSessionTO session) {
		PagosMultiplesDAO dao = new PagosMultiplesDAOImp();
		return dao.getPagosMultiplesByIdHistorialBancaElectronica(idHistorialBancaElectronica, session);
	}

	/**
	 * Obtiene todos los pagos múltipes / individuales
	 * @param filtro
	 * @param session
	 * @return
	 */
	
	@Override
	public ArrayList<BusquedaPagoMultipleVO> getPagosMultiples(FiltroPagoMultipleVO filtro, DBSessionTO session) {
		ArrayList<BusquedaPagoMultipleVO> resultado = new ArrayList<BusquedaPagoMultipleVO>();
		PagosMultiplesDAO dao = new PagosMultiplesDAOImp();
		PagoBLImp pagoBL = new PagoBLImp();
		resultado.addAll(dao.getPagosMultiples(filtro, session));
		resultado.addAll(pagoBL.getPagosIndividualesHistorico(filtro, session));
		return resultado;
	}
	
	/**
	 * Obtiene todos los pagos múltipes de proveedor
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ArrayList<BusquedaPagoMultipleVO> getPagosMultiplesProveedores(FiltroPagoMultipleVO filtro, DBSessionTO session) {
		ArrayList<BusquedaPagoMultipleVO> resultado = new ArrayList<BusquedaPagoMultipleVO>();
		PagosMultiplesDAOImp dao = new PagosMultiplesDAOImp();
		resultado.addAll(dao.getPagosMultiplesProveedores(filtro, session));
		return resultado;
	}

	/**
	 * Lists multiple payments and flags those tied to a factoring agreement, then appends
	 * individual payment history. For each row, the FACTORAJE_VALORES extra data of its payment
	 * document is decoded: first with FUnwrapperWorker, then with SerializerHelper as a fallback,
	 * and as null if both fail. Only a decoded value marks the row as factoring.
	 */
	public ArrayList<BusquedaPagoMultipleVO> getPagosMultiplesFactoraje(FiltroPagoMultipleVO filtro, DBSessionTO session) {
		PagosMultiplesDAOImp dao = new PagosMultiplesDAOImp();
		ArrayList<BusquedaPagoMultipleVO> resultado = new ArrayList<BusquedaPagoMultipleVO>();
		ArrayList<BusquedaPagoMultipleVO> filtrados = dao.getPagosMultiples(filtro, session);
		InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
		
		//busca los valores de factoraje de cada documento de pago
		InfoExtraDocumentoTO find = new InfoExtraDocumentoTO();
		find.setParametro(InfoExtraDocumento.FACTORAJE_VALORES);
		InfoExtraDocumentoTO infoExtraTO = null;
		FactorajeDetalleTO factorajeDetalleTO = null;
		
		for (BusquedaPagoMultipleVO pago : filtrados) {
			find.setIdDocumento(pago.getIdDocumentoPago());
			infoExtraTO = infoExtraBL.getByParametro(find, session);
			
			if(infoExtraTO !=null && infoExtraTO.getValor() !=null && infoExtraTO.getValor().length()>0) {
				
				FUnwrapperWorker worker = new FUnwrapperWorker();
				try {
					factorajeDetalleTO=worker.obtenRequestOriginal(infoExtraTO.getValor(), FactorajeDetalleTO.class);
				}catch (Exception e) {
					try {
						factorajeDetalleTO=SerializerHelper.desearlizeWithIgnore(infoExtraTO.getValor(), FactorajeDetalleTO.class);
					} catch (Exception e1) {
						factorajeDetalleTO=null;
					}
				}
				
			}
			if(factorajeDetalleTO!=null) {
				
				// The third underscore-separated part of the file name is replaced by the factor's
				// RFC in upper case; for example "E_12_AAA_x.pdf" with RFC "bbb" becomes
				// "E_12_BBB_x.pdf". The name must have at least three parts, and every occurrence
				// of that text is replaced, not only the third part.
				pago.setFileName(pago.getFileName().replace(pago.getFileName().split("_")[2], factorajeDetalleTO.getRfc().toUpperCase()));
				pago.setFactoraje(true);
				resultado.add(pago);
			}else {
				pago.setFactoraje(false);
				resultado.add(pago);
			}
			// Both are reset so a value decoded for one row cannot mark the next row as factoring.
			factorajeDetalleTO=null;
			infoExtraTO=null;
		}
		
		PagoBLImp pagoBL = new PagoBLImp();
		resultado.addAll(pagoBL.getPagosIndividualesHistorico(filtro, session));
		return resultado;
	}



	@Override
	public ResultadoWS insert(final PagosMultiplesTO pagosMultiplesTo, DBSessionTO session) {
		PagosMultiplesDAO dao = new PagosMultiplesDAOImp();
		return dao.insert(pagosMultiplesTo, session);
	}
	
	/**
	 * Valida que cada uno de los comprobantes sea apto para generar un documento de pago.
	 * @param idDocumentos
	 * @param claveFormaDePagoDelPago
	 * @param session
	 * @return
	 */
	@Override
	public ResultadoWS validaComprobantesParaGenerarDocumentoPagoMultiple(ArrayList<Integer> idDocumentos, String claveFormaDePagoDelPago, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Todos los comprobantes son aptos para generar un comprobante de pago o la configuración de generación de comprobante de pago múltiple no está habilitada");
		if (!generalUtils.listIsEmpty(idDocumentos)) {
			PagoBL pagoBl = new PagoBLImp();
			
			for (int idDocumento: idDocumentos) {
				ResultadoValidaGeneraComprobantePagoVO resultadoValidacion = pagoBl.isComprobanteValidoParaGenerarDocumentoPago(idDocumento, claveFormaDePagoDelPago, session);
				if (!resultadoValidacion.isValido()) {
					resultado.setResultado(0);
					resultado.setMensaje(resultadoValidacion.getMensaje());
					return resultado; 
				}
			}
			
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS updateIdCfdPago(Integer idPagosMultiples, Integer idDocumentoPago, DBSessionTO session) {
		PagosMultiplesDAO dao = new PagosMultiplesDAOImp();
		return dao.updateIdCfdPago(idPagosMultiples, idDocumentoPago, session);
	}
	
	@Override
	public ResultadoWS updateEstatusDocumentoPago(Integer idPagosMultiples, EstatusDocumentoPagoMultiple estatusDocumentoPagoMultiple, DBSessionTO session) {
		PagosMultiplesDAO dao = new PagosMultiplesDAOImp();
		return dao.updateEstatusDocumentoPago(idPagosMultiples, estatusDocumentoPagoMultiple, session);
	}
	
	/**
	 * Deletes a multiple payment only if its date falls in an open accounting period; otherwise it
	 * returns the closed-period message without touching anything. Inside one transaction, the
	 * header is deleted first. If its document was GENERADO, that CFDI is cancelled and the status
	 * is set to POR_SUSTITUIR. Finally the child payments are deleted according to the customer or
	 * supplier type, then everything is committed.
	 */
	public ResultadoWS eliminarPagosMultiples(Integer idPagosMultiples, boolean esFactoraje, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PagosMultiplesTO pagoMultipleTo = this.getPagosMultiplesById(idPagosMultiples, session);
		
		Cfdi33Helper cfdi33Helper = new Cfdi33Helper(); 
		if (cfdi33Helper.isEjercicioAbiertoSiTieneModuloContabiliadad(pagoMultipleTo.getFecha(), session)) {
			
			try {
				this.iniciarTransaccion(session);
				PagosMultiplesDAO dao = new PagosMultiplesDAOImp();
				resultado = dao.delete(idPagosMultiples, session);
				if (!this.isResultadoExitoso(resultado)){
					this.rollback("Error al eliminar el pago múltiple");
					return resultado;
				}
				
				if (EstatusDocumentoPagoMultiple.GENERADO == pagoMultipleTo.getEstatusDocumentoPago()) {
					Cfdi33PagoBLImp cfdiPago33Bl = new Cfdi33PagoBLImp();
					ComprobanteGetter comprobanteGetter = new ComprobanteGetter();
					// The stored value is a CFD id, and the cancellation needs the document id, so
					// it is translated first.
					int idDocumento = comprobanteGetter.getIdDocumentoByIdCfd(pagoMultipleTo.getIdCfdPago(), session);
					// The esFactoraje flag from the caller is passed on to the cancellation; the
					// last argument is fixed to false.
					resultado = cfdiPago33Bl.cancelaComprobantePago(idDocumento, esFactoraje, false, session);
					if (resultado.getResultado() == 0) {
						this.rollback("No se pudo cancelar el comprobante de pago");
						return resultado; 
					}
					resultado = this.updateEstatusDocumentoPago(idPagosMultiples, EstatusDocumentoPagoMultiple.POR_SUSTITUIR, session);
					if (!isResultadoExitoso(resultado)) {
						this.rollback("Error al actualizar el estatus del documento de pago a " + EstatusDocumentoPagoMultiple.POR_SUSTITUIR.toString());
						return resultado;
					}			
				}
				
				if (pagoMultipleTo.getTipoPagoMultiple().equals(TipoPagoMultiple.PAGO_MULTIPLE_CLIENTE)) {
					
					PagoBL pagoBl = new PagoBLImp();
					List<PagoTO> pagos = pagoBl.getPagosByPagosMultiples(idPagosMultiples, session);
					
					for (PagoTO pago : pagos) {
						// Each customer payment is tagged as PAGO_MULTIPLE on its TO before it is
						// handed to deletePago.
						pago.setIdTipoComprobante(TiposComprobante.PAGO_MULTIPLE.getTipo());
						resultado = pagoBl.deletePago(pago, false, false, session);
						if (!this.isResultadoExitoso(resultado)){
							this.rollback("Error al eliminar un pago " + pago.getIdPago() + " del pago múltiple: " + idPagosMultiples);
							return resultado;
						}
					}
					this.commit();
					return resultado;
					
				} else if (pagoMultipleTo.getTipoPagoMultiple().equals(TipoPagoMultiple.PAGO_MULTIPLE_PROVEEDOR)) {
					
					PagoProveedorBLImp pagoProveedorBLImp = new PagoProveedorBLImp();
					List<PagoProveedorTO> pagos = pagoProveedorBLImp.getPagosByPagosMultiples(idPagosMultiples, session);
					
					for (PagoProveedorTO pago : pagos) {
						// Supplier payments are deleted with both flags true, whereas customer
						// payments use false, false; success here is judged with isSuccess.
						resultado = pagoProveedorBLImp.delete(pago, true, true, session);
						if (!resultado.isSuccess()){
							this.rollback("Error al eliminar un pago " + pago.getIdPago() + " del pago múltiple: " + idPagosMultiples);
							return resultado;
						}
					}
					this.commit();
					return resultado;
				} else {
					// A header of any other type is deleted with no child payments removed.
					this.commit();
					return resultado;
				}

			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				this.rollback("Algo fué mal");
				resultado.setResultado(0);
				resultado.setMensaje(e.getMessage());
				return resultado;
			}
		} else {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_PERIODO_CERRADO_ELIMINAR_PAGO_MULTIPLE));
			return resultado;
		}
	}

	@Override
	public String getFilenameComprobantePagoMultipleById(int idPagosMultiples, DBSessionTO session) {
		PagosMultiplesDAO dao = new PagosMultiplesDAOImp();
		return dao.getFilenameComprobantePagoMultipleById(idPagosMultiples, session);
	}

	/**
	 * Regenerates the PDF of a payment CFD, starting from a failure result that stays unchanged
	 * when the document id is not positive. Without factoring data (no record, or a record with
	 * document id 0) the standard regeneration by document runs; with factoring data, the
	 * factoring service is used, keyed by idCfdPago.
	 */
	@Override
	public ResultadoWS regenerarPdfComprobantePagosMultiples(final Integer idCfdPago, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje("No se pudo regenerar el pdf");
		
		CfdDAOImp cfdDao = new CfdDAOImp();
		int idDocumento = cfdDao.getIdDocumentoByIdCfd(idCfdPago, session);

		InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
		InfoExtraDocumentoTO find = new InfoExtraDocumentoTO();
		find.setIdDocumento(idDocumento);
		find.setParametro(InfoExtraDocumento.FACTORAJE_VALORES);
		InfoExtraDocumentoTO infoExtraTO = infoExtraBL.getByParametro(find, session);
		
		if(idDocumento>0 && (infoExtraTO==null || infoExtraTO.getIdDocumento()==0)) {
			Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
			resultado = cfdi33Helper.regeneraPdfByIdDocumento(idDocumento, session);
		}else if(idDocumento>0 && infoExtraTO!=null && infoExtraTO.getIdDocumento()>0){
			FactorajeService factorajeBL = new FactorajeService();
			resultado = factorajeBL.regenerarPdfComprobantePagosMultiplesFactor(idCfdPago, session);
		}

		return resultado;
	}
	
	/**
	 * Rebuilds the VO that the no-document PDF generator needs from stored data: header, payments
	 * (wrapped with the true flag), the movement of the first payment, and date and total taken
	 * from the header. The header must have at least one payment, because the movement is read
	 * from index 0.
	 */
	public ResultadoWS regenerarPdfPagoMultipleComprobanteNoRequerido(Integer idPagoMultiple, DBSessionTO session) {
		PagoMultipleVO pm = new PagoMultipleVO();
		pm.setTipoComprobante(TiposComprobante.PAGO_MULTIPLE);
		pm.setPagoMultiple(new PagosMultiplesDAOImp().getPagosMultiplesById(idPagoMultiple, session));
		pm.setPagos(new PagoBLImp()
			.getPagosByPagosMultiples(idPagoMultiple, session)
			.stream()
			.map(pagoTO -> new PagoVO(pagoTO, true))
			.collect(Collectors.toList()));
		pm.setMovimiento(new MovimientoCuentaBLImp().getById(pm.getPagos().get(0).getPago().getIdMovimientoCuenta(), session));
		pm.setFechaPago(pm.getPagoMultiple().getFecha());
		pm.setTotalAPagar(pm.getPagoMultiple().getMonto());
		return new Cfdi33PagoMultipleBLImp().generaPdfPagoMultipleComprobanteNoRequerido(pm, session);
	}
	
	/**
	 * Asks the SAT about the payment CFDI. If its estado is "cancelado" in any letter case, the
	 * header is set to POR_SUSTITUIR so it can be replaced; the outcome of that update is not
	 * checked. Any other estado returns success with a message built from the SAT answer, so only
	 * an exception reaching the caller signals a failed check.
	 */
	public ResultadoWS validarEstatusSATComprobante(int idPagosMultiples, int idDocumento, final DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(0, 0, "Error al validar la vigencia del comprobante en el SAT");
		RespuestaSat respuesta = obtenerEstatusSAT(idDocumento, session);
		if(respuesta.getEstado().toLowerCase().equals("cancelado")) {
			updateEstatusDocumentoPago(idPagosMultiples, EstatusDocumentoPagoMultiple.POR_SUSTITUIR, session);
			resultado = new ResultadoWS(1, 0, "Comprobante ya Cancelado se procede a eliminarlo."); 
		}else {
			Cfdi33Helper cfdiHelper = new Cfdi33Helper();
			resultado.setResultado(1);
			resultado.setValor(0);
			resultado.setMensaje(cfdiHelper.armarMsjPeticionEstatusSAT(respuesta, false, false));
		}
		
		return resultado;
	}
	
	/**
	 * Builds the query string for the SAT status check from UUID, issuer RFC, receiver RFC and the
	 * total formatted for the query, then validates it. For factoring documents the receiver RFC
	 * is replaced by the factor's RFC decoded from FACTORAJE_VALORES, using the same two-step
	 * decoding as getPagosMultiplesFactoraje.
	 */
	private RespuestaSat obtenerEstatusSAT(final int idDocumento, final DBSessionTO session) {
		final ComprobanteGetter getter = new ComprobanteGetter();
		CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, session);
		
		if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.FACTORAJE_VALORES)) {
			FactorajeDetalleTO factorajeDetalleTO = null;
			FUnwrapperWorker worker = new FUnwrapperWorker();
			try {
				factorajeDetalleTO = worker.obtenRequestOriginal(cfd.getInfoExtra().get(InfoExtraDocumento.FACTORAJE_VALORES), FactorajeDetalleTO.class);
			} catch (Exception e) {
				try {
					factorajeDetalleTO = SerializerHelper.desearlizeWithIgnore(cfd.getInfoExtra().get(InfoExtraDocumento.FACTORAJE_VALORES), FactorajeDetalleTO.class);
				} catch (Exception e1) {
					factorajeDetalleTO = null;
				}
			}	
			cfd.setRfcReceptor(factorajeDetalleTO.getRfc());
		}
		
		CodigoQR codigo = new CodigoQR();
		String cadena = codigo.getCadena(cfd.getTimbreFiscal().getUuid(), cfd.getRfcEmisor()	,cfd.getRfcReceptor(), FormatUtilities.formatoNumeroSATConsulta(cfd.getTotal().toString())).toString();
		VigenciaSatEmision valida = new VigenciaSatEmision();
		return valida.validaVigenciaComprobanteEnSAT(cadena);
	}

	// Este metodo obtiene los pagos asociados al pago multiple una vez que ya se genero para poder generar el historico
	private void generaHistoricoCfdPago(final Integer idPagoMultiple, final Integer idCfdPago, DBSessionTO session) {
		ComprobanteGetter getter = new ComprobanteGetter();
		PagoBLImp pagoBL = new PagoBLImp();
		List<PagoTO> pagos = pagoBL.getPagosByPagosMultiples(idPagoMultiple, session);
		if (pagos!=null && pagos.size()>0) {
			int idDocumento = getter.getIdDocumentoByIdCfd(idCfdPago, session);
			CfdTO cfdPago = getter.getCfdToByIdDocumento(idDocumento, session);
			for (PagoTO pago : pagos) {
				Integer idCfdOriginal = getter.getIdCfdByIdDocumento(pago.getIdDocumento(), session);
				HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
				historicoBL.insertMovimientoPago(idCfdOriginal, cfdPago, pago, session);
			}
		}
	}
	
	/**
	 * Used when no payment CFD exists. Each history entry is built from the CFD of the paid
	 * document itself; a null or empty payment list writes nothing.
	 */
	private void generaHisotricoCfdPagoInmediato(final Integer idPagoMultiple, DBSessionTO session) {
		PagoBLImp pagoBL = new PagoBLImp();
		List<PagoTO> pagos = pagoBL.getPagosByPagosMultiples(idPagoMultiple, session);
		ComprobanteGetter getter = new ComprobanteGetter();
		if (pagos!=null && pagos.size()>0) {
			for (PagoTO pago : pagos) {
				CfdTO cfdPago = getter.getCfdToByIdDocumento(pago.getIdDocumento(), session);
				HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
				historicoBL.insertMovimientoPagoInmediato(cfdPago, pago, session);
			}
		}
	}


}
