/*
 * Runs each demo program's main on fixed console input and checks its printed output against
 * expected text for the vehicle and bike sample files. run swaps System.in and System.out for
 * in-memory streams, restores them afterwards and returns the captured text, so each test only
 * supplies answers and then looks for substrings or a final suffix.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class DemoTest {

    /**
     * Runs a demo on the given input, read from a plain stream that ends after it, and returns what
     * the demo printed; a demo that does not end by itself fails.
     */
    static String run(String[] args, String input, java.util.function.Consumer<String[]> main) {
        // The input stream ends after the given text, so a demo reading past it sees end of input.
        InputStream in = new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8));
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setIn(in);
        // Auto-flush and UTF-8 make sure the Japanese headers are fully captured and decoded the
        // same way below.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // assertTimeoutPreemptively runs the demo in another thread and aborts it after 60
            // seconds, so a demo that keeps waiting fails instead of hanging.
            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> main.accept(args));
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        // Line endings are normalised so the expectations can use \n on any platform.
        return out.toString(StandardCharsets.UTF_8).replace("\r\n", "\n");
    }

    static final String[] VEHICLE = {"./data3/vehicle.xml"};

    @Test
    void searchReasonerDemo1() {
        // The headers show each search as text[constraint]; a non-numeric answer makes the demo
        // print a NumberFormatException message, which must end the output.
        String out = run(VEHICLE, "Car\n\n3\ndriver\nCar\n2\nDriver\nMotorVehicle\n0\nx\n\nx\n", SearchReasonerDemo1::main);
        assertTrue(out.contains("[Search Result（Car[]）]: 4\n[1] \"Car\" : concept\n[2] \"CarEngine\" : concept\n"
                + "[3] \"Cargo\" : concept\n[4] \"MyCar\" : concept\n"), out);
        assertTrue(out.contains("[Search Result（driver[Car]）]: 2\n[1] \"driver\" : role of Car\n"
                + "[2] \"driver\" : role of MyCar\n"), out);
        assertTrue(out.contains("[Search Result（Driver[MotorVehicle]）]: 2\n[1] \"Driver[RH]\" : role holder of Car/driver\n"
                + "[2] \"Driver[RH]\" : role holder of MyCar/driver\n"), out);
        assertTrue(out.endsWith("例外発生：java.lang.NumberFormatException: For input string: \"x\"\n\n\n"), out);
    }

    @Test
    void searchReasonerDemo2() {
        String out = run(VEHICLE, "Car\n\n0.5\nCar\nVehicle\nabc\n", SearchReasonerDemo2::main);
        // The expected lists check descending order and two-decimal scores, and the two tied 0.43
        // entries keep ontology order.
        assertTrue(out.contains("[Search Result（類似概念検索）]: 2\n[1] \"MyCar\" : similarity 1.00\n"
                + "[2] \"MotorVehicle\" : similarity 0.57\n"), out);
        assertTrue(out.contains("[Search Result（類似概念検索）]: 5\n[1] \"MyCar\" : similarity 1.00\n"
                + "[2] \"MotorVehicle\" : similarity 0.57\n[3] \"Truck\" : similarity 0.44\n"
                + "[4] \"Vehicle\" : similarity 0.43\n[5] \"Bicycle\" : similarity 0.43\n"), out);
    }

    @Test
    void transitionReasonerDemo1() {
        // The unknown label "Nothing" makes createReport throw, and the demo prints the exception.
        String out = run(VEHICLE, "Car\nNothing\n", TransitionReasonerDemo1::main);
        assertTrue(out.contains("[オントロジー探索 (上位概念) - \"Car\"]:2\n- Car : 0\n  -(is-a) MotorVehicle : 1\n"
                + "    -(is-a) Vehicle : 2\n"), out);
        assertTrue(out.contains("[オントロジー探索 (下位概念) - \"Car\"]:1\n- Car : 0\n  -(super-of) MyCar : 1\n"), out);
        assertTrue(out.contains("[オントロジー探索 (ロール概念) - \"Car\"]:8\n- Car : 0\n  -(p/o) engine : 1\n"
                + "  -(p/o) seat : 1\n  -(p/o) driver : 1\n    -(a/o) license : 2\n  -(a/o) model : 1\n"), out);
        assertTrue(out.contains("[オントロジー探索 (クラス制約[p/oのみ]) - \"Car\"]:5\n- Car : 0\n"
                + "  -(engine) CarEngine : 1\n    -(piston) Piston : 2\n  -(seat) Seat : 1\n"
                + "  -(driver) Person : 1\n  -(wheel) Wheel : 1\n"), out);
        assertTrue(out.contains("例外発生：java.lang.IllegalArgumentException: no concept has the label \"Nothing\"\n\n\n"
                + "-------------------------------------------\n"), out);
    }

    @Test
    void transitionReasonerDemo2() {
        String out = run(VEHICLE, "Car\nPiston\nBox\nLiquid\nBox\nPerson\n", TransitionReasonerDemo2::main);
        // The shortest chain follows two class constraints, and each node sits one level deeper.
        assertTrue(out.contains("\"Car\" → \"Piston\"]:\n- Car : 0\n  -(engine) CarEngine : 1\n"
                + "    -(piston) Piston : 2\n\n"), out);
        // A chain may climb with is-a and then descend with super-of.
        assertTrue(out.contains("\"Box\" → \"Liquid\"]:\n- Box : 0\n  -(is-a) Cargo : 1\n    -(super-of) Liquid : 2\n\n"), out);
        // With no chain between the concepts, only the root is printed.
        assertTrue(out.contains("\"Box\" → \"Person\"]:\n- Box : 0\n\n"), out);
    }

    @Test
    void validationReasonerDemo() {
        String out = run(new String[] {"./data3/BIKE_sample.xml"}, "", ValidationReasonerDemo::main);
        // Errors appear in traversal order, and the bike sample triggers each of the four checks
        // in execute and validateSlot.
        assertTrue(out.endsWith("[オントロジー検証結果]: 4 error(s).\n"
                + "[1] RoadBike/wheel : class constraint \"Frame\" does not specialize \"Wheel\" of Bicycle/wheel\n"
                + "[2] MountainBike/suspension : invalid cardinality \"one\"\n"
                + "[3] CityBike/basket : class constraint \"Basket\" names no concept\n"
                + "[4] BMX : parent \"StuntVehicle\" names no concept\n"), out);
        // The vehicle sample must validate with no errors.
        out = run(VEHICLE, "", ValidationReasonerDemo::main);
        assertTrue(out.endsWith("[オントロジー検証結果]: 0 error(s).\n"), out);
    }
}
