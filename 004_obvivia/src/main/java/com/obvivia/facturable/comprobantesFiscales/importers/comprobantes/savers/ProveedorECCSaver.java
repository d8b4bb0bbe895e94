/*
 * Imports a CFD carrying a fuel account statement complement as a supplier receipt. saveXML finds
 * the pending registro for the file and requires status OBSERVACIONES or VALIDO. It turns the
 * complement's conceptos into partidas with traslado taxes and resolves their catalog ids. It then
 * checks that the receptor RFC belongs to the session's empresa, finds or creates the supplier by
 * emisor RFC through saveProveedor, and inserts the receipt through saveCfdProveedor after a
 * duplicate check. Errors come back as resultado 0 with the message; an insert that reports
 * failure also records a validation result, cancels the receipt and sets the registro to
 * OBSERVACIONES.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ECCombustible.EstadoDeCuentaCombustibleVO;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.exceptions.ProveedorSaverException;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proveedor Saver
 * 
 *
 */
public class ProveedorECCSaver extends AbstractXMLSaver implements IXMLSaver {

	private static final Logger log = LoggerFactory.getLogger(ProveedorECCSaver.class);

	private GeneralUtils generalUtils;

	public ProveedorECCSaver() {
		generalUtils = new GeneralUtils();
	}

	/**
	 * Valida que el CFD haya sido emitido a la empresa que se está usando
	 * actualmente
	 * 
	 * @param cfd     el Cfd
	 * @param session la sesión
	 * @return el identificador de la empresa
	 */
	private Integer validaEmpresa(CfdImportacionTO cfd, DBSessionTO session) {

		// The receptor RFC is looked up only within the session's client, and its id is returned
		// only when it is nonzero and equals the session's empresa. For example, an RFC mapped to
		// empresa 5 gives 5 when the session empresa is 5, and 0 when it is 7; callers treat 0 as
		// rejection.
		EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();
		Integer idEmpresa = 0;

		Integer idEmpresaCfd = empresaBL.getIdEmpresaByRFC(cfd.getRfcReceptor(), session.getidCliente());

		if (idEmpresaCfd != 0 && idEmpresaCfd.equals(session.getIdEmpresa())) {
			idEmpresa = idEmpresaCfd;
		}

		return idEmpresa;
	}

	/**
	 * 
	 * @param cfd     el CFD que necesita guardar el proveedor
	 * @param session la sesion
	 * @return el resultado, si idProveedor devuelve 0 ocurrió un error, el mensaje
	 *         debe ser "éxito" o el mensaje de error
	 */
	public ResultadoWS saveProveedor(CfdImportacionTO cfd, DBSessionTO session) {

		// Starts as success; only the wrong-empresa exit or the insert branch can change resultado
		// to another code.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1); // exito por default, para que adquiera otro código debe asignarse
		resultado.setMensaje("Proveedor insertado con éxito");

		ProveedorBL proveedorBL = new ProveedorBLImp();
		ProveedorTO proveedor = null;

		// When called from saveXML this repeats the empresa check already made there, so
		// saveProveedor also rejects on its own when called directly.
		Integer idEmpresa = validaEmpresa(cfd, session);

		if (idEmpresa == null || idEmpresa <= 0) {
			resultado.setMensaje("Este comprobante no fué emitido para esta empresa");
			resultado.setResultado(0);// se retorna error
			return resultado;
		}

		cfd.setIdEmpresa(idEmpresa);

		// busca el proveedor si existe
		Integer idProveedor = proveedorBL.getByRFC(cfd.getRfcEmisor(), session);

		// In the insert branch this whole result is replaced by the insert's result, so this valor
		// survives only when the supplier already exists.
		resultado.setValor(idProveedor);

		// An id of 0 from getByRFC means no supplier with the emisor RFC exists, so one is built
		// from the CFD's emisor data.
		if (idProveedor == 0) {

			// si no existe, se crea
			proveedor = new ProveedorTO();

			proveedor.setDireccionFiscal(cfd.getDireccionFiscalEmisor());

			// A null direccion fiscal is left as is. When the address is
			// present, a null or empty codigo postal is replaced by the cfd's lugar de expedicion.
			if (proveedor.getDireccionFiscal() != null && (proveedor.getDireccionFiscal().getCodigoPostal() == null
					|| proveedor.getDireccionFiscal().getCodigoPostal().length() == 0)) {
				proveedor.getDireccionFiscal().setCodigoPostal(cfd.getLugarExpedicion());
			}

			if (proveedor.getDireccionFiscal() != null) {
				// The address is replaced by what setDireccionByCP returns for its codigo postal,
				// which by now may be the lugar de expedicion.
				proveedor.setDireccionFiscal(setDireccionByCP(proveedor.getDireccionFiscal(),
						proveedor.getDireccionFiscal().getCodigoPostal(), session));
			}
			proveedor.setActivo(true);
			// New suppliers start with no accounting accounts linked, shown by id 0 in every
			// account field.
			proveedor.setIdCuentaContable(0);
			proveedor.setIdCuenta(0);
			proveedor.setIdCuentaGasto(0);
			proveedor.setIdTipoProveedor(0); // todos

			// A null or empty razon social is stored as an empty string, so the field is never
			// null.
			if (cfd.getrazonSocialEmisor() != null && !cfd.getrazonSocialEmisor().isEmpty()) {
				proveedor.setRazonSocial(cfd.getrazonSocialEmisor());
			} else {
				proveedor.setRazonSocial("");
			}

			proveedor.setTipoProveedor(TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo());

			proveedor.setRfc(cfd.getRfcEmisor());
			// saveXML reads this result's valor as the new supplier id and treats 0 as failure.
			resultado = proveedorBL.insert(new ProveedorVO(proveedor), session);

		} else {
			resultado.setResultado(1);// si ya existe se regresa exito
			resultado.setValor(idProveedor);
		}

		return resultado;

	}// end saveProveedor

