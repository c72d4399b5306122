/*
 * Joins RequestSpec and ResponseSpec into one type that adds no members.
 */
package IxveZo;

public interface RequestResponseSpec extends RequestSpec, ResponseSpec {
}
