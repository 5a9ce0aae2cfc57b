/*
 * Mutable pair of a success flag and a message, with no logic of its own.
 */
package sdk.taptap;

public class LuaNormalEvent {
    public boolean result;
    public String msg;
}
