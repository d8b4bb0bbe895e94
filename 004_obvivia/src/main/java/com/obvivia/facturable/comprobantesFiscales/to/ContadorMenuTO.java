package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * A counter for one menu, company and user. Only idMenu can be read back through this class.
 */
public class ContadorMenuTO {
	private int contador;
	private Integer idEmpresa;
	private int idMenu;
	private Integer idUsuario;

	public void setContador(int contador) {
		this.contador = contador;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getIdMenu() {
		return idMenu;
	}

	public void setIdMenu(int idMenu) {
		this.idMenu = idMenu;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}
}
