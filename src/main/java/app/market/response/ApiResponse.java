package app.market.response;

/**
 * A market answer: a code (0 when the request succeeded), a message and the data.
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;

    public boolean hasError() {
        return code != 0;
    }

    public T getData() {
        return data;
    }
}
