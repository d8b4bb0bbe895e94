/*
 * Fills in the value of every property in an addenda template, and loads such templates from XML.
 * aplicarDefaults walks the tree depth first: the addenda's fields and details, then a detail's
 * fields and columns, then a field's nested fields and rows, and finally the properties held by
 * rows and columns. Each property reached is resolved against the same CfdTO. The three loaders
 * parse an Addenda with Jackson's XmlMapper from a classpath resource, a stored template file or
 * any stream, and each returns null after logging when reading fails.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampo;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaDetalle;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Column;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Propiedad;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.PropiedadBindings;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Row;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.TipoValor;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddendaHelper {
	
	private static final Logger logger = LoggerFactory.getLogger(AddendaHelper.class);
	
	public void aplicarDefaults(Addenda addenda, CfdTO cfd) {
		for(AddendaCampo campo: addenda.getCampos()) {
			aplicarDefaultsCampo(campo, cfd);
		}
		for(AddendaDetalle campo: addenda.getDetalles()) {
			aplicarDefaultsDetalle(campo, cfd);
		}
	}
	
	private void aplicarDefaultsDetalle(AddendaDetalle detalle, CfdTO cfd) {
		for(AddendaCampo campo: detalle.getCampos()) {
			aplicarDefaultsCampo(campo, cfd);
		}
		for(Column col: detalle.getColumns()) {
			aplicarDefaultsColumn(col, cfd);
		}
	}

	private void aplicarDefaultsColumn(Column col, CfdTO cfd) {
		for(Propiedad prop: col.getPropiedades()) {
			aplicarDefaultsPropiedad(prop, cfd);
		}
	}

	/**
	 * Nested fields are resolved before this field's rows, by recursing through this same method.
	 */
	private void aplicarDefaultsCampo(AddendaCampo campo, CfdTO cfd) {
		for(AddendaCampo sub: campo.getCampos()) {
			aplicarDefaultsCampo(sub, cfd);
		}
		for(Row row : campo.getRows()) {
			aplicarDefaultsRow(row, cfd);
		}
	}

	private void aplicarDefaultsRow(Row row, CfdTO cfd) {
		for(Propiedad prop : row.getPropiedades()) {
			aplicarDefaultsPropiedad(prop, cfd);
		}
	}

	/**
	 * A null default leaves the value as it was. A default starting with "#cfd." names a bean
	 * property of the CfdTO: for "#cfd.total" the five-character prefix is cut, leaving "total",
	 * and the value becomes cfd.getTotal() as text. A null result falls back to the type's default
	 * text. A property that reflection cannot read is looked up in PropiedadBindings instead, and
	 * if no binding matches, the value is left unchanged. Any other default is copied as a
	 * literal.
	 */
	private void aplicarDefaultsPropiedad(Propiedad propiedad, CfdTO cfd) {
		if(propiedad.getDefaultValue() != null) {
			if(propiedad.getDefaultValue().startsWith("#cfd.")) {
				String cfdProp = propiedad.getDefaultValue().substring(5);
				try {
					Object getter = PropertyUtils.getProperty(cfd, cfdProp);
					if(getter!=null){
						propiedad.setValue(getter.toString());
					} else {
						logger.error("No se encontro el valor para la propiedad: "+ propiedad.toString());
						propiedad.setValue(setDefaultValueByTipo(propiedad.getTipoValor()));
					}
				}catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
					PropiedadBindings prop = PropiedadBindings.fromString(cfdProp);
					if(prop != null) {
						propiedad.setValue(prop.getBinding().apply(cfd));
					}
				}
			} else {
				propiedad.setValue(propiedad.getDefaultValue());
			}
		}
	}
	
	/**
	 * Obtiene un texto predeterminado de acuerdo al tipo de dato que sea el argumento.
	 * 
	 * @param tipo Tipo de dato a usar.
	 * @return El texto predeterminado de acuerdo al tipo de dato 
	 * */
	private String setDefaultValueByTipo(TipoValor tipo) {
		// A null tipo makes this switch throw NullPointerException.
		switch(tipo) {
		case INT: return "0"; 
		case VARCHAR: return "";
		case DECIMAL: return "0.0";
		default: return "";
		}
	}
	
	public Addenda getAddendaFromResource(String resourceName) {
		XmlMapper mapper = new XmlMapper();
		try {
			return mapper.readValue(this.getClass().getClassLoader().getResourceAsStream(resourceName), Addenda.class);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Reads the template named by the TO's plantilla from the addendas70 subfolder of the
	 * templates repository, using the remote copy only. A storage failure is logged and returns
	 * null, the same result as a file that cannot be parsed.
	 */
	public Addenda getAddendaFromTO(AddendaTO addendaTO, DBSessionTO session) {
		StorageRequest sr = new StorageRequest(session.getFolderLocal())
				.setRepository(Repository.TEMPLATES)
				.setSubFolder("addendas70")
				.setFileName(addendaTO.getPlantilla())
				.setRemoteOnly(true);
		try {
			return getAddendaFromInputStream(Storage.getInstance().getFile(sr));
		} catch (StorageException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	public Addenda getAddendaFromInputStream(InputStream is) {
		XmlMapper mapper = new XmlMapper();
		try {
			return mapper.readValue(is, Addenda.class);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
}
