package com.frame.admin.core.util.beetl;

import java.io.IOException;
import java.util.Map;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.resource.StringTemplateResourceLoader;
import org.springframework.stereotype.Component;

/**
 * Renders a Beetl string template (${name}) with the given variables.
 */
@Component
public class BeetlTool {
    private final GroupTemplate gt;

    public BeetlTool() throws IOException {
        // With StringTemplateResourceLoader the template source itself is the key, so getTemplate
        // takes the text rather than a file name.
        gt = new GroupTemplate(new StringTemplateResourceLoader(), Configuration.defaultConfiguration());
    }

    public String render(String template, Map<String, ?> vars) {
        Template t = gt.getTemplate(template);
        if (vars != null) {
            // Variables are bound before rendering; null vars renders with none bound.
            vars.forEach(t::binding);
        }
        return t.render();
    }
}
