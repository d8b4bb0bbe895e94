/*
 * Business logic linking complements and addendas to a company's fiscal regimes. insert does an
 * upsert by looking up active and then inactive matches. delete also removes the complement's
 * active configuration rows. The grouping methods index a company's active rows by regime id for
 * either element type. Every method works through the single DAO field, except that delete also
 * builds a configuration business object.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.complemento;

import com.obvivia.facturable.comprobantesFiscales.bl.complemento.ConfiguracionComplementoBl;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.RegimenFiscalComplementoBl;
import com.obvivia.facturable.comprobantesFiscales.dao.complemento.RegimenFiscalComplementoDao;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.RegimenFiscalComplementoDaoImpl;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoElementoCFDI;
import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalComplementoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegimenFiscalComplementoBlImp implements RegimenFiscalComplementoBl {
	private static final Logger log = LoggerFactory.getLogger(RegimenFiscalComplementoBlImp.class);

	/**
	 * One DAO per instance, shared by every method.
	 */
	private RegimenFiscalComplementoDao dao = new RegimenFiscalComplementoDaoImpl();

	@Override
	public ArrayList<RegimenFiscalComplementoTO> getByEntity(RegimenFiscalComplementoTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	/**
	 * Upsert keyed by company, regime, complement and tipo: an active or inactive match is updated
	 * with the given entity, otherwise a row is inserted. Returns the result of the DAO operation
	 * performed.
	 */
	@Override
	public ResultadoWS insert(RegimenFiscalComplementoTO entity, DBSessionTO session) {
		// This starting value is always replaced by one of the three branches below.
		ResultadoWS resultadoInsert = new ResultadoWS();
		resultadoInsert.setResultado(1);
		// Both lookups use this same filter, changing only the active flag. When a match exists,
		// update receives the caller's entity rather than the row found, so whatever identifies
		// the row to the DAO must come from the caller.
		RegimenFiscalComplementoTO filtro = new RegimenFiscalComplementoTO();
		filtro.setIdEmpresa(session.getIdEmpresa());
		filtro.setIdRegimen(entity.getIdRegimen());
		filtro.setIdComplemento(entity.getIdComplemento());
		filtro.setTipo(entity.getTipo());
		//Primero buscamos un complemento activo con los filtros dados
		filtro.setActivo(true);
		ArrayList<RegimenFiscalComplementoTO> result = getByEntity(filtro, session);
		if (result != null && result.size() > 0) {
			//hay un complemento activo que coincide con los filtros dados, entonces nos quedamos con el
			resultadoInsert = update(entity, session);
		} else {
			//no hay un complemento activo con los mismos criterios, buscamos si no hay una versión desactivada
			filtro.setActivo(false);
			result = getByEntity(filtro, session);
			if (result != null && result.size() != 0) {
				//hay una versión desactivada
				resultadoInsert = update(entity, session);
			} else {
				//no hay una versión previa del mismo complemento, se hace el insert
				resultadoInsert = dao.insert(entity, session);
			}
		}
		return resultadoInsert;
	}

	@Override
	public ResultadoWS update(RegimenFiscalComplementoTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	/**
	 * Deletes the row first, then deletes every active configuration with the same complement id.
	 * That filter sets no company or regime. Failed cascade deletes are only logged, and the
	 * result returned is the one from the first delete.
	 */
	@Override
	public ResultadoWS delete(RegimenFiscalComplementoTO entity, DBSessionTO session) {
		ResultadoWS resultadoWS = dao.delete(entity, session);
		ConfiguracionComplementoBl configuracionComplementoBl = new ConfiguracionComplementoBlImp();
		ConfiguracionComplementoTO filtro = new ConfiguracionComplementoTO();
		filtro.setActivo(true);
		filtro.setIdComplemento(entity.getIdComplemento());
		ArrayList<ConfiguracionComplementoTO> configuraciones = configuracionComplementoBl.getByEntity(filtro, session);
		if (!configuraciones.isEmpty()) {
			ResultadoWS r = new ResultadoWS();
			for (ConfiguracionComplementoTO c : configuraciones) {
				r = configuracionComplementoBl.delete(c, session);
				if (0 == r.getResultado()) {
					log.warn("Ocurrió un error al borrar en cascada la configuración " + c.toString()
							+ " del complemento " + entity.getIdComplemento());
				}
			}
		}
		return resultadoWS;
	}

	/**
	 * Same grouping as getAddendasByEmpresa, differing only in the TipoElementoCFDI passed.
	 */
	@Override
	public TreeMap<Integer, ArrayList<RegimenFiscalComplementoTO>> getComplementosByEmpresa(DBSessionTO session) {
		return getElementosByEmpresa(TipoElementoCFDI.COMPLEMENTO, session);
	}

	@Override
	public TreeMap<Integer, ArrayList<RegimenFiscalComplementoTO>> getAddendasByEmpresa(DBSessionTO session) {
		return getElementosByEmpresa(TipoElementoCFDI.ADENDA, session);
	}

	/**
	 * Lists the session company's active rows of the given element type and groups them in a
	 * TreeMap keyed by regime id, ascending. An empty DAO result gives an empty map.
	 */
	private TreeMap<Integer, ArrayList<RegimenFiscalComplementoTO>> getElementosByEmpresa(
			TipoElementoCFDI tipoElemento, DBSessionTO session) {
		TreeMap<Integer, ArrayList<RegimenFiscalComplementoTO>> map = new TreeMap<Integer, ArrayList<RegimenFiscalComplementoTO>>();
		RegimenFiscalComplementoTO filtro = new RegimenFiscalComplementoTO();
		filtro.setActivo(true);
		filtro.setIdEmpresa(session.getIdEmpresa());
		filtro.setTipo(tipoElemento.getTipo());
		ArrayList<RegimenFiscalComplementoTO> complementos = null;
		complementos = dao.getByEntity(filtro, session);
		if (!complementos.isEmpty()) {
			for (RegimenFiscalComplementoTO c : complementos) {
				if (map.containsKey(c.getIdRegimen())) {
					map.get(c.getIdRegimen()).add(c);
				} else {
					ArrayList<RegimenFiscalComplementoTO> l = new ArrayList<RegimenFiscalComplementoTO>();
					l.add(c);
					map.put(c.getIdRegimen(), l);
				}
			}
		} 

		return map;
	}

	/**
	 * True only when at least one active row exists with this complement, regime id 0 and tipo 1.
	 * A null or empty DAO result gives false.
	 */
	@Override
	public Boolean existe(Integer idComplemento, DBSessionTO session) {
		Boolean resultado = false;
		RegimenFiscalComplementoTO filtro = new RegimenFiscalComplementoTO();
		filtro.setIdComplemento(idComplemento);
		filtro.setIdRegimen(0);
		filtro.setTipo(1);
		filtro.setActivo(true);
		ArrayList<RegimenFiscalComplementoTO> complementos = getByEntity(filtro, session);
		if (complementos != null && complementos.size() > 0) {
			resultado = true;
		}
		return resultado;
	}

}
