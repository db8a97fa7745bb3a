package enginestub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java side of the engine stand-in (stubs/engine/engine.c): keeps, in order, every call that the
 * Java layer made to the native engine, and prints each one.
 */
public final class EngineCalls {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void record(String call) {
        calls.add(call);
        System.out.println("engine: " + call);
    }
}
