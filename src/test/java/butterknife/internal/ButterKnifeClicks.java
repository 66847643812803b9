package butterknife.internal;

/**
 * ButterKnife ignores clicks until the main looper runs the runnable that its last click posted.
 * A test that ends right after such a click leaves it pending when the looper is reset, and the
 * clicks of later tests are ignored; tests call enable() before a ButterKnife click.
 */
public final class ButterKnifeClicks {
    private ButterKnifeClicks() {
    }

    public static void enable() {
        DebouncingOnClickListener.enabled = true;
    }
}
