/*
 * Imports a CFDI that the session's own company issued, recording it as a customer document in
 * receivables. saveXML first checks that the issuer RFC belongs to the session company and that
 * the UUID was not imported before, then hands off to saveCfdCliente. That method runs a fixed
 * chain: find or create the customer, insert the receivables document, resolve tax ids for each
 * concept, save the CFD, link it to the provider registro, update its seal, apply compensations
 * for credit notes and record history. The order matters: cfd must carry idCliente before the
 * document is inserted, and idDocumento before CfdTO is built from it.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.documento.DocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.importacion.bl.CfdClienteBL;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;
import com.obvivia.facturable.ventas.RfcPublicos;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClienteSaver extends AbstractXMLSaver implements IXMLSaver{

	/**
	 * The logger category is CfdClienteBLImp, so errors logged by saveXML appear under that class
	 * name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CfdClienteBLImp.class);
	/**
	 * Used only by saveXML, to reject a UUID that already exists in the customer CFD records.
	 */
	private CfdClienteBL cfdBL;
	
	
	public ClienteSaver() {
		cfdBL=new CfdClienteBLImp();
	}
	
	/**
	 * Returns the company id found for the issuer RFC within the session's client, but only when
	 * it equals the session company. For example, an RFC that maps to 5 gives 5 when the session
	 * company is 5 and 0 when it is 7. An RFC that is not found also gives 0.
	 */
	private Integer validaEmpresa(CfdImportacionTO cfd,DBSessionTO session) {
		EmpresaFullBlImp empresaBL=new EmpresaFullBlImp();
		Integer idEmpresa = 0;
		Integer idEmpresaCfd = empresaBL.getIdEmpresaByRFC(cfd.getRfcEmisor(), session.getidCliente());
		
		if(idEmpresaCfd!=0) {
			if(idEmpresaCfd.intValue() == session.getIdEmpresa().intValue()) {
				idEmpresa = idEmpresaCfd;
			}
		}
		return idEmpresa;
	}
	
	
	/**
	 * Looks up the customer by receiver RFC, where 0 means not found. A new customer is created
	 * with zero credit limit and zero credit days, and its address is completed from the postal
	 * code. An existing customer yields resultado 1 with its id in valor. saveCfdCliente reads
	 * valor as the customer id in both branches.
	 */
	private ResultadoWS saveCliente(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ClienteBLImp clienteBL = new ClienteBLImp();
		Integer idCliente = clienteBL.getIdClienteByRFC(cfd.getRfcReceptor(), true, session);
		if(idCliente==0) {
			ClienteEdicionVO cliente = new ClienteEdicionVO();
			cliente.setDireccion(setDireccionByCP(cfd.getDireccionReceptor(), cfd.getDireccionReceptor().getCodigoPostal(), session));
			cliente.setRazonSocial(cfd.getrazonSocialReceptor());
			cliente.setRfc(cfd.getRfcReceptor());
			cliente.setIdCuenta(0);
			cliente.setLimiteCredito(BigDecimal.ZERO);
			cliente.setDiasCredito(0);
			/**
			 * si el rfc no es el de publico extranjero se le establece el pais en 
			 * mexico para que pueda insertarlo en la base para pasar la
			 * validacion de la bd no se puede guardar sin pais. 
			 */
			if(!cliente.getRfc().equals(RfcPublicos.PUBLICO_EXTRANJERO.getRfc())) {
				// Runs after setDireccionByCP, so it replaces any country the postal-code lookup
				// had set.
				cliente.getDireccion().setPais(new PaisTO(1));
			}
			resultado = clienteBL.insertCliente(cliente, session);
		}else{
			resultado.setResultado(1);
			resultado.setMensaje("El cliente ya existe");
			resultado.setValor(idCliente);
		}
					
		
		return resultado;
		
	}
	
	private ResultadoWS saveCfdCliente(CfdImportacionTO cfd, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		Cfdi33Helper bl = new Cfdi33Helper();
		// The returned valor is the customer id, whether the customer was found or newly inserted.
		resultado = saveCliente(cfd, session);
		// obtencion del ID de cliente.
		Integer idCliente = resultado.getValor();
		cfd.setIdCliente(idCliente);
		// Needs cfd.idCliente set just above, because the document copies it.
		resultado = this.saveCfdDocumento(cfd, session);
		
		// When the document insert reports resultado 0, idDocumento is left as it was and
		// processing continues.
		if(resultado.getResultado()!=0) {
			cfd.setIdDocumento(resultado.getValor());
		}
		
		/**
		 * obtencion de impuestoTO para los conceptos
		 */
		if(cfd.getConceptos()!=null && cfd.getConceptos().size()>0) {
			ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
			ImpuestoTO impuestoTO = null;
			for(ConceptoDTO concepto : cfd.getConceptos()) {
				// Net amount is importe minus descuentoTotal: for example, 100 with a 10 discount
				// gives 90.
				concepto.setImporteNeto(concepto.getImporte().subtract(concepto.getDescuentoTotal()));
				if(concepto.getImpuestos()!=null && concepto.getImpuestos().size()>0) {
					for(ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
						// A rate of 1 or less is read as a fraction and multiplied by 100, so 0.16
						// is looked up as 16. A rate above 1, such as 16, is passed unchanged.
						impuestoTO = impuestoBL.getImpuestoUnico(impuesto.getTipoImpuesto().getTipo(), impuesto.getImpuesto(), impuesto.getTasa()!=null && impuesto.getTasa().doubleValue()>1 ? impuesto.getTasa() : impuesto.getTasa().multiply(BigDecimal.TEN.multiply(BigDecimal.TEN)), "", session);
						// When no matching tax is found, the concept tax keeps whatever idImpuesto
						// it had.
						if(impuestoTO!=null) {
							impuesto.setIdImpuesto(impuestoTO.getIdImpuesto());
						}
					}
				}
			}
		}
		
		CfdTO cfdTO = new CfdTO(cfd, session);
		
		/**
		 * Terminada en 1 por default
		 */
		cfdTO.setterminada(1);
		
		try {
			/**
			 * guarda el cfd asociandolo a documento en cuentasxcobrar
			 */
			resultado = bl.guardarCfd(cfdTO, session);
		}catch(Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
		
		
		// The valor from guardarCfd is taken as the comprobante id, which the linking and seal
		// steps below use.
		cfdTO.setIdComprobante(resultado.getValor());
		
		/**
		 * guarda la referencia del cfd guardado con el idRegistro del proveedor
		 * para poder relacionar el xml con el cfd
		 */
		CfdBLImp cfdBL=new CfdBLImp();
		// This runs whatever resultado guardarCfd reported; only the seal update is gated on
		// success.
		cfdBL.updateCfdFacturaRecibida(cfdTO.getIdComprobante(), cfd.getIdRegistroProveedor(), session);
		
		
		/**
		 * guarda el sello y el status del cfd en la cuentasxcobrar
		 * de documentos.
		 */
		if(resultado.getResultado()!=0) {
			// The timbre must know its CFD id before the seal and status are written.
			cfdTO.getTimbreFiscal().setIdCfd(cfdTO.getIdComprobante());
			Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
			cfdi33Helper.actualizarSelladoCfd(cfdTO, session);
		}
		
		/**
		 * Validación de compesaciones
		 */
		TipoComprobante tipoComprobante = TipoComprobante.getByTipo(cfd.getIdTipoComprobante());
		// Only EGRESO documents apply compensations. The result of aplicarCompensaciones is not
		// read, so it does not change the value returned here.
		if(TipoComprobante.EGRESO == tipoComprobante) {
			this.aplicarCompensaciones(cfd, session);
		}
		
		HistoricoReporteCfdBLImp historicoBL = new HistoricoReporteCfdBLImp();
		// History is recorded on every path that gets past the guardarCfd call.
		historicoBL.insertMovimientoEmision(cfdTO, session);
		
		// Returns the guardarCfd result, which saveXML checks for resultado 0.
		return resultado;
	}
	
	/**
	 * Builds a PENDIENTE receivables document for the customer and inserts it. A folio such as
	 * "F-00123" keeps only its digits, "00123". A null or "0" folio falls back to the UUID.
	 */
	private ResultadoWS saveCfdDocumento(CfdImportacionTO cfd,DBSessionTO session) {
		DocumentoBLImp bl = new DocumentoBLImp();
		DocumentoTO documento = new DocumentoTO();
		documento.setIdUsuario(session.getIdUsuario());;
		
		// obtenemos el tipo de comprobante del parser.
		TipoComprobante tipoComprobante = TipoComprobante.getByTipo(cfd.getIdTipoComprobante());
		// INGRESO maps to CFDI_33 and EGRESO to NOTA_CREDITO_33; any other type leaves the
		// document type unset.
		if(tipoComprobante.equals(TipoComprobante.INGRESO)) documento.setIdTipoComprobante(TiposComprobante.CFDI_33.getTipo());
		else if(tipoComprobante.equals(TipoComprobante.EGRESO)) documento.setIdTipoComprobante(TiposComprobante.NOTA_CREDITO_33.getTipo());
		
		// sucursal del comprobante.
		documento.setIdSucursal(cfd.getIdSucursal());
		
		// ya validamos el id de cliente.
		documento.setIdCliente(cfd.getIdCliente());
		
		// importe total.
		documento.setTotal(cfd.getTotal());
		
		// observaciones.
		documento.setObservaciones("Documento Importado Lector idRegistro: " + cfd.getIdRegistroProveedor());
		
		// el estatus siempre sera pendiente.
		documento.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		
		// el tipo receptor es cliente.
		documento.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		
		// tipo Moneda del comprobante
		documento.setMoneda(cfd.getMoneda());
		
		// subtotal 
		documento.setSubtotal(cfd.getSubtotal());
		
		// obtener la fecha del comprobante
		documento.setFecha(cfd.getFecha());
		
		// serie y folio del documento.
		if(cfd.getFolio()!=null && !cfd.getFolio().equals("0")) {
			// se obtiene el valor solo nummerico del folio si aplica
			documento.setFolio(cfd.getFolio().replaceAll("\\D+",""));
		}else {
			// Uses the last dash-separated group of the UUID, so "AAAA-BBBB-CCCC" gives folio
			// "CCCC".
			String[] uuidTokens = cfd.getTimbreFiscal().getUuid().split("-");
			documento.setFolio(uuidTokens[uuidTokens.length-1]);
		}
		
		
		// A null or empty serie is stored as an empty string.
		if(cfd.getSerie()!=null && cfd.getSerie().length()>0) {
			documento.setSerie(cfd.getSerie());
		}else {
			documento.setSerie("");
		}
		
		// Metodo de pago del sat
		documento.setIdMetodoDePago(cfd.getIdMetodoDePago());
		
		// forma de pago del sat
		documento.setIdFormaDePago(cfd.getIdFormaDePago());
		
		// guardamos el documento en la base de datos de cuentas por cobrar
		ResultadoWS resultado = bl.insert(documento, session);
		
		
		// Local taxes, when present, are serialized and stored as extra info keyed by the new
		// document's id from valor.
		if(cfd.getImpuestosLocalesVO()!=null) {
			InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();
			List<InfoExtraDocumentoTO> tos = new ArrayList<>();
			tos.add(new InfoExtraDocumentoTO(resultado.getValor(), InfoExtraDocumento.IMPUESTOS_LOCALES, SerializerHelper.serializeSimple(cfd.getImpuestosLocalesVO())));
			infoBL.insertInfosExtras(tos, session);
		}
		
		// The caller takes valor from this result as cfd.idDocumento.
		return resultado;
	 }
	
	/**
	 * Spreads the credit note's total over its related CFDIs in list order. Each UUID is resolved
	 * to a timbre, then to a receivables document, then to that document's pending balance. Any
	 * lookup failure, or a balance of zero or less, returns early without updating the registro.
	 */
	public ResultadoWS aplicarCompensaciones(CfdImportacionTO cfd, DBSessionTO session) {
		// This default failure result is what gets returned when the related list is empty, even
		// though the registro and document updates after the loop still run.
		ResultadoWS resultado = new ResultadoWS(0,0,"Error al aplicar compensaciones.");
		CfdBLImp cfdBLImp = new CfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();
		CompensacionBLImp bl = new CompensacionBLImp();
		DocumentoBLImp docBL = new DocumentoBLImp();
		
		CfdiTimbradoTO timbre = null;
		BigDecimal saldo = BigDecimal.ZERO;
		BigDecimal totalCompensacion = cfd.getTotal();
		
		for (String cfdRel : cfd.getCfdiRelacionado()) {
			timbre = cfdBLImp.getCfdiTimbradoByUUID(cfdRel, session);
			
			if(timbre == null || timbre.getIdCfd() == 0) {
				return new ResultadoWS(0,0,"documento relacionado no encontrado base uuid.");
			}
			
			int idDocumento = getter.getIdDocumentoByIdCfd(timbre.getIdCfd(), session);
			if(idDocumento <= 0) {
				return new ResultadoWS(0,0,"documento relacionado no encontrado.");
			}
			saldo = docBL.getSaldoPendiente(idDocumento, session);
			if(saldo.doubleValue()<=0) {
				return new ResultadoWS(0,0,"documento relacionado ya esta saldado.");
			}
			
			// The balance covers what remains, so one compensation for the remainder closes it.
			// For example, a balance of 500 against 300 remaining records 300, marks the related
			// document PARCIAL and stops.
			if(saldo.compareTo(totalCompensacion) >= 0) {
				//LA COMPENZACION TOTAL SE APLICA AL CFD
				CompensacionTO to = new CompensacionTO();
				to.setIdDocOrigen(cfd.getIdDocumento());
				to.setFecha(cfd.getFecha());
				to.setIdDocDestino(idDocumento);
				to.setImporte(totalCompensacion);
				to.setTipoRelacion("01");
				to.setActivo(true);
				
				resultado = bl.insert(to, session);
				
				if(!resultado.isSuccess()) {
					return resultado;
				}
				
				//actualizar el estatus del documento relacionado.
				resultado = docBL.setEstatus(idDocumento, EstatusDocumento.PARCIAL, session);
				if(!resultado.isSuccess()) {
					return resultado;
				}
				
				//actualizar el estatus del documento actual.
				docBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.PARCIAL, session);
				
				totalCompensacion = BigDecimal.ZERO;
				break;
			}
			else {
				// The balance is smaller, so it is consumed whole. For example, 800 remaining
				// against a balance of 500 records 500, marks the related document PAGADA and paid
				// today, and carries 300 to the next UUID.
				CompensacionTO to = new CompensacionTO();
				to.setIdDocOrigen(cfd.getIdDocumento());
				to.setFecha(cfd.getFecha());
				to.setIdDocDestino(idDocumento);
				to.setImporte(saldo);
				to.setTipoRelacion("01");
				to.setActivo(true);
				
				resultado = bl.insert(to, session);
				
				if(!resultado.isSuccess()) {
					return resultado;
				}
				
				//actualizar el estatus del documento relacionado.
				resultado = docBL.setEstatus(idDocumento, EstatusDocumento.PAGADA, session);
				if(!resultado.isSuccess()) {
					return resultado;
				}
				
				//marcar el documento relacionado como pagado.
				PagoComprobanteVO pagada = new PagoComprobanteVO();
				pagada.setPagada(1);
				pagada.setIdDocumento(idDocumento);
				pagada.setFechaPagada(LocalDate.now());
				CfdDAOImp dao = new CfdDAOImp();
				resultado = dao.setComprobantePagada(pagada, session);
				if(!resultado.isSuccess()) {
					return resultado;
				}
				
				//ACTUALIZA EL TOTAL DE COMPENSACION Y SE REGISTRA COMPENSACION EN EL SIGUIENTE REGISTRO.
				totalCompensacion = totalCompensacion.subtract(saldo);
				//actualizar el estatus del documento actual.
				docBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.PARCIAL, session);
				
				// Stops once nothing remains to compensate, so later related UUIDs are not
				// touched.
				if(totalCompensacion.doubleValue()<=0) {
					break;
				}
			}
		}
		
		// Reached only when the loop finishes without an early return: the provider registro is
		// marked IMPORTADO.
		RegistroBLImp regBL = new RegistroBLImp();
		RegistroTO registro = new RegistroTO();
		registro.setIdRegistro(cfd.getIdRegistroProveedor());
		registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
		regBL.updateEstatus(registro, session);
		
		// Replaces the PARCIAL status set inside the loop with PAGADA, whatever amount was left
		// uncompensated.
		docBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.PAGADA, session);
		
		// Returns the result of the last step run inside the loop, or the default failure if the
		// loop never ran.
		return resultado;
	}
	
	
	
	/**
	 * Entry point for the import. It rejects a document from another company, then a UUID already
	 * in the customer CFD records, then one already found among stamped CFDIs by the
	 * status-checking lookup. Only then does it run saveCfdCliente. Every failure is returned as
	 * resultado 0 with the message and is logged, never thrown.
	 */
	@Override
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			Integer idEmpresa = validaEmpresa(cfd, session);
			CfdBLImp cfdBLImp = new CfdBLImp();
			
			// validaEmpresa never returns null, so only the 0 case triggers here.
			if(idEmpresa!=null && idEmpresa == 0) throw new Exception("Este comprobante no fué emitido por esta empresa.");
			
			if(cfdBL.existe(cfd.getTimbreFiscal().getUuid(),session)) throw new Exception("Este comprobante ya ha sido importado previamente.");
			
			if(cfdBLImp.getCfdiTimbradoByUUIDValidaEstatus(cfd.getTimbreFiscal().getUuid(), session)!=null) throw new Exception("Este comprobante ya ha sido importado previamente.");
			
			resultado = this.saveCfdCliente(cfd, session);
			
			// A failed save is turned into an exception so that it goes through the same logging
			// path as the checks above.
			if(resultado.getResultado()==0) throw new Exception(resultado.getMensaje());
				
		}catch(Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage());
		}
		
		return resultado;
	}
}
