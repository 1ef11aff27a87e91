/*
 * Declares an empty public class with no members of its own.
 */
package jp.lanlanex.boundary.config;

public class ReservedHook {
}
