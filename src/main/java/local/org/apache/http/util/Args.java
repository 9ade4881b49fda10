/*
 * Static checks that reject bad arguments with IllegalArgumentException.
 */
package local.org.apache.http.util;

/**
 * Argument checks.
 */
public class Args {

    /**
     * Returns the argument, or throws IllegalArgumentException naming it when it is null.
     */
    public static <T> T notNull(final T argument, final String name) {
        if (argument == null) {
            // The message is the name plus " may not be null", for example "host may not be null".
            throw new IllegalArgumentException(name + " may not be null");
        }
        return argument;
    }

}
