/* Stand-in for Weex's WXSDKEngine (not served by any registry): a registry of native modules and components with
 * no script engine. */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * callModuleMethod invokes a registered module's @JSMethod by name as a page script would; createComponent builds a
 * registered component and its host view.
 */
public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent<?>>> components = new HashMap<>();

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        if (name == null || moduleClass == null) {
            return false;
        }
        modules.put(name, moduleClass);
        return true;
    }

    public static synchronized boolean registerComponent(String type, Class<? extends WXComponent<?>> componentClass) {
        if (type == null || componentClass == null) {
            return false;
        }
        components.put(type, componentClass);
        return true;
    }

    /**
     * Calls the @JSMethod named method of a new instance of the module registered as module. A uiThread method
     * called off the main thread is posted to it (and null returned); otherwise it runs now and its result is
     * returned. Unknown module or method: IllegalArgumentException; what the method throws is rethrown.
     */
    public static Object callModuleMethod(String module, String method, Object... args) {
        Class<? extends WXModule> moduleClass;
        synchronized (WXSDKEngine.class) {
            moduleClass = modules.get(module);
        }
        if (moduleClass == null) {
            throw new IllegalArgumentException("module not registered: " + module);
        }
        final Object[] callArgs = args == null ? new Object[0] : args;
        Method found = null;
        for (Method m : moduleClass.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)
                    && m.getParameterTypes().length == callArgs.length) {
                found = m;
                break;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no @JSMethod " + method + " with " + callArgs.length + " arguments in " + module);
        }
        // A new module object is made for every call, so module fields do not persist between
        // calls; Weex keeps one module object per page instance.
        final WXModule target = newInstance(moduleClass);
        final Method jsMethod = found;
        if (jsMethod.getAnnotation(JSMethod.class).uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invoke(jsMethod, target, callArgs);
                }
            });
            return null;
        }
        return invoke(jsMethod, target, callArgs);
    }

    /** Builds the component registered as type and creates its host view; unknown type: IllegalArgumentException. */
    public static WXComponent<?> createComponent(String type, WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        Class<? extends WXComponent<?>> componentClass;
        synchronized (WXSDKEngine.class) {
            componentClass = components.get(type);
        }
        if (componentClass == null) {
            throw new IllegalArgumentException("component not registered: " + type);
        }
        WXComponent<?> component;
        try {
            component = componentClass.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                    .newInstance(instance, dom, parent);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot construct component " + type, e);
        }
        component.createView();
        return component;
    }

    private static WXModule newInstance(Class<? extends WXModule> moduleClass) {
        try {
            return moduleClass.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot construct module " + moduleClass.getName(), e);
        }
    }

    private static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("cannot call " + method.getName(), e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new RuntimeException(cause);
    }
}
