package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.TestFunction;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** The first commit's game tests, each run on the stand-in server as an op runs it: /test run NAME. */
class GameTestsTest extends HostTest {

    @TestFactory
    Stream<DynamicTest> gameTests() {
        List<String> names = GameTestRegistry.getAllTestFunctions().stream().map(TestFunction::testName).toList();
        assertFalse(names.isEmpty(), "no game tests registered");
        return names.stream().map(name -> DynamicTest.dynamicTest(name,
                () -> assertHas(run("console /test run " + name), "[test] " + name + " passed")));
    }
}
