/*
 * Field-level marker carrying a string name, kept at runtime so reflection can read it from the
 * field.
 */
package com.torlalor.dianku.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONField {
	public String name();
}
