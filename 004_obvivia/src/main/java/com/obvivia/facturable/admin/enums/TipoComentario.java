/*
 * Comment kinds (text, link, image) keyed by integer codes 1 to 3, with a reverse lookup.
 */
package com.obvivia.facturable.admin.enums;

public enum TipoComentario 
{
	COMENTARIO(1),
	ENLACE(2),
	IMAGEN(3);
	
	private final int tipoComentario;
	
	TipoComentario(int tipoComentario)
    {
		this.tipoComentario = tipoComentario;
	}
	
	public int getTipoComentario()
	{
		return tipoComentario;
	}
	
	/**
	 * This static overload shares its name with the instance getter but takes the code. It returns
	 * the matching constant, or null for any code other than 1, 2 or 3.
	 */
	public static TipoComentario getTipoComentario(int tipoComentario)
	{
		if(COMENTARIO.getTipoComentario() == tipoComentario)
        {
			return COMENTARIO;
		}
		else if(ENLACE.getTipoComentario() == tipoComentario)
        {
			return ENLACE;
		}
		else if(IMAGEN.getTipoComentario() == tipoComentario)
        {
			return IMAGEN;
		}
		return null;
	}	
}
