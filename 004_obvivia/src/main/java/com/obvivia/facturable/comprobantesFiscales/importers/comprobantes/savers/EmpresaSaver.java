/*
 * Imports a CFD issued by one of the session client's companies. It first rejects a serie and
 * folio already stored and an issuer RFC with no registered company. It then resolves or creates
 * the branch, the receiver customer and the payment method, and looks up products, receipt type,
 * currency and payment form. Finally it inserts the document, the CFD and the concepts, in that
 * order, because each insert's id is written into the shared CfdImportacionTO for the next. Any
 * failing step returns at once with a message in the ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdConceptoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoDeComprobanteBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.vo.SucursalEdicionVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class EmpresaSaver implements IXMLSaver
{
	
	@Override
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session) {

		CfdDAOImp cfdDAO = new CfdDAOImp();
		DocumentoBLImp docBL = new DocumentoBLImp();
		EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();
		SucursalBLImp sucursalBL = new SucursalBLImp();
		ClienteBLImp clienteBL = new ClienteBLImp();
		TipoDeComprobanteBLImp tipoCompBL = new TipoDeComprobanteBLImp();
		MetodoDePagoBLImp metodoBL = new MetodoDePagoBLImp();
		FormaDePagoBLImp formaBL = new FormaDePagoBLImp();
		MonedaBLImp monedaBL = new MonedaBLImp();
		ProductoBLImp productoBL = new ProductoBLImp();
		ResultadoWS resultadoWS = null;
		
		// An id greater than 0 means this serie and folio pair is already registered.
		Integer idCfd = cfdDAO.getIdComprobanteByFolio(cfd.getSerie(), cfd.getFolio(), session);
		
		//Validacion de folio
		if(idCfd > 0){
			resultadoWS = new ResultadoWS();
			resultadoWS.setMensaje(Bundle.get(FacturacionBundle.ERROR_FOLIO_REGISTRADO_PREVIAMENTE));
			return resultadoWS;
		}
		
		//Validacion RFC Emisor
		Integer idEmpresa = empresaBL.getIdEmpresaByRFC(cfd.getRfcEmisor(), session.getidCliente());
		
		if(idEmpresa == 0){
			resultadoWS = new ResultadoWS();
			resultadoWS.setMensaje(Bundle.get(FacturacionBundle.ERROR_COMPROBANTE_EMITIDO_POR_EMPRESA_NO_REGISTRADA));
			return resultadoWS;
		}
		
		cfd.setIdEmpresa(idEmpresa);

		//Crear sucursal
		if(cfd.getDireccionFacturacion().getCalle() != null){
			
			// Without a branch matching the billing address, one is created and named from street
			// and neighbourhood, for example "Reforma-Centro". The new branch belongs to the
			// session's company.
			Integer idSucursal = sucursalBL.getIdSucursalByDireccion(cfd.getDireccionFacturacion(), session);
			
			if(idSucursal == 0){
				SucursalEdicionVO suc = new SucursalEdicionVO();
				suc.setSucursal(cfd.getDireccionFacturacion().getCalle()+"-"+cfd.getDireccionFacturacion().getColonia());
				suc.setDireccion(cfd.getDireccionFacturacion());
				suc.setIdEmpresa(session.getIdEmpresa());
				
				resultadoWS = sucursalBL.insertSucursal(suc, session);
				
				if(resultadoWS.getResultado() == 0){
					resultadoWS.setMensaje("ERROR: No se ha podido guardar la información de facturacion.");
					return resultadoWS;
				}
				idSucursal = resultadoWS.getValor();
			}
			
			// idSucursal holds the matched branch or the one just created here, taken from the
			// insert result.
			cfd.setIdSucursal(idSucursal);
		}else{
			// A billing address without a street falls back to the main branch.
			cfd.setIdSucursal(sucursalBL.getSucursalMatriz(session).getIdSucursal());
		}
		
		//Crear cliente
		Integer idCliente = clienteBL.getIdClienteByRFC(cfd.getRfcReceptor(), true, session);
		
		// An unknown receiver RFC creates an active customer from the receiver's name, RFC and
		// address.
		if(idCliente == 0){
			ClienteEdicionVO cte = new ClienteEdicionVO();
			
			cte.setRazonSocial(cfd.getrazonSocialReceptor());
			cte.setRfc(cfd.getRfcReceptor());
			cte.setDireccion(cfd.getDireccionReceptor());
			cte.setActivo(true);
			
			resultadoWS = clienteBL.insertCliente(cte, session);
			
			if(resultadoWS.getResultado() == 0){
				resultadoWS.setMensaje("ERROR: No se ha podido guardar la información del cliente.");
				return resultadoWS;
			}
			idCliente = resultadoWS.getValor();
		}
		
		// When the customer was just inserted above, idCliente is read back from the insert
		// result.
		cfd.setIdCliente(idCliente);
		
		//Asignar producto a cada concepto
		for (ConceptoDTO concepto : cfd.getConceptos()) {
			// Each concept's product id is looked up by its description, before the concepts are
			// inserted at the end.
			concepto.setIdProducto(productoBL.getIdProducto(concepto.getDescripcion(), session));
		}
		
		Integer idTipoComprobante = tipoCompBL.getIdTipoComprobante(cfd.gettipoDeComprobante(), session);
		
		if(idTipoComprobante == 0){
			resultadoWS = new ResultadoWS();
			resultadoWS.setMensaje("ERROR: El tipo de comprobante es incorrecto.");
			return resultadoWS;
		}
		
		cfd.setIdTipoComprobante(idTipoComprobante);
		
		// When the XML has no currency, the first currency returned by getMonedas is used.
		if(cfd.getMoneda() == null)
			cfd.setMoneda(monedaBL.getMonedas(session).get(0));
		
		//Metodo de pago
		Integer idMetodoDePago = metodoBL.getIdMetodoDePago(cfd.getmetodoDePago(), session);
		
		// An unknown payment method is inserted, and processing stops if that insert fails.
		if(idMetodoDePago == 0){
			resultadoWS = metodoBL.insertMetodoDePago(cfd.getmetodoDePago(), session);
		
			if(resultadoWS.getResultado() == 0){
				resultadoWS.setMensaje("ERROR: No se ha podido guardar el método de pago.");
				return resultadoWS;
			}
			idMetodoDePago = resultadoWS.getValor();
		}
		
		// Same pattern as above: a newly inserted payment method's id is read from the insert result.
		cfd.setIdMetodoDePago(idMetodoDePago);
		
		//Forma de pago
		Integer idFormaDePago = formaBL.getIdFormaDePago(cfd.getformaDePago(), session);
		
		// Unlike the payment method, an unknown payment form is not created; idFormaDePago is just
		// left unset.
		if(idFormaDePago > 0){
			cfd.setIdFormaDePago(idFormaDePago);
		}
		cfd.setIdVendedor(0);
		cfd.setEstatusDocumento(EstatusDocumento.PENDIENTE);

		//Guardado de documento
		resultadoWS = docBL.insert(cfd, session);
		
		if(resultadoWS.getResultado() == 0){
			resultadoWS.setMensaje("ERROR: No se ha podido guardar el comprobante.");
			return resultadoWS;
		}
		
		cfd.setIdDocumento(resultadoWS.getValor());
		
		//Guardado de cfd
		resultadoWS = cfdDAO.insert(cfd, session);
		
		if(resultadoWS.getResultado() == 0){
			resultadoWS.setMensaje("ERROR: No se ha podido guardar el comprobante.");
			return resultadoWS;
		}
		
		cfd.setIdComprobante(resultadoWS.getValor());
		
		//Guardado de conceptos
		resultadoWS = new CfdConceptoBLImp().insertConcepto(cfd, session);
		
		if(resultadoWS.getResultado() == 0){
			resultadoWS.setMensaje("ERROR: No se ha podido guardar el comprobante.");
			return resultadoWS;
		}
		
		return resultadoWS;
	}
}
