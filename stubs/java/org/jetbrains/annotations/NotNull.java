// Stand-in for the host IDE's API.
package org.jetbrains.annotations;

import java.lang.annotation.*;

/**
 * Unlike the JetBrains annotation, this declares no value element.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface NotNull {
}
