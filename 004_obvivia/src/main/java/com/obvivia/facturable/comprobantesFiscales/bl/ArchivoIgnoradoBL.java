/*
 * Decides whether a file name is to be ignored, checking it against a list the caller passes in. A
 * caller can load that list once with getArchivoIgnoradoList and reuse it for many names.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ArchivoIgnoradoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public abstract interface ArchivoIgnoradoBL
{
  public abstract boolean ignorarArchivo(String nombreArchivo, ArrayList<ArchivoIgnoradoTO> archivosIgnorados);

  public abstract ArrayList<ArchivoIgnoradoTO> getArchivoIgnoradoList(DBSessionTO dbSession);
}
