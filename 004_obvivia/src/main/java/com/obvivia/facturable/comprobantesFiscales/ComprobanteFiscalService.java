/*
 * Builds, reloads and prints fiscal receipt data for a deprecated CFD/CFDI service that extends
 * the inherited ComprobanteService. getDatosComprobante turns a capture into a priced CfdTO by
 * copying emitter, branch and client data, resolving catalog names, filling units and computing
 * totals through setTotales. getDatosComprobanteParcialidad builds a partial-payment receipt from
 * a parent receipt and a PagoTO, scaling amounts through setConceptoEImpuestosParciales.
 * consultaComprobanteByIdDocumento reloads a stored receipt with its concepts and complements;
 * cancelaComprobante uses that reload to regenerate a cancelled PDF, whose parameters
 * setParametrosPDF extends. The version field is shared state that the constructor sets and two of
 * the methods may overwrite, so it reflects the last such call on the instance.
 */
package com.obvivia.facturable.comprobantesFiscales;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.bl.DestinatarioBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.DestinatarioBLImp;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExteriorComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante.VersionesComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.CatalogoComprobanteBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.CfdComercioExteriorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.CfdMercanciaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CartaPorteInfoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CatalogoComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.complemento.comercioExterior.CfdComercioExteriorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.complemento.comercioExterior.CfdMercanciaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.CfdNominaComplementoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.DocumentoNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteService;
import com.obvivia.facturable.comprobantesFiscales.dao.EmpresaLeyendaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.EmpresaLeyendaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.helpers.MetodoPagoMultipleHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.cartaporte.CartaPorteOriginal;
import com.obvivia.facturable.comprobantesFiscales.impl.cartaporte.CartaPorteSubReports;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.comprobantesFiscales.to.EmpresaLeyendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatoPfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdComercioExteriorTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.bl.BancoBL;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.bl.RegimenFiscalBl;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.dao.SucursalDAO;
import com.obvivia.facturable.empresa.daoimp.SucursalDAOImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.dao.FolioDAO;
import com.obvivia.facturable.folios.daoImp.FolioDAOImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.resouceBundle.PDFBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base whose subclasses choose the receipt version by passing a VersionesComprobante
 * value to the constructor; the rest of the behaviour is shared and relies on the inherited
 * ComprobanteService for PDF regeneration, base PDF parameters and the configuration lookup
 * confBl.
 */
@Deprecated
public abstract class ComprobanteFiscalService extends ComprobanteService {

	private static final Logger logger = LoggerFactory.getLogger(ComprobanteFiscalService.class);

	/**
	 * Current receipt version, whose toString is written into each built CfdTO. It is not fixed:
	 * consultaComprobanteByIdDocumento and getDatosComprobanteParcialidad replace it depending on
	 * the stored version string or the payment's receipt type, so a later getDatosComprobante on
	 * the same instance stamps whatever was set last.
	 */
	private VersionComprobante version;

	/**
	 * Resolves the enum constant into its VersionComprobante object once, so later calls only read
	 * or replace the field.
	 */
	public ComprobanteFiscalService(VersionesComprobante version) {
		this.setVersion(VersionComprobante.getComprobanteVersion(version));
	}

	/**
	 * Marks the document cancelled through the DAO and returns the DAO result unchanged. Only a
	 * result of 1 counts as success here; any other value skips the reload and PDF regeneration,
	 * so the stored PDF keeps its old status.
	 */
	public ResultadoWS cancelaComprobante(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
		CfdDAOImp cfdDAO = new CfdDAOImp();
		ResultadoWS rw = cfdDAO.setComprobanteCancelada(cancelacion, session);
		if (rw.getResultado() == 1) {
			// Reloading goes through consultaComprobanteByIdDocumento, which may also switch the
			// version field as a side effect; a null reload skips regeneration silently.
			ComprobanteDTO dto = consultaComprobanteByIdDocumento(cancelacion.getIdDocumento(), session);
			if (dto != null) {
				// The status is set on the in-memory DTO so the regenerated PDF shows the
				// cancelled state; the persisted change was already made by
				// setComprobanteCancelada above.
				dto.setEstatusDocumento(EstatusDocumento.CANCELADA);
				regeneraPDF(dto, session);

			}
		}
		return rw;
	}

	/**
	 * Rebuilds a stored receipt as a CfdTO with its folio id, concepts and every complement its
	 * type or stored data calls for; returns null when no receipt exists for the document id.
	 */
	@Deprecated
	public ComprobanteDTO consultaComprobanteByIdDocumento(Integer idDocumento, DBSessionTO session) {

		CfdDAOImp cfdDAO = new CfdDAOImp();
		CfdTO itemCFD = cfdDAO.getComprobanteByIdDocumento(idDocumento, session);
		if (itemCFD != null) {
			// Only the strings "2.0" and "3.0" change the version field, to CFDv2 and CFDv3; any
			// other stored version, such as a later one, leaves the field as it was.
			if (itemCFD.getversion() != null) {
				if (itemCFD.getversion().equals("2.0")) {
					setVersion(VersionComprobante.getComprobanteVersion(VersionesComprobante.CFDv2));
				} else if (itemCFD.getversion().equals("3.0")) {
					setVersion(VersionComprobante.getComprobanteVersion(VersionesComprobante.CFDv3));
				}
			}
			// The folio id is recovered by searching folios with the stored serie and folio
			// number. The stored folio must parse as an int, or Integer.parseInt throws
			// NumberFormatException, and at least one folio must match, or get(0) throws
			// IndexOutOfBoundsException.
			FolioDAO folioDAO = new FolioDAOImp();
			FolioTO folio = new FolioTO();
			folio.setserie(itemCFD.getSerie());
			folio.setfolioActual(Integer.parseInt(itemCFD.getFolio()));
			List<FolioTO> folios = folioDAO.getFoliosByFolio(folio, session);
			FolioTO itemFolio = folios.get(0);
			itemCFD.setIdFolio(itemFolio.getidFolio());
			ConceptoBL conceptoBL = new CfdConceptoBLImp();

			// Concepts are loaded by comprobante id, not by document id; the complement lookups
			// further down use the document id instead.
			itemCFD.setConceptos(conceptoBL.getConceptosById(itemCFD.getIdComprobante(), 0, session));

			// Carta porte info is attached only for the three carta porte types;
			// obtenParametrosCartaPorte later dereferences it for those same types when building
			// PDF parameters.
			if (TiposComprobante.CARTA_PORTE_CFD.getTipo() == itemCFD.getIdTipoComprobante()
					|| TiposComprobante.CARTA_PORTE_CBB.getTipo() == itemCFD.getIdTipoComprobante()
					|| TiposComprobante.CARTA_PORTE_CFDI.getTipo() == itemCFD.getIdTipoComprobante()) {
				CartaPorteInfoBLImp porteBL = new CartaPorteInfoBLImp();
				itemCFD.setInfoCartaPorte(porteBL.getById(itemCFD.getIdComprobante(), session));
			}

			// Payroll receipts get the nomina complement plus two values not stored in it: the
			// payroll period from the document and the daily salary from the insured employee
			// record, looked up by the receipt's client id.
			if ((TiposComprobante.RECIBO_NOMINA.getTipo() == itemCFD.getIdTipoComprobante())
					|| (TiposComprobante.NOMINA_12.getTipo() == itemCFD.getIdTipoComprobante())
					|| (TiposComprobante.CFDI_40_NOMINA_12.getTipo() == itemCFD.getIdTipoComprobante())) {

				EmpleadoAseguradoVO empleado = new AseguradoBLImp().getAseguradoEmpleado(itemCFD.getIdCliente(),
						session);
				CfdNominaComplementoBLImp bl = new CfdNominaComplementoBLImp();

				DocumentoNominaBLImp nomDocBL = new DocumentoNominaBLImp();
				String periodo = nomDocBL.getPeriodoNomina(itemCFD.getIdComprobante(), session);

				itemCFD.setCfdNominaComplementoTO(bl.getById(itemCFD.getIdComprobante(), session));
				// The complement returned by getById is dereferenced straight away, so a payroll
				// receipt without a stored complement fails here with a NullPointerException.
				itemCFD.getCfdNominaComplementoTO().setPeriodo(periodo);
				itemCFD.getCfdNominaComplementoTO().setSalarioDiario(empleado.getAsegurado().getSalarioDiario());

				// The regimen id is reset to 0 only for NOMINA_12 and CFDI_40_NOMINA_12, not for
				// RECIBO_NOMINA.
				if (TiposComprobante.NOMINA_12.getTipo() == itemCFD.getIdTipoComprobante()
						|| TiposComprobante.CFDI_40_NOMINA_12.getTipo() == itemCFD.getIdTipoComprobante()) {
					itemCFD.setIdRegimen(0);
				}

			}

			// Donataria data is chosen by receipt type, while construccion, vehiculo usado and INE
			// are attached whenever contieneComplemento reports them for the document, whatever
			// the type, so one receipt may carry several complements.
			InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
			if (TiposComprobante.RECIBO_DONATARIA.getTipo() == itemCFD.getIdTipoComprobante())
				itemCFD.setDonatariaComplementoVO(infoExtraDocumentoBl.getComplementoDonataria(idDocumento, session));
			if (infoExtraDocumentoBl.contieneComplemento(idDocumento, Complemento.CONSTRUCCION, session))
				itemCFD.setConstruccionComplementoVO(
						infoExtraDocumentoBl.getComplementoServicioParcialConstruccion(idDocumento, session));
			if (infoExtraDocumentoBl.contieneComplemento(idDocumento, Complemento.VEHICULO_USADO, session))
				itemCFD.setVehiculoUsadoComplementovo(
						infoExtraDocumentoBl.getComplementoVehiculoUsado(idDocumento, session));
			if (infoExtraDocumentoBl.contieneComplemento(idDocumento, Complemento.INE, session))
				itemCFD.setIneComplementoVO(infoExtraDocumentoBl.getComplementoINE(idDocumento, session));
			// For comercio exterior the goods list is fetched by the complement's id; when no
			// complement row exists the VO is left unset rather than created empty.
			if (TiposComprobante.CFD_COMERCIO_EXTERIOR.getTipo() == itemCFD.getIdTipoComprobante()) {

				CfdComercioExteriorBL comercioBL = new CfdComercioExteriorBLImp();
				CfdComercioExteriorTO comercioExterior = comercioBL.getById(itemCFD.getIdComprobante(), session);
				
				if (comercioExterior != null) {
					CfdMercanciaBL mercanciaBL = new CfdMercanciaBLImp();
					CfdMercanciaTO filtro = new CfdMercanciaTO();
					filtro.setIdComplemento(comercioExterior.getIdComplemento());
					List<CfdMercanciaTO> mercancias = mercanciaBL.getByEntity(filtro, session);

					ComercioExteriorComplementoVO vo = new ComercioExteriorComplementoVO();
					vo.setComplemento(comercioExterior);
					vo.setMercancias(mercancias);
					itemCFD.setComercioExteriorComplementoVO(vo);
				}

			}
		}
		return itemCFD;
	}

