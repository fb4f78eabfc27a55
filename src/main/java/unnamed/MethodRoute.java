/*
 * Method annotation kept at runtime that tags a method with one Lifecycle.Event, readable by
 * reflection.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodRoute {
    androidx.lifecycle.Lifecycle.Event value();
}
