/*
 * Runtime field annotation that holds the layout view id to look up for the annotated field.
 */
package com.fz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 控件注入：setContentView（或 Fragment 的 inflaterView）之后按 id 给字段赋值 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();
}
