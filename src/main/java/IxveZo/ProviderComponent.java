package IxveZo;

/**
 * A component that takes events: BaseListener under the name DataSourceService uses.
 */
public interface ProviderComponent extends BaseListener {
}
