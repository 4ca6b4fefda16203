/*
 * Fans out calls on one listener interface to every registered listener. createProxyListener
 * returns a dynamic proxy whose handler calls the same method, with the same arguments, on each
 * listener in registration order. add, remove and removeAll change the synchronized list that the
 * handler reads.
 */
package com.huawei.rcs.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerProxy<T> {
    private final Class<T> listenerClass;
    private final List<T> listeners = Collections.synchronizedList(new ArrayList<T>());

    public ListenerProxy(Class<T> listener) {
        this.listenerClass = listener;
    }

    public void add(T listener) {
        if (null == listeners) {
            return;
        }

        // indexOf compares with equals, so a listener that is already present is not added a
        // second time.
        if (listeners.indexOf(listener) < 0) {
            listeners.add(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public T createProxyListener() {
        return (T) Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] {listenerClass},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Looping over a copy lets a listener add or remove listeners during
                        // dispatch without disturbing this loop; such changes apply from the next
                        // call.
                        List<T> copy = new ArrayList<T>(listeners);
                        Object result = null;
                        for (T item : copy) {
                            result = method.invoke(item, args);
                        }
                        // Result of the last listener invoked, or null when the list is empty.
                        return result;
                    }
                });

    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public void removeAll() {
        listeners.clear();
    }

}
