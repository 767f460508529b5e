/*
 * Declares four caching choices: ALWAYS, UNKNOWN, MAYBE and NEVER.
 */
package app.policy;

public enum CachePolicy
{
    ALWAYS, UNKNOWN, MAYBE, NEVER;

    CachePolicy() {
    }
}
