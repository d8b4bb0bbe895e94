/*
 * Keeps extra key/value parameters for a document, one row per InfoExtraDocumento key with a text
 * value and an orden, and converts them to and from complement objects. Every read and write goes
 * through the instance's single InfoExtraDocumentoDAOImp with the DBSessionTO the caller passes
 * in, so the caller owns the session. Writes funnel into insert, which by default deletes the
 * matching row first; the bulk writers stop at the first failed insert. Reads return raw rows or
 * maps, deserialize complements stored as one JSON value with Jackson, or, in the deprecated
 * readers, rebuild complement objects from many dotted-key rows matched by substring and grouped
 * by orden.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ContabilidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.EntidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.InformacionAduaneraVehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.Pagos20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.InfoExtraDocumentoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.ConstruccionComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.DonatariaComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.EntidadINEComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.INEComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.InformacionAduaneraVehiculoUsadoComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.PagoComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.PagoDoctoRelacionadoComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo.VehiculoUsadoComplementoAtributo;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.InfoExtraDocumentoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer over the extra-parameter rows. Besides the DAO and a utilities helper it keeps no
 * state, so one instance can serve many documents as long as each call brings its own session.
 */
public class InfoExtraDocumentoBLImp extends AbstractBL {
	/**
	 * Records failed inserts, failed JSON reads and, at debug level, each row removed by the
	 * prefix delete.
	 */
	private static final Logger logger = LoggerFactory.getLogger(InfoExtraDocumentoBLImp.class);

	/**
	 * Used here only for its listIsEmpty check on lists of rows and complements.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * Every method in this class reaches the database only through this DAO instance.
	 */
	private InfoExtraDocumentoDAOImp dao = new InfoExtraDocumentoDAOImp();
	
	public InfoExtraDocumentoBLImp() {
		super();
	}
	
	
	/**
	 * Obtiene los parametros extra asociados a un registro
	 * @param idDocumento
	 * @return
	 */
	public InfoExtraDocumentoTO getById_2(Integer idDocumento, DBSessionTO session){
		// Looks up by document id alone; when the document has several rows, the DAO decides which
		// one comes back.
		return dao.getById(idDocumento, session);
	}
	
	/**
	 * Returns every row that matches the filter's fields. The deprecated readers below call this
	 * with a document id and a complement key, then sort the returned rows by their parameter
	 * names.
	 */
	public List<InfoExtraDocumentoTO> getByEntity(InfoExtraDocumentoTO entity, DBSessionTO session){
		return dao.getByEntity(entity, session);
	}
	
	/**
	 * Returns the document's rows that the DAO matches against the given prefix, for example
	 * "Documento." or "CartaPorte."; the prefix delete below finds its rows this way.
	 */
	public List<InfoExtraDocumentoTO> getByPrefix(int documento, String prefix, DBSessionTO session){
		return dao.getByPrefix(documento, prefix, session);
	}
	
	/**
	 * Collapses the prefix rows into a key-to-value map. When the DAO returns null or no rows,
	 * this returns null rather than an empty map, so callers must null-check. If two rows share a
	 * key, HashMap.put keeps the value met later in the list. HashMap::putAll is only the combiner
	 * for parallel streams and does not run on this sequential stream.
	 */
	public Map<InfoExtraDocumento, String> getMapByPrefix(int documento, String prefix, DBSessionTO session){
		Map<InfoExtraDocumento, String> mapa = null;
		List<InfoExtraDocumentoTO> tos = dao.getByPrefix(documento, prefix, session);
		if(tos!=null && tos.size()>0){
			mapa = tos.stream().collect(HashMap::new,(m,v)->{m.put(v.getParametro(), v.getValor());},HashMap::putAll);
		}
		return mapa;
	}
	
	/**
	 * Builds the same kind of map as getMapByPrefix, but from a filter entity: null when there are
	 * no rows, and later duplicate keys overwrite earlier ones. getByEntityMap, by contrast,
	 * leaves the map building to the DAO.
	 */
	public Map<InfoExtraDocumento, String> getMapByEntity(InfoExtraDocumentoTO entity, DBSessionTO session){
		Map<InfoExtraDocumento, String> mapa = null;
		List<InfoExtraDocumentoTO> tos = dao.getByEntity(entity, session);
		if(tos!=null && tos.size()>0){
			mapa = tos.stream().collect(HashMap::new,(m,v)->{m.put(v.getParametro(), v.getValor());},HashMap::putAll);
		}
		return mapa;
	}
	
	
	public InfoExtraDocumentoTO getByParametro(InfoExtraDocumentoTO entity, DBSessionTO session){
		return dao.getByParametro(entity, session);
	}
	
	/**
	 * Reads one parameter whose value holds a serialized object and turns it into clazz through
	 * SerializerHelper. The lookup TO gets an empty string as its value; the DAO's getByParametro
	 * decides which fields it filters on. Returns null when the row is missing or its value is
	 * null.
	 */
	public <T> T getFromJson(int documento, InfoExtraDocumento parametro, Class<T> clazz, DBSessionTO session){
		InfoExtraDocumentoTO to = new InfoExtraDocumentoTO(documento, parametro, "");
		InfoExtraDocumentoTO val = dao.getByParametro(to, session);
		
		if(val!=null && val.getValor()!=null){
			return SerializerHelper.desearlizeSimple(val.getValor(), clazz);
		}
		
		return null;
	}
	
