// Stand-in for the MAA APM agent's @Instrumented marker (no registry serves it): a plain annotation that nothing reads.
package com.maa.android.agent.instrumentation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
