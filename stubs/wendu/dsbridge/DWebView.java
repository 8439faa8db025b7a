/*
 * Stand-in for DSBridge's DWebView (not served by any registry here): a small working replacement.
 * The page's script calls window._dsbridge.call(method, args): method is "name" or "namespace.name",
 * args the JSON text {"data": argument, "callback": name of the page's function, for an
 * asynchronous call}. The call runs the object's public @JavascriptInterface method of that name
 * and answers {"code": 0, "data": return value}, or {"code": -1, "data": error} when there is none
 * or it throws. An asynchronous method's CompletionHandler calls callback(value) on the page for
 * each progress value and at completion, then deletes the callback.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String args) {
                return DWebView.this.call(method, args);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void evaluateJavascript(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> evaluateJavascript(script, null));
        }
    }

    private String call(String method, String args) {
        int dot = method.lastIndexOf('.');
        Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        try {
            JSONObject json = new JSONObject(args);
            Object data = json.opt("data");
            String callback = json.optString("callback", null);
            for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Object ret = m.getParameterTypes().length == 2
                        ? m.invoke(target, data, new Callback(callback))
                        : m.invoke(target, data);
                return answer(0, ret);
            }
            return answer(-1, "no method " + method);
        } catch (InvocationTargetException e) {
            return answer(-1, String.valueOf(e.getCause()));
        } catch (Exception e) {
            return answer(-1, e.toString());
        }
    }

    private static String answer(int code, Object data) {
        try {
            return new JSONObject().put("code", code).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            return "{\"code\":-1}";
        }
    }

    private class Callback implements CompletionHandler<Object> {
        private final String name;

        Callback(String name) {
            this.name = name;
        }

        @Override
        public void complete(Object retValue) {
            give(retValue, true);
        }

        @Override
        public void complete() {
            give(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            give(value, false);
        }

        private void give(Object value, boolean last) {
            if (name == null) return;
            String data = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
            evaluateJavascript("window." + name + "(" + data + ")" + (last ? ";delete window." + name : ""));
        }
    }
}
