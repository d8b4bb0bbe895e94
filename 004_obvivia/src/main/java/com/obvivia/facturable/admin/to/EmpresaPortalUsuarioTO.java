package com.obvivia.facturable.admin.to;

import com.obvivia.facturable.admin.enums.TipoEntidadPortal;
import java.io.Serializable;

/**
 * usuarioId is a primitive int that defaults to 0. empresaId and localId are Integer and may be
 * null. tipoLocal says which kind of entity localId refers to.
 */
public class EmpresaPortalUsuarioTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer empresaId;
	private int usuarioId;
	private TipoEntidadPortal tipoLocal;
	private Integer localId;

	public Integer getEmpresaId() {
		return empresaId;
	}

	public void setEmpresaId(Integer empresaId) {
		this.empresaId = empresaId;
	}

	public int getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(int usuarioId) {
		this.usuarioId = usuarioId;
	}

	public TipoEntidadPortal getTipoLocal() {
		return tipoLocal;
	}

	public void setTipoLocal(TipoEntidadPortal tipoLocal) {
		this.tipoLocal = tipoLocal;
	}

	public Integer getLocalId() {
		return localId;
	}

	public void setLocalId(Integer localId) {
		this.localId = localId;
	}
}
