package testsupport;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.Function;

/** Interface fakes for tests: each method answers from a map of method name to value or function of the arguments. */
public final class Fakes {
    private Fakes() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T of(Class<T> type, Map<String, ?> answers) {
        return (T) Proxy.newProxyInstance(Fakes.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object answer = answers.get(method.getName());
            if (answer instanceof Function) {
                return ((Function<Object[], Object>) answer).apply(args == null ? new Object[0] : args);
            }
            if (answer == null && method.getReturnType() == boolean.class) {
                return false;
            }
            if (answer == null && method.getReturnType() == int.class) {
                return 0;
            }
            return answer;
        });
    }
}
