/*
 * Runtime-retained method annotation without elements; reflection can only check whether a method
 * carries it.
 */
package cn.melvirio.nonglianbang.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {

}
