/*
 * Field-level runtime annotation with a required int value and two optional strings, click and
 * text, both defaulting to empty.
 */
package com.torlalor.dianku.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewById {
	public int value();

	public String click() default "";

	public String text() default "";
}
