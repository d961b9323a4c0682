/*
 * Spring-managed AspectJ aspect that logs calls into the application's own packages. Before each
 * matched method it traces the signature and every non-null argument, and after a matched method
 * throws it logs the signature with the exception. Both advices do nothing unless the verbose flag
 * is set, while the system info line is logged once at startup either way.
 */
package de.is2.upad.util;

import de.is2.upad.logging.Log;

import java.lang.reflect.Field;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Component
@Aspect
public class LoggingInterceptor {
    /**
     * Read from upad.logging.verbose; when false both advices return at once.
     */
    @Value("${upad.logging.verbose}")
    private boolean verbose;

    @PostConstruct
    private void logSysinfo() {
        Log.jlog.info(new SysInfo().toString());
    }

    /**
     * Matches every method under de.is2.upad except the listed exclusions, which are never traced.
     */
    @Before("execution(* de.is2.upad..*(..)) && !execution(* de.is2.upad.util.ExitManager.*(..))"
            + "&& !execution(* *..isBusy(..))"
            + "&& !execution(* *..isAvailable(..))"
            + "&& !execution(* *..getBridge(..))"
            + "&& !execution(* de.is2.upad.util.StatusKeeper.getPairingResult())"
            + "&& !execution(* de.is2.upad.util.StatusKeeper.getUpadCode())"
            + "&& !execution(* de.is2.upad.util.StatusKeeper.getCode())"
            + "&& !execution(* de.is2.upad.events.helper.VertxManager.*(..))"
    )
    public void log(JoinPoint joinPoint) throws Throwable {

        if (!verbose)
            return;
        String signature = joinPoint.getSignature().toString();
        Log.jlog.trace("called: " + signature);
        try {
            if (joinPoint.getArgs().length > 0) {
                // Numbering starts at 1 and skips null arguments, and lambda captures use their
                // own counter, so for (lambda, "x") the captures print as arg1, arg2 and "x" also
                // prints as arg1.
                int counter = 1;
                for (Object obj : joinPoint.getArgs()) {
                    if (obj != null) {
                        if (obj.getClass().toString().contains("$$Lambda")) {
                            // log the values captured by the lambda
                            int counterInner = 1;
                            for (Field inner : obj.getClass().getDeclaredFields()) {
                                // Captured values sit in private synthetic fields, so access is
                                // opened for the read and closed again.
                                inner.setAccessible(true);
                                Object innerObject = inner.get(obj);
                                inner.setAccessible(false);
                                if (innerObject != null) trace(joinPoint, counterInner++, innerObject, ReflectionToStringBuilder.toString(innerObject, ToStringStyle.JSON_STYLE));
                            }
                        } else if (obj.getClass().toString().contains("$$EnhancerBySpringCGLIB")) {
                            trace(joinPoint, counter++, obj, ReflectionToStringBuilder.toString(obj, ToStringStyle.JSON_STYLE));
                        } else if (!ClassUtils.isPrimitiveOrWrapper(obj.getClass()) && !(obj instanceof String) && obj.getClass().getMethod("toString").getDeclaringClass() == Object.class) {
                            // Reached only when the class inherits Object.toString, so fields are
                            // dumped as JSON instead of the default class-and-hash text.
                            trace(joinPoint, counter++, obj, ReflectionToStringBuilder.toString(obj, ToStringStyle.JSON_STYLE));
                        } else {
                            trace(joinPoint, counter++, obj, obj.toString());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any reflection failure is logged and swallowed, so the intercepted call still runs.
            Log.jlog.error("Error in Log: " + ex);
        }
    }

    @AfterThrowing(pointcut = "execution(* de.is2.upad..*(..)) && !execution(* de.is2.upad.util.ExitManager.*(..))", throwing = "ex")
    public void logEx(JoinPoint joinPoint, Throwable ex) throws Exception {
        if (!verbose)
            return;
        String signature = joinPoint.getSignature().toString();
        // Logging does not suppress the exception; it still propagates to the caller.
        Log.jlog.error("exception: " + signature + " " + ex);
    }

    private void trace(JoinPoint joinPoint, int argNmbr, Object obj, String message) {
        // Produces lines like "--> save arg2 (Order): {...}", with the simple runtime class name.
        Log.jlog.trace("--> " + joinPoint.getSignature().getName() + " arg" + argNmbr + " (" + obj.getClass().getSimpleName() + "): " + message);
    }
}
