/*
 * One shared constant and no behaviour; the string holds a single character.
 */
package grid;

/** Key input whose character is the first one of IGNORED is swallowed: the grid's empty marker. */
public class Alphabet {
    public static final String IGNORED = ".";
}
