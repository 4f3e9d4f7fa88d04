/*
 * Runtime-retained method annotation with no elements, so reflection can only detect its presence.
 */
package cn.melvirio.nonglianbang.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Produce {

}
