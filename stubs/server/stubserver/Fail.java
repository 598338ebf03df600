package stubserver;

/**
 * Server stand-in (not the app's real backend): a refused call. The core answers it as {@code {"sta":sta,"msg":msg}}.
 */
final class Fail extends RuntimeException {

    public final int sta;

    Fail(int sta, String msg) {
        super(msg);
        this.sta = sta;
    }
}
