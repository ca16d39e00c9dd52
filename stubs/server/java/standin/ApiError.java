// Stand-in for the institute's server (which can't be had here): an error answer, sent as HTTP code with {"message": ...}.
package standin;

public class ApiError extends Exception {

    private final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
