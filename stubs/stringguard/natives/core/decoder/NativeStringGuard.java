// Stand-in for the native string guard (stringguard.natives.core.decoder, a .so library that is not
// part of the source and decodes the app's hidden strings): no decoder is written, so decrypt
// refuses with an IllegalStateException.
package stringguard.natives.core.decoder;

public final class NativeStringGuard {

    private NativeStringGuard() {
    }

    public static String decrypt(String encoded) {
        throw new IllegalStateException("Hidden strings can't be decoded: the native string guard is absent");
    }
}
