/*
 * Marker interface adding no members to PipelineElement.
 */
package IxveZo;

public abstract interface Stage
  extends PipelineElement
{}
