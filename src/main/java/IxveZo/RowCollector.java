package IxveZo;

/**
 * QueryHandler under the name EntitySearchAction uses.
 */
public class RowCollector extends QueryHandler {
}
