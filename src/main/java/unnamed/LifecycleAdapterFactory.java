/*
 * Chooses how a lifecycle observer object is wrapped, following the androidx lifecycle scheme.
 * lifecycleAdapterFor returns objects that implement the callback interfaces either directly or
 * inside a full-lifecycle adapter. For other objects, callbackKind looks for a generated adapter
 * class named after the observer, then for annotated methods, then walks the superclass and
 * interfaces, caching the kind per class. Kind 2 classes get their adapter constructors stored in
 * adapterConstructors for lifecycleAdapterFor to instantiate; kind 1 classes get a reflective
 * observer.
 */
package unnamed;

import androidx.lifecycle.CompositeGeneratedAdaptersObserver;
import androidx.lifecycle.FullLifecycleObserverAdapter;
import androidx.lifecycle.ReflectiveGenericLifecycleObserver;
import androidx.lifecycle.SingleGeneratedAdapterObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifecycleAdapterFactory {
    /**
     * Kind per observer class, filled by callbackKind so each class is resolved once.
     */
    public static Map<Class<?>, Integer> callbackCache;
    /**
     * Adapter constructors for kind 2 classes, stored before callbackKind returns 2 for that
     * class.
     */
    public static Map<Class<?>, List<Constructor<? extends CallbackListener>>> adapterConstructors;

    static {
        Map<Class<?>, Integer> cacheMap;
        cacheMap = new HashMap<Class<?>, Integer>();
        callbackCache = cacheMap;
        adapterConstructors = new HashMap<Class<?>, List<Constructor<? extends CallbackListener>>>();
    }

    /**
     * Example: "Outer.Inner" becomes "Outer_Inner_LifecycleAdapter".
     */
    public static String adapterClassName(String str) {
        return str.replace(".", "_") + "_LifecycleAdapter";
    }

    // 1 = reflective callbacks, 2 = generated adapters
    public static int callbackKind(Class<?> type) {
        Integer cachedType = callbackCache.get(type);
        if (cachedType != null) {
            return cachedType;
        }
        String canonicalName = type.getCanonicalName();
        int callbackType = 1;
        // Anonymous and local classes have no canonical name, so they stay kind 1.
        if (canonicalName != null) {
            Constructor generatedAdapterConstructor = null;
            try {
                Package type1 = type.getPackage();
                String name = type.getCanonicalName();
                String fullPackage = type1 != null ? type1.getName() : "";
                // Strips the package and its dot: for a.b.Outer.Inner in package a.b this gives
                // Outer.Inner, so nested classes keep their outer name.
                String name2 = !fullPackage.isEmpty() ? name.substring(fullPackage.length() + 1) : name;
                String adapterName = adapterClassName(name2);
                if (!fullPackage.isEmpty()) {
                    adapterName = fullPackage + "." + adapterName;
                }
                // ClassNotFoundException here means no generated adapter exists, and the search
                // moves on to annotated methods.
                Class<?> cls = Class.forName(adapterName);
                // The adapter needs a constructor taking the observer type; if the class exists
                // without one, that is rethrown as RuntimeException rather than treated as absent.
                Constructor<?> constructor = cls.getDeclaredConstructor(type);
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
                generatedAdapterConstructor = constructor;
            } catch (ClassNotFoundException e) {
                generatedAdapterConstructor = null;
            } catch (NoSuchMethodException e2) {
                throw new RuntimeException(e2);
            }
            if (generatedAdapterConstructor != null) {
                adapterConstructors.put(type, Collections.singletonList(generatedAdapterConstructor));
                callbackType = 2;
            } else {
                ReflectionCache reflection = ReflectionCache.instance;
                // Per-class memory of whether annotated methods exist, so the method scan is
                // skipped once an answer is stored.
                Boolean bool = reflection.hasLifecycleAnnotations.get(type);
                boolean hasLifecycleMethods;
                if (bool == null) {
                    Method[] declaredMethods;
                    try {
                        declaredMethods = type.getDeclaredMethods();
                    } catch (NoClassDefFoundError e3) {
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", e3);
                    }
                    int length = declaredMethods.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            reflection.hasLifecycleAnnotations.put(type, Boolean.FALSE);
                            hasLifecycleMethods = false;
                            break;
                        }
                        // One MethodRoute annotation is enough; storeMethods then receives the
                        // whole method array.
                        MethodRoute annotation = declaredMethods[i].getAnnotation(MethodRoute.class);
                        if (annotation != null) {
                            reflection.storeMethods(type, declaredMethods);
                            hasLifecycleMethods = true;
                            break;
                        }
                        i++;
                    }
                } else {
                    hasLifecycleMethods = bool;
                }
                // Without annotated methods of its own, a class takes the adapters of its
                // MediaBaseCallback superclass and interfaces; if any of them resolves to kind 1,
                // the whole class becomes kind 1.
                if (!hasLifecycleMethods) {
                    List<Constructor<? extends CallbackListener>> constructors = null;
                    Class<?> superType = type.getSuperclass();
                    if (superType != null && MediaBaseCallback.class.isAssignableFrom(superType)) {
                        if (callbackKind(superType) == 1) {
                            callbackCache.put(type, 1);
                            return 1;
                        }
                        // Copied so that adding interface adapters leaves the superclass's stored
                        // list unchanged.
                        constructors = new ArrayList<Constructor<? extends CallbackListener>>(adapterConstructors.get(superType));
                    }
                    for (Class<?> type2 : type.getInterfaces()) {
                        if (type2 != null && MediaBaseCallback.class.isAssignableFrom(type2)) {
                            if (callbackKind(type2) == 1) {
                                callbackCache.put(type, 1);
                                return 1;
                            }
                            if (constructors == null) {
                                constructors = new ArrayList<Constructor<? extends CallbackListener>>();
                            }
                            constructors.addAll(adapterConstructors.get(type2));
                        }
                    }
                    // If neither the superclass nor any interface contributed adapters, the class
                    // stays kind 1.
                    if (constructors != null) {
                        adapterConstructors.put(type, constructors);
                        callbackType = 2;
                    }
                }
            }
        }
        // The result is cached for kind 1 too, including classes without a canonical name.
        callbackCache.put(type, callbackType);
        return callbackType;
    }

    /**
     * Any reflection failure, including an exception thrown inside the adapter constructor, is
     * rethrown as an unchecked RuntimeException.
     */
    public static CallbackListener newAdapterInstance(Constructor<? extends CallbackListener> constructor, Object obj) {
        try {
            return constructor.newInstance(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    public static MediaCallback lifecycleAdapterFor(Object obj) {
        // An object implementing both interfaces is passed as both arguments of the full-lifecycle
        // adapter.
        boolean originalImpl = obj instanceof MediaCallback;
        boolean fullImpl = obj instanceof FullLifecycleCallback;
        if (originalImpl && fullImpl) {
            return new FullLifecycleObserverAdapter((FullLifecycleCallback) obj, (MediaCallback) obj);
        }
        if (fullImpl) {
            return new FullLifecycleObserverAdapter((FullLifecycleCallback) obj, null);
        }
        if (originalImpl) {
            return (MediaCallback) obj;
        }

        Class<?> objClass = obj.getClass();
        int callbackkind = callbackKind(objClass);
        if (callbackkind == 2) {
            List<Constructor<? extends CallbackListener>> constructors = adapterConstructors.get(objClass);
            // A single constructor gets a single-adapter observer; several, gathered from the
            // superclass and interfaces, get a composite holding one adapter each.
            if (constructors.size() == 1) {
                CallbackListener adapter = newAdapterInstance((Constructor) constructors.get(0), obj);
                return new SingleGeneratedAdapterObserver(adapter);
            }
            CallbackListener[] adapterArray = new CallbackListener[constructors.size()];
            int i = 0;
            // 遍历集合
            while (i < constructors.size()) {
                adapterArray[i] = newAdapterInstance((Constructor) constructors.get(i), obj);
                i++;
            }
            return new CompositeGeneratedAdaptersObserver(adapterArray);
        }
        // Kind 1 falls back to the reflective observer.
        return new ReflectiveGenericLifecycleObserver(obj);
    }
}
