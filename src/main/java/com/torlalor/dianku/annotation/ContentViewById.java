/*
 * Type-level marker carrying an int value, kept at runtime so reflection can read it from the
 * annotated class.
 */
package com.torlalor.dianku.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentViewById {
	public int value();
}
