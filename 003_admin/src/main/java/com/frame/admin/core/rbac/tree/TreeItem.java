/*
 * Minimal tree-node contract: name, id and an untyped child list.
 */
package com.frame.admin.core.rbac.tree;

import java.io.Serializable;
import java.util.List;

public interface TreeItem extends Serializable{
	String getName();

	Long getId();

	List getChildren();
}
