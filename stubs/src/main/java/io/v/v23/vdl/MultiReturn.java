// Stand-in for the runtime's io.v.v23.vdl.MultiReturn: marks a class that groups a method's results.
package io.v.v23.vdl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MultiReturn {
}
