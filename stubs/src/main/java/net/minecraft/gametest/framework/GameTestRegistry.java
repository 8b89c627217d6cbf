// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestRegistry (with NeoForge's GameTestHooks
// naming): turns each @GameTest method of a @GameTestHolder class into a test named
// "<class>.<method>" (lower case) whose structure is "<namespace>:[<class>.]<template>".
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class GameTestRegistry {
    private static final List<TestFunction> TEST_FUNCTIONS = new ArrayList<>();

    private GameTestRegistry() {}

    public static void register(Class<?> testClass) {
        Method[] methods = testClass.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (method.isAnnotationPresent(GameTest.class)) {
                TEST_FUNCTIONS.add(turnMethodIntoTestFunction(method));
            }
        }
    }

    public static Collection<TestFunction> getAllTestFunctions() {
        return Collections.unmodifiableList(TEST_FUNCTIONS);
    }

    public static Optional<TestFunction> findTestFunction(String testName) {
        return TEST_FUNCTIONS.stream().filter(f -> f.testName().equalsIgnoreCase(testName)).findFirst();
    }

    private static TestFunction turnMethodIntoTestFunction(Method method) {
        GameTest test = method.getAnnotation(GameTest.class);
        String className = method.getDeclaringClass().getSimpleName().toLowerCase(Locale.ROOT);
        String testName = className + "." + method.getName().toLowerCase(Locale.ROOT);
        GameTestHolder holder = method.getDeclaringClass().getAnnotation(GameTestHolder.class);
        String namespace = holder != null ? holder.value() : "minecraft";
        String template = test.template().isEmpty() ? testName
                : (prefixTemplate(method) ? className + "." : "") + test.template();
        return new TestFunction(testName, namespace + ":" + template, test.timeoutTicks(),
                helper -> invoke(method, helper));
    }

    /** @PrefixGameTestTemplate on the method, else on its class; prefixed when absent. */
    private static boolean prefixTemplate(Method method) {
        PrefixGameTestTemplate prefix = method.getAnnotation(PrefixGameTestTemplate.class);
        if (prefix == null) {
            prefix = method.getDeclaringClass().getAnnotation(PrefixGameTestTemplate.class);
        }
        return prefix == null || prefix.value();
    }

    private static void invoke(Method method, GameTestHelper helper) {
        try {
            Object target = Modifier.isStatic(method.getModifiers()) ? null
                    : method.getDeclaringClass().getConstructor().newInstance();
            // A cause that is not a RuntimeException reaches the test unwrapped here, whereas the
            // game's own reflective call wraps such a cause in a RuntimeException.
            method.invoke(target, helper);
        } catch (InvocationTargetException e) {
            // The test's own exception (checked ones too) fails the test as it is.
            throw GameTestRegistry.<RuntimeException>rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot run " + method + ": " + e, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }
}
