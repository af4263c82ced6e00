/*
 * Runtime field annotation read by FinalDb; an annotated storable field becomes the primary key
 * ahead of any field named id or _id.
 */
package com.fz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** FinalDb 的主键字段（列名即字段名） */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	String column() default "";
}