	/**
	 * Inserta un parametro nuevo
	 * @param entity
	 * @return
	 */
	public ResultadoWS insert(InfoExtraDocumentoTO entity, DBSessionTO session) {
		// The default insert replaces: it deletes the matching row before inserting.
		// insertInfosExtras uses this overload, so every bulk write is delete-then-insert.
		return insert(entity, true, session);
	}
	
	
	/**
	 * Inserta un parametro nuevo
	 * @param entity
	 * @param withDelete: Si el registro antiguo sera borrado
	 * @return
	 */
	public ResultadoWS insert(InfoExtraDocumentoTO entity, boolean withDelete, DBSessionTO session) {
		// The delete result is ignored, so the insert goes ahead even when nothing was deleted, as
		// on the first save of a parameter. The returned result comes from the insert alone.
		if(withDelete)
			delete(entity, session);
		return dao.insert(entity, session);
	}
	
	public ResultadoWS updateByParametro(InfoExtraDocumentoTO entity, String valor, DBSessionTO session) {
		
		// Hands the new value to the DAO separately from the entity, which carries the document
		// and key.
		return dao.updateByParametro(entity, valor, session);
	}
	
	
	/**
	 * Agrega una lista de parametros extras
	 * @param infos
	 * @return
	 */
	public ResultadoWS insertInfosExtras(List<InfoExtraDocumentoTO> infos, DBSessionTO session) {
		// Start value. It is returned as is when infos is empty, so an empty list counts as
		// success without touching the database.
		ResultadoWS resultado=new ResultadoWS(1, 0, "");
		
		// Inserts one row at a time through the delete-first insert and stops at the first
		// failure, logging it and returning that result. Example: with three rows where the second
		// fails, the first is written, the third is never tried, and the second's result comes
		// back. Rows written before the failure are not removed here; whether they persist depends
		// on the caller's session.
		for(InfoExtraDocumentoTO i : infos) {
			resultado = insert(i, session);
			if(!isResultadoExitoso(resultado)) {
				logger.error("Error al guardar la informaci\u00f3n extra: "+resultado.getMensaje());
				return resultado;
			}
		}
		return resultado;
	}
	
	/**
	 * Agrega un mapa de parametros extras a un documento
	 * @param doc
	 * @param map
	 * @return
	 */
	public ResultadoWS insertInfosExtras(int doc, Map<InfoExtraDocumento, String> map, DBSessionTO session) {
		// Uses the same success start value and first-failure stop as the list overload, with each
		// map entry becoming a row for document doc. Insert order, and so which rows are already
		// written when one fails, follows the map's own iteration order.
		ResultadoWS resultado=new ResultadoWS(1, 0, "");
		
		for(Map.Entry<InfoExtraDocumento, String> i : map.entrySet()) {
			resultado = insert(new InfoExtraDocumentoTO(doc, i.getKey(), i.getValue()), session);
			if(!isResultadoExitoso(resultado)) {
				logger.error("Error al guardar la informaci\u00f3n extra: "+resultado.getMensaje());
				return resultado;
			}
		}
		return resultado;
	}
	
