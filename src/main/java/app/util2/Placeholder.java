package app.util2;

/**
 * Declares no members; being final, it cannot be extended either.
 */
public final class Placeholder {
}
