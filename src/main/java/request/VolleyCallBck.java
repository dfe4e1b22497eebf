/*
 * Receives the raw response body of a successful DataOfString request.
 */
package request;

public interface VolleyCallBck {
    void getStringFromVolley(String data);
}