	public boolean contieneComplemento(int idDocumento, Complemento complemento, DBSessionTO session) {
		// True when the DAO counts at least one row under the complement's parameter key for this
		// document. Only a count is fetched; no row values are loaded.
		return dao.count(idDocumento, complemento.getInfoExtra().getParametro(), session)>0;
	}
	
	
	/**
	 * Rebuilds the donation complement from rows filtered by the DONATARIA key, or returns null
	 * when there are none. Each row is routed by whether its parameter name contains an attribute
	 * name; the checks run in a fixed order, the first match wins, and rows that match nothing are
	 * ignored. The authorization date must be ISO yyyy-MM-dd text, because LocalDate.parse without
	 * a formatter throws DateTimeParseException otherwise.
	 */
	@Deprecated
	public DonatariaComplementoVO getComplementoDonataria(Integer idDocumento, DBSessionTO session){
		DonatariaComplementoVO donataria = null;
		InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
		filtro.setIdDocumento(idDocumento);
		filtro.setParametro(Complemento.DONATARIA.getInfoExtra());
		List<InfoExtraDocumentoTO> parametros = getByEntity(filtro,session);
		
		if(!generalUtils.listIsEmpty(parametros)){
			donataria = new DonatariaComplementoVO();
			
			for(InfoExtraDocumentoTO parametro : parametros){
				// Matching uses contains, not equality. A key whose name includes two attribute
				// names goes to whichever branch comes first, so reordering these checks can
				// change which field receives the value.
				if(parametro.getParametro().getParametro().contains(DonatariaComplementoAtributo.VERSION.getNombre())){
					donataria.setVersion(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(DonatariaComplementoAtributo.FECHA_AUTORIZACION.getNombre())){
					donataria.setFechaAutorizacion(LocalDate.parse(parametro.getValor()));
					continue;
				}
				if(parametro.getParametro().getParametro().contains(DonatariaComplementoAtributo.NO_AUTORIZACION.getNombre())){
					donataria.setNoAutorizacion(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(DonatariaComplementoAtributo.LEYENDA.getNombre())){
					donataria.setLeyenda(parametro.getValor());
					continue;
				}
			}
			
		}
		
		return donataria;
	}
	
	
	/**
	 * Rebuilds the construction-service complement with the same substring routing as the donation
	 * reader: one row per address or license field, first matching attribute wins, unmatched rows
	 * are skipped. Returns null when the document has no CONSTRUCCION rows. Every value is copied
	 * as text, so no parsing can fail here.
	 */
	@Deprecated
	public ConstruccionComplementoVO getComplementoServicioParcialConstruccion(Integer idDocumento, DBSessionTO session){
		ConstruccionComplementoVO complemento = null;
		InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
		filtro.setIdDocumento(idDocumento);
		filtro.setParametro(Complemento.CONSTRUCCION.getInfoExtra());
		List<InfoExtraDocumentoTO> parametros = getByEntity(filtro,session);
		
		//Terminar con el conjunto de parametros retornado
		if(!generalUtils.listIsEmpty(parametros)){
			complemento = new ConstruccionComplementoVO();
			
			for(InfoExtraDocumentoTO parametro : parametros){
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.VERSION.getNombre())){
					complemento.setVersion(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.NUM_PER_LICO_AUT.getNombre())){
					complemento.setNumPerLicoAut(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.CALLE.getNombre())){
					complemento.setCalle(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.NO_EXTERIOR.getNombre())){
					complemento.setNoExterior(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.NO_INTERIOR.getNombre())){
					complemento.setNoInterior(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.COLONIA.getNombre())){
					complemento.setColonia(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.LOCALIDAD.getNombre())){
					complemento.setLocalidad(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.REFERENCIA.getNombre())){
					complemento.setReferencia(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.MUNICIPIO.getNombre())){
					complemento.setMunicipio(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.ESTADO.getNombre())){
					complemento.setEstado(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(ConstruccionComplementoAtributo.CODIGO_POSTAL.getNombre())){
					complemento.setCodigoPostal(parametro.getValor());
					continue;
				}
			}
			
		}
		
		return complemento;
	}
	
	/**
	 * Rebuilds the used-vehicle complement. Scalar attributes go straight to the VO; three of them
	 * are parsed with new BigDecimal, which throws NumberFormatException on non-numeric text.
	 * Customs entries repeat, so each customs row carries an orden, and rows that share an orden
	 * are merged into one customs VO.
	 */
	@Deprecated
	public VehiculoUsadoComplementoVO getComplementoVehiculoUsado(Integer idDocumento, DBSessionTO session){
		VehiculoUsadoComplementoVO complemento = null;
		InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
		filtro.setIdDocumento(idDocumento);
		filtro.setParametro(Complemento.VEHICULO_USADO.getInfoExtra());
		List<InfoExtraDocumentoTO> parametros = getByEntity(filtro,session);
		
		//Terminar con el conjunto de parametros retornado
		if(!generalUtils.listIsEmpty(parametros)){
			complemento = new VehiculoUsadoComplementoVO();
			// Keyed by row orden. A TreeMap makes the final list come out in ascending orden
			// whatever order the DAO returns the rows in. It stays null when no customs row
			// appears, and the VO's customs list is then left unset.
			TreeMap<Integer, InformacionAduaneraVehiculoUsadoComplementoVO> aduanas = null;
			
			for(InfoExtraDocumentoTO parametro : parametros){
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.VERSION.getNombre())){
					complemento.setVersion(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.MONTO_ADQUISICION.getNombre())){
					complemento.setMontoAdquisicion(new BigDecimal(parametro.getValor()));
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.MONTO_ENAJENACION.getNombre())){
					complemento.setMontoEnajenacion(new BigDecimal(parametro.getValor()));
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.CLAVE_VEHICULAR.getNombre())){
					complemento.setClaveVehicular(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.MARCA.getNombre())){
					complemento.setMarca(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.TIPO.getNombre())){
					complemento.setTipo(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.MODELO.getNombre())){
					complemento.setModelo(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.NUMERO_MOTOR.getNombre())){
					complemento.setNumeroMotor(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.NUMERO_SERIE.getNombre())){
					complemento.setNumeroSerie(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.NIV.getNombre())){
					complemento.setNiv(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(VehiculoUsadoComplementoAtributo.VALOR.getNombre())){
					complemento.setValor(new BigDecimal(parametro.getValor()));
					continue;
				}
				//Informacion Aduanera
				if(parametro.getParametro().getParametro().contains(InformacionAduaneraVehiculoUsadoComplementoAtributo.INFORMACION_ADUANERA.getNombre() +"." + InformacionAduaneraVehiculoUsadoComplementoAtributo.NUMERO.getNombre())){
					if(aduanas==null){
						aduanas = new TreeMap<>();
					}
					// Get-or-create for this orden: the first field row for an orden creates the
					// VO, and later rows with that orden fill in the same object.
					if(aduanas.containsKey(parametro.getOrden())){
						aduanas.get(parametro.getOrden()).setNumero(parametro.getValor());
					}
					else{
						aduanas.put(parametro.getOrden(), new InformacionAduaneraVehiculoUsadoComplementoVO());
						aduanas.get(parametro.getOrden()).setNumero(parametro.getValor());
					}
					continue;
				}
				if(parametro.getParametro().getParametro().contains(InformacionAduaneraVehiculoUsadoComplementoAtributo.INFORMACION_ADUANERA.getNombre() +"." + InformacionAduaneraVehiculoUsadoComplementoAtributo.FECHA.getNombre())){
					if(aduanas==null){
						aduanas = new TreeMap<>();
					}
					if(aduanas.containsKey(parametro.getOrden())){
						aduanas.get(parametro.getOrden()).setFecha(parametro.getValor());
					}
					else{
						aduanas.put(parametro.getOrden(), new InformacionAduaneraVehiculoUsadoComplementoVO());
						aduanas.get(parametro.getOrden()).setFecha(parametro.getValor());
					}
					continue;
				}
				if(parametro.getParametro().getParametro().contains(InformacionAduaneraVehiculoUsadoComplementoAtributo.INFORMACION_ADUANERA.getNombre() +"." + InformacionAduaneraVehiculoUsadoComplementoAtributo.ADUANA.getNombre())){
					if(aduanas==null){
						aduanas = new TreeMap<>();
					}
					if(aduanas.containsKey(parametro.getOrden())){
						aduanas.get(parametro.getOrden()).setAduana(parametro.getValor());
					}
					else{
						aduanas.put(parametro.getOrden(), new InformacionAduaneraVehiculoUsadoComplementoVO());
						aduanas.get(parametro.getOrden()).setAduana(parametro.getValor());
					}
					continue;
				}
			}
			
