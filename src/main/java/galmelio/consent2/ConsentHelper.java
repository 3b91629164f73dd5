/*
 * Declares an empty final class with no fields or methods.
 */
package galmelio.consent2;

final
public class ConsentHelper {

}