	/**
	 * 
	 * @param cfd
	 * @param session
	 * @throws ProveedorSaverException
	 */
	private ResultadoWS saveCfdProveedor(CfdProveedorTO cfd, DBSessionTO session) throws ProveedorSaverException {
		ResultadoWS resultado = null;
		CfdProveedorBL bl = new CfdProveedorBLImp();

		ProveedorBL proveedorBL = new ProveedorBLImp();
		// The supplier is loaded for its credit days and RFC; the RFC is used in the folio
		// duplicate search below.
		ProveedorVO vo = proveedorBL.getById(cfd.getIdProveedor(), session);

		// The due date is the CFD's date plus the supplier's credit days. With 30 credit days it
		// is fecha plus 30 days; null or 0 credit days leave it equal to fecha.
		cfd.setVencimiento(cfd.getFecha().toLocalDate());

		if (vo.getDiasCredito() != null && vo.getDiasCredito() > 0) {
			cfd.setVencimiento(cfd.getVencimiento().plusDays(vo.getDiasCredito()));
		}

		Integer idCfd = 0;

		// Stamped receipts are matched by UUID; unstamped ones fall back to emisor RFC, folio and
		// serie.
		if (cfd.getTimbre() != null && !cfd.getTimbre().isEmpty()) {
			// se busca por UUID
			idCfd = bl.getCfdProveedorByUUID(cfd.getTimbre(), session);
		} else {
			idCfd = bl.getCfdProveedorByFolio(vo.getRfc(), cfd.getFolio(), cfd.getSerie(), null, session);
		}

		// Any positive id counts as a prior import. The exception skips the failure bookkeeping in
		// saveXML and goes straight to its ProveedorSaverException handler, which does not log.
		if (idCfd > 0) {
			throw new ProveedorSaverException("ERROR: Este comprobante ya ha sido importado previamente.");
		}

		resultado = bl.insert(cfd, session);

		return resultado;
	}

