/*
 * Resolves classes by name through a shared cache and checks or casts them as Fragment types,
 * turning lookup failures into Fragment.InstantiationException. Subclasses supply the actual
 * fragment creation through instantiate. Every lookup goes through loadClass, so all callers share
 * classCache.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/**
 * 用于管理Fragment对象的创建工具类
 */

public abstract class FragmentFactory {
    /**
     * Keyed only by class name, so the first loader to resolve a name decides the Class returned
     * for it later, whatever loader is passed.
     */
    public static final ArrayMap<String, Class<?>> classCache = new ArrayMap<String, Class<?>>();

    /**
     * 判断指定类名所描述的类型是否为Fragment类型
     */
    public static boolean isFragmentClass(ClassLoader classLoader, String className) {
        try {
            Class<?> clazz = loadClass(classLoader, className);
            // Returns false for a missing class as well as for a class that is not a Fragment.
            return Fragment.class.isAssignableFrom(clazz);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Class<?> loadClass(ClassLoader classLoader, String className)
            throws ClassNotFoundException {
        Class<?> clazz = classCache.getOrDefault(className, null);
        if (clazz == null) {
            // Passing false loads the class without running its static initializers; a failed
            // lookup throws and is not cached.
            clazz = Class.forName(className, false, classLoader);
            classCache.put(className, clazz);
        }
        return clazz;
    }

    /**
     * 加载指定类名所描述的Fragment类型
     */
    public static Class<? extends Fragment> loadFragmentClass(ClassLoader classLoader,
                                                              String className) {
        try {
            // A missing class is rethrown as Fragment.InstantiationException with the class name
            // in its message.
            return (Class<? extends Fragment>) loadClass(classLoader, className);
        } catch (ClassNotFoundException e) {
            throw new Fragment.InstantiationException(AppUtils.concat3("Unable to instantiate fragment ", className
                    , ": make sure class name exists"), e);
        } catch (ClassCastException e) {
            throw new Fragment.InstantiationException(AppUtils.concat3("Unable to instantiate fragment ", className
                    , ": make sure class is a valid subclass of Fragment"), e);
        }
    }

    /**
     * 创建碎片对象
     */
    public abstract Fragment instantiate(
            ClassLoader classLoader,
            String className
    );
}
