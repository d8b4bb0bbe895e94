/*
 * Loads and saves invoice concepts together with their tax rows, their predial (property) rows and
 * an IEDU complement that is stored once per document as a JSON array in the document's extra-info
 * record. Reads fetch concepts from the DAO, then give each one its taxes, the IEDU entry whose
 * concept id matches, and its predial numbers. A document-level save first deletes every concept
 * of the document, then inserts each concept with its predios and taxes, and last rewrites the
 * document's IEDU JSON in one step. The helper objects are built in the constructor and kept for
 * the life of the instance.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ConceptoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConceptoBLImp implements GenericBL<IConceptoDTO> {

	private static final Logger logger = LoggerFactory.getLogger(ConceptoBLImp.class);
	
	private ConceptoDAOImp dao;
	/**
	 * Tax logic shared by insert, update and delete; the two read methods build their own
	 * ImpuestosConceptoBLImp instead.
	 */
	private ImpuestosConceptoBLImp impuestoBL;
	private GeneralUtils generalUtils;
	
	public ConceptoBLImp() {
		this.dao = new ConceptoDAOImp();
		this.impuestoBL = new ImpuestosConceptoBLImp();
		this.generalUtils = new GeneralUtils();
	}
	
	@Override
	public IConceptoDTO getById(Integer id, DBSessionTO session) {
		ImpuestosConceptoBLImp impBl = new ImpuestosConceptoBLImp();
		ImpuestoConceptoDTO impuesto = null;
		IConceptoDTO con = dao.getById(id, session);
		
		impuesto = new ImpuestoConceptoDTO();
		impuesto.setIdConcepto(id);
		impuesto.setIdImpuesto(0);
		
		con.setImpuestos(impBl.getByEntity(impuesto, session));
		return con;
	}

	public ArrayList<IConceptoDTO> getByIdDocumento(Integer id, DBSessionTO session) {
		ArrayList<IConceptoDTO> conceptos = dao.getByIdDocumento(id, session);
		ArrayList<IEDUComplementoVO> iedus = null;
		// Any exception while reading or parsing the IEDU record is swallowed here, leaving iedus
		// null, so concepts still load without their complement.
		try {
			iedus = getComplementoIEDU(id, session);
		} catch (Exception e) {
			//Si no se puede leer el complemento IEDU se continúa sin él.
		}
		
		ImpuestosConceptoBLImp impBl = new ImpuestosConceptoBLImp();
		ImpuestoConceptoDTO impuesto = null;
		// Each concept costs separate lookups: for example, a document with 3 concepts makes 3 tax
		// queries and 3 predial queries on top of the single IEDU read done above.
		for (IConceptoDTO concepto : conceptos) {
			impuesto = new ImpuestoConceptoDTO();
			impuesto.setIdConcepto(concepto.getIdConcepto());
			impuesto.setIdImpuesto(0);
			concepto.setImpuestos(impBl.getByEntity(impuesto, session));
			
			concepto.setIedu(getComplemento(concepto.getIdConcepto(), iedus));
			concepto.setPredios(new ArrayList<PredioTO>());
			// Each CfdPredialTO is mapped to a PredioTO, with getnumero becoming the predial
			// number and getidCfdPredial becoming the predio id; the predios list is replaced with
			// a new one first, so earlier contents are dropped.
			new ConceptoPredialBLImp().getByConcepto(concepto.getIdConcepto(), session).forEach(doctoPredialTO -> {
				PredioTO to = new PredioTO();
				to.setNumeroPredial(doctoPredialTO.getnumero());
				to.setIdPredio(doctoPredialTO.getidCfdPredial());
				concepto.getPredios().add(to);
			});
		}
		return conceptos;
	}
	
	/**
	 * Linear scan that returns the first entry whose concept id equals idConcepto, or null if none
	 * matches. Entries with a null concept id are skipped. Values are compared with intValue, so
	 * equal ids match even when they are different Integer objects.
	 */
	private IEDUComplementoVO getComplemento(Integer idConcepto, ArrayList<IEDUComplementoVO> iedus) {
		IEDUComplementoVO resultado = null;
		
		if (!generalUtils.listIsEmpty(iedus)) {
			for (IEDUComplementoVO item : iedus) {
				if (item.getIdConcepto() != null && item.getIdConcepto().intValue() == idConcepto.intValue()) {
					resultado = item;
					break;
				}
			}
		}
		
		return resultado;
	}

	/**
	 * Returns an empty list when the document has no IEDU extra-info record, and otherwise the
	 * entries parsed from the record's JSON value.
	 */
	private ArrayList<IEDUComplementoVO> getComplementoIEDU(Integer idDocumento, DBSessionTO session) {
		ArrayList<IEDUComplementoVO> resultado = new ArrayList<IEDUComplementoVO>();
		InfoExtraDocumentoTO iedu = new InfoExtraDocumentoTO();
		iedu.setIdDocumento(idDocumento);
		iedu.setParametro(InfoExtraDocumento.IEDU);
		
		InfoExtraDocumentoBLImp infoExtra = new InfoExtraDocumentoBLImp();
		InfoExtraDocumentoTO info = infoExtra.getByParametro(iedu, session);
		
		if (info != null) {
			String json = info.getValor();
			ObjectMapper mapper = new ObjectMapper();
			// Parsing is lenient: unknown enum values become null, unknown or ignored properties
			// are not errors, dates use DateUtils.FECHA_XML_CFDI, and java.time types go through
			// JavaTimeModule.
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			
			// The array starts out empty, so a parse failure is only logged and the method still
			// returns an empty list rather than null.
			IEDUComplementoVO [] reportes = new IEDUComplementoVO[0];
			try {
				reportes = mapper.readValue(json, IEDUComplementoVO[].class);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
			
			// The result is copied into an ArrayList because Arrays.asList returns a fixed-size
			// view of the array.
			resultado = new ArrayList<>(Arrays.asList(reportes));
		}
		return resultado;
	}

	@Override
	public ArrayList<IConceptoDTO> getByEntity(IConceptoDTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(IConceptoDTO entity, DBSessionTO session) {
		ResultadoWS rw;
		
		if(entity.getPredios() != null && !entity.getPredios().isEmpty()) {
			for(PredioTO predio : entity.getPredios()) {
				if(predio.getNumeroPredial() == null || predio.getNumeroPredial().isEmpty() || predio.getIdPredio() == null || predio.getIdPredio()>0) {
					continue;
				}
				
				PredioBLImp predioBl = new PredioBLImp();
				rw = predioBl.insert(predio, session);
				if(rw.getResultado() == 0)
					return rw;
				predio.setIdPredio(rw.getValor());
			}
		}
		
		rw = dao.insert(entity, session);
		// The concept id is read before success is checked, because rw is later overwritten by the
		// tax inserts and restored at the end.
		int id = rw.getValor();
		
		if (rw.getResultado() > 0) {
			if (!generalUtils.listIsEmpty(entity.getImpuestos())) {
				for (ImpuestoConceptoDTO impuesto : entity.getImpuestos()) {
					impuesto.setIdConcepto(id);
					// Tax inserts stop at the first failure, and rw then carries that failure back
					// to the caller.
					rw = impuestoBL.insert(impuesto, session);
					if (rw.getResultado() == 0)
						break;
				}
			}
			
			if (!generalUtils.listIsEmpty(entity.getPredios())) {
				ConceptoPredialBLImp cpBL = new ConceptoPredialBLImp();
				// A predial link is written for every predio in the list, including the ones
				// skipped above. These results are not checked, so rw still reflects the tax step.
				for(PredioTO predio : entity.getPredios()) {
					CfdPredialTO to = new CfdPredialTO();
					to.setnumero(predio.getNumeroPredial());
					to.setidCfdConcepto(id);
					cpBL.insert(to, session);
				}
			}
		}
		
		// Puts the concept id back into the result, so callers get it even when rw came from the
		// last tax insert.
		rw.setValor(id);
		return rw;
	}

	@Override
	public ResultadoWS update(IConceptoDTO entity, DBSessionTO session) {
		delete(entity, session);
		ResultadoWS rw = dao.insert(entity, session);
		
		if (rw.getResultado() > 0) {
			for (ImpuestoConceptoDTO impuesto : entity.getImpuestos()) {
				impuesto.setIdConcepto(rw.getValor());
				rw = impuestoBL.insert(impuesto, session);
				if (rw.getResultado() == 0)
					break;
			}
		}
		
		return rw;
	}

	/**
	 * Loads the concepts through getByIdDocumento, which fills in each concept's taxes that
	 * delete(entity) then iterates. It stops at the first failure. With no concepts, it returns
	 * the new ResultadoWS unchanged.
	 */
	public ResultadoWS delete(Integer idDocumento, DBSessionTO session) {
		ResultadoWS rw = new ResultadoWS();
		ArrayList<IConceptoDTO> conceptos = getByIdDocumento(idDocumento, session);
		for (IConceptoDTO concepto : conceptos) {
			rw = delete(concepto, session);
			if (rw.getResultado() == 0)
				break;
		}
		return rw;
	}
	
	@Override
	public ResultadoWS delete(IConceptoDTO entity, DBSessionTO session) {
		ResultadoWS rw = new ResultadoWS();
		
		for (ImpuestoConceptoDTO impuesto : entity.getImpuestos()) {
			impuesto.setIdConcepto(entity.getIdConcepto());
			rw = impuestoBL.delete(impuesto, session);
			if (rw.getResultado() == 0)
				break;
		}
		
		if (rw.getResultado() > 0) {
			rw = dao.delete(entity, session);
		}
		
		return rw;
	}

	/**
	 * Replaces all concepts of a document. The result of the initial delete is not checked. If an
	 * insert fails the loop stops and that result is returned, yet the IEDU entries collected
	 * before the failure are still written.
	 */
	public ResultadoWS insert(Integer idDocumento, List<ConceptoDTO> conceptos, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		delete(idDocumento, session);
		ArrayList<IEDUComplementoVO> iedus = new ArrayList<>();
		
		if (!generalUtils.listIsEmpty(conceptos)) {
			for (IConceptoDTO concepto : conceptos) {
				concepto.setIdDocumento(idDocumento);
				resultado = insert(concepto, session);
				if (resultado.getResultado() == 0) {
					break;
				}
				
				concepto.setIdConcepto(resultado.getValor());
				// Only complete IEDU entries are stamped with the new concept id, but every
				// concept's entry, complete or not, is added to the list.
				if (concepto.getIedu() != null && concepto.getIedu().isCompleto()) {
					concepto.getIedu().setIdConcepto(resultado.getValor());
				}
				iedus.add(concepto.getIedu());
			}
			
			insertIEDUs(idDocumento, iedus, session);
			
		}
		
		return resultado;
	}

	/**
	 * Writes nothing, and returns a new ResultadoWS, unless at least one entry is complete; in
	 * that case the existing IEDU record is left as it was.
	 */
	public ResultadoWS insertIEDUs(Integer idDocumento, ArrayList<IEDUComplementoVO> iedus, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		if (!generalUtils.listIsEmpty(iedus)) {
			boolean tieneComplemento = false;
			for (IEDUComplementoVO item : iedus) {
				if (item.isCompleto()) {
					tieneComplemento = true;
					break;
				}
			}
			
			if (tieneComplemento) {
				
				InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();
				// The old IEDU record is removed first, so the document keeps a single record
				// holding the whole list, incomplete entries included.
				infoBL.delete(idDocumento.intValue(), InfoExtraDocumento.IEDU, session);
				
				ObjectMapper mapper = new ObjectMapper();
				String complementos = null;
				try {
					// If serialization fails, the error is logged and complementos stays null when
					// passed to the new record.
					complementos = mapper.writeValueAsString(iedus);
				} catch (JsonProcessingException e) {
					logger.error(e.getMessage(), e);
				}
				
				InfoExtraDocumentoTO info = new InfoExtraDocumentoTO(idDocumento.intValue(), InfoExtraDocumento.IEDU, complementos);
				resultado = infoBL.insert(info, session);
			}
		}
		
		return resultado;
	}

}