			// Copies values in ascending key order, so the list follows orden.
			if(aduanas!=null && aduanas.values().size()>0){
				complemento.setInformacionAduaneraLista(new ArrayList<>(aduanas.values()));
			}
		}
		
		return complemento;
	}
	
	/**
	 * Rebuilds the INE complement. Every key is matched against the full dotted path of the INE
	 * complement name, the INE node and the attribute, so only rows under that path are picked.
	 * Process type, committee type and scope are stored by name and converted through their enums'
	 * lookups before getTipo is taken. Entities repeat and are grouped by row orden, as the
	 * customs entries of the vehicle reader are.
	 */
	@Deprecated
	public INEComplementoVO getComplementoINE(Integer idDocumento, DBSessionTO session){
		INEComplementoVO complemento = null;
		InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
		filtro.setIdDocumento(idDocumento);
		filtro.setParametro(Complemento.INE.getInfoExtra());
		List<InfoExtraDocumentoTO> parametros = getByEntity(filtro,session);
		
		//Terminar con el conjunto de parametros retornado
		if(!generalUtils.listIsEmpty(parametros)){
			complemento = new INEComplementoVO();
			// TreeMap of entities keyed by orden, created on the first entity row. Rows with the
			// same orden fill the same entity.
			TreeMap<Integer, EntidadINEComplementoVO> entidades = null;
			
			for(InfoExtraDocumentoTO parametro : parametros){
				
				if(parametro.getParametro().getParametro().contains(Complemento.INE.getNombre() + "." + INEComplementoAtributo.INE.getNombre() + "." + INEComplementoAtributo.VERSION.getNombre())){
					complemento.setVersion(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(Complemento.INE.getNombre() + "." + INEComplementoAtributo.INE.getNombre() + "." + INEComplementoAtributo.TIPO_PROCESO.getNombre())){
					// The stored value is the process-type name; the enum lookup maps it back, and
					// getTipo gives the value the VO holds.
					complemento.setTipoProceso(TipoProcesoINEComplemento.getTipoProcesoByNombre(parametro.getValor()).getTipo());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(Complemento.INE.getNombre() + "." + INEComplementoAtributo.INE.getNombre() + "." + INEComplementoAtributo.TIPO_COMITE.getNombre())){
					complemento.setTipoComite(TipoComiteINEComplemento.getTipoComiteByNombre(parametro.getValor()).getTipo());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(Complemento.INE.getNombre() + "." + INEComplementoAtributo.INE.getNombre() + "." + INEComplementoAtributo.ID_CONTABILIDAD.getNombre())){
					complemento.setIdContabilidad(parametro.getValor());
					continue;
				}
				
				//Entidades
				if(parametro.getParametro().getParametro().contains(Complemento.INE.getNombre() + "." + INEComplementoAtributo.INE.getNombre() + "." + EntidadINEComplementoAtributo.ENTIDAD.getNombre() + "."+ EntidadINEComplementoAtributo.CLAVE_ENTIDAD.getNombre())){
					if(entidades==null){
						entidades = new TreeMap<>();
					}
					if(entidades.containsKey(parametro.getOrden())){
						entidades.get(parametro.getOrden()).setClaveEntidad(parametro.getValor());
					}
					else{
						entidades.put(parametro.getOrden(), new EntidadINEComplementoVO());
						entidades.get(parametro.getOrden()).setClaveEntidad(parametro.getValor());
					}
					continue;
				}
				// The accounting id sits one node deeper, under the accounting node. It is wrapped
				// in a new ContabilidadINEComplementoVO, so a second accounting row with the same
				// orden replaces the first instead of adding to it.
				if(parametro.getParametro().getParametro().contains(Complemento.INE.getNombre() + "." + INEComplementoAtributo.INE.getNombre() + "." + EntidadINEComplementoAtributo.ENTIDAD.getNombre() + "."+ EntidadINEComplementoAtributo.CONTABILIDAD.getNombre()+ "."+ EntidadINEComplementoAtributo.ID_CONTABILIDAD.getNombre())){
					if(entidades==null){
						entidades = new TreeMap<>();
					}
					if(entidades.containsKey(parametro.getOrden())){
						entidades.get(parametro.getOrden()).setContabilidad(new ContabilidadINEComplementoVO(parametro.getValor()));
					}
					else{
						entidades.put(parametro.getOrden(), new EntidadINEComplementoVO());
						entidades.get(parametro.getOrden()).setContabilidad(new ContabilidadINEComplementoVO(parametro.getValor()));
					}
					continue;
				}
				if(parametro.getParametro().getParametro().contains(Complemento.INE.getNombre() + "." + INEComplementoAtributo.INE.getNombre() + "." + EntidadINEComplementoAtributo.ENTIDAD.getNombre() + "."+ EntidadINEComplementoAtributo.AMBITO.getNombre())){
					if(entidades==null){
						entidades = new TreeMap<>();
					}
					if(entidades.containsKey(parametro.getOrden())){
						entidades.get(parametro.getOrden()).setAmbito(AmbitoINEComplemento.getTipoAmbito(parametro.getValor()).getTipo());
					}
					else{
						entidades.put(parametro.getOrden(), new EntidadINEComplementoVO());
						entidades.get(parametro.getOrden()).setAmbito(AmbitoINEComplemento.getTipoAmbito(parametro.getValor()).getTipo());
					}
					continue;
				}
				
			}
			
			// Walks the TreeMap keys in ascending order, so entities are listed by orden. With no
			// entity rows the entity list stays unset.
			if(entidades!=null && !entidades.isEmpty()){
				complemento.setEntidadLista(new ArrayList<>());
				for(Integer idEntidad : entidades.keySet()){
					complemento.getEntidadLista().add(entidades.get(idEntidad));
				}
			}
			
		}
		
		return complemento;
	}
	
	
	/**
	 * Reads the payments complement stored as one JSON value under the PAGO key. The map from
	 * getByEntityMap is checked for that key first, so a document without it returns null without
	 * any deserialization attempt.
	 */
	public List<RecepcionPagoComplementoVO> getComplementoRecepcionPagoJson(Integer idDocumento, DBSessionTO session) {
		
		//Obtener parametros
		InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
		filtro.setIdDocumento(idDocumento);
		filtro.setParametro(Complemento.PAGO.getInfoExtra());
		
		Map<InfoExtraDocumento, String> parametros = getByEntityMap(filtro,session);
		if (parametros.containsKey(Complemento.PAGO.getInfoExtra())) {
			return getComplementoRecepcionPagoJson(parametros);
		}
		
		return null;
	}
	
	/**
	 * Can be called directly with a map that is already loaded. Returns null when the PAGO key is
	 * absent, when both reading attempts fail, or when the payments list is null or empty, so
	 * callers never receive an empty list.
	 */
	public List<RecepcionPagoComplementoVO> getComplementoRecepcionPagoJson(Map<InfoExtraDocumento, String> parametros) {
		
		if (parametros.containsKey(Complemento.PAGO.getInfoExtra())) {
			//Deserealizar
			ObjectMapper mapper = new ObjectMapper();
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

			// The first attempt goes through FUnwrapperWorker with the mapper configured above.
			// Any exception it throws sends the stored value to the plain-JSON fallback below.
			FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
			PagosComplementoVO pago;
			try {
				pago = worker.obtenRequestOriginal(parametros.get(Complemento.PAGO.getInfoExtra()), PagosComplementoVO.class);
			} catch (Exception e) {
				
				//Si falla el desempaquetado se intenta leer como JSON plano
				String json = parametros.get(Complemento.PAGO.getInfoExtra());
				
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				try {
					// The second attempt reads the stored text directly as a PagosComplementoVO.
					// If this fails too, the error is logged and the caller gets null rather than
					// an exception.
					pago = mapper.readValue(json, PagosComplementoVO.class);
				} catch (IOException e1) {
					logger.error(e1.getMessage(), e1);
					return null;
				}
			}
			// Only a non-empty payments list is returned; an empty or missing one becomes null.
			return (pago != null && pago.getPagos() != null && pago.getPagos().size() > 0) ? pago.getPagos() : null;
		}
				
		return null;
	}
	
	/**
	 * Payments 2.0 counterpart of the PAGO reader: it checks the PAGO_20 key the same way and
	 * returns null when the document has no such row.
	 */
	public Pagos20ComplementoVO getComplementoRecepcionPago20Json(Integer idDocumento, DBSessionTO session) {
		
		//Obtener parametros
		InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
		filtro.setIdDocumento(idDocumento);
		filtro.setParametro(Complemento.PAGO_20.getInfoExtra());
		
		Map<InfoExtraDocumento, String> parametros = getByEntityMap(filtro,session);
		if (parametros.containsKey(Complemento.PAGO_20.getInfoExtra())) {
			return getComplementoRecepcionPago20Json(parametros);
		}
		
		return null;
	}
	
	/**
	 * Uses the same two-step reading as the PAGO overload, against Pagos20ComplementoVO. Unlike
	 * that overload, it returns the whole VO as read, without checking its inner payment list, and
	 * returns null only when the key is missing or both attempts fail.
	 */
	public Pagos20ComplementoVO getComplementoRecepcionPago20Json(Map<InfoExtraDocumento, String> parametros) {
		
		if (parametros.containsKey(Complemento.PAGO_20.getInfoExtra())) {
			//Deserealizar
			ObjectMapper mapper = new ObjectMapper();
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

			FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
			Pagos20ComplementoVO pago;
			try {
				pago = worker.obtenRequestOriginal(parametros.get(Complemento.PAGO_20.getInfoExtra()), Pagos20ComplementoVO.class);
			} catch (Exception e) {
				
				//Si falla el desempaquetado se intenta leer como JSON plano
				String json = parametros.get(Complemento.PAGO_20.getInfoExtra());
				
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				try {
					pago = mapper.readValue(json, Pagos20ComplementoVO.class);
				} catch (IOException e1) {
					logger.error(e1.getMessage(), e1);
					return null;
				}
			}
			return (pago != null) ? pago : null;
		}
				
		return null;
	}
	
	
	/**
	 * Rebuilds a single payment from dotted-key rows under the PAGO key. Related documents repeat
	 * and are grouped by row orden; every other field fills the one payment VO. The result is
	 * always a one-element list, and with no rows that element is null. Amounts are parsed with
	 * new BigDecimal and the payment date with LocalDateTime.parse, so malformed text throws.
	 */
	@Deprecated
	public List<RecepcionPagoComplementoVO> getComplementoRecepcionPagoOld(Integer idDocumento, DBSessionTO session){
		RecepcionPagoComplementoVO complemento = null;
		InfoExtraDocumentoTO filtro = new InfoExtraDocumentoTO();
		filtro.setIdDocumento(idDocumento);
		filtro.setParametro(Complemento.PAGO.getInfoExtra());
		List<InfoExtraDocumentoTO> parametros = getByEntity(filtro,session);
		
		if(!generalUtils.listIsEmpty(parametros)){
			complemento = new RecepcionPagoComplementoVO();
			// HashMap keyed by orden. HashMap promises no iteration order, so the order of the
			// related-document list is not tied to orden, unlike the TreeMaps in the other
			// readers.
			HashMap<Integer, DoctoRelacionadoRecepcionPagoComplementoVO> doctosRelacionados = null;
			
			// The path prefixes are built once: the complement key's string form, then the payment
			// node, then the related-document node, each joined by a dot. The checks below match
			// rows by these paths.
			InfoExtraDocumento keyComplemento = Complemento.PAGO.getInfoExtra();
			String keyPago = PagoComplementoAtributo.PAGO.getNombre();
			String keyComplementoPago = keyComplemento + "." + keyPago;
			String keyDoctoRelacionado = PagoComplementoAtributo.DOCTO_RELACIONADO.getNombre();
			String keyComplementoDoctoRelacionado = keyComplementoPago + "." + keyDoctoRelacionado;
			
			for(InfoExtraDocumentoTO parametro : parametros){
				//Doctos Relacionados
				if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado)){
					if(doctosRelacionados==null)
						doctosRelacionados = new HashMap<>();

					// Get-or-create per orden, as in the other readers: the first field row for an
					// orden creates the related-document VO, and later rows with that orden add
					// fields to it.
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.ID_DOCUMENTO.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setIdDocumento(parametro.getValor());
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setIdDocumento(parametro.getValor());
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.SERIE.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setSerie(parametro.getValor());
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setSerie(parametro.getValor());
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.FOLIO.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setFolio(parametro.getValor());
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setFolio(parametro.getValor());
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.MONEDA_DR.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setMonedaDr(parametro.getValor());
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setMonedaDr(parametro.getValor());
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.TIPO_CAMBIO_DR.getNombre())){
						// The exchange rate and the three amounts below are parsed as BigDecimal;
						// non-numeric text throws NumberFormatException out of the method.
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setTipoCambioDr(new BigDecimal(parametro.getValor()));
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setTipoCambioDr(new BigDecimal(parametro.getValor()));
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.METODO_PAGO_DR.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setMetodoDePagoDr(parametro.getValor());
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setMetodoDePagoDr(parametro.getValor());
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.NUM_PARCIALIDAD.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setNumParcialidad(parametro.getValor());
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setNumParcialidad(parametro.getValor());
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.IMP_SALDO_ANT.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setImpSaldoAnt(new BigDecimal(parametro.getValor()));
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setImpSaldoAnt(new BigDecimal(parametro.getValor()));
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.IMP_PAGADO.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setImpPagado(new BigDecimal(parametro.getValor()));
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setImpPagado(new BigDecimal(parametro.getValor()));
						}
						continue;
					}
					if(parametro.getParametro().getParametro().contains(keyComplementoDoctoRelacionado + "." + PagoDoctoRelacionadoComplementoAtributo.IMP_SALDO_INSOLUTO.getNombre())){
						if(doctosRelacionados.containsKey(parametro.getOrden()))
							doctosRelacionados.get(parametro.getOrden()).setImpSaldoInsoluto(new BigDecimal(parametro.getValor()));
						else{
							doctosRelacionados.put(parametro.getOrden(), new DoctoRelacionadoRecepcionPagoComplementoVO());
							doctosRelacionados.get(parametro.getOrden()).setImpSaldoInsoluto(new BigDecimal(parametro.getValor()));
						}
						continue;
					}
					
					// Related-document rows whose field matches none of the known attributes are
					// dropped here.
					continue;
				}
				
				
				//Version vs. Atributos de Pagos
				if(parametro.getParametro().getParametro().contains(keyComplemento + "." + PagoComplementoAtributo.VERSION.getNombre())){
					complemento.setVersion(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.FECHA_PAGO.getNombre())){
					// The payment date must match DateUtils.READABLE_FORMATTER; otherwise
					// DateTimeParseException ends the whole read.
					complemento.setFechaPago(LocalDateTime.parse(parametro.getValor(),DateUtils.READABLE_FORMATTER));
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.FORMA_DE_PAGO_P.getNombre())){
					complemento.setFormaDePagoP(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(Complemento.PAGO.getNombre() + "." + keyPago + "." + PagoComplementoAtributo.MONEDA_P.getNombre())){
					complemento.setMonedaP(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.TIPO_DE_CAMBIO_P.getNombre())){
					complemento.setTipoCambioP(new BigDecimal(parametro.getValor()));
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.MONTO.getNombre())){
					complemento.setMonto(new BigDecimal(parametro.getValor()));
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.NUM_OPERACION.getNombre())){
					complemento.setNumOperacion(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.RFC_EMISOR_CTA_ORD.getNombre())){
					complemento.setRfcEmisorCtaOrd(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.NOM_BANCO_ORD_EXT.getNombre())){
					complemento.setNomBancoOrdExt(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.CTA_ORDENANTE.getNombre())){
					complemento.setCtaOrdenante(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.RFC_EMISOR_CTA_BEN.getNombre())){
					complemento.setRfcEmisorCtaBen(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.CTA_BENEFICIARIO.getNombre())){
					complemento.setCtaBeneficiario(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.TIPO_CAD_PAGO.getNombre())){
					complemento.setTipoCadPago(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.CERT_PAGO.getNombre())){
					complemento.setCertPago(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.CAD_PAGO.getNombre())){
					complemento.setCadPago(parametro.getValor());
					continue;
				}
				if(parametro.getParametro().getParametro().contains(keyComplementoPago + "." + PagoComplementoAtributo.SELLO_PAGO.getNombre())){
					complemento.setSelloPago(parametro.getValor());
					continue;
				}
			}
			
			//Terminar de completar el complemento
			if(doctosRelacionados!=null){
				complemento.setDoctosRelacionados(new ArrayList<>(doctosRelacionados.values()));
			}
		}
		
		ArrayList<RecepcionPagoComplementoVO> resultado = new ArrayList<>();
		resultado.add(complemento);
		
		return resultado;
	}
	
	/**
	 * Deletes every row the prefix lookup returns, one at a time, and stops at the first failed
	 * delete, returning its result. With no matching rows the loop never runs, and the ResultadoWS
	 * from the no-argument constructor is returned as is.
	 */
	public ResultadoWS delete(int documento, String prefix, DBSessionTO session){
		List<InfoExtraDocumentoTO> datosBorrados = getByPrefix(documento, prefix, session);
		ResultadoWS resultado = new ResultadoWS();
		for(InfoExtraDocumentoTO del : datosBorrados){
			logger.debug(del.toString());
			resultado = dao.delete(del, session);
			if(!resultado.isSuccess()){
				break;
			}
		}
		return resultado;
	}
	
	public ResultadoWS delete(int documento, InfoExtraDocumento param, DBSessionTO session) {
		// The empty-string value only fills the slot; the DAO is handed the document and the
		// parameter key to locate the row.
		InfoExtraDocumentoTO del = new InfoExtraDocumentoTO(documento, param, "");
		return dao.delete(del, session);
	}
	
	public ResultadoWS delete(InfoExtraDocumentoTO item, DBSessionTO session){
		return dao.delete(item, session);
	}
	
	
	/**
	 * The DAO builds the key-to-value map itself. The PAGO and PAGO_20 readers above rely on this
	 * map to check whether their key is present.
	 */
	public Map<InfoExtraDocumento, String> getByEntityMap(InfoExtraDocumentoTO entity, DBSessionTO session) {
		return dao.getByEntityMap(entity, session);
	}
	
	
	
	/**
	 * Rewrites a document's general extra parameters from a VO. It first deletes every row under
	 * the "Documento." prefix, then adds one row for each VO field that is non-null and non-empty,
	 * so an empty field leaves no row at all rather than an empty value. Complements are stored
	 * before the plain rows, which then go through insertInfosExtras with delete-first inserts.
	 */
	@Deprecated
	public ResultadoWS agregaInfoExtraDocumentoOld(InfoExtraDocumentoVO vo, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		//Limpiar infoExtra
		delete(vo.getIdDocumento(), "Documento.",session);
		ArrayList<InfoExtraDocumentoTO> infoExtra = new ArrayList<>();
		if(vo.getOrdenCompra()!=null && !vo.getOrdenCompra().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.ORDEN_COMPRA, vo.getOrdenCompra()));
		}
		if(vo.getTipoPago()!=null && !vo.getTipoPago().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.TIPO_PAGO, vo.getTipoPago()));
		}
		if(vo.getCodigoConfirmacion()!=null && !vo.getCodigoConfirmacion().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.CODIGO_CONFIRMACION, vo.getCodigoConfirmacion()));
		}
		if(vo.getIdCuentaPagoCliente()!=null && !vo.getIdCuentaPagoCliente().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.CUENTA_PAGO_CLIENTE, vo.getIdCuentaPagoCliente()));
		}
		if(vo.getUsuario()!=null && !vo.getUsuario().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.USUARIO, vo.getUsuario()));
		}
		if(vo.getCfdisRelacionados()!=null && !vo.getCfdisRelacionados().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.CFDIS_RELACIONADOS, vo.getCfdisRelacionados()));
		}
		if(vo.getTipoRelacion()!=null && !vo.getTipoRelacion().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.TIPO_RELACION, vo.getTipoRelacion()));
		}
		if(vo.getResidenciaFiscal()!=null && !vo.getResidenciaFiscal().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.RESIDENCIA_FISCAL, vo.getResidenciaFiscal()));
		}
		if(vo.getNumRegIdTrib()!=null && !vo.getNumRegIdTrib().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.NUM_REG_ID_TRIB, vo.getNumRegIdTrib()));
		}
		if(vo.getPagada()!=null && !vo.getPagada().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.PAGADA, vo.getPagada()));
		}
		if(vo.getIdDocumentoSustituido()!=null && !vo.getIdDocumentoSustituido().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.ID_DOCUMENTO_SUSTITUIDO, vo.getIdDocumentoSustituido()));
		}
		if(vo.getIdPago()!=null && !vo.getIdPago().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.ID_PAGO, vo.getIdPago()));
		}
		if(vo.getIdPagoMultiple()!=null && !vo.getIdPagoMultiple().isEmpty()) {
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.ID_PAGO_MULTIPLE, vo.getIdPagoMultiple()));
		}
		if(vo.getCartaPorteCarga()!=null && !generalUtils.listIsEmpty(vo.getCartaPorteCarga().getDatosCarga())) {
			// Existing "CartaPorte." rows are removed only when new cargo data is present; the
			// cargo list is then stored serialized as a single value. Without cargo data, earlier
			// carta porte rows stay as they are.
			delete(vo.getIdDocumento(), "CartaPorte.",session);
			infoExtra.add(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.CARTA_PORTE_CARGA, SerializerHelper.serializeSimple(vo.getCartaPorteCarga().getDatosCarga())));
		}
		
		//Complementos
		ResultadoWS resultadoComplementos = null;
		if (!generalUtils.listIsEmpty(vo.getComplementos())) {
			// A failed complement insert is reported to the caller after the plain parameters
			// below are written.
			resultadoComplementos = agregaInfoExtraDocumentoComplementos(vo.getIdDocumento(), vo.getComplementos(), session);
		}
		
		resultado = insertInfosExtras(infoExtra, session);
		// When both writes fail, the plain-row failure is the one returned and the complement
		// failure is not reported. With no complements, resultadoComplementos stays null and only
		// the plain result counts.
		if (resultadoComplementos != null && !isResultadoExitoso(resultadoComplementos) && isResultadoExitoso(resultado)) {
			return resultadoComplementos;
		}
		
		return resultado;
    }
    
    /**
     * Stores each complement as one row under its enum's InfoExtraDocumento key, with the value
     * produced by that key's own serialize method. All rows are then written through
     * insertInfosExtras, so the first failed insert stops the rest. A null list returns (1, 0, "No
     * hay complementos"), which starts with the same two values insertInfosExtras starts from. An
     * empty list reaches insertInfosExtras and gets its start value back.
     */
    public ResultadoWS agregaInfoExtraDocumentoComplementos(int idDocumento, List<ComprobanteComplementoVO> complementos, DBSessionTO session) {
    	
    	if (complementos == null) {
    		return new ResultadoWS(1, 0, "No hay complementos");
    	}
		
		List<InfoExtraDocumentoTO> infoExtra = new ArrayList<>();
		for(ComprobanteComplementoVO complemento : complementos) {
			infoExtra.add(new InfoExtraDocumentoTO(idDocumento, complemento.getComplementoEnum().getInfoExtra(), complemento.getComplementoEnum().getInfoExtra().serialize(complemento.getComplemento())));
		}
			
		return insertInfosExtras(infoExtra, session);
	}
    
    
    /**
     * Older complement writer that handles only two kinds, foreign trade and payments. Each is
     * cast to its VO class and written as JSON by a mapper using DateUtils.FECHA_XML_CFDI and
     * JavaTimeModule. Complements of any other kind are skipped without error. With a null or
     * empty list nothing is written, and the preset success result is returned.
     */
    @Deprecated
	public ResultadoWS agregaInfoExtraDocumentoComplementosOld(Integer idDocumento, List<ComprobanteComplementoVO> complementos, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		
		GeneralUtils gUtils = new GeneralUtils();
		if (!gUtils.listIsEmpty(complementos)) {
			try {
				//Parse complement to json
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
				
				ArrayList<InfoExtraDocumentoTO> infoExtra = new ArrayList<>();
				for (ComprobanteComplementoVO comprobanteComplementoVo : complementos) {
					String json = null;
					Complemento complementoEnum = null;
					
					// The cast relies on getComplementoEnum matching the VO's class. A VO of
					// another class throws ClassCastException, which the catch below turns into a
					// result of 0.
					if (Complemento.COMERCIO_EXTERIOR == comprobanteComplementoVo.getComplementoEnum()) {
						ComercioExterior11ComplementoVO vo = (ComercioExterior11ComplementoVO) comprobanteComplementoVo.getComplemento();
						json = mapper.writeValueAsString(vo);
						complementoEnum = Complemento.COMERCIO_EXTERIOR;
					} else if (Complemento.PAGO == comprobanteComplementoVo.getComplementoEnum()) {
						PagosComplementoVO vo = (PagosComplementoVO) comprobanteComplementoVo.getComplemento();
						json = mapper.writeValueAsString(vo);
						complementoEnum = Complemento.PAGO;
					}
					
					//Build campo
					if (complementoEnum != null) {
						infoExtra.add(new InfoExtraDocumentoTO(idDocumento,complementoEnum.getInfoExtra()
								,json));
						
					}
				}
				
				resultado = insertInfosExtras(infoExtra, session);
				
			} catch (Exception e) {
				resultado.setResultado(0);
				resultado.setMensaje("No se pudo guardar el complemento: " + e.getMessage());
			}
		}
		
		return resultado;
    }
}