	/**
	 * 
	 * @param cfd     el CFD a guardar
	 * @param session la sesion
	 * @return el resultado del proceso
	 */
	@Override
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session) {
		// Built before the try from the imported CFD; registro, complement and tax data are
		// layered onto it below.
		CfdProveedorTO cfdProveedor = new CfdProveedorTO(cfd);
		RegistroBL registroBL = new RegistroBLImp();
		ResultadoWS resultado = null;

		try {
			// Created first inside the try so the catch blocks have an object to set the error on,
			// even if the registro query fails.
			resultado = new ResultadoWS();

			// se consulta el registo
			RegistroTO filtro = new RegistroTO();
			// Searches by file path with estatus 0 in the filter; only the first row returned is
			// used.
			filtro.setArchivo(cfd.getRuta());
			filtro.setEstatus(0);

			List<RegistroTO> registros = registroBL.getByEntity(filtro, session);
			RegistroTO registro = registros != null && !registros.isEmpty() ? registros.get(0) : null;

			/*
			 * Si el registro no se encuentra o no está en un estatus válido, se envía error
			 */
			if (registro == null) {
				// A plain Exception here ends in the generic handler, which logs the message.
				throw new Exception(
						"No se encontró un registro válido para importar el CFD: " + cfd.toString());
			} else {

				// Only OBSERVACIONES or VALIDO may continue; any other status ends the import with
				// that status's message.
				if (registro.getEstatus().equals(EstatusRegistro.OBSERVACIONES.getEstatus())
						|| registro.getEstatus().equals(EstatusRegistro.VALIDO.getEstatus())) {
					// se continua con normalidad
				} else {
					throw new Exception("Este cfd tiene estatus "
							+ EstatusRegistro.fromInt(registro.getEstatus()).getMensaje() + " y no puede ser importado.");
				}
			}

			// The registro supplies branch, payment account, reception date, receiving user and
			// registro id; acceptance is stamped now with the importing user, and the receipt
			// starts as PENDIENTE.
			cfdProveedor.setIdSucursal(registro.getIdSucursal());
			cfdProveedor.setIdCuentaPago(registro.getIdCuentaPago());
			cfdProveedor.setEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
			cfdProveedor.setFechaRecepcion(registro.getFecha());
			cfdProveedor.setFechaAceptacion(LocalDateTime.now());
			cfdProveedor.setUsuarioRecepcion(registro.getUsuario());
			cfdProveedor.setUsuarioAceptacion(cfd.getUsuario());
			cfdProveedor.setEsquema(cfd.getEsquema());
			cfdProveedor.setIdRegistroProveedor(registro.getIdRegistro());
			cfdProveedor.setTipoUsuario(cfd.getTipoUsuario());
			// Subtotal and total come from the fuel complement rather than the CFD's own totals.
			cfdProveedor.setSubtotal(cfd.getEdoCtaCombComplementoVO().getSubTotal());
			cfdProveedor.setTotal(cfd.getEdoCtaCombComplementoVO().getTotal());
			cfdProveedor.setConceptos(convertirComplementoECCaPartidas(cfd.getEdoCtaCombComplementoVO()));
			
			
			if (cfdProveedor.getConceptos() != null && cfdProveedor.getConceptos().size() > 0) {
				for (CfdConceptoProveedorTO concepto : cfdProveedor.getConceptos()) {
					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for (CfdImpuestosProveedorTO impuesto : concepto.getImpuestos()) {
							// si el impuesto no tiene identificador se busca en el catálogo
							if (impuesto.getIdImpuesto() == null || impuesto.getIdImpuesto() <= 0) {
								// las tasas menores a 1 se expresan como porcentaje
								ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
								// For non-CUOTA taxes a rate below 1 is scaled by 100, so 0.16 is
								// looked up as 16.00. A CUOTA such as IEPS, a null rate, or a rate
								// of 1 or more is passed unchanged. A failed lookup leaves id 0
								// instead of stopping the import.
								ImpuestoTO impuestoTO = impuestoBL.getImpuestoUnico(
										impuesto.getTipoImpuesto().getTipo(), impuesto.getImpuesto(),
										impuesto.getTasa() != null
												&& !impuesto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)
												&& impuesto.getTasa().doubleValue() < 1
														? impuesto.getTasa().multiply(new BigDecimal(100))
														: impuesto.getTasa(),
										"", session);
								if (impuestoTO != null) {
									impuesto.setIdImpuesto(impuestoTO.getIdImpuesto());
								} else {
									impuesto.setIdImpuesto(0);
								}
							}
						} // impuestos
					}
				} // conceptos
			}

			// Checked after the partidas are built; a mismatch raises ProveedorSaverException,
			// which is not logged.
			Integer idEmpresa = validaEmpresa(cfd, session);

			if (idEmpresa == null || idEmpresa <= 0) {
				throw new ProveedorSaverException("ERROR: Este comprobante no fué emitido para esta empresa.");
			}

			cfd.setIdEmpresa(idEmpresa);

			// se guarda el proveedor
			resultado = saveProveedor(cfd, session);

			// si no fué exitoso el resultado, se interrumpe el proceso
			if (resultado.getResultado() == 0) {
				// A supplier failure is returned as is, without touching the registro or
				// validation results.
				return resultado;
			}

			// The id of the existing supplier, or of the one just inserted.
			Integer idProveedor = resultado.getValor();

			// A success result with id 0 is still treated as a failure, since the receipt needs a
			// supplier.
			if (idProveedor.equals(0)) {
				throw new Exception("ERROR: No se pudo guardar el proveedor.");
			}

			cfdProveedor.setIdProveedor(idProveedor);

			// guarda el cfd
			resultado = saveCfdProveedor(cfdProveedor, session);

			// Only an insert that returns a failed result reaches here; a duplicate has already
			// thrown. Earlier CFDI 3.3 validation rows are removed before the new one is written,
			// so the registro shows only this error. The receipt is cancelled and the registro set
			// to OBSERVACIONES, which lets it be imported again.
			if (!resultado.isSuccess()) {
				// si no fué exitoso insertar el cfd, se colocan datos en resultado validador
				depuraResultadoValidacion(registro.getIdRegistro(), session);
				insertaResultadoValidacion(registro.getIdRegistro(), resultado.getMensaje(), session);

				// se cancela el cfd del proveedor
				Integer idCfdProveedor = cfdProveedor.getIdCfd(); // para cancelar

				CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
				cfdProveedorBL.updateEstatus(EstatusCfdProveedor.CANCELADA, idCfdProveedor, session);

				// el registro del proveedor pasa a estatus de observaciones
				registro.setEstatus(EstatusRegistro.OBSERVACIONES.getEstatus());
				registroBL.updateEstatus(registro, session);
			}

			// A result of 0 is rethrown so it passes through the generic handler and gets logged,
			// ending with the same message.
			if (resultado != null && resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}

		} catch (ProveedorSaverException e) {
			// Business rejections keep their message but are not logged.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			log.error(e.getMessage());
		}

		return resultado;
	}
	
	/**
	 * Maps each complement concepto to one partida; null or empty conceptos give an empty list, so
	 * the tax loop in saveXML simply does nothing.
	 */
	private List<CfdConceptoProveedorTO> convertirComplementoECCaPartidas(EstadoDeCuentaCombustibleVO complemento) {
		List<CfdConceptoProveedorTO> resultado = new ArrayList<>();
		
		if (complemento.getConceptos() != null && !complemento.getConceptos().isEmpty()) {
			resultado.addAll(complemento.getConceptos().stream()
					.map(c -> {
						CfdConceptoProveedorTO partida = new CfdConceptoProveedorTO();
						partida.setNoIdentificacion(c.getIdentificador());
						partida.setCantidad(c.getCantidad());
						partida.setValorUnitario(c.getValorUnitario());
						partida.setImporte(c.getImporte());
						// The description joins station key, formatted operation date and
						// operation folio with spaces; station E1 and folio 77 give "E1", the
						// formatted date and "77" in that order.
						partida.setDescripcion(String.format("%s %s %s", 
								c.getClaveEstacion(), 
								c.getFecha().format(DateUtils.READABLE_FORMATTER), 
								c.getFolioOperacion()));
						partida.setUnidad(c.getUnidad());
						// Every partida gets a non-null tax list, even when the concepto has no
						// traslados.
						partida.setImpuestos(new ArrayList<>());
						
						if (c.getTraslados() != null && !c.getTraslados().isEmpty()) {
							partida.getImpuestos()
								.addAll(c.getTraslados().stream()
										.map(imp -> {
											CfdImpuestosProveedorTO impTO = new CfdImpuestosProveedorTO(0, imp);
											impTO.setTipoImpuesto(TipoImpuesto.TRASLADO);
											// An IEPS traslado is marked CUOTA, which keeps
											// saveXML from scaling its amount as a percentage;
											// every other traslado is TASA.
											if (impTO.getImpuesto().equals(TipoImpuestoSAT.IEPS.getDescripcion())) {
												impTO.setTipoFactor(TipoFactorImpuesto.CUOTA);
											} else {
												impTO.setTipoFactor(TipoFactorImpuesto.TASA);
											}
											return impTO;
										})
										.collect(Collectors.toList()));
						}
						return partida;
					})
					.collect(Collectors.toList()));
		}
		
		return resultado;
	}

	/**
	 * Removes the registro's earlier results for the CFDI 3.3 validation type so the next insert
	 * replaces them rather than adding to them.
	 */
	private void depuraResultadoValidacion(Integer idRegistro, DBSessionTO session) {
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		resultadoValidadorBL.eliminarResultadosValidacion(idRegistro, TipoValidacion.VALIDACIONES_CFDIV33.getIdValidacion(), session);
	}

	/**
	 * Stores a failed result under the same validation type, with the generic invalid-validation
	 * message from the bundle and the specific error as detail.
	 */
	private void insertaResultadoValidacion(Integer idRegistro, String msj, DBSessionTO session) {
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		ResultadoValidadorTO validacion = new ResultadoValidadorTO();
		validacion.setIdRegistro(idRegistro);
		validacion.setIdValidacion(TipoValidacion.VALIDACIONES_CFDIV33.getIdValidacion());
		validacion.setMensaje(Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA));
		validacion.setDetalle(msj);
		validacion.setExito(false);
		resultadoValidadorBL.insertResultadosValidacion(validacion, session);
	}

}// end ProveedorECCSaver
