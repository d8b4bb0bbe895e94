/*
 * Plain holder for one advanced-import request: the document to import, its cost centers, the
 * record and branch ids, the document's origin type and the acting user.
 */
package com.obvivia.facturable.comprobantesFiscales.importers;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.io.TipoOrigenDocumento;

import java.util.List;

public class ImportacionAvanzada {

	/**
	 * The setter stores the caller's list reference itself, so later changes the caller makes to
	 * that list show through getCentros.
	 */
	private List<ProveedorCentroCostoTO> centros;
	private CfdImportacionTO cfd;
	/**
	 * Both ids are primitive ints and read 0 until set.
	 */
	private int idRegistro;
	private int idSucursal;
	private TipoOrigenDocumento tipoOrigenDocumento;
	private UsuarioAdminTO usuario;

	public int getIdRegistro() {
		return idRegistro;
	}

	public void setIdRegistro(int idRegistro) {
		this.idRegistro = idRegistro;
	}

	public List<ProveedorCentroCostoTO> getCentros() {
		return centros;
	}

	public void setCentros(List<ProveedorCentroCostoTO> centros) {
		this.centros = centros;
	}

	public TipoOrigenDocumento getTipoOrigenDocumento() {
		return tipoOrigenDocumento;
	}

	public void setTipoOrigenDocumento(TipoOrigenDocumento tipoOrigenDocumento) {
		this.tipoOrigenDocumento = tipoOrigenDocumento;
	}

	public UsuarioAdminTO getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioAdminTO usuario) {
		this.usuario = usuario;
	}

	public CfdImportacionTO getCfd() {
		return cfd;
	}

	public void setCfd(CfdImportacionTO cfd) {
		this.cfd = cfd;
	}

	public int getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}

}
