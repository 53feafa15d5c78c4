package com.app.template;

/** The look given to a native ad Template; the screens use the template's own (no overrides). */
public class TemplateStyle {

    /**
     * It holds no fields, so applying it leaves the template's own look.
     */
    public TemplateStyle() {
    }
}
