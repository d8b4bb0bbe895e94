/*
 * Contract for one generation step that turns a table model into output on a Target.
 */
package com.frame.admin.core.gen;

import com.frame.admin.core.gen.model.Entity;

public interface AutoGen {
	void make(Target target, Entity tableInfo);
	String getName();
}
