package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;

/**
 * A client captured in a quick form (point of sale, field sales, invoicing portal): name, RFC,
 * contact and tax defaults, and for field sales the seller, the visit days and the order in the
 * seller's route.
 */
public class ClienteRapido {

	private int id;
	private String razonSocial;
	private String rfc;
	private String email;
	private String telefono;
	private String codigoPostal;
	private int regimenId;
	private String usoCfdi;
	private int vendedorId;
	private int ordenRuta;
	private FrecuenciaSemanal visitas;

	/**
	 * A new client record (active) with this form's data.
	 */
	public ClienteEdicionVO toClienteEdicion() {
		ClienteEdicionVO vo = new ClienteEdicionVO();
		// This is 0 unless the form set an id.
		vo.setIdCliente(id);
		vo.setActivo(true);
		// Visit days are set only here, so copyTo over a stored client keeps its stored visits.
		vo.setFrecuenciaVisitas(visitas);
		// Runs after the id, active flag and visits are set, and copyTo never touches them.
		copyTo(vo);
		return vo;
	}

	/**
	 * Writes this form's data over a stored client; tax defaults and seller that the form leaves
	 * empty keep the stored values.
	 */
	public void copyTo(ClienteEdicionVO cliente) {
		cliente.setRazonSocial(razonSocial);
		cliente.setRfc(rfc);
		// The target's getDireccion and getDefaults must be non-null. Contact fields are always
		// written, so a null from the form clears the stored value.
		cliente.getDireccion().setEmail(email);
		cliente.getDireccion().setTelefono1(telefono);
		cliente.getDireccion().setCodigoPostal(codigoPostal);
		// Null means left empty; an empty string is still written.
		if (usoCfdi != null) {
			cliente.getDefaults().setCodigoUso(usoCfdi);
		}
		// Ids of 0 or less mean "not chosen" and keep the stored value.
		if (regimenId > 0) {
			cliente.getDefaults().setRegimenId(regimenId);
		}
		if (vendedorId > 0) {
			cliente.getDefaults().setVendedorId(vendedorId);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public int getRegimenId() {
		return regimenId;
	}

	public void setRegimenId(int regimenId) {
		this.regimenId = regimenId;
	}

	public String getUsoCfdi() {
		return usoCfdi;
	}

	public void setUsoCfdi(String usoCfdi) {
		this.usoCfdi = usoCfdi;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public int getOrdenRuta() {
		return ordenRuta;
	}

	public void setOrdenRuta(int ordenRuta) {
		this.ordenRuta = ordenRuta;
	}

	public FrecuenciaSemanal getVisitas() {
		return visitas;
	}

	public void setVisitas(FrecuenciaSemanal visitas) {
		this.visitas = visitas;
	}
}
