package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * Filter for price changes. Each id is 0 when unset.
 */
public class FiltroCambioPrecio {
    private int listaPrecioId;
    private int categoriaId;
    private int proveedorId;
    private int marcaId;

    /**
     * @return the listaPrecioId
     */
    public int getListaPrecioId() {
        return listaPrecioId;
    }

    /**
     * @param listaPrecioId the listaPrecioId to set
     */
    public FiltroCambioPrecio setListaPrecioId(int listaPrecioId) {
        this.listaPrecioId = listaPrecioId;
        return this;
    }

    /**
     * @return the categoriaId
     */
    public int getCategoriaId() {
        return categoriaId;
    }

    /**
     * @param categoriaId the categoriaId to set
     */
    public FiltroCambioPrecio setCategoriaId(int categoriaId) {
        this.categoriaId = categoriaId;
        return this;
    }

    /**
     * @return the proveedorId
     */
    public int getProveedorId() {
        return proveedorId;
    }

    /**
     * @param proveedorId the proveedorId to set
     */
    public FiltroCambioPrecio setProveedorId(int proveedorId) {
        this.proveedorId = proveedorId;
        return this;
    }

	public int getMarcaId() {
		return marcaId;
	}

	/**
	 * Unlike the other setters this one returns void, so it must come last in a chain or be called
	 * on its own.
	 */
	public void setMarcaId(int marcaId) {
		this.marcaId = marcaId;
	}
    
    
}
