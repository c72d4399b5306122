/*
 * Marker interface that joins ProviderComponent and SignatureListener into one type and adds no
 * methods.
 */
package IxveZo;

public abstract interface DataSourceService
  extends ProviderComponent, SignatureListener {}
