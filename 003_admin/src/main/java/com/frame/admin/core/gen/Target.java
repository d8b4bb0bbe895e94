/*
 * Output side of generation: supplies the Beetl template group and receives each task's output for
 * a path.
 */
package com.frame.admin.core.gen;

import org.beetl.core.GroupTemplate;

public interface Target {
	void flush(AutoGen task, String path);

	GroupTemplate getGroupTemplate();
}
