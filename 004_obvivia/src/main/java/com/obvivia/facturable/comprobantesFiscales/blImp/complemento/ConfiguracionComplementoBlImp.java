/*
 * Pass-through business layer over the complement configuration DAO. It adds one grouping method
 * that collects a company's active rows by complement id.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.complemento;

import com.obvivia.facturable.comprobantesFiscales.bl.complemento.ConfiguracionComplementoBl;
import com.obvivia.facturable.comprobantesFiscales.dao.complemento.ConfiguracionComplementoDao;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.ConfiguracionComplementoDaoImpl;
import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.TreeMap;

public class ConfiguracionComplementoBlImp implements ConfiguracionComplementoBl {
	
	/**
	 * One DAO per instance, used by every method.
	 */
	private ConfiguracionComplementoDao dao = new ConfiguracionComplementoDaoImpl();

	@Override
	public ConfiguracionComplementoTO getById(Integer id, DBSessionTO session) {
		return  dao.getById(id, session);
	}

	@Override
	public ArrayList<ConfiguracionComplementoTO> getByEntity(ConfiguracionComplementoTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConfiguracionComplementoTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConfiguracionComplementoTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConfiguracionComplementoTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}

	/**
	 * Collects the active rows of the session's company into a TreeMap keyed by complement id, so
	 * the keys iterate in ascending order. Each list keeps the order in which the DAO returned its
	 * rows. A null DAO result gives an empty map.
	 */
	@Override
	public TreeMap<Integer, ArrayList<ConfiguracionComplementoTO>> getConfiguracionesByEmpresa(DBSessionTO session) {
		TreeMap<Integer, ArrayList<ConfiguracionComplementoTO>> map = new TreeMap<Integer,ArrayList<ConfiguracionComplementoTO>>();
		ConfiguracionComplementoTO filtro = new ConfiguracionComplementoTO();
		filtro.setActivo(true);
		filtro.setIdEmpresa(session.getIdEmpresa());
		ArrayList<ConfiguracionComplementoTO> configuraciones = null;
		configuraciones =  dao.getByEntity(filtro, session);
		if (configuraciones != null) {
			for (ConfiguracionComplementoTO c: configuraciones) {
				if (map.containsKey(c.getIdComplemento())) {
					map.get(c.getIdComplemento()).add(c);
				} else {
					ArrayList<ConfiguracionComplementoTO> l = new ArrayList<ConfiguracionComplementoTO>();
					l.add(c);
					map.put(c.getIdComplemento(), l);
				}
			}
		}
		return map;
	}

}