	/**
	 * Converts a capture into a complete, unsaved CfdTO: emitter data from the company, billing
	 * address from the branch, receiver data from the client, catalog names resolved, units
	 * filled, totals computed and the total written out in words.
	 */
	public ComprobanteDTO getDatosComprobante(ComprobanteCapturaVO captura, DBSessionTO session) {

		EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
		RegimenFiscalBLImp regimenBl = new RegimenFiscalBLImp();

		EmpresaEdicionVO empresaConsulta = empresaBl.getEmpresa(session);
		// The complement VOs are copied explicitly after construction from the capture; the
		// comercio exterior one is filled in further down and must be present for that receipt
		// type.
		CfdTO cfd = new CfdTO(captura);
		cfd.setDonatariaComplementoVO(captura.getDonatariaComplementoVO());
		cfd.setConstruccionComplementoVO(captura.getConstruccionComplementoVO());
		cfd.setVehiculoUsadoComplementovo(captura.getVehiculoUsadoComplementoVO());
		cfd.setComercioExteriorComplementoVO(captura.getComercioExteriorComplementoVO());
		cfd.setIneComplementoVO(captura.getIneComplementoVO());

		// The version string comes from the field at call time, which an earlier reload or
		// partial-payment build on this instance may have changed.
		cfd.setversion(getVersion().toString());

		// Folio "0" marks a receipt not yet numbered; obtenParametrosFiscalesCFDI treats "0" as
		// having no stamp and skips those PDF fields.
		cfd.setFolio("0");

		FolioBL folioBL = new FolioBLImp();
		// The serie is taken from the folio record chosen in the capture.
		FolioTO folioTo = new FolioTO(folioBL.getFoliosById(cfd.getIdFolio(), session));

		cfd.setSerie(folioTo.getserie());
		cfd.setnumeroDeParcialidades(0);
		cfd.setRfcEmisor(empresaConsulta.getRfc());
		cfd.setrazonSocialEmisor(empresaConsulta.getRazonSocial());
		cfd.getDireccionFiscalEmisor().setPais(empresaConsulta.getDireccion().getPais());
		cfd.getDireccionFiscalEmisor().setEstado(empresaConsulta.getDireccion().getEstado());
		cfd.getDireccionFiscalEmisor().setMunicipio(empresaConsulta.getDireccion().getMunicipio());
		cfd.getDireccionFiscalEmisor().setCalle(empresaConsulta.getDireccion().getCalle());
		cfd.getDireccionFiscalEmisor().setNumExterior(empresaConsulta.getDireccion().getNumExterior());
		cfd.getDireccionFiscalEmisor().setNumInterior(empresaConsulta.getDireccion().getNumInterior());
		cfd.getDireccionFiscalEmisor().setColonia(empresaConsulta.getDireccion().getColonia());
		cfd.getDireccionFiscalEmisor().setLocalidad(empresaConsulta.getDireccion().getLocalidad());
		cfd.getDireccionFiscalEmisor().setReferencia(empresaConsulta.getDireccion().getReferencia());
		cfd.getDireccionFiscalEmisor().setCodigoPostal(empresaConsulta.getDireccion().getCodigoPostal());

		// The regimen comes from the captured regimen id, not from the company record.
		cfd.setRegimenFiscal(regimenBl.getRegmimenFiscal(captura.getIdRegimen(), session));

		SucursalTO sucursalConsulta = captura.getSucursal();

		// Several captured payment methods are collapsed by the helper into one method whose clave
		// and id are stored on the receipt.
		MetodoPagoMultipleHelper mpmHelper = new MetodoPagoMultipleHelper();
		MetodoDePagoTO metodoPago = mpmHelper.getMetodoDePagoDesdeMultiplesMetodosDePagoCaptura(
				captura.getMetodosDePago(), session);
		cfd.setmetodoDePago(metodoPago.getClave());
		cfd.setIdMetodoDePago(metodoPago.getIdMetodoDePago());

		cfd.setformaDePago(new FormaDePagoBLImp().getFormaDePagoById(cfd.getIdFormaDePago(), session));

		// A branch with a street gets its text fields and only the ids of its country, state and
		// municipality copied; names are resolved later in the catalog lookups. Without a street
		// the billing address becomes the same object as the emitter's fiscal address, so later
		// changes to either one show in both.
		if (sucursalConsulta.getDireccion().getCalle() != null) {
			cfd.getDireccionFacturacion().setCalle(sucursalConsulta.getDireccion().getCalle());
			cfd.getDireccionFacturacion().setNumExterior(sucursalConsulta.getDireccion().getNumExterior());
			cfd.getDireccionFacturacion().setNumInterior(sucursalConsulta.getDireccion().getNumInterior());
			cfd.getDireccionFacturacion().setColonia(sucursalConsulta.getDireccion().getColonia());
			cfd.getDireccionFacturacion().setLocalidad(sucursalConsulta.getDireccion().getLocalidad());
			cfd.getDireccionFacturacion().setReferencia(sucursalConsulta.getDireccion().getReferencia());
			cfd.getDireccionFacturacion().setCodigoPostal(sucursalConsulta.getDireccion().getCodigoPostal());

			cfd.getDireccionFacturacion().getPais().setidPais(sucursalConsulta.getDireccion().getPais().getidPais());
			cfd.getDireccionFacturacion().getEstado().setidEstado(sucursalConsulta.getDireccion().getEstado().getidEstado());
			cfd.getDireccionFacturacion().getEstado().setidPais(sucursalConsulta.getDireccion().getPais().getidPais());
			cfd.getDireccionFacturacion().getMunicipio().setidMunicipio(sucursalConsulta.getDireccion().getMunicipio().getidMunicipio());
			cfd.getDireccionFacturacion().getMunicipio().setidEstado(sucursalConsulta.getDireccion().getMunicipio().getidEstado());
			cfd.getDireccionFacturacion().getMunicipio().setidPais(sucursalConsulta.getDireccion().getMunicipio().getidPais());
		} else {
			cfd.setDireccionFacturacion(cfd.getDireccionFiscalEmisor());
		}

		ClienteBL clienteBl = new ClienteBLImp();
		// The full client record supplies RFC, name, address, CURP, tax id and credit days used
		// below.
		ClienteEdicionVO clienteConsulta = clienteBl.getClienteFullById(captura.getIdCliente(), session);

		cfd.setRfcReceptor(clienteConsulta.getRfc());
		cfd.setrazonSocialReceptor(clienteConsulta.getRazonSocial());
		cfd.getDireccionReceptor().setCalle(clienteConsulta.getDireccion().getCalle());
		cfd.getDireccionReceptor().setNumExterior(clienteConsulta.getDireccion().getNumExterior());
		cfd.getDireccionReceptor().setNumInterior(clienteConsulta.getDireccion().getNumInterior());
		cfd.getDireccionReceptor().setColonia(clienteConsulta.getDireccion().getColonia());
		cfd.getDireccionReceptor().setLocalidad(clienteConsulta.getDireccion().getLocalidad());
		cfd.getDireccionReceptor().setReferencia(clienteConsulta.getDireccion().getReferencia());
		cfd.getDireccionReceptor().setCodigoPostal(clienteConsulta.getDireccion().getCodigoPostal());
		cfd.getDireccionReceptor().setPais(clienteConsulta.getDireccion().getPais());
		cfd.getDireccionReceptor().setEstado(clienteConsulta.getDireccion().getEstado());
		cfd.getDireccionReceptor().setMunicipio(clienteConsulta.getDireccion().getMunicipio());

		// Comercio exterior data is filled from three sources: the company for emitter fiscal
		// codes, the branch for emitter billing codes and the client for receiver codes, with an
		// active destinatario overriding part of it. The captured complement VO and its complement
		// must be non-null for this type.
		if (cfd.getIdTipoComprobante() == TiposComprobante.CFD_COMERCIO_EXTERIOR.getTipo()) {
			DestinatarioBL destinatarioBL = new DestinatarioBLImp();
			DestinatarioTO destinatario = destinatarioBL.getById(captura.getIdCliente(), session);
			// Only an emitter RFC longer than 12 characters gets the CURP; for example a
			// 13-character RFC sets it and a 12-character one leaves it unset.
			if (empresaConsulta.getRfc().length() > 12)
				cfd.getComercioExteriorComplementoVO().getComplemento()
						.setEmisorCURP(empresaConsulta.getCurp());

			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setEmisorFisCodigoPais(empresaConsulta.getDireccion().getPais().getCodigo());
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setEmisorFisCodigoEstado(empresaConsulta.getDireccion().getEstado().getCodigo());
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setEmisorFisCodigoMunicipio(empresaConsulta.getDireccion().getMunicipio().getCodigo());

			// Billing codes come from the captured branch address itself, not from cfd's billing
			// address, so they are read even when that address fell back to the emitter's.
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setEmisorFacCodigoPais(sucursalConsulta.getDireccion().getPais().getCodigo());
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setEmisorFacCodigoEstado(sucursalConsulta.getDireccion().getEstado().getCodigo());
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setEmisorFacCodigoMunicipio(sucursalConsulta.getDireccion().getMunicipio().getCodigo());

			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setReceptorCURP(clienteConsulta.getCurp());
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setNumRegIdTribReceptor(clienteConsulta.getNumRegIdTrib());
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setReceptorCodigoPais(clienteConsulta.getDireccion().getPais().getCodigo());
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setReceptorCodigoEstado(clienteConsulta.getDireccion().getEstado().getCodigo());
			cfd.getComercioExteriorComplementoVO().getComplemento()
					.setReceptorCodigoMunicipio(clienteConsulta.getDireccion().getMunicipio().getCodigo());

			// The destinatario is looked up by the client id; when found and active it replaces
			// the receiver's tax id set just above and supplies the destination name.
			if (destinatario != null && destinatario.getActivo()) {
				cfd.getComercioExteriorComplementoVO().getComplemento()
						.setDestinoNombre(destinatario.getNombre());
				cfd.getComercioExteriorComplementoVO().getComplemento()
						.setNumRegIdTribReceptor(destinatario.getNumRegIdTrib());

				PaisBL paisBL = new PaisBLImp();
				EstadoBL estadoBL = new EstadoBLImp();
				MunicipioBL municipioBL = new MunicipioBLImp();

				// Country, state and municipality are fetched by composite keys built from the
				// destinatario's address ids, so the state lookup carries the country id and the
				// municipality lookup carries both.
				PaisTO pais = paisBL.getPaisById(destinatario.getDomicilio().getPais().getidPais(), session);
				EstadoTO estado = new EstadoTO();
				estado.setidPais(destinatario.getDomicilio().getPais().getidPais());
				estado.setidEstado(destinatario.getDomicilio().getEstado().getidEstado());
				estado = estadoBL.getEstadoById(estado, session);
				MunicipioTO municipio = new MunicipioTO();
				municipio.setidEstado(destinatario.getDomicilio().getEstado().getidEstado());
				municipio.setidPais(destinatario.getDomicilio().getPais().getidPais());
				municipio.setidMunicipio(destinatario.getDomicilio().getMunicipio().getidMunicipio());
				municipio = municipioBL.getMunicipioById(municipio, session);
				// The destination address is copied only when the resolved country has a non-empty
				// code; otherwise just the name and tax id from the destinatario are kept.
				if (pais.getCodigo() != null && pais.getCodigo().length() > 0) {
					cfd.getComercioExteriorComplementoVO().getComplemento().setPais(pais.getpais());
					cfd.getComercioExteriorComplementoVO().getComplemento().setEstado(estado.getestado());
					cfd.getComercioExteriorComplementoVO().getComplemento().setMunicipio(municipio.getmunicipio());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setCodigoMunicipio(municipio.getCodigo());
					cfd.getComercioExteriorComplementoVO().getComplemento().setCodigoEstado(estado.getCodigo());
					cfd.getComercioExteriorComplementoVO().getComplemento().setCodigoPais(pais.getCodigo());

					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setReferencia(destinatario.getDomicilio().getReferencia());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setCodigoPostal(destinatario.getDomicilio().getCodigoPostal());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setCalle(destinatario.getDomicilio().getCalle());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setNumExterior(destinatario.getDomicilio().getNumExterior());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setNumInterior(destinatario.getDomicilio().getNumInterior());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setColonia(destinatario.getDomicilio().getColonia());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setCodigoColonia(destinatario.getDomicilio().getCodigoColonia());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setLocalidad(destinatario.getDomicilio().getLocalidad());
					cfd.getComercioExteriorComplementoVO().getComplemento()
							.setCodigoLocalidad(destinatario.getDomicilio().getCodigoLocalidad());
				}
			}
		}

		// A missing or empty SIEMPRE_GUARDAR_DIAS_CREDITO setting counts as true; otherwise the
		// Boolean string constructor yields true only for "true" in any letter case, and any other
		// text gives false.
		String parametroDias = confBl.getConfiguracionValor(Configuracion.SIEMPRE_GUARDAR_DIAS_CREDITO.getConfiguracion(), session);
		Boolean siempreGuardarDiasCredito = true; 
		if(parametroDias != null && !parametroDias.isEmpty()) {
			siempreGuardarDiasCredito = new Boolean(parametroDias);
		}
		// Trace: with the flag true the client's credit days are always stored, whatever the
		// payment type. With the flag false a CREDITO payment stores the days and any other type
		// stores "0", because the negated flag makes the second condition true. The captured
		// payment type must be non-null.
		if(captura.getTipoPago().equals(TipoPago.CREDITO.getString()) || siempreGuardarDiasCredito) {
			cfd.setReceptorDiasCredito(String.valueOf(clienteConsulta.getDiasCredito()));
		} else if(captura.getTipoPago().equals(TipoPago.CONTADO.getString()) || !siempreGuardarDiasCredito) {
			cfd.setReceptorDiasCredito("0");
		}
				
		// The emitter country is replaced by the full catalog record so its name and code are
		// available for the PDF.
		PaisBL paisBL = new PaisBLImp();
		cfd.getDireccionFiscalEmisor()
				.setPais(paisBL.getPaisById(cfd.getDireccionFiscalEmisor().getPais().getidPais(), session));

		// Receiver country: a positive id is resolved through the catalog; a null or non-positive
		// id becomes id 1 without a lookup, and a missing address is replaced by a new
		// DireccionDTO whose country must already exist, since getPais is dereferenced.
		if (cfd.getDireccionReceptor() != null) {
			if (cfd.getDireccionReceptor().getPais() != null && cfd.getDireccionReceptor().getPais().getidPais() != null
					&& cfd.getDireccionReceptor().getPais().getidPais() > 0)
				cfd.getDireccionReceptor()
						.setPais(paisBL.getPaisById(cfd.getDireccionReceptor().getPais().getidPais(), session));
			else {
				if (cfd.getDireccionReceptor().getPais() == null)
					cfd.getDireccionReceptor().setPais(new PaisTO());
				cfd.getDireccionReceptor().getPais().setidPais(1);
			}
		} else {
			cfd.setDireccionReceptor(new DireccionDTO());
			cfd.getDireccionReceptor().getPais().setidPais(1);
		}

		// Receiver state: a non-zero id is resolved; a null state becomes a placeholder with id 0
		// and no name; an id of 0 keeps the object and clears its name. The municipality block
		// below follows the same three cases.
		EstadoBL estadoBL = new EstadoBLImp();
		cfd.getDireccionFiscalEmisor()
				.setEstado(estadoBL.getEstadoById(cfd.getDireccionFiscalEmisor().getEstado(), session));

		if (cfd.getDireccionReceptor().getEstado() != null 
				&& cfd.getDireccionReceptor().getEstado().getidEstado() != 0)
			cfd.getDireccionReceptor()
					.setEstado(estadoBL.getEstadoById(cfd.getDireccionReceptor().getEstado(), session));
		else if (cfd.getDireccionReceptor().getEstado() == null ) {
			EstadoTO e = new EstadoTO();
			e.setidEstado(0);
			e.setestado(null);
			cfd.getDireccionReceptor().setEstado(e);
		}else {
			cfd.getDireccionReceptor().getEstado().setestado(null);
		}

		MunicipioBL municipioBL = new MunicipioBLImp();
		cfd.getDireccionFiscalEmisor()
				.setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionFiscalEmisor().getMunicipio(), session));

		if (cfd.getDireccionReceptor().getMunicipio() != null 
				&& cfd.getDireccionReceptor().getMunicipio().getidMunicipio() != 0)
			cfd.getDireccionReceptor()
					.setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionReceptor().getMunicipio(), session));
		else if (cfd.getDireccionReceptor().getMunicipio() == null ) {
			MunicipioTO m = new MunicipioTO();
			m.setidMunicipio(0);
			m.setmunicipio(null);
			cfd.getDireccionReceptor().setMunicipio(m);
		}else {
			cfd.getDireccionReceptor().getMunicipio().setmunicipio(null);
		}

		// When the billing address is the emitter's own object, these lookups repeat the emitter
		// resolution on the same instance.
		if (cfd.getDireccionFacturacion() != null) {
			cfd.getDireccionFacturacion()
					.setPais(paisBL.getPaisById(cfd.getDireccionFacturacion().getPais().getidPais(), session));
			cfd.getDireccionFacturacion()
					.setEstado(estadoBL.getEstadoById(cfd.getDireccionFacturacion().getEstado(), session));
			cfd.getDireccionFacturacion().setMunicipio(
					municipioBL.getMunicipioById(cfd.getDireccionFacturacion().getMunicipio(), session));
		}

		// The catalog is queried by the captured receipt type with subtype 0, and the first result
		// supplies tipoDeComprobante; an empty result throws IndexOutOfBoundsException.
		CatalogoComprobanteBL comprobanteBL = new CatalogoComprobanteBLImp();

		ComprobanteTO comprobanteConsulta = new ComprobanteTO();
		comprobanteConsulta.setidComprobante(captura.getTipoComprobante().getTipo());
		comprobanteConsulta.setidTipoDeComprobante(0);

		ArrayList<ComprobanteTO> comprobantes = comprobanteBL.getComprobantesById(comprobanteConsulta, session);
		ComprobanteTO comprobante = comprobantes.get(0);
		cfd.settipoDeComprobante(comprobante.gettipoDeComprobante());

		// Line breaks in the notes become HTML breaks for the PDF; null notes are left as they
		// are.
		if (cfd.getObservaciones() != null)
			cfd.setObservaciones(cfd.getObservaciones().replaceAll("\n", "<br>"));

		// The receipt date is the build time, not a captured date.
		cfd.setFecha(LocalDateTime.now());

		cfd.setMoneda(captura.getMoneda());
		cfd.setTipoCambio(captura.getTipoCambio());

		// Units: a concept that already has text keeps it; otherwise a positive unit id is
		// resolved through the catalog, and anything else gets "NA". For example an empty unit
		// with id 5 takes the name of unit 5, while id 0 gives "NA".
		if (cfd.getConceptos() != null && cfd.getConceptos().size() > 0) {
			UnidadBLImp unidadBL = new UnidadBLImp();
			for(ConceptoDTO concepto:cfd.getConceptos()) {
				if(concepto.getUnidad() != null && concepto.getUnidad().length() > 0) {
					continue;
				}else if(concepto.getIdUnidad() != null && concepto.getIdUnidad() > 0) {
					UnidadTO unidad = unidadBL.getUnidadById(concepto.getIdUnidad(), session);
					concepto.setUnidad(unidad.getunidad());
				}else {
					concepto.setUnidad("NA");
				}
			}
		}
		
		// Totals must be computed before the amount in words, which reads cfd.getTotal().
		setTotales(cfd);

		// The amount in words uses the captured currency's description and suffix.
		String numeroLetra = UtilsOSS.convierteNumeroALetra(cfd.getTotal(), captura.getMoneda().getdescripcion(),
				captura.getMoneda().getSufijo());
		cfd.settotalLetra(numeroLetra);

		// A positive comprobante id reloads the stored concepts and replaces the list just
		// processed; the totals and units set above stay as computed from the captured concepts.
		if (cfd.getIdComprobante() > 0) {
			logger.error("Entró a la invocación dudosa!!!");
			cfd.setConceptos(new CfdConceptoBLImp().getConceptosById(cfd.getIdComprobante(), 0, session));
		}
		return cfd;

	}

	/**
	 * Builds a new partial-payment receipt from a parent receipt and one payment, with a single
	 * concept and taxes scaled by the share of the parent total that the payment covers, linked to
	 * the parent through documentoPadre.
	 */
	public ComprobanteDTO getDatosComprobanteParcialidad(ComprobanteDTO padre, PagoTO pago, DBSessionTO session) {

		RegimenFiscalBLImp regimenBl = new RegimenFiscalBLImp();
		EmpresaFullBlImp empresaBl = new EmpresaFullBlImp();
		PagoBL pagoBl = new PagoBLImp();

		EmpresaEdicionVO empresaConsulta = empresaBl.getEmpresa(session);
		// The parent must be a CfdTO at runtime; it is cast several times below and any other
		// ComprobanteDTO throws ClassCastException.
		CfdTO cfd = new CfdTO(padre);
		if(((CfdTO) padre).getTimbreFiscal() != null) {
			cfd.setTimbreFiscal(((CfdTO) padre).getTimbreFiscal());
		}
		// The payment's receipt type drives the version: CFD selects CFDv22 and CFDI selects
		// CFDv32, any other type keeps the current field, and the choice stays on the instance
		// afterwards.
		cfd.setIdTipoComprobante(pago.getIdTipoComprobante());
		if (cfd.getIdTipoComprobante() == TiposComprobante.CFD.getTipo()) {
			setVersion(VersionComprobante.getComprobanteVersion(VersionesComprobante.CFDv22));
		} else if (cfd.getIdTipoComprobante() == TiposComprobante.CFDI.getTipo()) {
			setVersion(VersionComprobante.getComprobanteVersion(VersionesComprobante.CFDv32));
		}
		cfd.setversion(this.getVersion().toString());
		// The partial-payment number is the count of existing payments for the parent document
		// plus one; with two prior payments this receipt becomes number 3.
		int numPago = pagoBl.getNumeroPagos(padre.getIdDocumento(), session);
		numPago++;
		cfd.setnumeroDeParcialidades(numPago); // numParcialidad
		cfd.setRfcEmisor(empresaConsulta.getRfc());
		cfd.setrazonSocialEmisor(empresaConsulta.getRazonSocial());
		cfd.getDireccionFiscalEmisor().setCalle(empresaConsulta.getDireccion().getCalle());
		cfd.getDireccionFiscalEmisor().setNumExterior(empresaConsulta.getDireccion().getNumExterior());
		cfd.getDireccionFiscalEmisor().setNumInterior(empresaConsulta.getDireccion().getNumInterior());
		cfd.getDireccionFiscalEmisor().setColonia(empresaConsulta.getDireccion().getColonia());
		cfd.getDireccionFiscalEmisor().setLocalidad(empresaConsulta.getDireccion().getLocalidad());
		cfd.getDireccionFiscalEmisor().setReferencia(empresaConsulta.getDireccion().getReferencia());
		cfd.getDireccionFiscalEmisor().setCodigoPostal(empresaConsulta.getDireccion().getCodigoPostal());
		cfd.getDireccionFiscalEmisor().setPais(empresaConsulta.getDireccion().getPais());
		cfd.getDireccionFiscalEmisor().setEstado(empresaConsulta.getDireccion().getEstado());
		cfd.getDireccionFiscalEmisor().setMunicipio(empresaConsulta.getDireccion().getMunicipio());
		// A parent without a regimen takes the company's first regimen, and the parent itself is
		// modified; a company with no regimens throws IndexOutOfBoundsException.
		if(padre.getIdRegimen() == null || padre.getIdRegimen() == 0)
			padre.setIdRegimen(empresaConsulta.getRegimenesFiscales().get(0).getIdRegimen());
		cfd.setRegimenFiscal(regimenBl.getRegmimenFiscal(padre.getIdRegimen(), session));
		cfd.setIdRegimen(padre.getIdRegimen());
		// The branch is loaded by the parent's branch id; the billing-address logic below matches
		// getDatosComprobante.
		SucursalDAO sucursalDAO = new SucursalDAOImp();
		SucursalTO sucursal = new SucursalTO();
		sucursal.setIdSucursal(padre.getIdSucursal());
		SucursalTO sucursalConsulta = sucursalDAO.getSucursalesById(sucursal, session);
		// Payment method and account come from the payment, while the forma de pago is inherited
		// from the parent.
		cfd.setmetodoDePago(pago.getMetodoDePago());
		cfd.setNumeroCuentaReceptor(pago.getCuentaPago());
		cfd.setformaDePago(((CfdTO) padre).getformaDePago());

		if (sucursalConsulta.getDireccion().getCalle() != null) {
			cfd.getDireccionFacturacion().setCalle(sucursalConsulta.getDireccion().getCalle());
			cfd.getDireccionFacturacion().setNumExterior(sucursalConsulta.getDireccion().getNumExterior());
			cfd.getDireccionFacturacion().setNumInterior(sucursalConsulta.getDireccion().getNumInterior());
			cfd.getDireccionFacturacion().setColonia(sucursalConsulta.getDireccion().getColonia());
			cfd.getDireccionFacturacion().setLocalidad(sucursalConsulta.getDireccion().getLocalidad());
			cfd.getDireccionFacturacion().setReferencia(sucursalConsulta.getDireccion().getReferencia());
			cfd.getDireccionFacturacion().setCodigoPostal(sucursalConsulta.getDireccion().getCodigoPostal());

			cfd.getDireccionFacturacion().getPais().setidPais(sucursalConsulta.getDireccion().getPais().getidPais());
			cfd.getDireccionFacturacion().getEstado()
					.setidEstado(sucursalConsulta.getDireccion().getEstado().getidEstado());
			cfd.getDireccionFacturacion().getEstado().setidPais(sucursalConsulta.getDireccion().getPais().getidPais());
			cfd.getDireccionFacturacion().getMunicipio()
					.setidMunicipio(sucursalConsulta.getDireccion().getMunicipio().getidMunicipio());
			cfd.getDireccionFacturacion().getMunicipio()
					.setidEstado(sucursalConsulta.getDireccion().getMunicipio().getidEstado());
			cfd.getDireccionFacturacion().getMunicipio()
					.setidPais(sucursalConsulta.getDireccion().getMunicipio().getidPais());
		} else {
			cfd.setDireccionFacturacion(cfd.getDireccionFiscalEmisor());
		}

		ClienteBL clienteBl = new ClienteBLImp();
		// Here the basic client record is used and its credit days are always stored, with no
		// configuration check.
		ClienteEdicionVO clienteConsulta = clienteBl.getClienteById(padre.getIdCliente(), session);

		cfd.setRfcReceptor(clienteConsulta.getRfc());
		cfd.setrazonSocialReceptor(clienteConsulta.getRazonSocial());
		cfd.getDireccionReceptor().setCalle(clienteConsulta.getDireccion().getCalle());
		cfd.getDireccionReceptor().setNumExterior(clienteConsulta.getDireccion().getNumExterior());
		cfd.getDireccionReceptor().setNumInterior(clienteConsulta.getDireccion().getNumInterior());
		cfd.getDireccionReceptor().setColonia(clienteConsulta.getDireccion().getColonia());
		cfd.getDireccionReceptor().setLocalidad(clienteConsulta.getDireccion().getLocalidad());
		cfd.getDireccionReceptor().setReferencia(clienteConsulta.getDireccion().getReferencia());
		cfd.getDireccionReceptor().setCodigoPostal(clienteConsulta.getDireccion().getCodigoPostal());
		cfd.getDireccionReceptor().setPais(clienteConsulta.getDireccion().getPais());
		cfd.getDireccionReceptor().setEstado(clienteConsulta.getDireccion().getEstado());
		cfd.getDireccionReceptor().setMunicipio(clienteConsulta.getDireccion().getMunicipio());
		cfd.setReceptorDiasCredito(String.valueOf(clienteConsulta.getDiasCredito()));

		PaisBL paisBL = new PaisBLImp();
		cfd.getDireccionFiscalEmisor()
				.setPais(paisBL.getPaisById(cfd.getDireccionFiscalEmisor().getPais().getidPais(), session));
		// A receiver country id of 0 becomes 1 before the catalog lookup; unlike
		// getDatosComprobante, this path requires the receiver address and its country, state and
		// municipality to be non-null.
		if (cfd.getDireccionReceptor().getPais().getidPais() == 0)
			cfd.getDireccionReceptor().getPais().setidPais(1);
		cfd.getDireccionReceptor()
				.setPais(paisBL.getPaisById(cfd.getDireccionReceptor().getPais().getidPais(), session));

		EstadoBL estadoBL = new EstadoBLImp();
		cfd.getDireccionFiscalEmisor()
				.setEstado(estadoBL.getEstadoById(cfd.getDireccionFiscalEmisor().getEstado(), session));

		// A state id of 0 only clears the name; any other id is resolved. The municipality below
		// follows the same rule.
		if (cfd.getDireccionReceptor().getEstado().getidEstado() == 0)
			cfd.getDireccionReceptor().getEstado().setestado(null);
		else
			cfd.getDireccionReceptor()
					.setEstado(estadoBL.getEstadoById(cfd.getDireccionReceptor().getEstado(), session));

		MunicipioBL municipioBL = new MunicipioBLImp();
		cfd.getDireccionFiscalEmisor()
				.setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionFiscalEmisor().getMunicipio(), session));

		if (cfd.getDireccionReceptor().getMunicipio().getidMunicipio() == 0)
			cfd.getDireccionReceptor().getMunicipio().setmunicipio(null);
		else
			cfd.getDireccionReceptor()
					.setMunicipio(municipioBL.getMunicipioById(cfd.getDireccionReceptor().getMunicipio(), session));

		if (cfd.getDireccionFacturacion() != null) {
			cfd.getDireccionFacturacion()
					.setPais(paisBL.getPaisById(cfd.getDireccionFacturacion().getPais().getidPais(), session));
			cfd.getDireccionFacturacion()
					.setEstado(estadoBL.getEstadoById(cfd.getDireccionFacturacion().getEstado(), session));
			cfd.getDireccionFacturacion().setMunicipio(
					municipioBL.getMunicipioById(cfd.getDireccionFacturacion().getMunicipio(), session));
		}

		// The catalog lookup uses the payment's receipt type with subtype 0; an empty result
		// throws IndexOutOfBoundsException.
		CatalogoComprobanteBL comprobanteBL = new CatalogoComprobanteBLImp();

		ComprobanteTO comprobanteConsulta = new ComprobanteTO();
		comprobanteConsulta.setidComprobante(pago.getIdTipoComprobante());
		comprobanteConsulta.setidTipoDeComprobante(0);

		ArrayList<ComprobanteTO> comprobantes = comprobanteBL.getComprobantesById(comprobanteConsulta, session);
		ComprobanteTO comprobante = comprobantes.get(0);
		cfd.settipoDeComprobante(comprobante.gettipoDeComprobante());

		// The notes are dereferenced without a null check, so the parent must carry non-null
		// notes.
		cfd.setObservaciones(cfd.getObservaciones().replaceAll("\n", "<br>"));

		cfd.setFecha(LocalDateTime.now());

		// The amount in words is computed from the payment amount, which setConceptoEImpuestosParciales
		// later sets as the total.
		String numeroLetra = UtilsOSS.convierteNumeroALetra(pago.getImporte(), padre.getMoneda().getdescripcion(),
				padre.getMoneda().getSufijo());
		cfd.settotalLetra(numeroLetra);

		// The serie is resolved from the FACTURA folios matching cfd's current serie, taking the
		// first; no match throws IndexOutOfBoundsException.
		cfd.setFolio("0");
		FolioBL folioBL = new FolioBLImp();
		List<FolioTO> folioTo = folioBL.getFoliosBySerieYTipo(cfd.getSerie(), session, TipoFolio.FACTURA);

		cfd.setSerie(folioTo.get(0).getserie());

		// The original reference is the parent's folio for non-CFDI types; for CFDI and carta
		// porte CFDI it is the stamp UUID when a stamp exists, falling back to the folio
		// otherwise.
		if (cfd.getIdTipoComprobante() != TiposComprobante.CFDI.getTipo()
				&& cfd.getIdTipoComprobante() != TiposComprobante.CARTA_PORTE_CFDI.getTipo())
			cfd.setFolioOriginal(padre.getFolio().toString());
		else {
			if(cfd.getTimbreFiscal() != null)
				cfd.setFolioOriginal(cfd.getTimbreFiscal().getUuid());
			else
				cfd.setFolioOriginal(padre.getFolio().toString());
		}

		// The original serie is set only when non-empty and not "Sin Serie".
		if (padre.getSerie() != null && padre.getSerie().length() > 0 && !padre.getSerie().equals("Sin Serie"))
			cfd.setSerieOriginal(padre.getSerie());
		cfd.setFechaOriginal(padre.getFecha());
		cfd.setMontoOriginal(padre.getTotal());

		// Order matters: this call reads the original serie, folio, date and amount set just above
		// for the concept text, divides by the total still copied from the parent, and loads the
		// original concepts by the comprobante id, so it must run before the ids are reset below.
		this.setConceptoEImpuestosParciales(cfd, pago, session);

		// Resetting the ids makes the result a new document; documentoPadre keeps the link and the
		// discounts are zeroed because the scaled concept already holds the net amount.
		cfd.setIdDocumento(0);
		cfd.setIdComprobante(0);
		cfd.setDocumentoPadre(padre.getIdDocumento());
		cfd.setDescuentoDocumento(new BigDecimal(0.0));
		cfd.setDescuentoTotal(new BigDecimal(0.0));

		// Types map to their partial counterparts: CFD and carta porte CFD to PARCIALIDAD_CFD, CBB
		// and carta porte CBB to PARCIALIDAD_CBB, CFDI and carta porte CFDI to PARCIALIDAD_CFDI;
		// other types stay unchanged.
		if (cfd.getIdTipoComprobante() == TiposComprobante.CFD.getTipo()
				|| cfd.getIdTipoComprobante() == TiposComprobante.CARTA_PORTE_CFD.getTipo()) {
			cfd.setIdTipoComprobante(TiposComprobante.PARCIALIDAD_CFD.getTipo());
		} else if (cfd.getIdTipoComprobante() == TiposComprobante.CBB.getTipo()
				|| cfd.getIdTipoComprobante() == TiposComprobante.CARTA_PORTE_CBB.getTipo()) {
			cfd.setIdTipoComprobante(TiposComprobante.PARCIALIDAD_CBB.getTipo());
		} else if (cfd.getIdTipoComprobante() == TiposComprobante.CFDI.getTipo()
				|| cfd.getIdTipoComprobante() == TiposComprobante.CARTA_PORTE_CFDI.getTipo()) {
			cfd.setIdTipoComprobante(TiposComprobante.PARCIALIDAD_CFDI.getTipo());
		}

		return cfd;
	}

	/**
	 * Replaces the receipt's concepts with one concept for the payment and scales subtotal and
	 * taxes by payment over parent total. Example: payment 580 on a 1160 total gives factor 0.5,
	 * so a 1000 subtotal becomes 500, a 160 transfer tax becomes 80, and the total is exactly 580.
	 */
	private void setConceptoEImpuestosParciales(CfdTO cfd, PagoTO pago, DBSessionTO session) {

		ConceptoDTO concepto;
		ImpuestoConceptoDTO impuestoNuevo;
		BigDecimal totalImpuestosRetenidos = new BigDecimal(0.0);
		BigDecimal totalImpuestosTrasladados = new BigDecimal(0.0);
		// The factor keeps 9 decimals with HALF_UP rounding; a zero parent total makes
		// BigDecimal.divide throw ArithmeticException.
		BigDecimal factor = pago.getImporte().divide(cfd.getTotal(), 9, RoundingMode.HALF_UP);

		HashSet<IImpuestoConceptoDTO> tasas = new HashSet<>();
		HashMap<Integer, BigDecimal> impuestosOrig = new HashMap<>();

		concepto = new ConceptoDTO();
		concepto.setCantidad(BigDecimal.ONE);
		// The bundle pattern is filled by MessageFormat with five arguments in order: partial
		// number, serie plus folio, original date, original amount and regimen.
		String strConcepto = ResourceBundleUtil.getString(PDFBundle.CONCEPTO_PARCIALIDAD);

		// A null or "Sin Serie" serie becomes empty, so serie "A" with folio "15" gives "A15" and
		// no serie gives "15".
		String serie = cfd.getSerieOriginal();
		if (serie == null || serie.equals("Sin Serie"))
			serie = "";

		concepto.setDescripcion(MessageFormat.format(strConcepto, cfd.getnumeroDeParcialidades(),
				serie + cfd.getFolioOriginal(), cfd.getFechaOriginal(), cfd.getMontoOriginal(), cfd.getRegimenFiscal()));
		concepto.setUnidad("No Aplica");
		concepto.setIdProducto(0);

		List<ConceptoDTO> conceptosOriginales = new CfdConceptoBLImp().getConceptosById(cfd.getIdComprobante(), 0,
				session);

		BigDecimal importeAcumulado = null;
		// Each original tax adds its scaled amount to the retained or transferred sum according to
		// its exact type text, "Retencion" or "Traslado"; any other type text is counted in
		// neither sum, and every tax is also added to the set used for the new tax lines.
		for(ConceptoDTO original : conceptosOriginales) {
			for (IImpuestoConceptoDTO impuesto : original.getImpuestos()) {
				importeAcumulado = new BigDecimal("0");
				if (impuestosOrig.containsKey(impuesto.getIdImpuesto())) {
					importeAcumulado = impuestosOrig.get(impuesto.getIdImpuesto());
				}
				impuestosOrig.put(impuesto.getIdImpuesto(), importeAcumulado.add(impuesto.getImporte()));

				tasas.add(impuesto);
				if (impuesto.getTipoImpuesto().equals("Retencion")) {
					totalImpuestosRetenidos = totalImpuestosRetenidos.add(impuesto.getImporte().multiply(factor));
				}
				if (impuesto.getTipoImpuesto().equals("Traslado")) {
					totalImpuestosTrasladados = totalImpuestosTrasladados.add(impuesto.getImporte().multiply(factor));
				}
			}
		}

		// The subtotal is scaled by the unrounded factor while the total is set to the exact
		// payment amount, so the total does not come from subtotal and taxes. The exchange rate is
		// forced to 1.
		cfd.setSubtotal(cfd.getSubtotal().multiply(factor));
		cfd.setTotal(pago.getImporte());
		cfd.setTipoCambio(new BigDecimal(1.0));
		cfd.settipoPago(pago.getMetodoDePago());
		cfd.settotalImpuestosRetenidos(totalImpuestosRetenidos);
		cfd.settotalImpuestosTrasladados(totalImpuestosTrasladados);

		// With quantity one, the concept's amount and unit value are both the scaled subtotal.
		concepto.setImporte(cfd.getSubtotal());
		concepto.setValorUnitario(cfd.getSubtotal());

		// One scaled tax line is created per element kept in the set; which original taxes count
		// as the same element depends on the equality defined by the tax DTO class.
		for (IImpuestoConceptoDTO impuestoOriginal : tasas) {
			impuestoNuevo = new ImpuestoConceptoDTO();
			impuestoNuevo.setIdImpuesto(impuestoOriginal.getIdImpuesto());
			impuestoNuevo.setTipoImpuesto(impuestoOriginal.getTipoImpuesto());
			impuestoNuevo.setImpuesto(impuestoOriginal.getImpuesto());
			impuestoNuevo.setDescripcion(impuestoOriginal.getDescripcion());
			impuestoNuevo.setTasa(impuestoOriginal.getTasa());
			impuestoNuevo.setImporte(impuestoOriginal.getImporte().multiply(factor));
			concepto.getImpuestos().add(impuestoNuevo);
		}

		ArrayList<ConceptoDTO> conceptos = new ArrayList<ConceptoDTO>();
		conceptos.add(concepto);
		cfd.setConceptos(conceptos);
	}

	/**
	 * Recomputes concept amounts, spreads the document discount over the concepts in proportion to
	 * their net amounts, taxes each concept's share and writes rounded totals back to the receipt;
	 * mutates the concepts and their taxes in place.
	 */
	private void setTotales(CfdTO cfd) {

		BigDecimal sumaDescuento = BigDecimal.ZERO;
		BigDecimal sumaImporte = BigDecimal.ZERO;
		BigDecimal sumaImporteNeto = BigDecimal.ZERO;
		BigDecimal sumaSubtotal = BigDecimal.ZERO;
		BigDecimal importeNetoConcepto = BigDecimal.ZERO;
		BigDecimal factor = BigDecimal.ZERO;
		BigDecimal valor = BigDecimal.ZERO;
		BigDecimal cien = new BigDecimal(100);
		BigDecimal sumaTraslados = BigDecimal.ZERO;
		BigDecimal sumaRetenciones = BigDecimal.ZERO;

		BigDecimal importeConcepto = BigDecimal.ZERO;
		BigDecimal cantidad = BigDecimal.ZERO;

		for (ConceptoDTO concepto : cfd.getConceptos()) {

			cantidad = concepto.getCantidad();

			// Example: quantity 3 at 10.005 gives 30.015, rounded HALF_UP to 30.02; a 0.02 concept
			// discount leaves a net of 30.00.
			importeConcepto = cantidad.multiply(concepto.getValorUnitario()).setScale(2, RoundingMode.HALF_UP);
			importeNetoConcepto = importeConcepto.subtract(concepto.getDescuento().setScale(2, RoundingMode.HALF_UP));

			concepto.setImporte(importeConcepto);
			concepto.setImporteNeto(importeNetoConcepto);

			sumaDescuento = sumaDescuento.add(concepto.getDescuento());
			sumaImporte = sumaImporte.add(concepto.getImporte());
			sumaImporteNeto = sumaImporteNeto.add(importeNetoConcepto);
		}

		// A null document discount is treated as zero and the receipt is logged at error level.
		if (cfd.getDescuentoDocumento() == null) {
			cfd.setDescuentoDocumento(BigDecimal.ZERO);
			logger.error(cfd.toString());
		}
		sumaDescuento = sumaDescuento.add(cfd.getDescuentoDocumento().setScale(2, RoundingMode.HALF_UP));
		// Continuing the example, a 3.00 document discount gives a taxable sum of 27.00 and a
		// total discount of 3.02.
		sumaSubtotal = sumaImporteNeto.subtract(cfd.getDescuentoDocumento().setScale(2, RoundingMode.HALF_UP));

		// Each concept's taxable base is subtotal over net sum, at 10 decimals, times its own net
		// amount: 27.00 / 30.00 * 30.00 = 27.00. When the net sum is not positive the base keeps
		// its earlier value, which starts at zero.
		for (ConceptoDTO item : cfd.getConceptos()) {

			if (sumaImporteNeto.compareTo(BigDecimal.ZERO) > 0) {
				factor = sumaSubtotal.divide(sumaImporteNeto, 10, RoundingMode.HALF_UP).multiply(item.getImporteNeto());
			}

			for (IImpuestoConceptoDTO impuesto : item.getImpuestos()) {
				// The rate is a percentage divided by 100 at 6 decimals, and the tax is rounded to
				// 4 decimals: 27.00 at rate 16 gives 4.3200, which replaces the tax's stored
				// amount.
				valor = factor.multiply(impuesto.getTasa().divide(cien, 6, RoundingMode.HALF_UP));
				valor = valor.setScale(4, RoundingMode.HALF_UP);
				if (impuesto.getTipoImpuesto().equals("Retencion")) {
					sumaRetenciones = sumaRetenciones.add(valor);
				}
				if (impuesto.getTipoImpuesto().equals("Traslado")) {
					sumaTraslados = sumaTraslados.add(valor);
				}
				impuesto.setImporte(valor);
			}
		}

		// Total is taxable sum minus retentions plus transfers: 27.00 + 4.32 = 31.32 in the
		// example.
		BigDecimal sumaTotal = sumaSubtotal.subtract(sumaRetenciones).add(sumaTraslados);

		cfd.setDescuentoTotal(sumaDescuento.setScale(2, RoundingMode.HALF_UP));
		cfd.settotalImpuestosRetenidos(sumaRetenciones.setScale(2, RoundingMode.HALF_UP));
		cfd.settotalImpuestosTrasladados(sumaTraslados.setScale(2, RoundingMode.HALF_UP));
		// The subtotal is the gross sum before any discount, 30.02 in the example, not the 27.00
		// taxable sum.
		cfd.setSubtotal(sumaImporte.setScale(2, RoundingMode.HALF_UP));
		cfd.setTotal(sumaTotal.setScale(2, RoundingMode.HALF_UP));
	}

	/**
	 * Adds the stamp fields to the PDF map only for numbered receipts, with a folio other than
	 * "0", of the listed stamped types.
	 */
	private void obtenParametrosFiscalesCFDI(CfdTO cfdCompleto, FormatoPfdTO formatoPdfTO, DBSessionTO session,
			Map<String, Object> parametros) throws Exception {

		if (cfdCompleto != null && cfdCompleto.getFolio() != null && !cfdCompleto.getFolio().equals("0")) {
			if (TiposComprobante.CFDI.getTipo() == cfdCompleto.getIdTipoComprobante()
					|| TiposComprobante.NOTA_CREDITO_CFDI.getTipo() == cfdCompleto.getIdTipoComprobante() 
					|| TiposComprobante.CARTA_PORTE_CFDI.getTipo() == cfdCompleto.getIdTipoComprobante() 
					|| TiposComprobante.PARCIALIDAD_CFDI.getTipo() == cfdCompleto.getIdTipoComprobante()
					|| TiposComprobante.RECIBO_NOMINA.getTipo() == cfdCompleto.getIdTipoComprobante() 
					|| TiposComprobante.RECIBO_DONATARIA.getTipo() == cfdCompleto.getIdTipoComprobante() 
					|| TiposComprobante.NOMINA_12.getTipo() == cfdCompleto.getIdTipoComprobante()) {
				logger.debug("QrImage => "+cfdCompleto.getQrImage());
				// A receipt still carrying a QR image stops PDF parameter building with an
				// IllegalAccessException.
				if (cfdCompleto.getQrImage() != null) {
					logger.error("Aqui no deberia entrar pk ya no se guardan los qrs en storage");
					throw new IllegalAccessException("No se debe de guardar el qr");
				}
				// The stamp object must be non-null for these types once the folio is assigned,
				// since each field reads it directly.
				parametros.put("folioFiscal", cfdCompleto.getTimbreFiscal().getUuid());
				parametros.put("noCertificadoSAT", cfdCompleto.getTimbreFiscal().getNumeroCertificadoSAT());
				parametros.put("fechaHoraTimbrado", cfdCompleto.getTimbreFiscal().getFechaTimbrado());
				parametros.put("selloDelSAT", cfdCompleto.getTimbreFiscal().getSelloSAT());
				parametros.put("cadenaOriginalSAT", cfdCompleto.getTimbreFiscal().getCadenaOriginalSAT());
			}
		}
	}
	
	/**
	 * Adds legends, emitter and receiver address fields, purchase order, credit days, seal data,
	 * account and regimen label to the PDF map.
	 */
	private void obtenParametrosFiscales(CfdTO cfdCompleto, FormatoPfdTO formatoPdfTO, DBSessionTO session,
			Map<String, Object> parametros) throws Exception {

		FolioTO folio = formatoPdfTO.getFolio();
		// getLeyendas writes into the same map and returns it, so the caller's map receives its
		// entries.
		parametros = getLeyendas(parametros, cfdCompleto, folio, session);
		
		
		String ordenCompraParam = null;

		if (cfdCompleto.getOrdenCompra() != null && !cfdCompleto.getOrdenCompra().isEmpty()) {
			ordenCompraParam = "Orden de compra: " + cfdCompleto.getOrdenCompra();
		} else {
			ordenCompraParam = "";
		}

		parametros.put("ordenCompra", ordenCompraParam);

		// The credit-days line is added only for a non-empty value other than "0", so the "0"
		// stored for cash payments in getDatosComprobante leaves the key absent.
		if(cfdCompleto.getReceptorDiasCredito() != null
				&& !cfdCompleto.getReceptorDiasCredito().isEmpty()
				&& !cfdCompleto.getReceptorDiasCredito().equals("0")) {
			String parametroDiasCredito = "Días de Crédito: " + cfdCompleto.getReceptorDiasCredito();
			parametros.put("DiasDeCredito", parametroDiasCredito);
		}

		parametros.put("sello", cfdCompleto.getsello());
		parametros.put("cadenaoriginal", cfdCompleto.getcadenaOriginal());
		parametros.put("noCertificado", cfdCompleto.getnoCertificado());

		if (cfdCompleto.getNumeroCuentaReceptor() != null) {
			parametros.put("cuentaPago", cfdCompleto.getNumeroCuentaReceptor());
		}

		// The regimen label comes from the catalog by clave, falling back to the clave itself when
		// no record is found; no regimen gives an empty value.
		if (cfdCompleto.getRegimenFiscal() != null) {
			RegimenFiscalBl regimenFiscalBl = new RegimenFiscalBLImp();
			RegimenFiscalTO regimenFiscal = regimenFiscalBl.getRegimenFiscalByClave(cfdCompleto.getRegimenFiscal(), session);
			parametros.put("regimenFiscal", regimenFiscal != null?regimenFiscal.getLabel():cfdCompleto.getRegimenFiscal());
		}else {
			parametros.put("regimenFiscal", "");
		}
	}

	/**
	 * Order matters: the base map comes first and each step adds or overrides keys;
	 * obtenParametrosConfigurables reads emisorNombreComercial, which getLeyendas puts during
	 * obtenParametrosFiscales.
	 */
	@Override
	protected Map<String, Object> setParametrosPDF(ComprobanteDTO cfdCompleto, FormatoPfdTO formatoPdfTO,
			DBSessionTO session) throws Exception {
		Map<String, Object> parametros = super.setParametrosPDF(cfdCompleto, formatoPdfTO, session);
		obtenParametrosFiscales((CfdTO) cfdCompleto, formatoPdfTO, session, parametros);
		obtenParametrosFiscalesCFDI((CfdTO) cfdCompleto, formatoPdfTO, session, parametros);
		obtenParametrosCartaPorte((CfdTO) cfdCompleto, formatoPdfTO, session, parametros);
		obtenParametrosConfigurables((CfdTO) cfdCompleto, session, parametros);
		obtenParametrosDonataria((CfdTO)cfdCompleto, parametros);
		obtenParametrosConstruccion(((CfdTO)cfdCompleto).getConstruccionComplementoVO(), parametros);
		obtenParametrosComercioExterior(((CfdTO)cfdCompleto).getComercioExteriorComplementoVO(), parametros);
		obtenParametrosTotalesIVAS((CfdTO)cfdCompleto,parametros);
		return parametros;
	}

	/**
	 * Applies settings that change the PDF header, exchange-rate display and bank details.
	 */
	private void obtenParametrosConfigurables(CfdTO cfdCompleto, DBSessionTO session, Map<String, Object> parametros) {

		String paramNombreComercial = confBl.getConfiguracionValor(
				Configuracion.PDF_NOMBRE_COMERCIAL.getConfiguracion(), session);
		String tipoDeCambio = confBl.getConfiguracionValor(
				Configuracion.PDF_TIPO_DE_CAMBIO.getConfiguracion(), session);

		String nombreComercial = "";
		if (parametros.get("emisorNombreComercial") != null) {
			nombreComercial = parametros.get("emisorNombreComercial").toString();
		}
		// The header keys are set only when PDF_NOMBRE_COMERCIAL has a value. With "true" and a
		// trade name the name heads the page with the legal name beneath; any other value, or an
		// empty trade name, shows the legal name alone and an empty second line.
		if (paramNombreComercial != null && !paramNombreComercial.isEmpty()) {
			if (paramNombreComercial.equals("true") && !nombreComercial.isEmpty()) {
				parametros.put("Nombre_Encabezado", parametros.get("emisorNombreComercial"));
				parametros.put("RazonSocial_Encabezado", cfdCompleto.getrazonSocialEmisor());
			} else {
				parametros.put("Nombre_Encabezado", cfdCompleto.getrazonSocialEmisor());
				parametros.put("RazonSocial_Encabezado", "");
			}
		}
		
		// Only the exact text "false" blanks tipoCambio, overriding whatever the base map put.
		if(tipoDeCambio != null && !tipoDeCambio.isEmpty() && tipoDeCambio.equals("false")) {
			parametros.put("tipoCambio", "");
		}

		String usarDatosBancarios = confBl
				.getConfiguracionValor(Configuracion.USAR_DATOS_BANCARIOS.getConfiguracion(), session);

		// Bank lines are added only when the setting equals "true" and a default company account
		// exists for the branch and receipt currency; the bank name line also needs the bank
		// record.
		if (usarDatosBancarios != null && usarDatosBancarios.equals(Boolean.TRUE.toString())) {

			CuentaPagoBL cuentaPagoBL = new CuentaPagoBLImp();
			BancoBL bancoBL = new BancoBLImp();

			CuentaPagoTO cuenta = cuentaPagoBL.getCuentaPredeterminada(session.getIdEmpresa(),
					TipoCuentaPago.EMPRESA, cfdCompleto.getIdSucursal(), cfdCompleto.getMoneda().getidMoneda(),
					session);
			BancoTO banco = cuenta != null ? bancoBL.getById(cuenta.getIdBanco(), session) : null;

			if (cuenta != null) {
				parametros.put("noCuenta", "No. Cuenta: " + cuenta.getCuentaPago());
				parametros.put("clabe", "Clabe: " + cuenta.getClabe());
				if (banco != null) {
					parametros.put("banco", "Banco: " + banco.getNombre());
				}
			}
		}

	}
	
	/**
	 * Carta porte types get extra parameters from one of two implementations and origin and
	 * destination address fields.
	 */
	private void obtenParametrosCartaPorte(CfdTO cfdCompleto, FormatoPfdTO formatoPdfTO, DBSessionTO session,
			Map<String, Object> parametros) {
		if (cfdCompleto.getIdTipoComprobante() == TiposComprobante.CARTA_PORTE_CBB.getTipo()
				|| cfdCompleto.getIdTipoComprobante() == TiposComprobante.CARTA_PORTE_CFD.getTipo()
				|| cfdCompleto.getIdTipoComprobante() == TiposComprobante.CARTA_PORTE_CFDI.getTipo()) {
			
			EmpresaReporteBL bl = new EmpresaReporteBLImp();
			EmpresaReporteTO filtro = new EmpresaReporteTO();

			filtro.setidComprobante(cfdCompleto.getIdTipoComprobante());
			filtro.setIdRegimen(cfdCompleto.getIdRegimen());
			List<EmpresaReporteTO> reports = bl.getEmpresaReporteByEntity(filtro, session);
			if(reports != null && reports.size()>0) {
				// The first configured report for the type and regimen picks the implementation:
				// the file name CartaPorteCFDI_002_1.jasper uses the subreport version, any other
				// name the original one, and no reports skips both.
				if (reports.get(0).getreporte().equals("CartaPorteCFDI_002_1.jasper")) {
					new CartaPorteSubReports(reports).obtenParametrosCartaPorte(cfdCompleto, formatoPdfTO, session, parametros);
				} else {
					new CartaPorteOriginal().obtenParametrosCartaPorte(cfdCompleto, formatoPdfTO, session, parametros);
				}
			}
			
			// The origin and destination addresses are added even when no report is configured,
			// and require the carta porte info loaded by consultaComprobanteByIdDocumento.
			getDireccionesFactura(parametros,
					cfdCompleto.getInfoCartaPorte().getOrigenDestino().getDestino(),
					"destino");
			getDireccionesFactura(parametros,
					cfdCompleto.getInfoCartaPorte().getOrigenDestino().getOrigen(), "origen");
		}
	}

	/**
	 * Fills legend texts and emitter and receiver contact fields into the map and returns the same
	 * map. Any exception inside the try is logged and the map is returned with whatever entries
	 * were put before it.
	 */
	private Map<String, Object> getLeyendas(Map<String, Object> parametros, CfdTO itemCfd, FolioTO folio,
			DBSessionTO session) {

		EmpresaLeyendaTO empresaLeyenda = new EmpresaLeyendaTO();
		empresaLeyenda.setidEmpresaLeyenda(0);
		empresaLeyenda.setactivo(1);
		EmpresaLeyendaDAO empresaLeyendaDAO = new EmpresaLeyendaDAOImp();
		ArrayList<EmpresaLeyendaTO> leyendas = empresaLeyendaDAO.getEmpresaLeyendaById(empresaLeyenda, session);

		logger.debug("leyendas => " + leyendas);
		String leyendaFormat = "";

		String sicofi = ""; 
		String fechaAprobacion = "";
		String folioInicial = "";
		String folioFinal = "";
		Integer diasCredito = 0;
		BigDecimal limiteCredito = BigDecimal.ZERO;
		String numeroCuentaA = "";
		String numeroCuentaB = "";
		String referencia = "";

		@SuppressWarnings("unused")
		SimpleDateFormat sdfInicial = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		@SuppressWarnings("unused")
		SimpleDateFormat sdfFinal = new SimpleDateFormat("dd/MM/yyyy");

		String emisorFisRazonSocial = null;
		String emisorFisCalle = null;
		String emisorFisNoExterior = null;
		String emisorFisNoInterior = null;
		String emisorFisColonia = null;
		String emisorFisLocalidad = null;
		String emisorFisReferencia = null;
		String emisorFisMunicipio = null;
		String emisorFisEstado = null;
		String emisorFisPais = null;
		String emisorFisCodigoPostal = null;
		String emisorFisTelefono1 = null;
		String emisorFisTelefono2 = null;
		String emisorFisEmail = null;
		String emisorFisCuentaBancaria1 = null;
		String emisorFisCuentaBancaria2 = null;
		String emisorNombreComercial = null;

		String receptorCalle = null;
		String receptorNoExterior = null;
		String receptorNoInterior = null;
		String receptorColonia = null;
		String receptorLocalidad = null;
		String receptorReferencia = null;
		String receptorMunicipio = null;
		String receptorEstado = null;
		String receptorPais = null;
		String receptorCodigoPostal = null;
		String receptorTelefono1 = null;
		String receptorTelefono2 = null;
		String receptorEmail = null;
		BigDecimal receptorLimiteCredito = null;
		Integer receptorDiasCredito = null;
		String receptorNombreComercial = null;

		try {

			ClienteBL clienteBl = new ClienteBLImp();
			ClienteEdicionVO clienteTO = clienteBl.getClienteById(itemCfd.getIdCliente(), session);
			// Receiver fields come from the basic client record; the credit days and limit read
			// here also decide whether credit legends are kept.
			if (clienteTO != null) {
				receptorCalle = clienteTO.getDireccion().getCalle();
				receptorNoExterior = clienteTO.getDireccion().getNumExterior();
				receptorNoInterior = clienteTO.getDireccion().getNumInterior();
				receptorColonia = clienteTO.getDireccion().getColonia();
				receptorLocalidad = clienteTO.getDireccion().getLocalidad();
				receptorReferencia = clienteTO.getDireccion().getReferencia();
				receptorCodigoPostal = clienteTO.getDireccion().getCodigoPostal();
				receptorTelefono1 = clienteTO.getDireccion().getTelefono1();
				receptorTelefono2 = clienteTO.getDireccion().getTelefono2();
				receptorEmail = clienteTO.getDireccion().getEmail();
				receptorLimiteCredito = clienteTO.getLimiteCredito();
				receptorDiasCredito = clienteTO.getDiasCredito();
				receptorNombreComercial = clienteTO.getNombreComercial();

				diasCredito = clienteTO.getDiasCredito();
				limiteCredito = clienteTO.getLimiteCredito();

			}

			// The emitter fields come from the company record; the address reads below the null
			// check dereference it without a check, so a null record ends in the catch.
			EmpresaFullBL empresaBl = new EmpresaFullBlImp();
			EmpresaTO empresaTemp = empresaBl.getEmpresasById(session);
			if (empresaTemp != null) {
				emisorFisRazonSocial = empresaTemp.getRazonSocial();
				emisorFisCalle = empresaTemp.getCalle();
				emisorFisNoExterior = empresaTemp.getNumExterior();
				emisorFisNoInterior = empresaTemp.getNumInterior();
				emisorFisColonia = empresaTemp.getColonia();
				emisorFisLocalidad = empresaTemp.getLocalidad();
				emisorFisReferencia = empresaTemp.getReferencia();
				emisorFisCodigoPostal = empresaTemp.getCodigoPostal();
				emisorFisTelefono1 = empresaTemp.getTelefono1();
				emisorFisTelefono2 = empresaTemp.getTelefono2();
				emisorFisEmail = empresaTemp.getEmail();
				emisorFisCuentaBancaria1 = empresaTemp.getCuentaBancaria1();
				emisorFisCuentaBancaria2 = empresaTemp.getCuentaBancaria2();
				
				emisorNombreComercial = empresaTemp.getNombreComercial();
			}

			logger.debug("empresaTO.nombreEmpresa => " + empresaTemp.getRazonSocial());
			

			numeroCuentaA = empresaTemp.getCuentaBancaria1();
			numeroCuentaB = empresaTemp.getCuentaBancaria2();
			referencia = empresaTemp.getReferencia();

			logger.debug("CUENTA 1<--->" + numeroCuentaA);
			logger.debug("CUENTA 2<--->" + numeroCuentaB);
			logger.debug("REFERENCIA<-->" + referencia);

			// Each legend's text has its tokens replaced, then is stored under the legend's name.
			for (EmpresaLeyendaTO itemLeyenda : leyendas) {
				leyendaFormat = itemLeyenda.getleyenda();

				if (leyendaFormat.length() > 0) {
					leyendaFormat = leyendaFormat.replace("#SICOFI#", sicofi);
					leyendaFormat = leyendaFormat.replace("#FECHAAPROBACION#", fechaAprobacion);
					leyendaFormat = leyendaFormat.replace("#FOLIOINICIAL#", folioInicial);
					leyendaFormat = leyendaFormat.replace("#FOLIOFINAL#", folioFinal);

					// A positive credit-days value replaces the token, so 30 turns "#DIASCREDITO#"
					// into "30"; without days, a legend containing the token after its first
					// character is blanked entirely. The credit-limit check below works the same
					// way.
					if (diasCredito != null && diasCredito > 0) {
						leyendaFormat = leyendaFormat.replace("#DIASCREDITO#", diasCredito.toString());
					} else if (leyendaFormat.indexOf("#DIASCREDITO#") > 0) {
						/*Si tiene el token, pero no trae dias de credito en el cliente*/
						leyendaFormat = "";
					}
					

					if (limiteCredito != null && limiteCredito.compareTo(BigDecimal.ZERO) > 0) {
						leyendaFormat = leyendaFormat.replace("#LIMITECREDITO#", limiteCredito.toString());
					} else if (leyendaFormat.indexOf("#LIMITECREDITO#") > 0) {
						/*Si tiene el token, pero no trae limite de credito el cliente*/
						leyendaFormat = "";
					}

					// Account tokens are replaced only when a reference and at least one account
					// exist; the reference is written with a leading comma, so "REF1" becomes
					// ",REF1". Otherwise a legend containing the reference token after its first
					// character is blanked.
					if (referencia != null && !referencia.trim().equals("")) {
						if ((numeroCuentaA != null && !numeroCuentaA.trim().equals(""))
								|| (numeroCuentaB != null && !numeroCuentaB.trim().equals(""))) {
							leyendaFormat = leyendaFormat.replace("#CUENTA1#", numeroCuentaA);
							leyendaFormat = leyendaFormat.replace("#CUENTA2#", numeroCuentaB);
							leyendaFormat = leyendaFormat.replace("#REFERENCIA#", "," + referencia);
						} else if (leyendaFormat.indexOf("#REFERENCIA#") > 0) {
							leyendaFormat = "";
						}
					} else if (leyendaFormat.indexOf("#REFERENCIA#") > 0) {
						leyendaFormat = "";
					}
				}
				
				// LeyendaRetencion is stored only when the receipt has retained taxes above zero;
				// every other legend is stored even when blanked.
				if (itemLeyenda.getnombre().equals("LeyendaRetencion")) {
					if(itemCfd.gettotalImpuestosRetenidos() != null && 
							itemCfd.gettotalImpuestosRetenidos().compareTo(BigDecimal.ZERO) > 0) {
						parametros.put(itemLeyenda.getnombre(), leyendaFormat);
					}
				} else {
					parametros.put(itemLeyenda.getnombre(), leyendaFormat);
				}
				
				// LeyendaNomina is also stored under leyendaNomina with the emitter's legal name
				// in place of #EMISOR#; a null legal name makes replace throw, which ends the loop
				// in the catch.
				if (itemLeyenda.getnombre().equals("LeyendaNomina")) {
					leyendaFormat = leyendaFormat.replace("#EMISOR#", emisorFisRazonSocial);
					parametros.put("leyendaNomina", leyendaFormat);
				}
			}

			// The municipality, state and country keys for emitter and receiver are put with the
			// null values their locals were declared with, since this method assigns them nothing.
			parametros.put("emisorFisCalle", emisorFisCalle);
			parametros.put("emisorFisNoExterior", emisorFisNoExterior);
			parametros.put("emisorFisNoInterior", emisorFisNoInterior);
			parametros.put("emisorFisColonia", emisorFisColonia);
			parametros.put("emisorFisLocalidad", emisorFisLocalidad);
			parametros.put("emisorFisReferencia", emisorFisReferencia);
			parametros.put("emisorFisMunicipio", emisorFisMunicipio);
			parametros.put("emisorFisEstado", emisorFisEstado);
			parametros.put("emisorFisPais", emisorFisPais);
			parametros.put("emisorFisCodigoPostal", emisorFisCodigoPostal);
			parametros.put("emisorFisTelefono1", emisorFisTelefono1);
			parametros.put("emisorFisTelefono2", emisorFisTelefono2);
			parametros.put("emisorFisEmail", emisorFisEmail);
			parametros.put("emisorFisCuentaBancaria1", emisorFisCuentaBancaria1);
			parametros.put("emisorFisCuentaBancaria2", emisorFisCuentaBancaria2);
			parametros.put("emisorNombreComercial", emisorNombreComercial);

			parametros.put("receptorCalle", receptorCalle);
			parametros.put("receptorNoExterior", receptorNoExterior);
			parametros.put("receptorNoInterior", receptorNoInterior);
			parametros.put("receptorColonia", receptorColonia);
			parametros.put("receptorLocalidad", receptorLocalidad);
			parametros.put("receptorReferencia", receptorReferencia);
			parametros.put("receptorMunicipio", receptorMunicipio);
			parametros.put("receptorEstado", receptorEstado);
			parametros.put("receptorPais", receptorPais);
			parametros.put("receptorCodigoPostal", receptorCodigoPostal);
			parametros.put("receptorTelefono1", receptorTelefono1);
			parametros.put("receptorTelefono2", receptorTelefono2);
			parametros.put("receptorEmail", receptorEmail);
			parametros.put("receptorLimiteCredito", receptorLimiteCredito);
			parametros.put("receptorDiasCredito", receptorDiasCredito);
			parametros.put("receptorNombreComercial", receptorNombreComercial);

		} catch (Exception e) {

			logger.error(e.getMessage(), e);
		}
		return parametros;
	}

	public VersionComprobante getVersion() {
		return version;
	}

	/**
	 * Replaced by the two methods that switch versions, so it changes the version string every
	 * later build stamps.
	 */
	public void setVersion(VersionComprobante version) {
		this.version = version;
	}

}
