/*
 * Stand-in for DSBridge's CompletionHandler (not served by any registry here): the answer of an
 * asynchronous bridge call, given back to the page's callback.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
