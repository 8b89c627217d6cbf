// Stand-in for JourneyMap's journeymap.api.v2.common.JourneyMapPlugin: marks a mod's JourneyMap plugin class,
// which JourneyMap makes and initialises when it starts.
package journeymap.api.v2.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JourneyMapPlugin {
    String apiVersion();
}
