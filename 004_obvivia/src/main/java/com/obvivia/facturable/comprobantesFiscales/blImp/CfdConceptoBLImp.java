/*
 * Reads and writes the line items (conceptos) of a fiscal receipt together with their child rows:
 * taxes, customs entries, property tax numbers and third-party data. getConceptosById assembles
 * each stored concept with its children, looking each one up by the concept's id. insertConcepto
 * writes each concept first. It then uses the id returned in that insert's ResultadoWS valor as
 * the link for the concept's children. Each helper BL and DAO is created inside the method that
 * uses it and receives the caller's DBSessionTO, and a ResultadoWS whose resultado is 0 is treated
 * as a failure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.CfdAduanaBL;
import com.obvivia.facturable.comprobantesFiscales.bl.CfdPredialBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.CfdAduanaDAO;
import com.obvivia.facturable.comprobantesFiscales.dao.CfdConceptoDAO;
import com.obvivia.facturable.comprobantesFiscales.dao.CfdImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdAduanaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdConceptoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdImpuestoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTerceroTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CfdConceptoBLImp implements ConceptoBL {

	/**
	 * Helper used in this class only for the listIsEmpty checks on DAO and DTO lists.
	 */
	private final GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * Builds one ConceptoDTO per stored concept row matching idCfd and idConcepto. It fills
	 * impuestos, aduanas, third party and predios with one lookup each, keyed by getidCfdConcepto.
	 * Returns an empty list, not null, when the DAO finds no rows.
	 */
	@Override
	public List<ConceptoDTO> getConceptosById(Integer idCfd, Integer idConcepto, DBSessionTO session)
	{
		CfdConceptoDAO cfdConceptoDAO = new CfdConceptoDAOImp();
		ConceptoImpuestoBL conceptoImpuestoBl = new CfdImpuestoBLImp();
		CfdAduanaBL abl = new CfdAduanaBLImp();
		CfdPredialBL predialBL = new CfdPredialBLImp();
		OperadorBLImp operadorBLImp = new OperadorBLImp();
		CfdTerceroBLImp terceroBL = new CfdTerceroBLImp();
		
		ArrayList<ConceptoDTO> conceptos = new ArrayList<>();
		ArrayList<CfdConceptoTO> cfdConceptos = cfdConceptoDAO.getCfdConceptosById(idCfd, idConcepto, session);		
		
		if(! generalUtils.listIsEmpty(cfdConceptos)) {
			
			for(CfdConceptoTO cfdConcepto : cfdConceptos) {
			
				ConceptoDTO concepto = new ConceptoDTO(cfdConcepto);
				concepto.setCantidad(cfdConcepto.getCantidad());
				// getImpuestosByConcepto returns null rather than an empty list when the concept
				// has no taxes, so the concept's impuestos may end up null.
				concepto.setImpuestos(conceptoImpuestoBl.getImpuestosByConcepto(cfdConcepto.getidCfdConcepto(), session));
				concepto.setAduanas(abl.getCfdAduanasByIdConcepto(cfdConcepto.getidCfdConcepto(), session));
				
				CfdTerceroTO terceroTO = terceroBL.getByidConcepto(cfdConcepto.getidCfdConcepto(), session);
				
				// A concept without a third-party row gets no aCuentaTerceros. Only rfc,
				// razonSocial as nombre, the regimen text and the postal code are carried into the
				// OperadorTO.
				if(terceroTO != null) {
					OperadorTO operador = new OperadorTO();
					operador.setRfc(terceroTO.getRfc());
					operador.setNombre(terceroTO.getRazonSocial());
					operador.setRegimen(new RegimenFiscalTO());
					//TODO: Esto hay que validar que venga el dato nombre no la descripcion 
					operador.getRegimen().setNombre(terceroTO.getRegimen());
					operador.setDireccion(new DireccionDTO());//TODO: Verificar si se necesita mas datos
					operador.getDireccion().setCodigoPostal(terceroTO.getCodigoPostal());
					concepto.setaCuentaTerceros(operador);
				}
				

				
				List<CfdPredialTO> cfdPrediales = predialBL.getCfdPredialByIdCfdConcepto(cfdConcepto.getidCfdConcepto(), session);
				// Predios is replaced only when at least one predial row exists; otherwise it
				// keeps what the ConceptoDTO constructor set. Each row becomes a PredioTO holding
				// just its number.
				if(cfdPrediales != null && !cfdPrediales.isEmpty())
				{
					concepto.setPredios(new ArrayList<PredioTO>());
					cfdPrediales.forEach(cfdPredial -> {
						PredioTO predio = new PredioTO();
						predio.setNumeroPredial(cfdPredial.getnumero());
						concepto.getPredios().add(predio);
					});
				}
				concepto.setObjetoImpuesto(cfdConcepto.getObjetoImpuesto());
				conceptos.add(concepto);
			}
		}
		
		return conceptos;
	}

	/**
	 * The argument is cast to CfdConceptoTO, so callers must pass an instance of that type or a
	 * ClassCastException is thrown.
	 */
	@Override
	public ResultadoWS setDescuento(ConceptoDTO cfdConcepto, DBSessionTO session)
	{
		CfdConceptoDAO cfdConceptoDAO = new CfdConceptoDAOImp();
		
		return cfdConceptoDAO.setCfdDescuento((CfdConceptoTO) cfdConcepto, session);
	}
	
	/**
	 * Inserts each concept with a positive cantidad, then its taxes, customs entries, property
	 * numbers and third party, in that order, because each child needs the concept id from
	 * resultadoWSConcepto valor. The first insert that reports resultado 0 throws. The catch turns
	 * that into resultado 0 with the exception message, and no further concepts are processed.
	 * Rows inserted before the failure are not removed by this method.
	 */
	@Override
	public ResultadoWS insertConcepto(ComprobanteDTO cfdCompleto, DBSessionTO session) {
		
		CfdConceptoDAO cfdConceptoDAO = new CfdConceptoDAOImp();
		
		ResultadoWS resultadoWS = new ResultadoWS();
		// Starts as failure, so the response becomes 1 only when the whole loop finishes without
		// an exception.
		resultadoWS.setResultado(0);
				
		ResultadoWS resultadoWSConcepto = new ResultadoWS();
		ResultadoWS resultadoWSImpuesto = new ResultadoWS();
		ResultadoWS resultadoWSAduana = new ResultadoWS();
		ResultadoWS resultadoWSPredial = new ResultadoWS();
		
		ConceptoImpuestoBL cfdImpuestoBL = new CfdImpuestoBLImp();
		
		CfdAduanaBL cfdAduanaBL = new CfdAduanaBLImp();
		
		try {
			
			// Concepts whose cantidad is zero or negative are skipped without error. A null
			// cantidad throws a NullPointerException, which the catch reports as a failure.
			List<? extends ConceptoDTO> conceptos = cfdCompleto.getConceptos();
			
			if(! generalUtils.listIsEmpty(conceptos))
				for(ConceptoDTO cfdConcepto : conceptos)
					if (cfdConcepto.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
						
						//Renglón del Concepto
						CfdConceptoTO conceptoTO = new CfdConceptoTO(cfdCompleto.getIdComprobante(), cfdConcepto);
						// Newlines become HTML breaks, so "a\nb" is stored as "a<br>b". A null or
						// empty description keeps the value set by the CfdConceptoTO constructor.
						if(cfdConcepto.getDescripcion() != null && cfdConcepto.getDescripcion().length() > 0) {
							conceptoTO.setDescripcion( cfdConcepto.getDescripcion().replaceAll( "\n", "<br>" ) ); }
						
						if(cfdConcepto.getMotivoDescuento() != null && cfdConcepto.getMotivoDescuento().length() > 0) {
							conceptoTO.setMotivoDescuento( cfdConcepto.getMotivoDescuento().replaceAll( "\n", "<br>" ) ); }
						
						resultadoWSConcepto = cfdConceptoDAO.insertCfdConcepto(conceptoTO, session);
						
						// A resultado of 0 here stops everything, since without a concept id no
						// tax, customs, predial or third-party row can be linked.
						if(resultadoWSConcepto.getResultado() == 0) {
							throw new Exception("ERROR: No se han podido agregar los conceptos.");
						}
						
						//Impuestos del Concepto
						if(! generalUtils.listIsEmpty(cfdConcepto.getImpuestos())) {
							
							for(IImpuestoConceptoDTO iImpuesto : cfdConcepto.getImpuestos()) {
								
								// Each element is cast to ImpuestoConceptoDTO, so any other
								// IImpuestoConceptoDTO implementation fails here with a
								// ClassCastException, which the catch reports.
								ImpuestoConceptoDTO cfdImpuesto = (ImpuestoConceptoDTO) iImpuesto;
								
								CfdImpuestoTO impuestoTO = new CfdImpuestoTO(Integer.valueOf(resultadoWSConcepto.getValor()), cfdImpuesto);
								
								// A missing idImpuesto is sent to the insert as 0 instead of null.
								if(impuestoTO != null && impuestoTO.getIdImpuesto() == null) {								
									impuestoTO.setIdImpuesto(0);
								}
								
								resultadoWSImpuesto = cfdImpuestoBL.insertImpuesto(impuestoTO, session);

								if(resultadoWSImpuesto.getResultado() == 0) {
									throw new Exception("ERROR: No se han podido agregar los impuestos.");
								}
							}
						}

						//Aduanas del Concepto
						if(! generalUtils.listIsEmpty(cfdConcepto.getAduanas())) {
							
							for(AduanaConceptoDTO cfdAduana : cfdConcepto.getAduanas()) {

								CfdAduanaTO aduanaTO = new CfdAduanaTO(Integer.valueOf(resultadoWSConcepto.getValor()), cfdAduana);
								
								resultadoWSAduana = cfdAduanaBL.insertCfdAduana(aduanaTO, session);

								if(resultadoWSAduana.getResultado() == 0) {
									throw new Exception("ERROR: No se han podido agregar las aduanas.");
								}
							}
						}
						
						//Números prediales del concepto
						if(cfdConcepto.getPredios() != null && !cfdConcepto.getPredios().isEmpty())
						{
							CfdPredialBLImp bl = new CfdPredialBLImp();
							// One CfdPredialTO is reused for all numbers, and each pass overwrites
							// its concept id and number before the insert. Blank numbers are
							// skipped: "  " trims to empty and is not inserted.
							CfdPredialTO predial = new CfdPredialTO();
							
							for(PredioTO predio : cfdConcepto.getPredios())
							{
								if(predio.getNumeroPredial() != null && !predio.getNumeroPredial().trim().isEmpty())
								{
									predial.setidCfdConcepto(resultadoWSConcepto.getValor());
									predial.setnumero(predio.getNumeroPredial());

									resultadoWSPredial = bl.insertCfdPredial(predial, session);

									if (resultadoWSPredial.getResultado() == 0) {
										throw new Exception("ERROR: No se pudo agregar el número predial.");
									}
								}
							}
						}
						
						// A third party is written only when its idOperador is above 0. Its
						// regimen and direccion must be non-null, or the dereference throws and
						// the catch reports failure.
						if(cfdConcepto.getaCuentaTerceros() != null && cfdConcepto.getaCuentaTerceros().getIdOperador()>0)
						{
							//insertar cfd_tercero
							CfdTerceroBLImp cfdTerceroBLImp = new CfdTerceroBLImp();
							CfdTerceroTO tercero = new CfdTerceroTO();
							
							tercero.setIdCfdConcepto(resultadoWSConcepto.getValor());
							tercero.setRfc(cfdConcepto.getaCuentaTerceros().getRfc());
							// The razon social is stored from getNombreCompleto; getConceptosById
							// later reads it back into the operator's nombre.
							tercero.setRazonSocial(cfdConcepto.getaCuentaTerceros().getNombreCompleto());
							tercero.setRegimen(cfdConcepto.getaCuentaTerceros().getRegimen().getNombre());
							tercero.setCodigoPostal(cfdConcepto.getaCuentaTerceros().getDireccion().getCodigoPostal());
							
							cfdTerceroBLImp.insertCfdTercero(tercero, session);
						}
						
					}
			
			
			
			// Also reached when the list is empty or every cantidad is zero or below, so success
			// does not mean any row was inserted.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
					
		}
		catch(Exception e) {
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
		}
		
		return resultadoWS;
	}

	/**
	 * Only valor is set, holding what updateCfdConcepto returns. The argument must be a
	 * CfdConceptoTO for the cast to succeed.
	 */
	@Override
	public ResultadoWS updateConcepto(ConceptoDTO cfdConcepto, DBSessionTO session) {
		
		CfdConceptoDAO cfdConceptoDAO = new CfdConceptoDAOImp();
		
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(cfdConceptoDAO.updateCfdConcepto((CfdConceptoTO)cfdConcepto, session));
		
		return resultadoWS;
	}

	/**
	 * Follows the same pattern as updateConcepto: the cast requires a CfdConceptoTO, and the DAO
	 * result is placed in valor.
	 */
	@Override
	public ResultadoWS deleteConcepto(ConceptoDTO cfdConcepto, DBSessionTO session) {
		CfdConceptoDAO cfdConceptoDAO = new CfdConceptoDAOImp();
		
		ResultadoWS resultadoWS = new ResultadoWS();
		
		resultadoWS.setValor(cfdConceptoDAO.deleteCfdConcepto((CfdConceptoTO)cfdConcepto, session));
		
		return resultadoWS;
	}

	/**
	 * Logically deletes the receipt's customs and tax rows before its concepts, and returns only
	 * the concept deletion result. The ComprobanteDTO must be a CfdTO for the casts to succeed.
	 */
	@Override
	public ResultadoWS logicdeleteConceptoByComprobante(ComprobanteDTO cfd, DBSessionTO session) {

		CfdAduanaDAO cfdAduanaDAO = new CfdAduanaDAOImp();
		cfdAduanaDAO.logicdeleteCfdAduanaByCfd((CfdTO)cfd, session);
		
		CfdImpuestoDAO cfdImpuestoDAO = new CfdImpuestoDAOImp();
		cfdImpuestoDAO.logicdeleteCfdImpuestoByCfd((CfdTO)cfd, session);
		
		CfdConceptoDAO cfdConceptoDAO = new CfdConceptoDAOImp();
		return cfdConceptoDAO.logicdeleteCfdConceptoByCfd((CfdTO)cfd, session);

	}	

}
