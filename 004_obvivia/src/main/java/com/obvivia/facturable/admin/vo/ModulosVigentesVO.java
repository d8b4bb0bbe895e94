package com.obvivia.facturable.admin.vo;

import java.io.Serializable;

public class ModulosVigentesVO implements Serializable {

	private static final long serialVersionUID = 1L;

}
