// Stand-in for the runtime's RPC client: an in-process loopback. A call to name N goes to the server
// object served under the longest name that is N or a prefix of N up to a '/', the rest of N being
// the call's suffix. Each call runs on its own thread; values pass as they are, after a check that
// each is of its declared type.
package io.v.v23.rpc;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;

import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import java.io.EOFException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoopbackClient implements Client {
    private static final Object END = new Object();

    private final Map<String, Object> servers = new ConcurrentHashMap<>();

    /**
     * Serves {@code server} under {@code name}.
     */
    public void serve(String name, Object server) {
        servers.put(name, server);
    }

    /**
     * The context and options are ignored in this stub, so a deadline or cancellation set on the
     * context never ends the call, unlike the runtime's client, which stops a call when its
     * context is cancelled or times out.
     */
    @Override
    public ListenableFuture<ClientCall> startCall(VContext context, String name, String method,
                                                  Object[] args, Type[] argTypes, RpcOptions opts) {
        String served = null;
        for (String n : servers.keySet()) {
            if ((name.equals(n) || name.startsWith(n + "/")) && (served == null || n.length() > served.length())) {
                served = n;
            }
        }
        if (served == null) {
            return Futures.immediateFailedFuture(new NoSuchElementException("nothing is served under " + name));
        }
        Object server = servers.get(served);
        Method target = null;
        for (Method m : server.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length + 1
                    && m.getParameterTypes()[0] == ServerCall.class) {
                target = m;
            }
        }
        if (target == null) {
            return Futures.immediateFailedFuture(new NoSuchElementException(name + " has no method " + method));
        }
        try {
            checkTypes(args, argTypes);
        } catch (IllegalArgumentException e) {
            return Futures.immediateFailedFuture(e);
        }
        String suffix = name.length() > served.length() ? name.substring(served.length() + 1) : "";
        return Futures.<ClientCall>immediateFuture(new Call(server, target, args, suffix));
    }

    /**
     * Fails, as an encoder would, unless each value is of its declared type.
     */
    static void checkTypes(Object[] values, Type[] types) {
        if (values.length != types.length) {
            throw new IllegalArgumentException(values.length + " values for " + types.length + " types");
        }
        for (int i = 0; i < values.length; i++) {
            if (!conforms(values[i], types[i])) {
                throw new IllegalArgumentException(values[i].getClass().getName() + " is not of type " + types[i]);
            }
        }
    }

    private static boolean conforms(Object value, Type type) {
        if (value == null) {
            return true;
        }
        if (type instanceof Class) {
            Class<?> c = (Class<?>) type;
            if (c.isPrimitive()) {
                return Map.of(int.class, Integer.class, long.class, Long.class, double.class, Double.class,
                        float.class, Float.class, boolean.class, Boolean.class, byte.class, Byte.class,
                        short.class, Short.class, char.class, Character.class).get(c).isInstance(value);
            }
            return c.isInstance(value);
        }
        if (type instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            if (!conforms(value, ((ParameterizedType) type).getRawType())) {
                return false;
            }
            if (value instanceof Collection) {
                return ((Collection<?>) value).stream().allMatch(e -> conforms(e, params[0]));
            }
            if (value instanceof Map) {
                return ((Map<?, ?>) value).entrySet().stream()
                        .allMatch(e -> conforms(e.getKey(), params[0]) && conforms(e.getValue(), params[1]));
            }
        }
        return true;
    }

    private static final class Call implements ClientCall, ServerCall {
        private final String suffix;
        private final BlockingQueue<Object> toServer = new LinkedBlockingQueue<>();
        private final BlockingQueue<Object> toClient = new LinkedBlockingQueue<>();
        private final SettableFuture<Object> result = SettableFuture.create();
        // Runs this call's client-side waits one at a time, in the order they were asked for.
        private final ThreadPoolExecutor waits = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), r -> daemon(r, "loopback-client"));
        private boolean sendClosed;

        Call(Object server, Method method, Object[] args, String suffix) {
            this.suffix = suffix;
            Object[] callArgs = new Object[args.length + 1];
            callArgs[0] = this;
            System.arraycopy(args, 0, callArgs, 1, args.length);
            daemon(() -> {
                try {
                    method.setAccessible(true);
                    result.set(method.invoke(server, callArgs));
                } catch (InvocationTargetException e) {
                    result.setException(e.getCause());
                } catch (Throwable e) {
                    result.setException(e);
                }
                toClient.add(END);
            }, "loopback-server").start();
        }

        private static Thread daemon(Runnable r, String name) {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        }

        private <T> ListenableFuture<T> wait(Callable<T> task) {
            ListenableFutureTask<T> f = ListenableFutureTask.create(task);
            waits.execute(f);
            return f;
        }

        @Override
        public String suffix() {
            return suffix;
        }

        @Override
        public Object recv() throws EOFException, InterruptedException {
            Object item = toServer.take();
            if (item == END) {
                toServer.add(END);
                throw new EOFException("the client closed its stream");
            }
            return item;
        }

        @Override
        public void send(Object item) {
            toClient.add(item);
        }

        @Override
        public synchronized ListenableFuture<Void> send(Object item, Type type) {
            try {
                checkTypes(new Object[]{item}, new Type[]{type});
            } catch (IllegalArgumentException e) {
                return Futures.immediateFailedFuture(e);
            }
            if (sendClosed) {
                return Futures.immediateFailedFuture(new IllegalStateException("send after closeSend"));
            }
            toServer.add(item);
            return Futures.immediateFuture(null);
        }

        @Override
        public synchronized ListenableFuture<Void> closeSend() {
            if (!sendClosed) {
                sendClosed = true;
                toServer.add(END);
            }
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Object> recv(Type type) {
            return wait(() -> {
                Object item = toClient.take();
                if (item == END) {
                    toClient.add(END);
                    try {
                        result.get();
                    } catch (ExecutionException e) {
                        throw asException(e.getCause());
                    }
                    throw new EOFException("the server sent its last item");
                }
                checkTypes(new Object[]{item}, new Type[]{type});
                return item;
            });
        }

        @Override
        public ListenableFuture<Object[]> finish(Type[] resultTypes) {
            closeSend();
            return wait(() -> {
                Object value;
                try {
                    value = result.get();
                } catch (ExecutionException e) {
                    throw asException(e.getCause());
                }
                Object[] results = resultTypes.length == 0 ? new Object[0]
                        : resultTypes.length == 1 ? new Object[]{value} : (Object[]) value;
                checkTypes(results, resultTypes);
                return results;
            });
        }

        private static Exception asException(Throwable t) {
            return t instanceof Exception ? (Exception) t : new ExecutionException(t);
        }
    }
}
